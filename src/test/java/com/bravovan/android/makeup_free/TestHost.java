/*
 * A JUnit rule that gives each test the static state of a fresh process. before() clears the
 * player list, installs media info and a listener that records each created MediaPlayer, and then
 * resets the state. after() resets it again so later tests start clean. The static helpers drain
 * the main looper, click views, pop started intents and read resource ids back from Robolectric's
 * drawable shadows.
 */
package com.bravovan.android.makeup_free;

import static org.robolectric.Shadows.shadowOf;

import Framework.Audio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bravovan.android.util.IabHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the tests, as a rule: media info, and a new process's static state before
 * and after each test; then clicks and waits.
 */
final class TestHost extends ExternalResource {
    /** Every MediaPlayer created since set-up, in order. */
    static final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Robolectric's MediaPlayer plays only sources it has media info for. Robolectric keeps the
     * app's statics between tests, so each test starts as a new process would: locked, unpaid,
     * sound on and no player.
     */
    @Override
    protected void before() {
        // Cleared first, so the list holds only players created during this test.
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Appends each MediaPlayer as it is created, so index 0 is the first player the test made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        reset();
    }

    @Override
    protected void after() {
        reset();
    }

    /** Puts back the lock, the billing stand-in and the sound, for tests that change them. */
    private static void reset() {
        newProcess();
        // Unlike newProcess, this also empties the billing stub's owned SKUs, because
        // setPaysForTests(false) clears them.
        IabHelper.setPaysForTests(false);
        MakeupApplication.isIAPAvailable = false;
        Audio.switchOn();
    }

    /** What a new process starts with: the game locked and no player; purchases stay owned. */
    static void newProcess() {
        // Set by field name through reflection, so renaming the field turns this into an
        // IllegalStateException.
        setStatic(MakeupApplication.class, "isGameLocked", true);
        // Nulls every field declared exactly as MediaPlayer. Fields typed as a subclass or
        // interface are skipped, and these fields are set as statics.
        for (Field f : Audio.class.getDeclaredFields()) {
            if (f.getType() == MediaPlayer.class) setStatic(Audio.class, f.getName(), null);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            // Needed for private fields. Any ReflectiveOperationException, such as a missing
            // field, is rethrown unchecked below.
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        // Runs the tasks already queued on the main looper that are due now. It does not advance
        // time past them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's own timer threads run in real time. */
    static void runMainLooper(long millis) throws InterruptedException {
        // Each round sleeps 50 ms and then idles. For 3500 ms that is about 70 rounds, and the
        // last may end up to 50 ms past the deadline.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
    }

    static void click(Activity activity, int id) {
        // Idling afterwards lets work the click handler posted to the main looper run before the
        // test checks the result.
        activity.findViewById(id).performClick();
        idle();
    }

    static Intent nextStartedActivity() {
        // Each call consumes one started intent, oldest first, and returns null when none are
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The drawable resource an ImageView shows. */
    static int image(View view) {
        return resourceOf(((ImageView) view).getDrawable());
    }

    static int background(View view) {
        return resourceOf(view.getBackground());
    }

    private static int resourceOf(Drawable drawable) {
        // Returns 0 when there is no drawable. Otherwise it gives the resource id the shadow
        // recorded when the drawable was loaded.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** The button under root whose text, spaces aside, is text. */
    static Button button(View root, String text) {
        // Depth-first, checking root before its children in order, so the first match wins. trim()
        // ignores only leading and trailing spaces, and the method returns null when nothing
        // matches.
        if (root instanceof Button && ((Button) root).getText().toString().trim().equals(text)) return (Button) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = button(group.getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    static String entry(int resource) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resource);
    }
}
