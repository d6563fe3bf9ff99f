/*
 * Runs the dress-up and makeup screen: it builds a Model for the chosen id, hands it to the
 * ModelView, and fills the item list and type buttons for one category key at a time. Every
 * category change goes through setItemName, which marks the category button, rebuilds the type
 * buttons through loadTypes and the item list through loadItems. Item taps write the choice into
 * the model, save it and redraw. The category key, selected type and selected item are fields that
 * these methods share. While the application reports itself locked, locked items show a lock, and
 * in-app billing is set up to check for or make the unlock purchase.
 */
package com.bravovan.android.makeup_free;

import Framework.Audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravovan.android.util.IabHelper;
import com.bravovan.android.util.IabResult;
import com.bravovan.android.util.Inventory;
import com.bravovan.android.util.Purchase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

public class PodiumActivity extends Activity {

    /**
     * Current model, replaced when the model button cycles ids; the item, clear, background,
     * revert and save handlers read it, so it must be set before any of them run.
     */
    private Model model = null;
    private ModelView modelView = null;
    private ImageView backgroundView = null;
    private ScrollView itemScrollView = null;
    private LinearLayout itemLayout = null;
    /**
     * Index of the type button shown as active. It is stored in the model with each picked item,
     * and for shadows, lines and lashes it is compared with the saved type.
     */
    private int selectedType = 0;
    /**
     * Resource id of the highlighted item view, or 0 for none. The item view's id equals this
     * value, so findViewById can find it to remove its highlight.
     */
    private int selectedItem = 0;
    /**
     * Model key of the category shown in the item list; it is passed to model.get and model.set
     * and to canBeRemoved.
     */
    private String currentItemName = "dressId";
    /**
     * Last category picked in each mode, restored when the mode button switches back. setItemName
     * writes into the slot that matches the current isMakeupMode.
     */
    private String lastMakeupItemName = "hairsId";
    private String lastDressupItemName = "dressId";
    private boolean isMakeupMode = false;
    /**
     * Model view size taken from the layout in onCreate, so zooming out can restore it after
     * zooming in replaced it with the display size.
     */
    private int modelViewWidth = 0;
    private int modelViewHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podium);

        // The model must exist before the background and the model view use it. getSelectedModelId
        // falls back to id 1 while the app is locked.
        model = new Model(getSelectedModelId());

        backgroundView = (ImageView)findViewById(R.id.podium_background_view);
        setBackgroundResource(model.get("backgroundId"));

        modelView = (ModelView)findViewById(R.id.podium_body_view);
        modelView.setModel(model);

        // Kept before any zoom changes the layout params, since zoom out copies these values back.
        ViewGroup.LayoutParams params = modelView.getLayoutParams();
        modelViewHeight = params.height;
        modelViewWidth = params.width;

        itemScrollView = (ScrollView)findViewById(R.id.item_scroll_view);
        itemLayout = (LinearLayout)findViewById(R.id.item_container_view);

        initScrolls();

        initControls();

        // Builds the type buttons and item list for dresses, since currentItemName starts as
        // dressId and dress-up mode is the starting mode.
        setItemName(currentItemName);
        loadItems("dressId");

        // Billing is set up only for a locked app; an unlocked one never creates mHelper, which
        // onDestroy handles by checking for null.
        if (MakeupApplication.isLocked()) {
            setupAndCheckIAP();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the billing helper only if setup was started, then drops the reference.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Music starts on each resume and stops in onPause, so it plays only while this screen is
        // in the foreground.
        Audio.startGameBackgroundMusic(this);
    }

    @Override
	public void onPause() {
        Audio.stopBackgroundMusic();

		super.onPause();
    }

    /**
     * Full screen is read from the item list's visibility, which setFullScreen switches between
     * VISIBLE and INVISIBLE.
     */
    public boolean isFullScreen() {
        return findViewById(R.id.item_scroll_view).getVisibility() == View.INVISIBLE;
    }

    /**
     * Zoom state is read back from the model view's layout width: the zoom-in branch sets it to
     * the display width, so equality means zoomed in.
     */
    public boolean isZoomedIn() {
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams params = modelView.getLayoutParams();
        return params.width == display.getWidth();
    }

    /**
     * Called from the inventory check and from the purchase callback once the unlock is owned.
     */
    private void unlockGame() {
        MakeupApplication.unlockGame();

        loadItems(currentItemName); // reload to remove locks
        updateClearButton(); // reload to show Clear button if needed

        String toastText = getResources().getString(R.string.unlock_title) + " " + getResources().getString(R.string.unlock_text);
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Billing helper, created only by setupAndCheckIAP; it is null when billing was never started
     * and after onDestroy.
     */
    IabHelper mHelper;
    /**
     * Starts billing setup asynchronously. On success it records that billing is available and
     * queries the inventory; on failure it marks billing unavailable, so buyGame opens the store
     * page instead. An exception while creating the helper is swallowed and leaves isIAPAvailable
     * as it was.
     */
    private void setupAndCheckIAP() {
        try {
            mHelper = new IabHelper(this, MakeupApplication.getBase64PublicKey());
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(final IabResult result)  {
                    if (!result.isSuccess()) {
                        Log.d("IAP", "Problem setting up In-app Billing: " + result);
                        MakeupApplication.isIAPAvailable = false;
                        return;
                    }
                    MakeupApplication.isIAPAvailable = true;
                    // check current user
                    checkIAP();
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Queries owned purchases through mHelper, so it runs only from the successful setup callback.
     * If the unlock product is owned the game is unlocked; otherwise nothing changes, and failures
     * are only logged.
     */
    private void checkIAP() {
        try {
            IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
                    if (result.isFailure()) {
                        Log.d("IAP", "Problem getting In-app Inventory: " + result);
                        return;
                    }
                    // process result
                    boolean isUnlocked = inventory.hasPurchase("com.bravovan.android.makeup_free.unlock");
                    if (isUnlocked) unlockGame();
                }
            };
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (Throwable e) {
        }
    }

    /**
     * With billing unavailable it opens a store details page. Otherwise it runs the purchase flow
     * with a random payload, and the callback unlocks only when both the product id and the
     * payload match what was sent, so a result for another product or another attempt is ignored.
     * If launching the flow throws, the store page is opened instead.
     */
    private void buyGame() {
        if (MakeupApplication.isIAPAvailable == false) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.bravovan.android.makeup_paid")));
            } catch (ActivityNotFoundException e) {
            }
        }
        else
        {
            try {
                // A fresh payload for each purchase attempt; the listener captures it for the
                // match check.
                final String payload = UUID.randomUUID().toString(); //for developer payload

                IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
                        if (result.isFailure()) {
                            Log.d("IAP", "Error purchasing: " + result);
                            return;
                        }

                        if (purchase.getSku().equals("com.bravovan.android.makeup_free.unlock") && purchase.getDeveloperPayload().equals(payload)) {
                            unlockGame();
                        }
                    }
                };

                mHelper.launchPurchaseFlow(this, "com.bravovan.android.makeup_free.unlock", 1077701, mPurchaseFinishedListener, payload);
            }catch(Throwable e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.bravovan.android.makeup_paid")));
            }
        }
    }

    /**
     * Returns 1 while locked, so a locked app always opens the first model. Otherwise it returns
     * the saved id, with 1 as the default when none was saved or reading fails.
     */
    private int getSelectedModelId() {
        int modelId = 1;
        if (!MakeupApplication.isLocked()) {
            try {
                modelId = MakeupApplication.getAppContext().getSharedPreferences("selected_model_id", Context.MODE_PRIVATE).getInt("selected_model_id", 1);
            } catch (Throwable e) {
            }
        }
        return modelId;
    }

    /**
     * Written under the same preferences file and key that getSelectedModelId reads; commit writes
     * synchronously before returning.
     */
    public void saveSelectedModelId() {
        SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences("selected_model_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("selected_model_id", model.getId());
        editor.commit();
    }

    /**
     * Captures the root container into a bitmap the size of the display. The photo frame and its
     * controls are hidden during the draw so they stay out of the image, then shown again. Both
     * callers recycle the bitmap after saving it.
     */
    private Bitmap getScreenshotBitmap() {
        // getting an Android device screen resolution
        Display display = getWindowManager().getDefaultDisplay();

        // ARGB_4444 takes two bytes per pixel; for example, a 480 by 800 display gives 768000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		final View viewToDraw = findViewById(R.id.root_container);

        findViewById(R.id.post_frame_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.post_controls_layout).setVisibility(View.INVISIBLE);

		viewToDraw.draw(canvas);

        findViewById(R.id.post_frame_view).setVisibility(View.VISIBLE);
        findViewById(R.id.post_controls_layout).setVisibility(View.VISIBLE);

        return bitmap;
	}

    @SuppressWarnings("unused")
    private String storeBitmapInGallery(Bitmap bitmap) {
        // The millisecond timestamp gives saves made at different moments distinct titles and file
        // names.
        String title = "Barbie-"+System.currentTimeMillis();
        String outputFilePath = Environment.getExternalStorageDirectory()+"/Bravovan/Pictures/";

        boolean complete = false;

        if (bitmap != null && !bitmap.isRecycled()) {

           File dir = new File(outputFilePath);

           // Creates the whole folder tree on the first save.
           if (!dir.exists()) {
              dir.mkdirs();
           }

           OutputStream fOut = null;
           File file = new File(dir, String.format("%s.jpg", title));
           try {
               fOut = new FileOutputStream(file);
               complete = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
           }
           catch (Throwable e) {
              Log.e("ERROR", "Unable to write the image to gallery", e);
           }
           finally {
               // Flush and close run in finally, so the stream is released even when compress
               // throws; a failure here is only logged.
               try {
                  if (fOut != null) {
                      fOut.flush();
                      fOut.close();
                  }
              }
              catch (Throwable e) {
                  Log.e("ERROR", "Unable to flush and close the image", e);
              }
           }

           // Registration runs after the stream is closed, and DATA points at the file's absolute
           // path.
           ContentValues values = new ContentValues(3);
           values.put(MediaStore.Images.Media.TITLE, title);
           values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
           values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
           ContentResolver cr = getContentResolver();
           cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        String message = complete ? getResources().getString(R.string.save_success) : getResources().getString(R.string.save_fail);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        return outputFilePath + title + ".jpg";
    }

    /**
     * Scrolls the podium view by a fixed offset, 150 pixels right and 50 down. The scrolls are
     * posted so they run after layout, when the scroll views know their content size. Zooming out
     * calls this again to apply the same offset.
     */
    private void initScrolls() {
        final HorizontalScrollView hsView = (HorizontalScrollView)findViewById(R.id.podium_horizontal_scroll_view);
        hsView.post(new Runnable() {
            @Override
            public void run() {
                hsView.scrollBy(150, 0);
            }
        });
        final ScrollView vsView = (ScrollView)findViewById(R.id.podium_vertical_scroll_view);
        vsView.post(new Runnable() {
            @Override
            public void run() {
                vsView.scrollBy(0, 50);
            }
        });
    }

    /**
     * Attaches the click handlers for the screen controls and the category buttons; handlers play
     * their sound before acting.
     */
    @SuppressWarnings("deprecation")
	private void initControls() {
        (findViewById(R.id.full_screen_button)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setFullScreen(!isFullScreen());
            }
        });

        (findViewById(R.id.zoom_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                Audio.playButtonClickSound(PodiumActivity.this);

                // Zoom out restores the saved layout size and default scale and applies the scroll
                // offset again; zoom in sizes the model view to the full display.
                if (isZoomedIn())
                {
                    modelView.isDefaultScale = true;
                    ViewGroup.LayoutParams params = modelView.getLayoutParams();
                    params.height = modelViewHeight;
                    params.width = modelViewWidth;
                    modelView.setLayoutParams(params);
                    ((ImageView)v).setImageResource(R.drawable.control_zoom_out_button);

                    initScrolls();
                }
                else // zoom in
                {
                    modelView.isDefaultScale = false;
                    Display display = getWindowManager().getDefaultDisplay();
                    ViewGroup.LayoutParams params = modelView.getLayoutParams();
                    params.height = display.getHeight();
                    params.width = display.getWidth();
                    modelView.setLayoutParams(params);
                    ((ImageView)v).setImageResource(R.drawable.control_zoom_in_button);
                }
            }
        });

        (findViewById(R.id.home_screen_button)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                gotoMainScreen();
            }
        });

        (findViewById(R.id.sound_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                Audio.playButtonClickSound(PodiumActivity.this);

                // muteSound receives the state from before the toggle: sound that is on is
                // switched off, and sound that is off is switched on with the music restarted. The
                // icon is then chosen from the new state.
                muteSound(Audio.isOn());

                ((ImageView)v).setImageResource(Audio.isOn() ? R.drawable.control_sound_on_button : R.drawable.control_sound_off_button);
            }
        });

        (findViewById(R.id.photo_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                Audio.playShutterSound(PodiumActivity.this);

                // Photo mode enters full screen, also hides the full-screen and zoom buttons, and
                // shows the frame with its save, email and close controls.
                setFullScreen(true);
                findViewById(R.id.full_screen_button).setVisibility(View.INVISIBLE);
                findViewById(R.id.zoom_button).setVisibility(View.INVISIBLE);
                findViewById(R.id.post_frame_view).setVisibility(View.VISIBLE);
                findViewById(R.id.post_controls_layout).setVisibility(View.VISIBLE);
            }
        });

        (findViewById(R.id.save_button)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                // The bitmap is recycled right after it is written, since nothing else holds it.
                Bitmap bitmap = getScreenshotBitmap();
                storeBitmapInGallery(bitmap);
                bitmap.recycle();
            }
        });

        (findViewById(R.id.email_button)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                Bitmap bitmap = getScreenshotBitmap();
                // The screenshot is saved first so the email can attach the saved file through a
                // file Uri; the body is HTML built from string resources.
                String file = storeBitmapInGallery(bitmap);
                bitmap.recycle();
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subj));
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + getResources().getString(R.string.mail_text) + "</p><br/><br/><p>" + getResources().getString(R.string.mail_link) + "</p>"));
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
                startActivity(emailIntent);
            }
        });

        (findViewById(R.id.close_button)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);

                // Undoes the photo button: hides the frame and its controls, shows zoom and full
                // screen again, and leaves full screen.
                findViewById(R.id.post_controls_layout).setVisibility(View.GONE);
                findViewById(R.id.post_frame_view).setVisibility(View.GONE);
                findViewById(R.id.zoom_button).setVisibility(View.VISIBLE);
                findViewById(R.id.full_screen_button).setVisibility(View.VISIBLE);
                setFullScreen(false);
            }
        });

        (findViewById(R.id.revert_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                showRevertDialog();
            }
        });

        (findViewById(R.id.background_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);

                // Cycling relies on the scene backgrounds from 01 to 18 having consecutive
                // resource ids: each tap adds one, and from 18 the next tap goes back to 01.
                int currentBg = getBackgroundResource() ;
                currentBg++;
                if (currentBg > R.drawable.scene_background18) // past the last scene background resource
                    currentBg = R.drawable.scene_background01;

                setBackgroundResource(currentBg);
            }
        });

        (findViewById(R.id.model_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playChangeModelBeginSound(PodiumActivity.this);

                // The current model is saved before it is replaced, so its choices persist.
                saveGame();

                // Ids run from 1 to Model.MODEL_COUNT and wrap; with a count of 4, id 4 goes back
                // to 1.
                int nextModelId = model.getId() + 1;
                if (nextModelId > Model.MODEL_COUNT) nextModelId = 1;
                model = new Model(nextModelId);
                setBackgroundResource(model.get("backgroundId"));
                modelView.setModel(model);

                // Rebuilds the type buttons and item list from the new model's stored values for
                // the same category, then keeps the new id for the next launch.
                setItemName(currentItemName);

                saveSelectedModelId();
            }
        });

        (findViewById(R.id.mode_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playChangeModeSound(PodiumActivity.this);

                // Swaps which pair of category containers is visible. The button takes the image
                // of the other mode, the one the next tap switches to.
                if (isMakeupMode) {
                    ((ImageView)findViewById(R.id.mode_button)).setImageResource(R.drawable.control_make_up_button);
                    findViewById(R.id.makeup_button_container1).setVisibility(View.GONE);
                    findViewById(R.id.makeup_button_container2).setVisibility(View.GONE);
                    findViewById(R.id.dressup_button_container1).setVisibility(View.VISIBLE);
                    findViewById(R.id.dressup_button_container2).setVisibility(View.VISIBLE);
                }
                else
                {
                    ((ImageView)findViewById(R.id.mode_button)).setImageResource(R.drawable.control_dress_up_button);
                    findViewById(R.id.dressup_button_container1).setVisibility(View.GONE);
                    findViewById(R.id.dressup_button_container2).setVisibility(View.GONE);
                    findViewById(R.id.makeup_button_container1).setVisibility(View.VISIBLE);
                    findViewById(R.id.makeup_button_container2).setVisibility(View.VISIBLE);
                }

                // The flag flips before setItemName, so the restored category is recorded in the
                // slot for the new mode.
                isMakeupMode = !isMakeupMode;
                setItemName(isMakeupMode ? lastMakeupItemName : lastDressupItemName);
            }
        });

        (findViewById(R.id.clear_button)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                // Clearing stores 0 as both the type and the item for the current category, saves
                // and redraws. setSelectedItem(0) only removes the old highlight, since no item
                // view has id 0.
                v.setVisibility(View.INVISIBLE);
                setSelectedItem(0);
                model.set(currentItemName, 0, 0);
                model.save();
                modelView.updateCache();
                refreshModelView();
            }
        });

        (findViewById(R.id.hairs_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                // Each category button passes its model key to setItemName, and the key selects
                // the type range, the item list and the clear-button rule for that category.
                setItemName("hairsId");
            }
        });

        (findViewById(R.id.lips_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("lipsId");
            }
        });

        (findViewById(R.id.nails_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("nailsId");
            }
        });

        (findViewById(R.id.rouge_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("rougeId");
            }
        });

        (findViewById(R.id.tone_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("toneId");
            }
        });

        (findViewById(R.id.eyebrow_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("eyebrowsId");
            }
        });

        (findViewById(R.id.eye_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("eyesId");
            }
        });

        (findViewById(R.id.lines_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("linesId");
            }
        });

        (findViewById(R.id.eyelashes_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("lashesId");
            }
        });

        (findViewById(R.id.shadow_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("shadowId");
            }
        });

        (findViewById(R.id.earrings_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("earringsId");
            }
        });

        (findViewById(R.id.bracelet_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("braceletId");
            }
        });

        (findViewById(R.id.handbag_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("handbagId");
            }
        });

        (findViewById(R.id.necklace_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("necklaceId");
            }
        });

        (findViewById(R.id.shoes_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("shoesId");
            }
        });

        (findViewById(R.id.dress_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("dressId");
            }
        });

        (findViewById(R.id.tights_button)).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Audio.playButtonClickSound(PodiumActivity.this);
                setItemName("tightsId");
            }
        });

    }

    /**
     * Switches the full-screen icon and shows or hides the side controls, the item list, the type
     * buttons and only the category containers of the current mode. The other mode's containers
     * stay hidden, as the mode button left them.
     */
    @SuppressWarnings("deprecation")
	private void setFullScreen(Boolean value) {
        ((ImageView)findViewById(R.id.full_screen_button)).setImageResource(value ?
                R.drawable.control_normal_screen :
                R.drawable.control_full_screen);

        int v = value ? View.INVISIBLE : View.VISIBLE;

        findViewById(R.id.home_screen_button).setVisibility(v);
        findViewById(R.id.sound_button).setVisibility(v);
        findViewById(R.id.photo_button).setVisibility(v);
        findViewById(R.id.revert_button).setVisibility(v);
        findViewById(R.id.background_button).setVisibility(v);
        findViewById(R.id.model_button).setVisibility(v);
        findViewById(R.id.mode_button).setVisibility(v);
        findViewById(R.id.item_scroll_view).setVisibility(v);

        // Leaving full screen does not simply show the clear button; updateClearButton decides,
        // since it belongs only to removable categories that have an item set.
        if (v == View.INVISIBLE)
            findViewById(R.id.clear_button).setVisibility(v);
        else
            updateClearButton();

        findViewById(R.id.type_button_container).setVisibility(v);
        if (isMakeupMode) {
            findViewById(R.id.makeup_button_container1).setVisibility(v);
            findViewById(R.id.makeup_button_container2).setVisibility(v);
        } else {
            findViewById(R.id.dressup_button_container1).setVisibility(v);
            findViewById(R.id.dressup_button_container2).setVisibility(v);
        }
    }

    /**
     * Saves, frees the model view's cache and stops the music before finishing. An empty content
     * view replaces the podium views, then the main screen is started.
     */
    private void gotoMainScreen() {
        saveGame();
        modelView.clearCache();
        Audio.stopBackgroundMusic();
        setContentView(new View(this));
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void saveGame() {
        if (model!=null) {
            model.save();
        }
    }

    /**
     * True switches sound off; false switches it on and restarts the game music.
     */
    private void muteSound(Boolean value) {
		if (value){
			Audio.switchOff();
		} else {
			Audio.switchOn();
			Audio.startGameBackgroundMusic(this);
		}
	}

    /**
     * The current background id is kept in the image view's tag, because an ImageView offers no
     * getter for its resource id. Without a tag, or with a tag that is not an Integer,
     * scene_background01 is assumed.
     */
    private int getBackgroundResource() {
        int r = R.drawable.scene_background01;
        Object obj = backgroundView.getTag();
        if (obj != null) {
            try {
                r = (Integer)obj;
            } catch (Throwable e) {
            }
        }
        return r;
    }

    /**
     * Image and tag are set together so that getBackgroundResource stays in step with what is
     * shown.
     */
    private void setBackgroundResource(int resource) {
        backgroundView.setImageResource(resource);
        backgroundView.setTag(Integer.valueOf(resource));
    }

    private void refreshModelView() {
        modelView.invalidate();
    }

    /**
     * Categories whose item can be cleared to 0. Hair, lips, eyebrows, eyes, shoes and dress are
     * not in the list, so the clear button is never shown for them.
     */
    private boolean canBeRemoved(String name) {
        return name.equals("nailsId") || name.equals("rougeId") || name.equals("toneId") || name.equals("linesId") || name.equals("lashesId") ||
                name.equals("shadowId") || name.equals("earringsId") || name.equals("braceletId") || name.equals("handbagId") ||
                name.equals("necklaceId") || name.equals("tightsId");
    }

    /**
     * Visible only for a removable category whose stored item is not 0, and hidden on every model
     * but 1 while locked. For example, nails with a stored item of 0 stays hidden.
     */
    private void updateClearButton() {
        boolean shouldBeVisible = canBeRemoved(currentItemName) && model.get(currentItemName) != 0;
        if (MakeupApplication.isLocked() && model.getId() != 1) shouldBeVisible = false;
        ((View) findViewById(R.id.clear_button)).setVisibility(shouldBeVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Central category switch. It records the name for the current mode, resets each category
     * button to its plain image, marks the chosen one active, rebuilds the type buttons from the
     * model's stored item, then rebuilds the item list and the clear button. The order matters,
     * because loadTypes sets selectedType, which loadItems reads for shadows, lines and lashes.
     */
    private void setItemName(String name) {
        if (isMakeupMode)
            lastMakeupItemName = name;
        else
            lastDressupItemName = name;

        ((ImageView)findViewById(R.id.hairs_button)).setImageResource(R.drawable.hairs_button);
        ((ImageView)findViewById(R.id.lips_button)).setImageResource(R.drawable.lips_button);
        ((ImageView)findViewById(R.id.nails_button)).setImageResource(R.drawable.nails_button);
        ((ImageView)findViewById(R.id.rouge_button)).setImageResource(R.drawable.rouge_button);
        ((ImageView)findViewById(R.id.tone_button)).setImageResource(R.drawable.tone_button);
        ((ImageView)findViewById(R.id.eyebrow_button)).setImageResource(R.drawable.eyebrow_button);
        ((ImageView)findViewById(R.id.eye_button)).setImageResource(R.drawable.eye_button);
        ((ImageView)findViewById(R.id.lines_button)).setImageResource(R.drawable.lines00003_button);
        ((ImageView)findViewById(R.id.eyelashes_button)).setImageResource(R.drawable.eyelashes_button);
        ((ImageView)findViewById(R.id.shadow_button)).setImageResource(R.drawable.shadow_button);
        ((ImageView)findViewById(R.id.earrings_button)).setImageResource(R.drawable.earrings_button);
        ((ImageView)findViewById(R.id.bracelet_button)).setImageResource(R.drawable.bracelet_button);
        ((ImageView)findViewById(R.id.handbag_button)).setImageResource(R.drawable.handbag_button);
        ((ImageView)findViewById(R.id.necklace_button)).setImageResource(R.drawable.necklace_button);
        ((ImageView)findViewById(R.id.shoes_button)).setImageResource(R.drawable.shoes_button);
        ((ImageView)findViewById(R.id.dress_button)).setImageResource(R.drawable.dress0004_button);
        ((ImageView)findViewById(R.id.tights_button)).setImageResource(R.drawable.tights_button);

        // The type is derived from the item stored for this category, so the type buttons open on
        // the type that holds it.
        int itemType = findItemType(name, model.get(name));

        if (name.equals("hairsId")) {
            ((ImageView)findViewById(R.id.hairs_button)).setImageResource(R.drawable.hairs_button_active);
            // Type ranges are given as a first and a last resource id, and loadTypes walks them in
            // steps of two.
            loadTypes(R.drawable.hairs1_button, R.drawable.hairs6_button, itemType);
        }
        else if (name.equals("lipsId")) {
            ((ImageView)findViewById(R.id.lips_button)).setImageResource(R.drawable.lips_button_active);
            loadTypes(0, 0, itemType);
        }
        else if (name.equals("nailsId")) {
            ((ImageView)findViewById(R.id.nails_button)).setImageResource(R.drawable.nails_button_active);
            loadTypes(0, 0, itemType);
        }
        else if (name.equals("rougeId")) {
            ((ImageView)findViewById(R.id.rouge_button)).setImageResource(R.drawable.rouge_button_active);
            loadTypes(0, 0, itemType);
        }
        else if (name.equals("toneId")) {
            ((ImageView)findViewById(R.id.tone_button)).setImageResource(R.drawable.tone_button_active);
            loadTypes(0, 0, itemType);
        }
        else if (name.equals("eyebrowsId")) {
            ((ImageView)findViewById(R.id.eyebrow_button)).setImageResource(R.drawable.eyebrow_button_active);
            loadTypes(0, 0, itemType);
        }
        else if (name.equals("eyesId")) {
            ((ImageView)findViewById(R.id.eye_button)).setImageResource(R.drawable.eye_button_active);
            loadTypes(0, 0, itemType);
        }
        else if (name.equals("linesId")) {
            ((ImageView)findViewById(R.id.lines_button)).setImageResource(R.drawable.lines00003_button_active);
            loadTypes(R.drawable.lines00001_button, R.drawable.lines00024_button, itemType);
        }
        else if (name.equals("lashesId")) {
            ((ImageView)findViewById(R.id.eyelashes_button)).setImageResource(R.drawable.eyelashes_button_active);
            loadTypes(R.drawable.lashes0001_button, R.drawable.lashes0005_button, itemType);
        }
        else if (name.equals("shadowId")) {
            ((ImageView)findViewById(R.id.shadow_button)).setImageResource(R.drawable.shadow_button_active);
            loadTypes(R.drawable.shadow0001_button, R.drawable.shadow0003_button, itemType);
        }
        else if (name.equals("earringsId")) {
            ((ImageView)findViewById(R.id.earrings_button)).setImageResource(R.drawable.earrings_button_active);
            loadTypes(R.drawable.earrings1_button, R.drawable.earrings7_button, itemType);
        }
        else if (name.equals("braceletId")) {
            ((ImageView)findViewById(R.id.bracelet_button)).setImageResource(R.drawable.bracelet_button_active);
            loadTypes(R.drawable.bracelet1_button, R.drawable.bracelet7_button, itemType);
        }
        else if (name.equals("handbagId")) {
            ((ImageView)findViewById(R.id.handbag_button)).setImageResource(R.drawable.handbag_button_active);
            loadTypes(R.drawable.handbag1_button, R.drawable.handbag7_button, itemType);
        }
        else if (name.equals("necklaceId")) {
            ((ImageView)findViewById(R.id.necklace_button)).setImageResource(R.drawable.necklace_button_active);
            loadTypes(R.drawable.necklace1_button, R.drawable.necklace7_button, itemType);
        }
        else if (name.equals("shoesId")) {
            ((ImageView)findViewById(R.id.shoes_button)).setImageResource(R.drawable.shoes_button_active);
            loadTypes(R.drawable.shoes1_button, R.drawable.shoes7_button, itemType);
        }
        else if (name.equals("dressId")) {
            ((ImageView)findViewById(R.id.dress_button)).setImageResource(R.drawable.dress0004_button_active);
            loadTypes(R.drawable.dress0001_button, R.drawable.dress0007_button, itemType);
        }
        else if (name.equals("tightsId")) {
            ((ImageView)findViewById(R.id.tights_button)).setImageResource(R.drawable.tights_button_active);
            loadTypes(R.drawable.tights1_button, R.drawable.tights3_button, itemType);
        }

        // Set after loadTypes and before loadItems and updateClearButton, which both read it.
        currentItemName = name;
        loadItems(name);
        updateClearButton();
    }

    /**
     * The highlight is reset along with the views, since the old item views are gone.
     */
    private void clearItems() {
        itemLayout.removeAllViews();
        selectedItem = 0;
    }

    /**
     * Adds one item view whose id and tag are the item's resource id, so setSelectedItem can find
     * it and the click handler can read it back. The image shown is the resource at item + 1,
     * which relies on each item's preview having the next id. A second tag keyed by reserved04
     * records whether the view is locked; setSelectedItem checks it before changing backgrounds.
     */
    private void addItemToScroll(int item, boolean isSelected, final boolean isLocked) {
        ImageView imageView = new ImageView(this);
        imageView.setId(item);
        imageView.setTag(item);
        imageView.setImageResource(item + 1);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(0, 0, 0, 5);
        imageView.setLayoutParams(lp);
        imageView.setPadding(3, 10, 3, 10);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);

        if (isSelected) {
            imageView.setBackgroundResource(R.drawable.selected_item_background);
        }

        // Set after the selection background, so a locked item shows the lock even when it is the
        // selected one.
        if (MakeupApplication.isLocked() && isLocked) {
            imageView.setBackgroundResource(R.drawable.reserved04); // lock
            imageView.setTag(R.drawable.reserved04, new Boolean(true)); // locked !!!
        } else {
            imageView.setTag(R.drawable.reserved04, new Boolean(false)); // not locked !!!
        }

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Audio.playItemClickSound(PodiumActivity.this);
                // Tapping a locked item opens the buy dialog and leaves the model unchanged. Any
                // other tap stores the item with the current type, saves, rebuilds the model
                // view's cache and redraws.
                if (MakeupApplication.isLocked() && isLocked)
                    showBuyDialog(); // is locked
                else {
                    int rid = (Integer) v.getTag();
                    setSelectedItem(rid);
                    model.set(currentItemName, selectedType, rid);
                    model.save();
                    modelView.updateCache();
                    refreshModelView();
                }
            }
        });

        imageView.setSoundEffectsEnabled(false);
        itemLayout.addView(imageView);

        // Records a highlight added during loading, since clearItems reset selectedItem to 0.
        if (isSelected) selectedItem = item;
    }

    private void setSelectedItem(final int newSelectedItem) {
        setSelectedItem(newSelectedItem, false);
    }

    /**
     * Moves the highlight from selectedItem to the new item and can scroll to it. The work is
     * posted to the scroll view so it runs after the new views are laid out, which getTop needs. A
     * locked target leaves everything unchanged, including the clear button; 0 removes the old
     * highlight without selecting anything.
     */
    private void setSelectedItem(final int newSelectedItem, final boolean scrollToSelected) {
        itemScrollView.post(new Runnable() {
            @Override
            public void run() {
                ImageView newItemView = newSelectedItem != 0 ? (ImageView)findViewById(newSelectedItem) : null;

                if (newItemView == null || !(Boolean)newItemView.getTag(R.drawable.reserved04)) { // update selection only if new item is not locked
                    if (selectedItem != 0) {
                        ImageView oldItemView = (ImageView) findViewById(selectedItem);
                        if (oldItemView != null && !((Boolean)oldItemView.getTag(R.drawable.reserved04)))
                            oldItemView.setBackgroundResource(R.drawable.__);
                    }
                    if (newSelectedItem != 0) {
                        if (newItemView != null) {
                            newItemView.setBackgroundResource(R.drawable.selected_item_background);
                            if (scrollToSelected) itemScrollView.scrollTo(0, newItemView.getTop());
                        }
                        selectedItem = newSelectedItem;
                    }

                    updateClearButton();
                }
            }
        });
    }

    /**
     * Returns the type index of an item. Shadows, lines and lashes read it from the model; the
     * predefined categories search their arrays in order and return the array's offset, so an item
     * found in bracelets2 gives 2. Other categories, and items found in no array, give 0.
     */
    @SuppressWarnings("deprecation")
	private int findItemType(String itemName, int item) {

        int counter;
        if (itemName.equals("shadowId"))
            return model.get("shadowTypeId");

        if (itemName.equals("linesId"))
            return model.get("linesTypeId");

        if (itemName.equals("lashesId"))
            return model.get("lashesTypeId");

        int searchFrom;
        int searchTo;

        if (itemName.equals("braceletId")) {
            searchFrom = R.array.bracelets0;
            searchTo = R.array.bracelets6;
        }
        else if (itemName.equals("dressId")) {
            searchFrom = R.array.dresses0;
            searchTo = R.array.dresses6;
        }
        else if (itemName.equals("earringsId")) {
            searchFrom = R.array.earrings0;
            searchTo = R.array.earrings6;
        }
        else if (itemName.equals("hairsId")) {
            searchFrom = R.array.hairs0;
            searchTo = R.array.hairs6;
        }
        else if (itemName.equals("handbagId")) {
            searchFrom = R.array.handbag0;
            searchTo = R.array.handbag6;
        }
        else if (itemName.equals("necklaceId")) {
            searchFrom = R.array.necklace0;
            searchTo = R.array.necklace6;
        }
        else if (itemName.equals("shoesId")) {
            searchFrom = R.array.shoes0;
            searchTo = R.array.shoes6;
        }
        else if (itemName.equals("tightsId")) {
            searchFrom = R.array.tights0;
            searchTo = R.array.tights2;
        } else
            return 0;

        counter = 0;

        // The loop relies on the arrays from searchFrom to searchTo having consecutive resource
        // ids.
        for (int aid = searchFrom; aid <= searchTo; aid++) {
            TypedArray arr = getResources().obtainTypedArray(aid);

            for (int i = 0; i < arr.length(); i++) {
                int rid = arr.getResourceId(i, 0);
                if (rid == item)
                    return counter;
            }
            counter++;
        }
        return 0;
    }

    /**
     * Rebuilds the list for a category, with the item stored in the model as the selection.
     */
    private void loadItems(String itemName) {
        loadItems(itemName, model.get(itemName));
    }

    /**
     * Derives the type from the stored item before building the list.
     */
    private void loadItems(String itemName, int selectedItem) {
        loadItems(itemName, findItemType(itemName, selectedItem), selectedItem);
    }

    /**
     * Predefined categories load the array for itemType and scroll to the selected item. The
     * others load a fixed range of drawable ids, and itemType is not used. For shadows, lines and
     * lashes the stored item is highlighted only when the model's saved type equals selectedType;
     * for example, a saved shadow type of 1 while type button 2 is active shows the list with
     * nothing selected.
     */
    private void loadItems(String itemName, int itemType, int selectedItem) {

        int arrayBase = 0;

        if (itemName.equals("braceletId")) arrayBase = R.array.bracelets0;
        else if (itemName.equals("dressId")) arrayBase = R.array.dresses0;
        else if (itemName.equals("earringsId")) arrayBase = R.array.earrings0;
        else if (itemName.equals("hairsId")) arrayBase = R.array.hairs0;
        else if (itemName.equals("handbagId")) arrayBase = R.array.handbag0;
        else if (itemName.equals("necklaceId")) arrayBase = R.array.necklace0;
        else if (itemName.equals("shoesId")) arrayBase = R.array.shoes0;
        else if (itemName.equals("tightsId")) arrayBase = R.array.tights0;

        if (arrayBase != 0) {
            loadPredefinedItems(arrayBase, itemType, selectedItem);
            setSelectedItem(selectedItem, true);

        } else {
            int itemFrom = 0;
            int itemTo = 0;
            boolean typeMatch = true;

            if (itemName.equals("lipsId")) {
                itemFrom = R.drawable.lips001;
                itemTo = R.drawable.lips033;
            }
            else if (itemName.equals("toneId")) {
                itemFrom = R.drawable.tone002;
                itemTo = R.drawable.tone009;
            }
            else if (itemName.equals("rougeId")) {
                itemFrom = R.drawable.rouge001;
                itemTo = R.drawable.rouge016;
            }
            else if (itemName.equals("eyesId")) {
                itemFrom = R.drawable.eyes001;
                itemTo = R.drawable.eyes011;
            }
            else if (itemName.equals("eyebrowsId")) {
                itemFrom = R.drawable.eyebrows001;
                itemTo = R.drawable.eyebrows009;
            }
            else if (itemName.equals("shadowId")) {
                itemFrom = R.drawable.shadow001;
                itemTo = R.drawable.shadow020;
                typeMatch = model.get("shadowTypeId") == selectedType;
            }
            else if (itemName.equals("linesId")) {
                itemFrom = R.drawable.lines001;
                itemTo = R.drawable.lines020;
                typeMatch = model.get("linesTypeId") == selectedType;
            }
            else if (itemName.equals("lashesId")) {
                itemFrom = R.drawable.lashes001;
                itemTo = R.drawable.lashes020;
                typeMatch = model.get("lashesTypeId") == selectedType;
            }
            else if (itemName.equals("nailsId")) {
                itemFrom = R.drawable.nails001;
                itemTo = R.drawable.nails046;
            }

            // Names not matched above leave itemFrom at 0, and the list is not changed.
            if (itemFrom != 0) {
                loadSubsequentItems(itemFrom, itemTo, typeMatch ? selectedItem : 0);
                if (typeMatch) setSelectedItem(selectedItem, true);
            }
        }
    }

    /**
     * Walks fromItem to toItem in steps of two, and each step is an item whose preview is the
     * following id. With consecutive ids, lips001 to lips033 adds 17 items.
     */
    private void loadSubsequentItems(int fromItem, int toItem, int selectedItem) {
        clearItems();
        int count = 0;
        for (int i = fromItem; i <= toItem; i+=2) {
            count++;
            addItemToScroll(i, i == selectedItem, model.id != 1 || count > 3); // only the first 3 items of the first model are free
        }
    }

    /**
     * Loads the array at baseArray + itemType, relying on a category's type arrays having
     * consecutive ids; for example, dresses0 with type 3 reads dresses3.
     */
    private void loadPredefinedItems(int baseArray, int itemType, int selectedItem) {
        clearItems();
        int count = 0;
        TypedArray arr = getResources().obtainTypedArray(baseArray + itemType);
        for (int i = 0; i < arr.length(); i++) {
            count++;
            int rid = arr.getResourceId(i, 0);
            addItemToScroll(rid, rid == selectedItem, model.id != 1 || count > 3); // only the first 3 items of the first model are free
        }
    }

    /**
     * Rebuilds the type buttons for ids resFrom to resTo in steps of two. Button n gets tag n and
     * an id equal to its inactive image, and shows id + 1 when n is the selected type. A tap
     * deactivates the old button, activates the tapped one and reloads the items for the new type.
     */
    private void loadTypes(int resFrom, int resTo, int selected) {
        final LinearLayout container = (LinearLayout)findViewById(R.id.type_button_container);
        // Without the container nothing changes, not even selectedType.
        if(container != null) {

            selectedType = selected;
            container.removeAllViews();
            int counter = 0;
            for(int i = resFrom; i <= resTo; i+=2 ) {

                ImageView imageView = new ImageView(this);
                imageView.setId(i);
                imageView.setTag(counter);
                imageView.setImageResource(selected == counter ? i + 1 : i);

                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Audio.playItemClickSound(PodiumActivity.this);
                        int newType = (Integer)v.getTag();
                        if (selectedType != newType) {
                            // Child index equals type index because buttons are added in counter
                            // order; restoring the image from the view's id shows the inactive
                            // image again.
                            ImageView prevImageView = (ImageView)container.getChildAt(selectedType);
                            if (prevImageView != null) prevImageView.setImageResource(prevImageView.getId());
                            int rid = v.getId();
                            selectedType = newType;
                            ((ImageView)v).setImageResource(rid + 1);
                            loadItems(currentItemName, selectedType, model.get(currentItemName));
                            updateClearButton();
                        }
                    }
                });
                imageView.setSoundEffectsEnabled(false);
                container.addView(imageView);
                counter++;
            }
        }
    }

    /**
     * Builds a yes/no dialog in code. Yes resets the model, applies its background, redraws,
     * rebuilds the current category through setItemName and saves the reset state.
     */
    public void showRevertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.revert_title));
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText(getResources().getString(R.string.revert_text));
        tv.setWidth(200);
        tv.setPadding(20, 0, 20, 20);
        ll.addView(tv);

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(20, 20, 20, 0);

        Button yesButton = new Button(this);
        yesButton.setText("     " + getResources().getString(R.string.revert_yes) + "     ");
        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                model.reset();
                setBackgroundResource(model.get("backgroundId"));
                refreshModelView();

                dialog.dismiss();
                setItemName(currentItemName);
                saveGame();
            }
        });
        buttonLayout.addView(yesButton);

        Button noButton = new Button(this);
        noButton.setText("     " + getResources().getString(R.string.revert_no) + "     ");
        noButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonLayout.addView(noButton);

        ll.addView(buttonLayout);

        dialog.setContentView(ll);

        dialog.show();
    }

    /**
     * Shown when a locked item is tapped; yes starts buyGame before closing the dialog. Both
     * buttons reuse the revert yes/no strings.
     */
    public void showBuyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.buy_title));
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText(getResources().getString(R.string.buy_text));
        tv.setWidth(200);
        tv.setPadding(20, 0, 20, 20);
        ll.addView(tv);

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(20, 20, 20, 0);

        Button yesButton = new Button(this);
        yesButton.setText("     " + getResources().getString(R.string.revert_yes) + "     ");
        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                buyGame();
                dialog.dismiss();
            }
        });
        buttonLayout.addView(yesButton);

        Button noButton = new Button(this);
        noButton.setText("     " + getResources().getString(R.string.revert_no) + "     ");
        noButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonLayout.addView(noButton);

        ll.addView(buttonLayout);

        dialog.setContentView(ll);

        dialog.show();
    }
}
