/*
 * Drives one on-screen enemy: an ImageView that slides left by the speed its EnemyCreator reports
 * and shows one of three randomly chosen stance animations taken from that creator. Killing it
 * swaps in the matching death animation. removeView takes the view off the layout after a delay
 * and only then marks the enemy dead, which is the flag EnemyCreator checks before reusing it;
 * changeStance clears that flag and picks a new stance.
 */
package norlelor.Charger;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class Enemy {

    private EnemyCreator enemyCreator;
    private ImageView enemyImage;
    private Random rand;
    private final int STAFF_STANCE = 1;
    private final int BOW_STANCE = 2;
    private final int SS_STANCE = 3;
    /**
     * Always 1 to 3 once the constructor has run, so both switches below set a drawable.
     */
    private int stance;
    private boolean hasDied;
    private AnimationDrawable enemyAnimation;

    public Enemy(EnemyCreator enemyCreator, ImageView enemyImage){
        this.enemyCreator = enemyCreator;
        this.enemyImage = enemyImage;
        rand = new Random();
        changeStance();
    }

    public void move(){
        enemyImage.setX(enemyImage.getX() - enemyCreator.getEnemyMoveSpeed());
    }

    public void setImageStance(){
        switch(stance){
            case STAFF_STANCE:
                enemyImage.setImageDrawable(enemyCreator.getEnemy_staff());
                break;
            case BOW_STANCE:
                enemyImage.setImageDrawable(enemyCreator.getEnemy_bow());
                break;
            case SS_STANCE:
                enemyImage.setImageDrawable(enemyCreator.getEnemy_ss());
                break;
        }
        // The cast requires every drawable the creator hands out to be an AnimationDrawable.
        enemyAnimation = (AnimationDrawable)enemyImage.getDrawable();
        startAnimation();
    }

    public int getStance(){
        return stance;
    }

    public float getX(){
        return enemyImage.getX();
    }

    public int getWidth(){
        return enemyImage.getWidth();
    }

    public void setX(float x){
        enemyImage.setX(x);
    }

    /**
     * Uses the drawable's own width, which is known before layout, unlike getWidth, which stays 0
     * until the view has been laid out.
     */
    public int getEnemyAnimationWidth(){
        return enemyAnimation.getMinimumWidth();
    }

    public void stopAnimation(){
        enemyAnimation.stop();
    }

    public void startAnimation(){
        enemyAnimation.run();
    }

    public void kill(){
        switch(stance){
            case STAFF_STANCE:
                enemyImage.setImageDrawable(enemyCreator.getEnemy_staff_death());
                break;
            case BOW_STANCE:
                enemyImage.setImageDrawable(enemyCreator.getEnemy_bow_death());
                break;
            case SS_STANCE:
                enemyImage.setImageDrawable(enemyCreator.getEnemy_ss_death());
                break;
        }
        enemyAnimation = (AnimationDrawable)enemyImage.getDrawable();
        // Shifts the view left by an eighth of its width before the death animation plays; a 280
        // px wide view moves 35 px.
        enemyImage.setX(enemyImage.getX() - (enemyImage.getWidth()/8));
        startAnimation();
    }

    public void changeStance(){
        stance = rand.nextInt(3) + 1;
        hasDied = false;
        setImageStance();
    }

    public ImageView getEnemyImage(){
        return enemyImage;
    }

    public boolean isDead(){
        return hasDied;
    }

    public void removeView(FrameLayout game, Handler handler){

        Runnable removeEnemy = new Runnable() {
            @Override
            public void run() {
                game.removeView(enemyImage);
                hasDied = true;
            }
        };
        // The 496 ms delay gives the death animation time to play; hasDied stays false until the
        // view is gone.
        handler.postDelayed(removeEnemy, 496);
    }

    public void destroy(){
        enemyImage = null;
        enemyAnimation = null;
    }

}
