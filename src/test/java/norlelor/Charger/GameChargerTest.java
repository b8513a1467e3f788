/*
 * Drives GameCharger the way a player would, with the same kind of intent the menu sends. Each
 * test reads the activity's private hero, enemy creator, score, music and buttons by field name.
 * Time passes only through Device.idle, one frame at a time, so a wait such as idle(2100) is
 * measured against the game's own delays: the first wave arrives at about 2 s, a weapon swing
 * lasts about 0.5 s, and the score screen appears between 1.5 s and 2.2 s after death. The helpers
 * kill, die and dieAndSeeScores chain these waits and expect a running game that is not over.
 */
package norlelor.Charger;

import static norlelor.Charger.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The game's jobs and the rules they rest on, from GameCharger started as the menu starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameChargerTest {

    /**
     * Kept so a test can pause, resume or destroy the activity, then call startGame again to get a
     * fresh one.
     */
    private ActivityController<GameCharger> controller;
    private GameCharger game;
    private FrameLayout layout;
    /**
     * hero, enemies and score are reassigned by each startGame, so after a restart they belong to
     * the new activity, not the destroyed one.
     */
    private Hero hero;
    private EnemyCreator enemies;
    private Score score;

    @Before
    public void start() {
        // Runs before the activity is built, so the choreographer is already paused and every
        // media player created at startup gets its 1000 ms duration.
        Device.setUp();
        startGame();
    }

    private void startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCharger.class);
        // setup() takes the activity through creation to the resumed, visible state in one call.
        controller = Robolectric.buildActivity(GameCharger.class, intent).setup();
        game = controller.get();
        // Focus is handed over here because this is when the game's loop and music start; the 30
        // ms idle lets the first ticks run before the fields are read.
        game.onWindowFocusChanged(true);
        idle(30);
        layout = game.findViewById(R.id.game);
        hero = field(game, "hero");
        enemies = field(game, "enemyCreator");
        score = field(game, "score");
    }

    /**
     * The cast to T is unchecked, so a misspelt name fails inside the read, and a wrong type fails
     * at the first use of the result.
     */
    private static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    /**
     * Becomes null while the activity is paused, as pauseStopsAndFocusRestarts expects, so callers
     * hand the result straight to assertions that accept null.
     */
    private MediaPlayer music() {
        return field(field(game, "gameMusic"), "background_mp");
    }

    /**
     * The shadow records every play of a resource since the pool was made, so this cannot tell a
     * repeated play from the first one.
     */
    private boolean played(int rawId) {
        SoundPool sounds = field(field(game, "gameMusic"), "weapons_sp");
        return shadowOf(sounds).wasResourcePlayed(rawId);
    }

    /** The resource that an image, or the first frame of an animation, was made from. */
    private static int art(Drawable drawable) {
        // An animation is identified by its first frame; any other drawable must be a
        // BitmapDrawable, or the cast throws.
        if (drawable instanceof AnimationDrawable) {
            drawable = ((AnimationDrawable) drawable).getFrame(0);
        }
        return shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromResId();
    }

    /** The button whose weapon gives the hero this stance number. */
    private View weapon(int stance) {
        GameButtons buttons = field(game, "gameButtons");
        // 1 maps to the bow and 2 to getSSButton; every other value maps to the staff. Callers
        // pick a different weapon with stance % 3 + 1, which turns 1→2, 2→3 and 3→1.
        return stance == 1 ? buttons.getBowButton()
                : stance == 2 ? buttons.getSSButton() : buttons.getStaffButton();
    }

    private int heroRight() {
        // The hero's right edge in layout pixels, truncated to int.
        return (int) hero.getHeroImage().getX() + hero.getHeroImage().getWidth();
    }

    /** Puts the enemy where the hero reaches it but it has not reached the hero. */
    private void bringIntoReach(Enemy enemy) {
        // With the hero's right edge at 300 and an enemy 100 wide, x = 300 − 60 − 6 = 234, so the
        // enemy overlaps the hero's edge by 66 px.
        enemy.setX(heroRight() - enemy.getWidth() * 0.6f - 6);
    }

    private Enemy firstEnemy() {
        // 2100 ms is just past the 2 s at which gameOpens sees the first wave arrive.
        if (enemies.getEnemyArray().isEmpty()) {
            idle(2100);
        }
        return enemies.getEnemyArray().get(0);
    }

    private void kill(Enemy enemy) {
        bringIntoReach(enemy);
        weapon(enemy.getStance()).performClick();
        // 30 ms is enough for the tick that checks the hit to run.
        idle(30);
    }

    private void die() {
        // x 0 puts the enemy over the hero, so the next tick ends the game, as in
        // enemyReachingTheHeroEnds….
        firstEnemy().setX(0);
        idle(30);
    }

    private void dieAndSeeScores() {
        die();
        // deathShowsTheScoreScreen finds no score screen at 1500 ms and a complete one by 2200 ms.
        idle(2200);
    }

    private String bestScoreText() {
        return ((TextView) field(game, "best_score_on_score_screen")).getText().toString();
    }

    @Test
    public void gameOpens() {
        Background background = field(game, "background");
        Nature nature = field(game, "nature");
        GameGround ground = field(game, "gameGround");
        GameButtons buttons = field(game, "gameButtons");
        TextView scoreView = field(score, "score_text");
        View[] views = {background.getBackground(), nature.getNature1(), nature.getNature2(),
                scoreView, ground.getGameGround1(), ground.getGameGround2(),
                buttons.getButtonBackground(), hero.getHeroImage(), buttons.getSSButton(),
                buttons.getBowButton(), buttons.getStaffButton()};
        for (View view : views) {
            assertSame(layout, view.getParent());
        }
        String name = game.getResources().getResourceEntryName(art(background.getBackground().getDrawable()));
        // The background must be one of bg_1 to bg_19.
        assertTrue(name, name.matches("bg_([1-9]|1[0-9])"));
        assertEquals("0", scoreView.getText().toString());
        // Any typeface other than the default shows that a custom font was set.
        assertTrue(scoreView.getTypeface() != null && scoreView.getTypeface() != Typeface.DEFAULT);
        assertEquals(1000, layout.getAnimation().getDuration());
        assertSame(field(hero, "run"), hero.getHeroImage().getDrawable());
        assertTrue(((AnimationDrawable) hero.getHeroImage().getDrawable()).isRunning());
        Device.assertPlaying(music(), R.raw.theme);

        // The scenery scrolls and the first wave comes in from the right edge 2 s after the start.
        float natureX = nature.getNature1().getX(), groundX = ground.getGameGround1().getX();
        // At 1900 ms there is still no wave; by 2100 ms there is one.
        idle(1900);
        assertTrue(enemies.getEnemyArray().isEmpty());
        idle(200);
        List<Enemy> wave = new ArrayList<>(enemies.getEnemyArray());
        assertTrue(wave.size() >= 1 && wave.size() <= 2);
        int width = layout.getWidth();
        // A new enemy enters within the rightmost tenth of the layout.
        assertTrue(wave.get(0).getX() <= width && wave.get(0).getX() > width * 0.9f);
        assertTrue(nature.getNature1().getX() < natureX);
        assertTrue(ground.getGameGround1().getX() < groundX);
        float x = wave.get(0).getX();
        idle(200);
        assertTrue(wave.get(0).getX() < x);
        for (Enemy enemy : wave) {
            assertSame(layout, enemy.getEnemyImage().getParent());
        }
    }

    @Test
    public void weaponsSwing() {
        // Each pair holds a stance and the swing sound its button plays.
        int[][] weapons = {{1, R.raw.arrowswing}, {2, R.raw.ssswing}, {3, R.raw.staffswing}};
        // Indexed by stance, so entry 0 is never used.
        String[] images = {null, "bow", "ss", "staff"};
        for (int[] weapon : weapons) {
            int stance = weapon[0];
            weapon(stance).performClick();
            assertTrue(played(weapon[1]));
            // Another weapon's click is ignored while this one is out.
            View other = weapon(stance % 3 + 1);
            // This click comes while the first weapon is still out, so the stance must not change.
            other.performClick();
            assertEquals(stance, hero.getStance());
            idle(30);
            assertSame(field(hero, images[stance]), hero.getHeroImage().getDrawable());
            // The stance still holds at 430 ms after the click, and the hero is running again by
            // 510 ms, so a swing ends between those two times.
            idle(400);
            assertEquals(stance, hero.getStance());
            idle(80);
            assertTrue(hero.isRunning());
            assertSame(field(hero, "run"), hero.getHeroImage().getDrawable());
        }
        assertTrue(played(R.raw.arrowswing) && played(R.raw.ssswing) && played(R.raw.staffswing));
    }

    @Test
    public void killingEmptiesTheWaveAndTheNextComes() {
        // Hit sounds indexed by stance; entry 0 is never used.
        int[] hits = {0, R.raw.arrow, R.raw.ss, R.raw.staff};
        Enemy enemy = firstEnemy();
        // The list is copied because killed enemies leave the game's own list.
        List<Enemy> wave = new ArrayList<>(enemies.getEnemyArray());
        int stance = enemy.getStance();
        kill(enemy);
        assertTrue(played(hits[stance]));
        assertEquals("1", score.getScore());
        assertEquals("1", ((TextView) field(score, "score_text")).getText().toString());
        assertTrue(enemies.getDeadEnemyArray().contains(enemy));
        assertEquals(R.drawable.enemy_death, art(enemy.getEnemyImage().getDrawable()));

        for (Enemy next : wave.subList(1, wave.size())) {
            // 500 ms plus the 30 ms inside the last kill passes the 510 ms a swing lasts; a click
            // during a swing would be ignored.
            idle(500);
            kill(next);
        }
        assertEquals(wave.size(), score.getIntScore());
        // The last kill emptied the wave, so the next one comes in from the right at the next tick.
        idle(30);
        // The last kill emptied the wave, so a new wave arrives at once, without the 2 s wait seen
        // at the start.
        Enemy comer = enemies.getEnemyArray().get(0);
        assertSame(layout, comer.getEnemyImage().getParent());
        assertTrue(comer.getX() > layout.getWidth() * 0.9f);
        Enemy last = wave.get(wave.size() - 1);
        assertFalse(enemies.getEnemyArray().contains(last));
        // A dead enemy keeps its death image for a while, and its view leaves the layout within
        // 500 ms.
        idle(500);
        assertNull(last.getEnemyImage().getParent());
    }

    @Test
    public void killNeedsReachAndTheMatchingWeapon() {
        Enemy enemy = firstEnemy();
        // The matching weapon, out of reach.
        enemy.setX(heroRight() + 20);
        weapon(enemy.getStance()).performClick();
        idle(30);
        assertEquals(0, score.getIntScore());

        // In reach, with another weapon.
        enemy.setX(layout.getWidth());
        // Waiting 500 ms ends the earlier swing, so the next click counts.
        idle(500);
        bringIntoReach(enemy);
        weapon(enemy.getStance() % 3 + 1).performClick();
        idle(30);
        assertEquals(0, score.getIntScore());
        assertTrue(enemies.getEnemyArray().contains(enemy));
        assertFalse((Boolean) field(game, "gameOver"));
    }

    @Test
    public void enemyReachingTheHeroEndsTheGameEvenWithTheMatchingWeapon() {
        Enemy enemy = firstEnemy();
        // The weapon is already out, yet an enemy that overlaps the hero still ends the game and
        // scores nothing.
        weapon(enemy.getStance()).performClick();
        enemy.setX(hero.getHeroImage().getX());
        idle(30);
        assertTrue((Boolean) field(game, "gameOver"));
        assertEquals(0, score.getIntScore());
        assertSame(field(hero, "dead"), hero.getHeroImage().getDrawable());
    }

    @Test
    public void deathShowsTheScoreScreen() {
        die();
        assertSame(field(hero, "dead"), hero.getHeroImage().getDrawable());
        Device.assertPlaying(music(), R.raw.death);
        // The replay button is not created until the score screen shows, so its field is still
        // null at 1500 ms.
        idle(1500);
        assertNull(field(game, "replayButton"));

        idle(700);
        for (String name : new String[] {"score_on_score_screen", "best_score_on_score_screen",
                "replayButton", "menuButton"}) {
            assertSame(name, layout, ((View) field(game, name)).getParent());
        }
        assertEquals("0", ((TextView) field(game, "score_on_score_screen")).getText().toString());
        assertEquals("Best Score: 0", bestScoreText());
        assertTrue(enemies.getEnemyArray().isEmpty());
        // A non-null background on the ad view is taken as the sign that an ad was requested.
        View ad = game.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull("an ad was requested", ad.getBackground());
    }

    @Test
    public void bestScoreIsReplacedByAHigherOneAndKeptAcrossGamesAndStarts() {
        kill(firstEnemy());
        dieAndSeeScores();
        assertEquals("Best Score: 1", bestScoreText());

        ((View) field(game, "replayButton")).performClick();
        // 1100 ms is the wait replayResetsTheGame shows is enough for a replay to reset
        // everything.
        idle(1100);
        dieAndSeeScores();
        assertEquals("Best Score: 1", bestScoreText());

        // The best score outlives the destroyed activity, so it must be stored outside the
        // activity instance.
        controller.pause().stop().destroy();
        startGame();
        dieAndSeeScores();
        assertEquals("Best Score: 1", bestScoreText());
    }

    @Test
    public void replayResetsTheGame() {
        firstEnemy();
        // Seven points push the wave size past 2; the 10 ms idle lets the game react to each point
        // before the next one.
        for (int i = 0; i < 7; i++) {
            score.increaseScore();
            idle(10);
        }
        assertTrue(enemies.getHowManyEnemies() > 2);
        dieAndSeeScores();
        View replay = field(game, "replayButton");
        replay.performClick();
        idle(1100);

        assertNull(replay.getParent());
        assertNull(((View) field(game, "score_bg")).getParent());
        assertEquals(View.GONE, game.findViewById(R.id.adView).getVisibility());
        assertFalse((Boolean) field(game, "gameOver"));
        assertEquals("0", ((TextView) field(score, "score_text")).getText().toString());
        // A replay restores the starting values: waves of 2 enemies moving 1 % of the layout width
        // per step.
        assertEquals(2, enemies.getHowManyEnemies());
        assertEquals(layout.getWidth() * 0.01f, enemies.getEnemyMoveSpeed(), 0.001);
        assertTrue(enemies.getEnemyArray().isEmpty());
        Device.assertPlaying(music(), R.raw.theme);
        assertSame(field(hero, "run"), hero.getHeroImage().getDrawable());
        idle(2100);
        assertFalse(enemies.getEnemyArray().isEmpty());
    }

    @Test
    public void menuButtonAndBackLeaveForTheMenu() {
        dieAndSeeScores();
        ((View) field(game, "menuButton")).performClick();
        // The menu starts after 500 ms and by 1100 ms, with the fade_in transition, just as the
        // menu's own start button behaves.
        idle(500);
        assertNull(shadowOf(game).getNextStartedActivity());
        idle(600);
        assertEquals(MenuCharger.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.fade_in, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        assertTrue(game.isFinishing());

        controller.pause().stop().destroy();
        startGame();
        // During play, Back also leaves for the menu and finishes the game.
        Device.pressBack(game);
        assertTrue(game.isFinishing());
        assertEquals(MenuCharger.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseStopsAndFocusRestarts() {
        Enemy enemy = firstEnemy();
        MediaPlayer theme = music();
        controller.pause();
        float x = enemy.getX();
        idle(300);
        // While paused, nothing moves during 300 ms, the theme player is released, and the hero's
        // animation stops.
        assertEquals(x, enemy.getX(), 0);
        assertNull(music());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
        assertFalse(((AnimationDrawable) hero.getHeroImage().getDrawable()).isRunning());

        controller.resume();
        // The focus gain that follows a resume is given by hand, as it was at start.
        game.onWindowFocusChanged(true);
        Device.assertPlaying(music(), R.raw.theme);
        idle(2100);
        assertTrue(enemy.getX() < x);
        assertTrue(((AnimationDrawable) hero.getHeroImage().getDrawable()).isRunning());

        // Focus lost and regained without a pause, as under the notification shade: one loop
        // still runs. A tick moves the views, which holds the next one until the display's next
        // 15 ms frame, and an enemy moves every second tick.
        game.onWindowFocusChanged(false);
        game.onWindowFocusChanged(true);
        idle(2100);
        x = enemy.getX();
        idle(300);
        float step = enemies.getEnemyMoveSpeed();
        // 300 ms at 15 ms per frame is 20 ticks, and an enemy moves on every second tick, so it
        // moves 10 steps; allowing 1.5 steps either way tolerates the frame the wait starts on.
        assertEquals(10 * step, x - enemy.getX(), 1.5 * step);

        // Over a lost game, the death music comes back instead, and a pause within the second
        // before the score screen does not lose it.
        die();
        // This pause comes within a second of death, before the score screen is built.
        controller.pause();
        controller.resume();
        game.onWindowFocusChanged(true);
        Device.assertPlaying(music(), R.raw.death);
        idle(2200);
        assertSame(layout, ((View) field(game, "replayButton")).getParent());
    }

    @Test
    public void wavesGrowAndSpeedUpWithTheScore() {
        firstEnemy();
        int width = layout.getWidth();
        // Arrays of size 17 let the index equal the score, from 1 to 16; entry 0 is never used.
        int[] sizes = new int[17];
        float[] speeds = new float[17];
        for (int points = 1; points <= 16; points++) {
            score.increaseScore();
            idle(10);
            sizes[points] = enemies.getHowManyEnemies();
            speeds[points] = enemies.getEnemyMoveSpeed() / width;
        }
        // Wave size: 2 at two points, 3 from three to five points, 4 at six, 6 at twelve.
        assertEquals(2, sizes[2]);
        assertEquals(3, sizes[3]);
        assertEquals(3, sizes[5]);
        assertEquals(4, sizes[6]);
        assertEquals(6, sizes[12]);
        // Speed is measured as a fraction of the width. It stays at 0.01 through six points, and
        // each step adds 0.0009: one step by seven points, two by nine, three by twelve, four by
        // sixteen.
        assertEquals(0.01f, speeds[6], 1e-5);
        assertEquals(0.0109f, speeds[7], 1e-5);
        assertEquals(0.0109f, speeds[8], 1e-5);
        assertEquals(0.0118f, speeds[9], 1e-5);
        assertEquals(0.0127f, speeds[12], 1e-5);
        assertEquals(0.0136f, speeds[16], 1e-5);

        // The speed stops rising at eight steps.
        for (int i = 0; i < 6; i++) {
            // Six more calls on top of four steps would make ten, but the cap holds the speed at
            // 0.01 + 8 × 0.0009 = 0.0172.
            enemies.increaseEnemyMoveSpeed();
        }
        assertEquals(0.0172f, enemies.getEnemyMoveSpeed() / width, 1e-5);
    }
}
