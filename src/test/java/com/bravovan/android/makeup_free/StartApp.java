/*
 * Launches the app from its launcher intent under Robolectric and prints what the first two
 * screens show. The splash activity runs for 3.5 seconds of real time, and then the count of its
 * visible flower views is printed. The activity it started next is then launched, and its model
 * image and lock state are printed.
 */
package com.bravovan.android.makeup_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app the way Android does: the launcher's intent, then each activity the app starts,
 * printing every screen it reaches. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Robolectric's MediaPlayer plays only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();

        // The launch intent names the manifest's launcher activity, and its component must be
        // non-null for start(Intent) to resolve a class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(intent);
        // Splash progress comes from the app's timer threads, so the main looper is pumped in real
        // time before the flowers are counted.
        TestHost.runMainLooper(3500);
        int flowers = 0;
        // This loop assumes the seven flower ids are consecutive ints in R; any id in the range
        // without a view gives null and a NullPointerException.
        for (int id = R.id.progress_flower1_view; id <= R.id.progress_flower7_view; id++) {
            if (splash.findViewById(id).getVisibility() == View.VISIBLE) flowers++;
        }
        System.out.println("Splash: " + splash.getLocalClassName() + ", " + flowers + " flowers shown");

        // Takes the intent the splash started while the looper ran. If none was started it is
        // null, and start fails on getComponent.
        Activity home = start(shadowOf(app).getNextStartedActivity());
        ImageView model = home.findViewById(R.id.home_model_view);
        // The model view's tag must be an Integer resource id set by the home activity; the entry
        // name printed is that resource's name.
        System.out.println("Home: " + home.getLocalClassName() + ", showing "
                + home.getResources().getResourceEntryName((Integer) model.getTag())
                + (home.findViewById(R.id.home_buy_view).getVisibility() == View.VISIBLE ? ", game locked" : ""));
    }

    /**
     * Builds the activity class named by the intent and drives it through setup(): create, start,
     * resume and visible. A class that is not an Activity fails in asSubclass.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
