package norlelor.Charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The device's part in the tests: its media, its display frames and the passing of time. */
final class Device {

    private Device() {
    }

    static void setUp() {
        // The device knows the length of each sound that it is handed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Frames come at the display's pace instead of pushing the clock on at each one.
        ShadowChoreographer.setPaused(true);
    }

    /** Lets time run frame by frame, so view animations take as long as they say. */
    static void idle(long millis) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long time = 0; time < millis; time += frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame));
        }
    }

    /** The user presses and releases the Back key. */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The player plays this raw sound, looping. */
    static void assertPlaying(MediaPlayer player, int rawId) {
        assertNotNull(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource("android.resource://norlelor.Charger/" + rawId),
                shadowOf(player).getDataSource());
    }
}
