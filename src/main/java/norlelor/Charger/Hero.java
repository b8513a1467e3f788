/*
 * Builds the hero's ImageView, sized and placed from the window size, and swaps five animation
 * drawables on it to show running, three weapon stances or death. The equip methods play a swing
 * sound through GameMusic, set the stance and post a runnable to the shared Handler. That runnable
 * shows the weapon animation and schedules changeToRun 480 ms later, which restores the running
 * animation. The isDead flag gates every equip call and every runnable: gameOver sets it and run()
 * clears it. heroRunAnimation tracks whichever drawable was last started, so stopHeroAnimation
 * stops that one.
 */
package norlelor.Charger;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Hero {

    /** This class deals with everything concerning the Hero. Creates image, makes it run,
     *  pause and equip weapons. It also deals with the death of the Hero.
     */

    // Stances
    private final int RUN_STANCE = 0, BOW_STANCE = 1, SS_STANCE = 2, STAFF_STANCE = 3;

    // The image of the Hero
    private ImageView heroImage;

    /**
     * While true, equip calls do nothing and any stance runnable already queued skips its change,
     * so a pending changeToRun cannot replace the death animation.
     */
    private boolean isDead;

    // Animations of the Hero
    private AnimationDrawable heroRunAnimation;

    /**
     * Built once in createWeaponChanges and reused; each weapon runnable queues changeToRun again
     * every time it runs.
     */
    private Runnable changeToBow, changeToRun, changeToSS, changeToStaff;

    private Handler handler;

    /**
     * Moves to a weapon stance as soon as an equip method is called, but back to RUN_STANCE only
     * when changeToRun executes, so isRunning reports false for about 480 ms after an equip.
     */
    private int current_Stance;

    // Animation pictures
    private Drawable bow, staff, ss, run, dead;

    private GameMusic gameMusic;

    public Hero(Context context, Handler handler, int windowWidth, int windowHeight, GameMusic gameMusic) {

        this.gameMusic = gameMusic;
        // Width is 24% and height 28% of the window; for 1920x1080 that is 460x302 px, placed at x
        // 96 and y 270.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int)(windowWidth*0.24),
                (int)(windowHeight*0.28));
        heroImage = new ImageView(context);
        heroImage.setLayoutParams(frameLayoutParams);
        heroImage.setAdjustViewBounds(true);
        heroImage.setX(windowWidth*0.05f);
        heroImage.setY(windowHeight*0.25f);

        this.handler = handler;

        current_Stance = RUN_STANCE;
        isDead = false;

        // Placeholder, so stopHeroAnimation has an object to stop before a runnable or gameOver
        // assigns the real drawable.
        heroRunAnimation = new AnimationDrawable();

        // getDrawable(id, theme) is only available from Android 5.0 on

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            run = context.getResources().getDrawable(R.drawable.animation_hero_run, null);
            bow = context.getResources().getDrawable(R.drawable.animation_hero_bow, null);
            ss = context.getResources().getDrawable(R.drawable.animation_hero_ss, null);
            staff = context.getResources().getDrawable(R.drawable.animation_hero_staff, null);
            dead = context.getResources().getDrawable(R.drawable.animation_hero_death, null);
        }
        else {
            run = context.getResources().getDrawable(R.drawable.animation_hero_run);
            bow = context.getResources().getDrawable(R.drawable.animation_hero_bow);
            ss = context.getResources().getDrawable(R.drawable.animation_hero_ss);
            staff = context.getResources().getDrawable(R.drawable.animation_hero_staff);
            dead = context.getResources().getDrawable(R.drawable.animation_hero_death);
        }

        System.out.println(run);
        System.out.println(bow);

        // The run drawable is shown but not started until run() posts changeToRun.
        heroImage.setImageDrawable(run);

        // The runnables must exist before run() or an equip method posts them.
        createWeaponChanges();
    }

    private void createWeaponChanges() {

        //This runnable changes the stance of the Hero when the weapon changes
        //to the default running stance.

        changeToRun = new Runnable() {
            @Override
            public void run() {
                if(!isDead) {
                    heroImage.setImageDrawable(run);
                    // Reads the drawable back from the view and casts it, so each resource must be
                    // an animation list or the cast throws ClassCastException.
                    heroRunAnimation = (AnimationDrawable) heroImage.getDrawable();
                    current_Stance = RUN_STANCE;
                    heroRunAnimation.start();
                }
            }
        };

        //This runnable changes the stance of the Hero when a weapon is equipped.
        changeToBow = new Runnable() {
            @Override
            public void run() {
                if(!isDead) {
                    heroImage.setImageDrawable(bow);
                    heroRunAnimation = (AnimationDrawable) heroImage.getDrawable();
                    heroRunAnimation.start();
                    // A second equip within 480 ms queues another changeToRun without removing the
                    // first, so the earlier one returns the hero to running 480 ms after the first
                    // equip.
                    handler.postDelayed(changeToRun, 480);
                }
            }
        };

        changeToSS = new Runnable() {
            @Override
            public void run() {
                if(!isDead) {
                    heroImage.setImageDrawable(ss);
                    heroRunAnimation = (AnimationDrawable) heroImage.getDrawable();
                    heroRunAnimation.start();
                    handler.postDelayed(changeToRun, 480);
                }
            }
        };

        changeToStaff = new Runnable() {
            @Override
            public void run() {
                if(!isDead) {
                    heroImage.setImageDrawable(staff);
                    heroRunAnimation = (AnimationDrawable) heroImage.getDrawable();
                    heroRunAnimation.start();
                    handler.postDelayed(changeToRun, 480);
                }
            }
        };

    }

    // Starts the animation of the Hero
    public void run() {
        // Clearing the flag lets the runnables act again after gameOver, so this also restarts the
        // hero.
        isDead = false;
        handler.post(changeToRun);
    }

    public void stopHeroAnimation() {
        heroRunAnimation.stop();
    }

    public void equipBow() {
        if(!isDead) {
            gameMusic.playBowSwing();
            // Set here, before the handler runs changeToBow, so getStance reflects the weapon
            // immediately.
            current_Stance = BOW_STANCE;
            handler.post(changeToBow);
        }
    }

    public void equipSS() {
        if(!isDead) {
            gameMusic.playSSSwing();
            current_Stance = SS_STANCE;
            handler.post(changeToSS);
        }
    }

    public void equipStaff() {
        if(!isDead) {
            gameMusic.playStaffSwing();
            current_Stance = STAFF_STANCE;
            handler.post(changeToStaff);
        }
    }

    public boolean isRunning() {
        return current_Stance == RUN_STANCE;
    }

    /**
     * Changes the view directly rather than through the handler; setting isDead first keeps queued
     * stance runnables from overwriting the death animation.
     */
    public void gameOver() {
        isDead = true;
        heroImage.setImageDrawable(dead);
        heroRunAnimation = (AnimationDrawable) heroImage.getDrawable();
        heroRunAnimation.start();
    }

    /**
     * Afterwards getHeroImage returns null, and the methods that use heroImage or heroRunAnimation
     * must not be called.
     */
    public void destroy() {
        heroImage = null;
        heroRunAnimation = null;

        staff = null;
        bow = null;
        ss = null;
    }

    /**
     * Returns one of the four stance constants, 0 to 3.
     */
    public int getStance() { return current_Stance; }

    public ImageView getHeroImage() { return heroImage; }
}
