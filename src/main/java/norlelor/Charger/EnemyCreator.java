/*
 * Spawns, recycles and paces waves of Enemy objects inside the game FrameLayout. createEnemy adds
 * one to howManyEnemies enemies at the right window edge, spaced apart, unless a wave is flagged
 * alive. Each enemy is either recycled from the front of the dead list, once its delayed removal
 * has finished, or freshly built. The difficulty values start at fixed numbers that reset restores
 * and the increase methods raise. The six animation drawables are loaded once and handed out as
 * fresh copies so each enemy animates on its own.
 */
package norlelor.Charger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class EnemyCreator {

    private Context context;
    private FrameLayout game;
    private ArrayList<Enemy> enemyArray;
    private ArrayList<Enemy> deadEnemyArray;
    private int windowWidth;
    private int windowHeight;
    private Handler handler;
    /**
     * Speed as a fraction of windowWidth per move call; it starts at 0.01, so in a 1080 px wide
     * window enemies move 10.8 px per move.
     */
    private float enemyMoveSpeedRatio;
    private float enemyMoveSpeed;
    private int howManyEnemies;
    private int howManyEnemiesNum;
    private int enemyMoveSpeedNum;
    /**
     * While true, createEnemy does nothing; after construction only setWaveIsAlive and reset
     * change it.
     */
    private boolean waveIsAlive;
    private Random rand;
    private Drawable enemy_bow;
    private Drawable enemy_ss;
    private Drawable enemy_staff;
    private Drawable enemy_bow_death;
    private Drawable enemy_ss_death;
    private Drawable enemy_staff_death;

    public EnemyCreator(Context context, int windowWidth, int windowHeight, Handler handler, FrameLayout game){
        this.context = context;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        this.handler = handler;
        this.game = game;
        rand = new Random();
        enemyMoveSpeedRatio = 0.01f;
        enemyMoveSpeed = windowWidth * enemyMoveSpeedRatio;
        howManyEnemiesNum = 1;
        enemyMoveSpeedNum = 7;
        howManyEnemies = 2;
        enemyArray = new ArrayList<Enemy>();
        deadEnemyArray = new ArrayList<Enemy>();
        // Lollipop and later use the two-argument getDrawable with a null theme; older versions
        // use the one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enemy_bow = context.getResources().getDrawable(R.drawable.animation_enemy_bow, null);
            enemy_ss = context.getResources().getDrawable(R.drawable.animation_enemy_ss, null);
            enemy_staff = context.getResources().getDrawable(R.drawable.animation_enemy_staff, null);
            enemy_bow_death = context.getResources().getDrawable(R.drawable.animation_enemy_bow_death, null);
            enemy_ss_death = context.getResources().getDrawable(R.drawable.animation_enemy_ss_death, null);
            enemy_staff_death = context.getResources().getDrawable(R.drawable.animation_enemy_staff_death, null);
        } else {
            enemy_bow = context.getResources().getDrawable(R.drawable.animation_enemy_bow);
            enemy_ss = context.getResources().getDrawable(R.drawable.animation_enemy_ss);
            enemy_staff = context.getResources().getDrawable(R.drawable.animation_enemy_staff);
            enemy_bow_death = context.getResources().getDrawable(R.drawable.animation_enemy_bow_death);
            enemy_ss_death = context.getResources().getDrawable(R.drawable.animation_enemy_ss_death);
            enemy_staff_death = context.getResources().getDrawable(R.drawable.animation_enemy_staff_death);
        }
        waveIsAlive = false;
    }

    public void createEnemy(){
        if(!waveIsAlive) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (windowWidth * 0.26), (int) (windowHeight * 0.35));
            // Draws 1 to howManyEnemies, so howManyEnemies must be at least 1 or nextInt throws
            // IllegalArgumentException.
            int randomNumEnemies = rand.nextInt(howManyEnemies) + 1;
            //Creates a random number of enemies at once, reusing dead ones where possible.
            for (int i = 0; i < randomNumEnemies; i++) {
                    // The head of the dead list is reused only after its delayed removal has set
                    // isDead; otherwise a new enemy is built even if dead ones are waiting.
                    if(!deadEnemyArray.isEmpty() && deadEnemyArray.get(0).isDead()) {
                        deadEnemyArray.get(0).changeStance();
                        if(i > 0) {
                            // Later enemies in the wave go a getDistanceX gap to the right of the
                            // entry at index i - 1; the first starts at x = windowWidth, just off
                            // screen.
                            deadEnemyArray.get(0).setX(enemyArray.get(i - 1).getX() + getDistanceX());
                        } else {
                            deadEnemyArray.get(0).setX(windowWidth);
                        }
                        // A recycled enemy keeps the size and Y position it was built with.
                        enemyArray.add(deadEnemyArray.get(0));
                        deadEnemyArray.remove(0);
                        game.addView(enemyArray.get(enemyArray.size() - 1).getEnemyImage());
                    } else {
                        ImageView enemyImage = new ImageView(context);
                        enemyImage.setLayoutParams(layoutParams);
                        // New enemies share one LayoutParams sized 26% by 35% of the window and
                        // sit 20% of the height down from the top.
                        enemyImage.setY(windowHeight * 0.2f);
                        enemyImage.requestLayout();
                        Enemy enemy = new Enemy(this, enemyImage);
                        enemyArray.add(enemy);
                        game.addView(enemy.getEnemyImage());
                        if (i > 0) {
                            enemyImage.setX(enemyArray.get(i - 1).getX() + getDistanceX());
                        } else {
                            enemyImage.setX(windowWidth);
                        }
                    }
            }
        }
    }

    public void killEnemy(Enemy enemy){
        enemy.kill();
        enemy.removeView(game, handler);
    }

    public void increaseEnemyMoveSpeed(){
        // Adds 0.0009 per call while the result stays at or below 0.0175; from 0.01 that allows
        // eight steps, ending near 0.0172, after which the ratio stays put and only the speed is
        // recomputed.
        if(enemyMoveSpeedRatio + 0.0009 <= 0.0175){
            enemyMoveSpeedRatio += 0.0009;
            enemyMoveSpeed = windowWidth * enemyMoveSpeedRatio;
        } else if(enemyMoveSpeedRatio + 0.0009 > 0.0175){
            enemyMoveSpeed = windowWidth * enemyMoveSpeedRatio;
        }
    }

    public void increaseEnemyMoveSpeedNum(){
        // Grows by 40% with truncation, so successive calls give 7, 9, 12, 16.
        enemyMoveSpeedNum = (int)(enemyMoveSpeedNum * 1.4);
    }

    public int getEnemyMoveSpeedNum(){
        return enemyMoveSpeedNum;
    }

    public float getEnemyMoveSpeed(){
        return enemyMoveSpeed;
    }

    public int getHowManyEnemiesNum(){
        return howManyEnemiesNum;
    }

    public void setHowManyEnemiesNum(int num){
        this.howManyEnemiesNum = num;
    }

    public int getHowManyEnemies(){
        return howManyEnemies;
    }

    public void setHowManyEnemies(int howManyEnemies){
        this.howManyEnemies = howManyEnemies;
    }

    public ArrayList<Enemy> getEnemyArray(){
        return enemyArray;
    }

    public ArrayList<Enemy> getDeadEnemyArray() {
        return deadEnemyArray;
    }

    public void stopAnimations(){
        for(int i = 0; i < enemyArray.size(); i++){
            enemyArray.get(i).stopAnimation();
        }
    }

    public void startAnimations(){
        for(int i = 0; i < enemyArray.size(); i++){
            enemyArray.get(i).startAnimation();
        }
    }

    public void removeEnemy(){
        for(int i = 0; i < deadEnemyArray.size(); i++){
            game.removeView(deadEnemyArray.get(i).getEnemyImage());
            deadEnemyArray.get(i).destroy();
        }
        for(int i = 0; i < enemyArray.size(); i++){
            game.removeView(enemyArray.get(i).getEnemyImage());
            enemyArray.get(i).destroy();
        }
        // Fresh lists replace the old ones, so lists taken earlier from getEnemyArray or
        // getDeadEnemyArray no longer track this creator.
        enemyArray = new ArrayList<Enemy>();
        deadEnemyArray = new ArrayList<Enemy>();

    }

    public void reset(){
        // Restores the constructor's difficulty values but leaves the enemy lists untouched.
        howManyEnemies = 2;
        enemyMoveSpeedRatio = 0.01f;
        enemyMoveSpeed = windowWidth * enemyMoveSpeedRatio;
        enemyMoveSpeedNum = 7;
        howManyEnemiesNum = 1;
        waveIsAlive = false;
    }

    public void setWaveIsAlive(boolean wave) {
        this.waveIsAlive = wave;
    }

    public int getDistanceX() {
        // The gap is 1.3 times the first enemy's animation width plus a random extra below one
        // width; width 100 gives 130 to 229 px. enemyArray must not be empty.
        int i = (int) (1.3 * enemyArray.get(0).getEnemyAnimationWidth());
        return i + rand.nextInt(enemyArray.get(0).getEnemyAnimationWidth());
    }

    public Drawable getEnemy_bow() {
        // newDrawable builds a separate drawable from the shared constant state, so each enemy's
        // animation runs and stops independently.
        return enemy_bow.getConstantState().newDrawable();
    }

    public Drawable getEnemy_ss() {
        return enemy_ss.getConstantState().newDrawable();
    }

    public Drawable getEnemy_staff() {
        return enemy_staff.getConstantState().newDrawable();
    }

    public Drawable getEnemy_bow_death() {
        return enemy_bow_death.getConstantState().newDrawable();
    }

    public Drawable getEnemy_ss_death() {
        return enemy_ss_death.getConstantState().newDrawable();
    }

    public Drawable getEnemy_staff_death() {
        return enemy_staff_death.getConstantState().newDrawable();
    }
}
