/*
 * Covers the launcher splash, the home screen and the way into the game. Timed screens are driven
 * by advancing the main looper with TestHost.runMainLooper. Navigation is checked through
 * TestHost.nextStartedActivity, which the assertions expect to be null when nothing was started.
 * The selected model lives in the selected_model_id preferences file, read back through
 * TestHost.prefs. Home music is checked through the MediaPlayers collected in TestHost.players,
 * and store links are ACTION_VIEW intents whose data names a package on the store. Robolectric's
 * checkActivities switch makes such intents fail to resolve.
 */
package com.bravovan.android.makeup_free;

import static com.bravovan.android.makeup_free.TestHost.click;
import static com.bravovan.android.makeup_free.TestHost.image;
import static com.bravovan.android.makeup_free.TestHost.nextStartedActivity;
import static com.bravovan.android.makeup_free.TestHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * Counts the visible flowers by stepping through the ids from flower1 to flower7 as integers,
     * so it relies on the seven view ids being consecutive.
     */
    private static int visibleFlowers(Activity splash) {
        int visible = 0;
        for (int id = R.id.progress_flower1_view; id <= R.id.progress_flower7_view; id++) {
            if (splash.findViewById(id).getVisibility() == View.VISIBLE) visible++;
        }
        return visible;
    }

    @Test
    public void launcherSplashRevealsFourFlowersThenOpensHome() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(MakeupApplication.APP_PNAME);
        assertEquals(ProgressBackActivity.class.getName(), launch.getComponent().getClassName());
        // The splash is built from the launcher's own intent and must show no flowers right after
        // setup.
        Activity splash = Robolectric.buildActivity(ProgressBackActivity.class, launch).setup().get();
        assertEquals(0, visibleFlowers(splash));

        Set<Integer> seen = new TreeSet<>();
        // Steps of 50 are fine enough to catch each count; if two flowers appeared in one step, a
        // count would be missing from seen and the check below would fail.
        while (visibleFlowers(splash) < 4) {
            TestHost.runMainLooper(50);
            seen.add(visibleFlowers(splash));
        }
        assertTrue("flowers appear one by one: " + seen, seen.containsAll(Arrays.asList(1, 2, 3, 4)));
        // No activity starts while flowers are still being revealed.
        assertNull(nextStartedActivity());

        // A further 2000 reveals no fifth flower but must be long enough for the splash to open
        // home and finish itself.
        TestHost.runMainLooper(2000);
        assertEquals(4, visibleFlowers(splash));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void prevAndNextStepThroughTheModelsWrapAndAreSaved() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View model = home.findViewById(R.id.home_model_view);
        assertEquals(R.drawable.home_model1, image(model));

        // Prev on model 1 wraps to model 7 and saves 7 at once; next then wraps 7 back to 1, and
        // one more step lands on 2.
        click(home, R.id.home_prev_view);
        assertEquals(R.drawable.home_model7, image(model));
        assertEquals(7, prefs("selected_model_id").getInt("selected_model_id", 0));
        click(home, R.id.home_next_view);
        assertEquals(R.drawable.home_model1, image(model));
        click(home, R.id.home_next_view);
        assertEquals(R.drawable.home_model2, image(model));
        assertEquals(2, prefs("selected_model_id").getInt("selected_model_id", 0));

        // A second home screen reads the saved id, so it opens on model 2.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.home_model2, image(again.findViewById(R.id.home_model_view)));
    }

    @Test
    public void playLeadsThroughTheSplashToTheDressUpScreen() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Play finishes home and starts the ProgressActivity splash, which after 3500 of looper
        // time starts the podium.
        click(home, R.id.home_play_view);
        assertTrue(home.isFinishing());
        Intent splashIntent = nextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), splashIntent.getComponent().getClassName());

        Robolectric.buildActivity(ProgressActivity.class, splashIntent).setup();
        TestHost.runMainLooper(3500);
        assertEquals(PodiumActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /**
     * Called right after each button, so the started intent it inspects belongs to that button.
     */
    private static void assertStorePage(String pname) {
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + pname, intent.getDataString());
    }

    @Test
    public void storeButtonsOpenTheirStorePages() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.home_makeup2_view);
        assertStorePage(MakeupApplication.LINKED_APP_PNAME);
        click(home, R.id.home_makeup3_view);
        assertStorePage(MakeupApplication.LINKED_APP_2_PNAME);
        // The buy button shows only while the game is locked, which it is at the start of a test.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_buy_view).getVisibility());
        click(home, R.id.home_buy_view);
        assertStorePage(MakeupApplication.PAID_APP_PNAME);

        // On a device without a store app the buttons do nothing, and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The rate button only opens its dialog, so the failed start is reached through the
        // dialog's Yes.
        click(home, R.id.home_makeup2_view);
        click(home, R.id.home_buy_view);
        click(home, R.id.home_rate_view);
        TestHost.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.rate_yes)).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void rateDialogYesOpensThisAppsPageAndNoOnlyCloses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.home_rate_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's buttons are found by their text in its window's decor view.
        assertEquals(home.getString(R.string.rate_title), shadowOf(dialog).getTitle());
        View content = dialog.getWindow().getDecorView();
        TestHost.button(content, home.getString(R.string.rate_yes)).performClick();
        assertStorePage(MakeupApplication.APP_PNAME);
        assertFalse(dialog.isShowing());

        click(home, R.id.home_rate_view);
        dialog = ShadowDialog.getLatestDialog();
        // No only dismisses; nothing is started afterwards.
        TestHost.button(dialog.getWindow().getDecorView(), home.getString(R.string.rate_no)).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStartedActivity());
    }

    @Test
    public void homeMusicPlaysOnlyWhileTheHomeScreenIsInFront() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup started the home music, so the newest collected player is that track.
        MediaPlayer music = TestHost.players.get(TestHost.players.size() - 1);
        ShadowMediaPlayer shadow = shadowOf(music);
        assertEquals(R.raw.home_background_music, shadow.getSourceResId());
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        home.pause();
        // Pausing the screen releases the player rather than pausing it, and resuming opens a
        // fresh one at the end of the list.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        home.resume();
        assertTrue(TestHost.players.get(TestHost.players.size() - 1).isPlaying());

        // A track that can't be opened leaves the screen silent.
        home.pause();
        // With no media info for any source the new player cannot be prepared, and home must stay
        // silent instead of failing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        home.resume();
        assertFalse(TestHost.players.get(TestHost.players.size() - 1).isPlaying());
    }
}
