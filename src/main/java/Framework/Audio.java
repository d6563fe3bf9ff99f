/*
 * Plays looping background music and short effect sounds through static MediaPlayer fields shared
 * by the whole process, all gated by one on/off flag. Background music uses a single player that
 * is stopped, released and recreated for each track. Each effect keeps its own player, created on
 * its first play and then rewound and restarted on later plays. Switching audio off stops the
 * music at once but keeps the effect players allocated; they are simply not started.
 */
package Framework;

import android.content.Context;
import android.media.MediaPlayer;

import com.bravovan.android.makeup_free.R;

public class Audio {
    /**
     * Checked before anything starts; switchOn does not resume music, so a later start call for
     * background music is needed to hear it again.
     */
    private static boolean isAudioOn = true;

    /**
     * Holds the one current background track and is null whenever no music is playing.
     */
    private static MediaPlayer bgMediaPlayer = null;
    /**
     * The effect players are kept between calls and are not released anywhere here, so repeated
     * taps reuse one instance each.
     */
    private static MediaPlayer clickMediaPlayer = null;
    private static MediaPlayer modeMediaPlayer = null;
    private static MediaPlayer modelBeginMediaPlayer = null;
    private static MediaPlayer modelEndMediaPlayer = null;
    private static MediaPlayer typeMediaPlayer = null;
    private static MediaPlayer shutterMediaPlayer = null;

    public static void startGameBackgroundMusic(Context context) {
        playBackgroundMusic(context, R.raw.game_background_music);
    }

    public static void startHomeBackgroundMusic(Context context) {
        playBackgroundMusic(context, R.raw.home_background_music);
    }

    public static void stopBackgroundMusic() {
        if (bgMediaPlayer != null) {
            bgMediaPlayer.stop();
            // Releasing frees the native player, and nulling it makes a second stop a no-op and
            // lets playBackgroundMusic create a fresh one.
            bgMediaPlayer.release();
            bgMediaPlayer = null;
        }
    }
    
    public static void playItemClickSound(Context context) {
    	clickMediaPlayer = playSound(context, clickMediaPlayer, R.raw.change_item_click);
    }

    public static void playChangeModelBeginSound(Context context) {
    	modelBeginMediaPlayer = playSound(context, modelBeginMediaPlayer, R.raw.change_model_click1);
    }

    public static void playChangeModelEndSound(Context context) {
    	modelEndMediaPlayer = playSound(context, modelEndMediaPlayer, R.raw.change_model_click2);
    }

    public static void playChangeModeSound(Context context) {
    	modeMediaPlayer = playSound(context, modeMediaPlayer, R.raw.change_mode_click);
    }

    public static void playChangeTypeSound(Context context) {
    	typeMediaPlayer = playSound(context, typeMediaPlayer, R.raw.change_item_type_click);
    }
    
    public static void playButtonClickSound(Context context) {
    	// Button clicks share the item click player and its sound.
    	playItemClickSound(context);
    }
    
    public static void playShutterSound(Context context) {
    	shutterMediaPlayer = playSound(context, shutterMediaPlayer, R.raw.camera_shutter_sound);
    }

    public static Boolean isOn() {
        return isAudioOn;
    }
    
    public static void switchOn() {
        isAudioOn = true;
    }

    public static void switchOff() {
        isAudioOn = false;
        stopBackgroundMusic();
    }
    
    private static void playBackgroundMusic(Context context, int resource) {
        if (isAudioOn) {
            // Stopping first means that going from home music to game music never leaves two
            // tracks playing.
            stopBackgroundMusic();
            // MediaPlayer.create returns null on failure; the screen then stays silent.
            bgMediaPlayer = MediaPlayer.create(context, resource);
            if (bgMediaPlayer != null) {
                bgMediaPlayer.setLooping(true);
                bgMediaPlayer.start();
            }
        }
    }

    // Returns the player so the caller can keep reusing it
    private static MediaPlayer playSound(Context context, MediaPlayer mediaPlayer, int resource) {
        if (isAudioOn) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, resource);
            }
            if (mediaPlayer != null) {
                // Rewinding to 0 makes a replay start from the beginning, whether the effect had
                // finished or was still playing.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        }
        // May return null when audio is off before the first play or when create fails; the caller
        // stores it, so creation is tried again on the next play.
        return mediaPlayer;
    }
}
