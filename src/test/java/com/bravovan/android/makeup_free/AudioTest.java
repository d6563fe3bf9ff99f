/*
 * Checks the static Audio methods against Robolectric's MediaPlayer shadows: background tracks
 * replace and release one another, and sound effects reuse a single player. The TestHost rule
 * collects every MediaPlayer the code creates in TestHost.players. The assertions read that list
 * by index, so they rely on it keeping creation order, and its size shows whether a call made a
 * new player. Both tests expect sound to be on when they begin, and they switch it with switchOff
 * and switchOn.
 */
package com.bravovan.android.makeup_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Framework.Audio;

import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /**
     * The Robolectric application is the context for every Audio call, so no activity is needed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final TestHost host = new TestHost();

    private static MediaPlayer player(int index) {
        return TestHost.players.get(index);
    }

    @Test
    public void backgroundMusicStartsReplacesStopsAndWaitsWhileSoundIsOff() {
        // The first track creates player 0, which must loop the home track.
        Audio.startHomeBackgroundMusic(context);
        assertEquals(R.raw.home_background_music, shadowOf(player(0)).getSourceResId());
        assertTrue(player(0).isPlaying());
        assertTrue(player(0).isLooping());

        Audio.startGameBackgroundMusic(context);
        // Starting another track releases the old player, which Robolectric reports as state END,
        // and opens a new one at index 1.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(0)).getState());
        assertEquals(R.raw.game_background_music, shadowOf(player(1)).getSourceResId());
        assertTrue(player(1).isPlaying());

        Audio.stopBackgroundMusic();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(1)).getState());
        // A second stop with no music running must do nothing and must not throw.
        Audio.stopBackgroundMusic();

        Audio.switchOff();
        Audio.startGameBackgroundMusic(context);
        // With sound off the start call creates no player, so the list still holds only the two
        // earlier ones.
        assertEquals(2, TestHost.players.size());
        Audio.switchOn();
        Audio.startGameBackgroundMusic(context);
        assertTrue(player(2).isPlaying());
    }

    @Test
    public void effectsPlayFromTheStartOnEachCallAndNotWhileSoundIsOff() {
        Audio.playItemClickSound(context);
        MediaPlayer click = player(0);
        assertEquals(R.raw.change_item_click, shadowOf(click).getSourceResId());
        assertTrue(click.isPlaying());

        // A seek that takes a while shows that the repeat rewinds to the start.
        shadowOf(click).setSeekDelay(100);
        Audio.playButtonClickSound(context);
        // The button click is served by the same player as the item click, so no second player
        // appears.
        assertEquals(1, TestHost.players.size());
        assertEquals(0, shadowOf(click).getPendingSeek());
        assertTrue(click.isPlaying());

        Audio.switchOff();
        assertFalse(Audio.isOn());
        Audio.playShutterSound(context);
        Audio.playChangeModeSound(context);
        // Neither effect opens a player while sound is off, so the count stays at the single click
        // player.
        assertEquals(1, TestHost.players.size());
    }
}
