/*
 * Home screen that shows one of seven model images, cycles through them with wrap-around, keeps
 * the choice in shared preferences, and offers play, store links, a purchase link and a rating
 * dialog. The current model is held as a drawable id in the image view's tag; prev and next read
 * that tag, step the id by one and save it as a 1-based index. Background music starts in onResume
 * and stops in onPause. While the game is locked, a billing helper is set up, and on success it
 * queries the inventory; owning the unlock SKU hides the buy button and unlocks the game.
 */
package com.bravovan.android.makeup_free;

import Framework.Audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovan.android.util.IabHelper;
import com.bravovan.android.util.IabResult;
import com.bravovan.android.util.Inventory;

public class MainActivity extends Activity {
	public static final String PREFERENCES_NAME = "selected_model_id";

	/**
	 * Created only while the game is locked, and disposed in onDestroy.
	 */
	IabHelper mHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        
        ImageView modelView = ((ImageView)findViewById(R.id.home_model_view));
        // The stored value is 1-based: stored 1 gives home_model1, stored 3 gives home_model3.
        // saveModelId applies the inverse.
        int modelId = R.drawable.home_model1 + getSelectedModelId() - 1;
        modelView.setImageResource(modelId);
        // The tag is what prevModel and nextModel read; this id arithmetic relies on the ids
        // home_model1 to home_model7 being consecutive.
        modelView.setTag(new Integer(modelId));
        // The buy button shows only while the game is locked.
        findViewById(R.id.home_buy_view).setVisibility(MakeupApplication.isLocked() ? View.VISIBLE : View.INVISIBLE);

		findViewById(R.id.home_prev_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
        		((ImageView)v).setImageResource(R.drawable.home_prev_button_active);
				Audio.playButtonClickSound(MainActivity.this);
				prevModel();

				// Swaps the normal image back after 100 ms, so the button flashes as pressed.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
		        		((ImageView)v).setImageResource(R.drawable.home_prev_button);
					}
				}, 100);
            }
        });

		findViewById(R.id.home_next_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
        		((ImageView)v).setImageResource(R.drawable.home_next_button_active);
				Audio.playButtonClickSound(MainActivity.this);
				nextModel();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
		        		((ImageView)v).setImageResource(R.drawable.home_next_button);
					}
				}, 100);
            }
        });

        findViewById(R.id.home_play_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
        		((ImageView)v).setImageResource(R.drawable.home_play_button_active);
				Audio.playButtonClickSound(MainActivity.this);
				// The active image is never reset here, because gotoPodium finishes this activity.
				gotoPodium();
            }
        });

        findViewById(R.id.home_makeup2_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
				Audio.playButtonClickSound(MainActivity.this);
				linkMakeup(MakeupApplication.LINKED_APP_PNAME);
            }
        });

        findViewById(R.id.home_makeup3_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
				Audio.playButtonClickSound(MainActivity.this);
				linkMakeup(MakeupApplication.LINKED_APP_2_PNAME);
            }
        });

        findViewById(R.id.home_buy_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
				Audio.playButtonClickSound(MainActivity.this);
				buyGame();
            }
        });

        findViewById(R.id.home_rate_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
				Audio.playButtonClickSound(MainActivity.this);
				rateGame();
            }
        });

        // Billing is checked only while locked, so an unlocked session creates no helper.
        if (MakeupApplication.isLocked()) setupAndCheckIAP();
    }

    @Override
    public void onResume() {
    	super.onResume();
		Audio.startHomeBackgroundMusic(this);
    }

    @Override
	public void onPause() {
		Audio.stopBackgroundMusic();
        super.onPause();
	}

    @Override
    public void onDestroy() {
        // Nulling after dispose keeps the helper from being used again once the activity is gone.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        super.onDestroy();
    }

	private void unlockGame() {
		MakeupApplication.unlockGame();
		findViewById(R.id.home_buy_view).setVisibility(View.INVISIBLE);
	}

    /**
     * Any Throwable from building or starting the helper is swallowed, which leaves isIAPAvailable
     * unchanged and the game locked.
     */
    private void setupAndCheckIAP() {
    	try {
	        mHelper = new IabHelper(this, MakeupApplication.getBase64PublicKey());
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result)
	            {
	                if (!result.isSuccess()) {
	                    Log.d("IAP", "Problem setting up In-app Billing: " + result);
		                MakeupApplication.isIAPAvailable = false;
	                }
	                else {
	                	MakeupApplication.isIAPAvailable = true;
	                	// The inventory is queried only after setup succeeds, since checkIAP uses
	                	// the helper that setup has just prepared.
	                	checkIAP();
	                }
	            }
	        });
    	}
    	catch (Throwable e) {
    	}
    }

    private void checkIAP() {
    	try {
		    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

		            if (result.isFailure()) {
		                Log.d("IAP", "Problem getting In-app Inventory: " + result);
		            }
		            else {
		                // Only owning the unlock SKU counts; a failed query leaves the game locked
		                // for this session.
		                boolean isUnlocked = inventory.hasPurchase(MakeupApplication.SKU_UNLOCK);
		                if (isUnlocked) unlockGame();
		            }
		        }
		    };

	        mHelper.queryInventoryAsync(mGotInventoryListener);
    	}
    	catch (Throwable e) {
    	}
    }

	/**
	 * Returns 1 when nothing is stored yet or reading fails, so a first launch shows home_model1.
	 */
	private int getSelectedModelId() {
		int modelId = 1;

   		try {
			// The file name and the key are both PREFERENCES_NAME.
			SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			modelId = settings.getInt(PREFERENCES_NAME, 1);
   		}
   		catch (Throwable e) {
   		}

		return modelId;
	}

	public void saveModelId(int modelId) {
		SharedPreferences settings = MakeupApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
    	// Converts back to the 1-based stored value, so home_model3 is saved as 3.
    	editor.putInt(PREFERENCES_NAME, modelId - R.drawable.home_model1 + 1);
    	// commit writes at once, so the choice survives even if the process ends right after a
    	// tap.
    	editor.commit();
	}

    private void prevModel() {
        ImageView modelView = ((ImageView)findViewById(R.id.home_model_view));
        int currentModel = R.drawable.home_model1;
        try {
        	currentModel = ((Integer)modelView.getTag());
        }
        catch (Throwable e) {
        }

        // Wraps backward: from home_model1 it goes to home_model7; from home_model3 it goes to
        // home_model2, which is saved as 2.
        if (currentModel == R.drawable.home_model1) currentModel = R.drawable.home_model7;
        else currentModel--;
        modelView.setImageResource(currentModel);
        modelView.setTag(new Integer(currentModel));
        saveModelId(currentModel);
    }

    private void nextModel() {
        ImageView modelView = ((ImageView)findViewById(R.id.home_model_view));
        int currentModel = R.drawable.home_model1;
        try {
        	currentModel = ((Integer)modelView.getTag());
        }
        catch (Throwable e) {
        }

        // Wraps forward: from home_model7 it goes to home_model1, which is saved as 1.
        if (currentModel == R.drawable.home_model7) currentModel = R.drawable.home_model1;
        else currentModel++;
        modelView.setImageResource(currentModel);
        modelView.setTag(new Integer(currentModel));
        saveModelId(currentModel);
    }

    private void gotoPodium() {
		// Music stops before finishing; onPause stopping it again is harmless, because
		// stopBackgroundMusic ignores a null player.
		Audio.stopBackgroundMusic();
    	// An empty view replaces the home layout while the activity finishes.
    	setContentView(new View(this));
    	finish();
        // ProgressActivity is started after finish(); the new activity still launches, but this
        // one does not come back on Back.
        startActivity(new Intent(this, ProgressActivity.class));
    }

    private void linkMakeup(String pname) {
        // With no app handling the market URI, startActivity throws; the tap then does nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, 
            		Uri.parse("market://details?id=" + pname)));
        }
        catch (ActivityNotFoundException e) {
        }
    }

    private void buyGame() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, 
            		Uri.parse("market://details?id=" + MakeupApplication.PAID_APP_PNAME)));
        }
        catch (ActivityNotFoundException e) {
        }
    }

    private void rateGame() {
		showRateDialog();
    }

	/**
	 * Builds the dialog in code: a text view above a row with Yes and No buttons.
	 */
	public void showRateDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(getResources().getString(R.string.rate_title));
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText(getResources().getString(R.string.rate_text));
		tv.setWidth(200);
		tv.setPadding(20, 0, 20, 20);
		ll.addView(tv);
		 
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setPadding(20, 20, 20, 0);
		Button yesButton = new Button(this);
		// The padding spaces widen the Yes button.
		yesButton.setText("     " + getResources().getString(R.string.rate_yes) + "     ");
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, 
			        		Uri.parse("market://details?id=" + MakeupApplication.APP_PNAME)));
				}
				catch (ActivityNotFoundException e) {
				}
				// The dialog closes whether or not a store app opened.
				dialog.dismiss();
			}
		});
		buttonLayout.addView(yesButton);

		Button noButton = new Button(this);
		noButton.setText(getResources().getString(R.string.rate_no));
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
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
