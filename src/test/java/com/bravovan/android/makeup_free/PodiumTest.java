/*
 * Covers the dress-up screen: model display, category and type buttons, the item list, locking,
 * clearing, modes, full screen, zoom, sound, scenes, model switching, revert and home. Each test
 * opens PodiumActivity through open and reaches the ModelView, whose Model holds the worn item per
 * key. Item views carry their item's drawable id as view id, so list contents and the worn item
 * are compared as resource ids. A selected or locked item is recognised by its background. Painted
 * layers are read from Robolectric's description of the ModelView's cached bitmap, and saved looks
 * from the model_data_ preferences files.
 */
package com.bravovan.android.makeup_free;

import static com.bravovan.android.makeup_free.TestHost.background;
import static com.bravovan.android.makeup_free.TestHost.click;
import static com.bravovan.android.makeup_free.TestHost.image;
import static com.bravovan.android.makeup_free.TestHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Framework.Audio;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PodiumTest {
    /**
     * Set by open; tests that reopen the screen replace both fields.
     */
    private PodiumActivity podium;
    private ModelView modelView;

    @Rule
    public final TestHost host = new TestHost();

    /**
     * Builds and starts the podium, idles so its start-up work is done, then finds the ModelView.
     */
    private void open() {
        podium = Robolectric.buildActivity(PodiumActivity.class).setup().get();
        TestHost.idle();
        modelView = podium.findViewById(R.id.podium_body_view);
    }

    private List<View> items() {
        ViewGroup list = podium.findViewById(R.id.item_container_view);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) views.add(list.getChildAt(i));
        return views;
    }

    private void clickItem(int index) {
        items().get(index).performClick();
        TestHost.idle();
    }

    /**
     * Returns the first item whose background is the selection background, or null when no listed
     * item is worn.
     */
    private View selectedItem() {
        for (View v : items()) if (background(v) == R.drawable.selected_item_background) return v;
        return null;
    }

    /**
     * Reads a typed array's resource ids in order, giving 0 for an entry that is not a resource,
     * to compare with the listed item ids.
     */
    private List<Integer> arrayItems(int array) {
        TypedArray arr = podium.getResources().obtainTypedArray(array);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) ids.add(arr.getResourceId(i, 0));
        return ids;
    }

    private List<Integer> listedItems() {
        List<Integer> ids = new ArrayList<>();
        for (View v : items()) ids.add(v.getId());
        return ids;
    }

    /** The layers ModelView painted into its picture, as Robolectric describes them. */
    private String layers() {
        // Robolectric records each drawable drawn into a bitmap as a line naming it and where it
        // was drawn, so containment checks show which layers were painted.
        return shadowOf(modelView.getCache()).getDescription();
    }

    /**
     * Builds one line of that description; for example dress137 at -20 and 203 gives
     * "drawable/dress137 at (-20,203)".
     */
    private static String layer(String drawable, int x, int y) {
        return "drawable/" + drawable + " at (" + x + "," + y + ")";
    }

    @Test
    public void opensOnModelOneWhileLockedOrTheSavedOneOnceUnlockedWithEveryLayerPainted() {
        // Model 3 is saved as selected, but while the game is locked the screen must ignore it and
        // open model 1.
        prefs("selected_model_id").edit().putInt("selected_model_id", 3).commit();
        open();
        Model model = modelView.getModel();
        assertEquals(1, model.getId());
        assertEquals(R.drawable.scene_background12, image(podium.findViewById(R.id.podium_background_view)));

        // Model 1's default look, layer by layer with the place each part is drawn; hairs is
        // matched by name and line end only, with no position.
        String[] look = {layer("model_body", 54, 80), layer("face1", 135, 124), layer("tone007", 54, 80),
                layer("nails014", 90, 589), layer("handbag111", 300, 476), layer("eyes1_007", 151, 148),
                layer("tights075", 121, 640), layer("shoes071", 148, 1066), layer("bracelet057", 38, 560),
                layer("dress137", -20, 203), layer("rouge003", 139, 164), layer("necklace031", 87, 231),
                layer("eyebrows1_5", 141, 137), layer("shadow1_1_016", 143, 138), layer("lines1_13_002", 142, 148),
                layer("lashes1_5_018", 139, 136), layer("lips1_023", 167, 195), "drawable/hairs002\n",
                layer("earrings054", 126, 182)};
        for (String l : look) assertTrue(l, layers().contains(l));

        // Whatever model is set, the cache bitmap is 530 wide.
        for (int id = 1; id <= Model.MODEL_COUNT; id++) {
            modelView.setModel(new Model(id));
            assertEquals(530, modelView.getCache().getWidth());
        }

        // Once unlocked, reopening honours the saved model 3 and shows its scene.
        MakeupApplication.unlockGame();
        open();
        assertEquals(3, modelView.getModel().getId());
        assertEquals(R.drawable.scene_background01, image(podium.findViewById(R.id.podium_background_view)));
    }

    /**
     * The rows run through the dress-up categories, switch mode with the one-element row, then run
     * through the make-up ones; 0 and 0 mark a category with no type buttons.
     */
    private static final Object[][] CATEGORIES = {
            // button, its lit image, the model key, first type button, number of types
            {R.id.shoes_button, R.drawable.shoes_button_active, Model.SHOES_ID, R.drawable.shoes1_button, 7},
            {R.id.dress_button, R.drawable.dress0004_button_active, Model.DRESS_ID, R.drawable.dress0001_button, 7},
            {R.id.tights_button, R.drawable.tights_button_active, Model.TIGHTS_ID, R.drawable.tights1_button, 3},
            {R.id.earrings_button, R.drawable.earrings_button_active, Model.EARRINGS_ID, R.drawable.earrings1_button, 7},
            {R.id.bracelet_button, R.drawable.bracelet_button_active, Model.BRACELET_ID, R.drawable.bracelet1_button, 7},
            {R.id.handbag_button, R.drawable.handbag_button_active, Model.HANDBAG_ID, R.drawable.handbag1_button, 7},
            {R.id.necklace_button, R.drawable.necklace_button_active, Model.NECKLACE_ID, R.drawable.necklace1_button, 7},
            {R.id.mode_button},
            {R.id.eyebrow_button, R.drawable.eyebrow_button_active, Model.EYEBROWS_ID, 0, 0},
            {R.id.eye_button, R.drawable.eye_button_active, Model.EYES_ID, 0, 0},
            {R.id.lines_button, R.drawable.lines00003_button_active, Model.LINES_ID, R.drawable.lines00001_button, 7},
            {R.id.eyelashes_button, R.drawable.eyelashes_button_active, Model.LASHES_ID, R.drawable.lashes0001_button, 5},
            {R.id.shadow_button, R.drawable.shadow_button_active, Model.SHADOW_ID, R.drawable.shadow0001_button, 3},
            {R.id.hairs_button, R.drawable.hairs_button_active, Model.HAIRS_ID, R.drawable.hairs1_button, 6},
            {R.id.lips_button, R.drawable.lips_button_active, Model.LIPS_ID, 0, 0},
            {R.id.nails_button, R.drawable.nails_button_active, Model.NAILS_ID, 0, 0},
            {R.id.rouge_button, R.drawable.rouge_button_active, Model.ROUGE_ID, 0, 0},
            {R.id.tone_button, R.drawable.tone_button_active, Model.TONE_ID, 0, 0},
    };

    @Test
    public void eachCategoryLightsUpShowsItsTypesAndListsItsItemsWithTheWornOneHighlighted() {
        MakeupApplication.unlockGame();
        open();
        ViewGroup types = podium.findViewById(R.id.type_button_container);
        Object[] previous = null;
        int categories = 0;
        for (Object[] c : CATEGORIES) {
            click(podium, (Integer) c[0]);
            // The mode row only switches the visible buttons and is not counted.
            if (c.length == 1) continue;
            categories++;
            assertEquals(c[1], image(podium.findViewById((Integer) c[0])));
            // Clicking a category must turn the previously lit one off, even across the mode
            // switch.
            if (previous != null) assertNotEquals(previous[1], image(podium.findViewById((Integer) previous[0])));
            previous = c;

            // The highlighted item is the one the model wears under this category's key.
            assertEquals(modelView.getModel().get((String) c[2]), selectedItem().getId());
            int firstType = (Integer) c[3], typeCount = (Integer) c[4];
            if (typeCount > 0) {
                assertEquals(typeCount, types.getChildCount());
                int lit = 0;
                for (int t = 0; t < typeCount; t++) {
                    int shown = image(types.getChildAt(t));
                    // Type images come in pairs of consecutive ids: firstType + 2t is type t's
                    // plain image and the next id its lit one, so type 2 shows firstType + 4, or
                    // firstType + 5 when chosen; exactly one type must be lit.
                    if (shown == firstType + 2 * t + 1) lit++;
                    else assertEquals(firstType + 2 * t, shown);
                }
                assertEquals(1, lit);
            }
        }
        // Eighteen rows minus the mode row.
        assertEquals(17, categories);
    }

    @Test
    public void typeButtonsSwitchTheListAndTypedItemsKeepTheirType() {
        open();
        click(podium, R.id.dress_button);
        ViewGroup types = podium.findViewById(R.id.type_button_container);
        // Choosing type index 2 lights that button and lists the dresses2 array.
        types.getChildAt(2).performClick();
        TestHost.idle();
        assertEquals(R.drawable.dress0003_button_active, image(types.getChildAt(2)));
        assertEquals(arrayItems(R.array.dresses2), listedItems());

        click(podium, R.id.mode_button);
        // Shadow is a make-up category, so the mode is switched first; the same type container
        // then holds its type buttons.
        click(podium, R.id.shadow_button);
        types.getChildAt(2).performClick();
        TestHost.idle();
        clickItem(0);
        Model model = modelView.getModel();
        assertEquals(2, model.get(Model.SHADOW_TYPE));
        assertEquals(R.drawable.shadow001, model.get(Model.SHADOW_ID));
        // Wearing the item saves the model at once, type included, as the -1 default shows.
        assertEquals(2, prefs("model_data_1").getInt(Model.SHADOW_TYPE, -1));
        // Another type lists the same items, but the worn one belongs to type 2.
        types.getChildAt(1).performClick();
        TestHost.idle();
        assertEquals(null, selectedItem());
    }

    @Test
    public void aFreeItemIsWornSavedAndPaintedAtOnceALockedOneOpensTheBuyDialog() {
        open();
        // Item 0 of the default dress list is free on model 1.
        int dress = items().get(0).getId();
        clickItem(0);
        assertEquals(dress, modelView.getModel().get(Model.DRESS_ID));
        assertEquals(dress, prefs("model_data_1").getInt(Model.DRESS_ID, 0));
        assertEquals(items().get(0), selectedItem());
        // The new dress is painted where the default dress was.
        assertTrue(layers().contains(layer(TestHost.entry(dress), -20, 203)));

        clickItem(3);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals(podium.getString(R.string.buy_title), shadowOf(buy).getTitle());
        // The locked item is not worn while the dialog is open.
        assertEquals(dress, modelView.getModel().get(Model.DRESS_ID));
    }

    @Test
    public void lockedItemsAreAllButTheFirstThreeOfModelOne() {
        open();
        // On model 1 the first three items of a category are free and the rest show the locked
        // background.
        for (int category : new int[]{R.id.dress_button, R.id.necklace_button}) {
            click(podium, category);
            List<View> items = items();
            for (int i = 0; i < items.size(); i++) {
                assertEquals(i >= 3, background(items.get(i)) == R.drawable.reserved04);
            }
        }
        // On model 2, which is still locked, every item shows as locked.
        click(podium, R.id.model_button);
        for (View item : items()) assertEquals(R.drawable.reserved04, background(item));
    }

    @Test
    public void clearTakesOffRemovableItemsOnlyAndNotOnALockedModelOtherThanOne() {
        open();
        View clear = podium.findViewById(R.id.clear_button);
        // Hairs and dress are not removable, so clear stays hidden for them.
        click(podium, R.id.hairs_button);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        click(podium, R.id.dress_button);
        assertEquals(View.INVISIBLE, clear.getVisibility());

        click(podium, R.id.tights_button);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Model 1 wears tights by default, so clear appears for them.
        assertTrue(layers().contains("tights075"));
        click(podium, R.id.clear_button);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertEquals(0, modelView.getModel().get(Model.TIGHTS_ID));
        // Clearing saves a 0 under the key rather than removing it, as the -1 default shows.
        assertEquals(0, prefs("model_data_1").getInt(Model.TIGHTS_ID, -1));
        assertFalse(layers().contains("tights"));

        // After moving to locked model 2, clear stays hidden even for a removable category.
        click(podium, R.id.model_button);
        click(podium, R.id.necklace_button);
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void modeSwitchesTheCategoryButtonsAndBringsBackThatModesLastCategory() {
        open();
        View makeup1 = podium.findViewById(R.id.makeup_button_container1);
        View dressup1 = podium.findViewById(R.id.dressup_button_container1);
        // The screen opens in dress-up mode with the make-up buttons gone.
        assertEquals(View.GONE, makeup1.getVisibility());
        click(podium, R.id.mode_button);
        assertEquals(View.VISIBLE, makeup1.getVisibility());
        assertEquals(View.VISIBLE, podium.findViewById(R.id.makeup_button_container2).getVisibility());
        assertEquals(View.GONE, dressup1.getVisibility());
        assertEquals(View.GONE, podium.findViewById(R.id.dressup_button_container2).getVisibility());
        // In make-up mode the mode button shows the dress-up image, and hairs is the category lit
        // on first entry.
        assertEquals(R.drawable.control_dress_up_button, image(podium.findViewById(R.id.mode_button)));
        assertEquals(R.drawable.hairs_button_active, image(podium.findViewById(R.id.hairs_button)));

        click(podium, R.id.lips_button);
        click(podium, R.id.mode_button);
        assertEquals(View.VISIBLE, dressup1.getVisibility());
        assertEquals(R.drawable.control_make_up_button, image(podium.findViewById(R.id.mode_button)));
        // Returning to dress-up brings back its last category, dress, not the lips chosen in
        // make-up.
        assertEquals(R.drawable.dress0004_button_active, image(podium.findViewById(R.id.dress_button)));
        click(podium, R.id.shoes_button);
        click(podium, R.id.mode_button);
        assertEquals(R.drawable.lips_button_active, image(podium.findViewById(R.id.lips_button)));
        // Going back to make-up restores lips and its list, even though shoes was picked in
        // between.
        assertEquals(arrayOfRange(R.drawable.lips001, R.drawable.lips033), listedItems());
        click(podium, R.id.mode_button);
        assertEquals(R.drawable.shoes_button_active, image(podium.findViewById(R.id.shoes_button)));
    }

    /**
     * Collects every second id from from to to inclusive, so 10 to 14 gives 10, 12 and 14;
     * comparing it with the lips list therefore assumes those drawables' ids lie two apart.
     */
    private static List<Integer> arrayOfRange(int from, int to) {
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i <= to; i += 2) ids.add(i);
        return ids;
    }

    /**
     * Controls that full screen turns INVISIBLE and brings back as VISIBLE.
     */
    private static final int[] HIDDEN_IN_FULL_SCREEN = {R.id.home_screen_button, R.id.sound_button,
            R.id.photo_button, R.id.revert_button, R.id.background_button, R.id.model_button, R.id.mode_button,
            R.id.item_scroll_view, R.id.type_button_container, R.id.dressup_button_container1,
            R.id.dressup_button_container2, R.id.clear_button};

    @Test
    public void fullScreenHidesTheControlsAndBringsThemBack() {
        open();
        // Tights are chosen first so the clear button is showing and its hiding and return can be
        // checked.
        click(podium, R.id.tights_button);
        click(podium, R.id.full_screen_button);
        for (int id : HIDDEN_IN_FULL_SCREEN) assertEquals(View.INVISIBLE, podium.findViewById(id).getVisibility());
        // The make-up buttons, gone in dress-up mode, stay gone both on entering and on leaving
        // full screen.
        assertEquals(View.GONE, podium.findViewById(R.id.makeup_button_container1).getVisibility());
        assertEquals(R.drawable.control_normal_screen, image(podium.findViewById(R.id.full_screen_button)));

        click(podium, R.id.full_screen_button);
        for (int id : HIDDEN_IN_FULL_SCREEN) assertEquals(View.VISIBLE, podium.findViewById(id).getVisibility());
        assertEquals(View.GONE, podium.findViewById(R.id.makeup_button_container1).getVisibility());
        assertEquals(R.drawable.control_full_screen, image(podium.findViewById(R.id.full_screen_button)));
    }

    @Test
    public void zoomFitsTheModelToTheScreenAndBack() {
        open();
        // The ModelView's layout size before zooming, which the second click must restore.
        int width = modelView.getLayoutParams().width;
        int height = modelView.getLayoutParams().height;
        click(podium, R.id.zoom_button);
        assertEquals(podium.getWindowManager().getDefaultDisplay().getWidth(), modelView.getLayoutParams().width);
        assertEquals(podium.getWindowManager().getDefaultDisplay().getHeight(), modelView.getLayoutParams().height);
        // isDefaultScale is read directly and follows the zoom state.
        assertFalse(modelView.isDefaultScale);
        assertEquals(R.drawable.control_zoom_in_button, image(podium.findViewById(R.id.zoom_button)));

        click(podium, R.id.zoom_button);
        assertEquals(width, modelView.getLayoutParams().width);
        assertEquals(height, modelView.getLayoutParams().height);
        assertTrue(modelView.isDefaultScale);
        assertEquals(R.drawable.control_zoom_out_button, image(podium.findViewById(R.id.zoom_button)));
    }

    private static MediaPlayer lastPlayer() {
        return TestHost.players.get(TestHost.players.size() - 1);
    }

    @Test
    public void soundOffStopsTheMusicAndSoundOnStartsItAgain() {
        open();
        // The podium starts the game track on open, so the newest player is that track.
        MediaPlayer music = lastPlayer();
        assertEquals(R.raw.game_background_music, shadowOf(music).getSourceResId());
        assertTrue(music.isPlaying());

        click(podium, R.id.sound_button);
        assertFalse(Audio.isOn());
        // Sound off releases the player rather than pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertEquals(R.drawable.control_sound_off_button, image(podium.findViewById(R.id.sound_button)));

        click(podium, R.id.sound_button);
        assertTrue(Audio.isOn());
        // Sound on opens a new player for the game track.
        assertEquals(R.raw.game_background_music, shadowOf(lastPlayer()).getSourceResId());
        assertTrue(lastPlayer().isPlaying());
        assertEquals(R.drawable.control_sound_on_button, image(podium.findViewById(R.id.sound_button)));
    }

    @Test
    public void backgroundShowsTheNextSceneAndWrapsFromTheLastToTheFirst() {
        open();
        View scene = podium.findViewById(R.id.podium_background_view);
        // From scene12 the button shows 14 and then 18, wraps to the first scene, 01, and goes on
        // to 02.
        int[] expected = {R.drawable.scene_background14, R.drawable.scene_background18,
                R.drawable.scene_background01, R.drawable.scene_background02};
        for (int next : expected) {
            click(podium, R.id.background_button);
            assertEquals(next, image(scene));
        }
    }

    @Test
    public void modelSavesTheLookShowsTheNextModelsSavedLookAndWrapsFromSevenToOne() {
        // Model 2 gets a saved dress before the screen opens, so its loaded look can be told apart
        // from its default.
        prefs("model_data_2").edit().putInt(Model.DRESS_ID, R.drawable.dress001).commit();
        open();
        int dress = items().get(1).getId();
        clickItem(1);
        // The opacity is set without saving, so finding it in the file later shows that the model
        // button saves model 1 before switching.
        modelView.getModel().set(Model.ROUGE_OPACITY, 12);

        click(podium, R.id.model_button);
        assertEquals(12, prefs("model_data_1").getInt(Model.ROUGE_OPACITY, 0));
        assertEquals(dress, prefs("model_data_1").getInt(Model.DRESS_ID, 0));
        Model model = modelView.getModel();
        assertEquals(2, model.getId());
        // Model 2 loads its saved dress and brings its own scene.
        assertEquals(R.drawable.dress001, model.get(Model.DRESS_ID));
        assertEquals(R.drawable.scene_background02, image(podium.findViewById(R.id.podium_background_view)));
        assertEquals(2, prefs("selected_model_id").getInt("selected_model_id", 0));

        // Six more steps go from 3 to 7 and wrap to 1, which reloads model 1's saved look.
        for (int i = 0; i < 6; i++) click(podium, R.id.model_button);
        assertEquals(1, modelView.getModel().getId());
        assertEquals(dress, modelView.getModel().get(Model.DRESS_ID));
        assertEquals(1, prefs("selected_model_id").getInt("selected_model_id", 0));
    }

    @Test
    public void revertYesPutsTheDefaultLookBackAndSavesItNoKeepsTheLook() {
        open();
        int dress = items().get(0).getId();
        clickItem(0);
        // The scene is changed too, so the test can show that Yes restores it.
        click(podium, R.id.background_button);

        click(podium, R.id.revert_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestHost.button(dialog.getWindow().getDecorView(), podium.getString(R.string.revert_no)).performClick();
        assertFalse(dialog.isShowing());
        // No leaves the worn dress as it was.
        assertEquals(dress, modelView.getModel().get(Model.DRESS_ID));

        click(podium, R.id.revert_button);
        dialog = ShadowDialog.getLatestDialog();
        TestHost.button(dialog.getWindow().getDecorView(), podium.getString(R.string.revert_yes)).performClick();
        TestHost.idle();
        assertFalse(dialog.isShowing());
        // Yes restores model 1's default dress and scene and saves the dress.
        assertEquals(R.drawable.dress137, modelView.getModel().get(Model.DRESS_ID));
        assertEquals(R.drawable.dress137, prefs("model_data_1").getInt(Model.DRESS_ID, 0));
        assertEquals(R.drawable.scene_background12, image(podium.findViewById(R.id.podium_background_view)));
    }

    @Test
    public void homeSavesTheLookAndReturnsToTheHomeScreen() {
        open();
        // Set in memory only; the home button must save it before finishing.
        modelView.getModel().set(Model.TONE_OPACITY, 7);
        click(podium, R.id.home_screen_button);
        assertEquals(7, prefs("model_data_1").getInt(Model.TONE_OPACITY, 0));
        assertTrue(podium.isFinishing());
        assertEquals(MainActivity.class.getName(), TestHost.nextStartedActivity().getComponent().getClassName());
    }
}
