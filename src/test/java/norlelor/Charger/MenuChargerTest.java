/*
 * Starts whatever activity the package's launch intent names and checks that it is MenuCharger:
 * its views, its looping title music, the scrolling ground, the rules overlay, Back, and the fade
 * into GameCharger. Fields are read by name through reflection, and time advances only through
 * Device.idle, so animation lengths and the one-step-per-frame pacing can be measured.
 */
package norlelor.Charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static norlelor.Charger.Device.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The menu's jobs, from MenuCharger started as the launcher starts it. startsFromLauncher is the
 * app's start (README).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuChargerTest {

    /**
     * The wildcard is needed because the launcher's class is only resolved when the test runs.
     */
    private ActivityController<? extends Activity> controller;
    private MenuCharger menu;

    @Before
    public void start() throws Exception {
        Device.setUp();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent rather than being named here, so the cast below
        // fails if the launcher is some other activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, launch).setup();
        menu = (MenuCharger) controller.get();
        // The window manager's part: the window gains focus once it shows.
        menu.onWindowFocusChanged(true);
        // 100 ms lets the first frames and animations begin before any test looks.
        idle(100);
    }

    private <T> T field(String name) {
        return ReflectionHelpers.getField(menu, name);
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at (5, 5), stamped with the current uptime, dispatched through the
        // activity, so whatever is on top of the layout receives it.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void startsFromLauncher() {
        FrameLayout layout = menu.findViewById(R.id.menu);
        for (String name : new String[] {"background", "titleImageView", "startGameButton",
                "rulesButton", "menuGround", "menuGround2"}) {
            View view = field(name);
            assertSame(name, layout, view.getParent());
            assertEquals(name, View.VISIBLE, view.getVisibility());
        }
        // The rules image and the white fade layer both start GONE.
        assertEquals(View.GONE, ((View) field("rulesImageView")).getVisibility());
        assertEquals(View.GONE, ((View) field("white")).getVisibility());
        AnimationDrawable hero = field("heroRunAnimation");
        assertTrue(hero.isRunning());
        // The running hero animation's callback is the view it draws into, and that view must be
        // in the layout.
        assertSame(layout, ((View) hero.getCallback()).getParent());
        Device.assertPlaying(field("mp"), R.raw.title);
        assertNotNull(layout.getAnimation());
        assertEquals(2000, layout.getAnimation().getDuration());
    }

    @Test
    public void groundScrollsLeftAndWraps() {
        ImageView ground = field("menuGround"), ground2 = field("menuGround2");
        int width = ground.getWidth();
        // The ground moves 0.5 % of its own width per tick.
        float step = width * 0.005f;
        float x = ground.getX();
        // A tick moves the ground, which holds the next one until the display's next 15 ms frame,
        // so one loop moves it a step a frame, also after a focus gain without a pause, as when
        // the notification shade closes.
        idle(150);
        // 150 ms at 15 ms per frame is 10 ticks, so 10 steps; allowing 1.5 steps either way
        // tolerates the frame the wait starts on.
        assertEquals(10 * step, x - ground.getX(), 1.5 * step);
        // A second focus gain must not start a second loop, or the ground would move twice as
        // fast.
        menu.onWindowFocusChanged(true);
        x = ground.getX();
        idle(150);
        assertEquals(10 * step, x - ground.getX(), 1.5 * step);
        // Long enough to scroll past a whole screen: a tile that left it comes back on the right.
        idle(3000);
        // The two tiles stay exactly one width apart, and neither is entirely off the left edge.
        assertEquals(width, Math.abs(ground.getX() - ground2.getX()), 0.01);
        assertTrue(Math.min(ground.getX(), ground2.getX()) > -width);
    }

    @Test
    public void rulesShowAndHide() {
        FrameLayout layout = menu.findViewById(R.id.menu);
        View rules = field("rulesImageView");
        ((View) field("rulesButton")).performClick();
        assertEquals(View.VISIBLE, rules.getVisibility());
        // The rules image is moved to the last child position, so it draws on top of the other
        // views.
        assertSame(rules, layout.getChildAt(layout.getChildCount() - 1));

        // Start does nothing while the rules show.
        ((View) field("startGameButton")).performClick();
        // 1500 ms is longer than the 1100 ms the start fade takes, so a start would have happened
        // by now.
        idle(1500);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());

        // The overlay hides when the finger is lifted, not when it presses.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, rules.getVisibility());
        touch(MotionEvent.ACTION_UP);
        assertEquals(View.GONE, rules.getVisibility());

        ((View) field("rulesButton")).performClick();
        // Back closes the rules overlay without leaving or finishing the menu.
        Device.pressBack(menu);
        assertEquals(View.GONE, rules.getVisibility());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backGoesHome() {
        Device.pressBack(menu);
        Intent home = shadowOf(menu).getNextStartedActivity();
        // Back on the menu sends the home intent but does not finish the activity.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void startFadesToGame() {
        MediaPlayer title = field("mp");
        ((View) field("startGameButton")).performClick();
        // The white layer shows during the fade, and the game starts only after 1100 ms.
        idle(500);
        assertEquals(View.VISIBLE, ((View) field("white")).getVisibility());
        assertNull(shadowOf(menu).getNextStartedActivity());

        idle(600);
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameCharger.class.getName(), game.getComponent().getClassName());
        assertEquals(R.anim.fade_in, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
        assertTrue(menu.isFinishing());
        // The title player is released to END, and the field is cleared before the menu finishes.
        assertNull(field("mp"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
    }

    @Test
    public void pauseStopsAndFocusRestarts() {
        ImageView ground = field("menuGround");
        MediaPlayer title = field("mp");
        // Past the hero's first frame, which was queued before its view was attached.
        idle(200);
        controller.pause();
        // 50 ms lets any frame already queued run out before the position is measured.
        idle(50);
        float x = ground.getX();
        idle(100);
        assertEquals(x, ground.getX(), 0);
        assertNull(field("mp"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
        assertFalse(((AnimationDrawable) field("heroRunAnimation")).isRunning());

        controller.resume();
        menu.onWindowFocusChanged(true);
        idle(50);
        assertTrue(ground.getX() < x);
        assertTrue(((AnimationDrawable) field("heroRunAnimation")).isRunning());
        MediaPlayer again = field("mp");
        // A resume creates a new title player rather than reusing the released one.
        assertNotEquals(title, again);
        Device.assertPlaying(again, R.raw.title);

        // A further focus gain swaps the track; it never adds a second one.
        menu.onWindowFocusChanged(true);
        // The player being replaced is ended before the new one starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());
        Device.assertPlaying(field("mp"), R.raw.title);
    }
}
