/*
 * Runs a side-scrolling game inside one FrameLayout. Ground, scenery, enemies, hero and buttons
 * are all views added to that layout, and a Handler loop moves them. While playing, each loop pass
 * scrolls the scenery and asks the enemy creator for enemies; from the third pass on, every second
 * pass moves the enemies and tests the front one against the hero. A hit with a matching stance
 * kills the enemy and scores a point; otherwise contact ends the round and fades to a score screen
 * with an ad. From there, replay resets every object and restarts the loop, while menu fades to
 * white and opens the menu activity.
 */
package norlelor.Charger;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Game screen. Setup waits for the first window focus, when the display size can be read. Every
 * later focus restarts the music, the enemy animations, the hero's unless it is dead, and the
 * update loop.
 */
public class GameCharger extends AppCompatActivity {
    //Variables
    private int windowWidth, windowHeight;
    /**
     * Set by checkCollision when the front enemy reaches the hero and cleared only by resetValues;
     * while true, the loop stops scrolling and spawning but still moves enemies.
     */
    private boolean gameOver;
    private FrameLayout game;
    private int createEnemyTicks;
    private boolean isFirstTime;
    /**
     * Counts loop passes between enemy moves; updateCollisionTick explains the cycle.
     */
    private int collisionTicks;
    /**
     * Set by onPause and onStop, and cleared on focus or replay; a loop pass that sees it true
     * does not repost itself, which ends the loop.
     */
    private boolean isPaused;


    //Objects
    private Hero hero;
    private Nature nature;
    private Background background;
    private EnemyCreator enemyCreator;
    private GameGround gameGround;
    private GameButtons gameButtons;
    private Score score;

    //Sounds and Music
    private GameMusic gameMusic;

    //Handler
    private Runnable showScoreBG, updateGame;
    /**
     * Main-thread Handler shared with the enemy creator and the hero; onPause, onDestroy and the
     * end of the death fade-out clear every callback on it, which also stops the game loop.
     */
    private Handler handler;
    //AdView
    private AdView adView;
    //Views
    private ImageView score_bg;
    private ImageView black;
    private TextView score_on_score_screen;
    private TextView best_score_on_score_screen;
    private ImageButton menuButton;
    private ImageButton replayButton;
    private ImageView white; // Faded in over the game when touching the menu button.
    private ImageView ad_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_charger);

    }
    /**
     * Finishes before starting the menu, so this screen does not stay behind it; unlike goToMenu,
     * no fade is used.
     */
    @Override
    public void onBackPressed(){
        finish();
        Intent goToMenu = new Intent(GameCharger.this, MenuCharger.class);
        startActivity(goToMenu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus){
            // A null gameMusic marks the first focus, the point where the display size can be
            // read, so setup runs once. The order matters: getWindowsSize finds the game layout
            // that fadeToGame, createObjects and addObjectsToView all use.
            if(gameMusic == null){
                collisionTicks = 0;
                createEnemyTicks = 0;
                getWindowsSize();
                loadAdView();
                fadeToGame();
                createObjects();
                addObjectsToView();
            }
            isPaused = false;
            // Each focus rebuilds both runnables; createRunnables removes the old loop first, so
            // regaining focus never leaves two loops posted.
            createRunnables();
            // stopPlaying releases both players, including the SoundPool, so reset must follow to
            // rebuild the weapon sounds before anything plays them.
            gameMusic.stopPlaying();
            gameMusic.reset();
            // If focus returns after a death, the death track plays again instead of the theme,
            // and the hero stays dead.
            if(gameOver){
                gameMusic.playDeath();
            }else{
                gameMusic.playTheme();
                hero.run();
            }
            enemyCreator.startAnimations();

        }
    }

    /**
     * Sizes the banner to the full width and 15% of the height, the same box that showScore later
     * fills with a black strip behind it; the banner stays hidden until the score screen.
     */
    private void loadAdView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                windowWidth, (int) (windowHeight*0.15f));
        adView = findViewById(R.id.adView);
        adView.setLayoutParams(layoutParams);
        adView.setVisibility(View.GONE);
    }
    /**
     * Reads the display size in pixels, for example 1920 by 1080, which every object scales from,
     * and also looks up the game layout.
     */
    private void getWindowsSize(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        windowWidth = size.x;
        windowHeight = size.y;
        game = findViewById(R.id.game);
    }
    private void fadeToGame(){
        Animation fadeIn = new AlphaAnimation(0,1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1000);
        game.startAnimation(fadeIn);
    }
    /**
     * Must run after getWindowsSize. The hero gets the music and the handler, the buttons get the
     * hero, and the enemy creator gets the handler and the game layout.
     */
    public void createObjects(){
        handler = new Handler();
        gameMusic = new GameMusic(this);
        score = new Score(this, windowWidth, windowHeight);
        background = new Background(this, windowWidth, windowHeight);
        nature = new Nature(this, windowWidth, windowHeight);
        gameGround = new GameGround(this, windowWidth, windowHeight);
        enemyCreator = new EnemyCreator(this, windowWidth, windowHeight, handler,game);
        hero = new Hero(this, handler, windowWidth, windowHeight, gameMusic);
        gameButtons = new GameButtons(this, windowWidth, windowHeight,hero);
    }

    /**
     * Adding order sets drawing order in the FrameLayout, with later views on top: scenery sits at
     * the back, the hero above the ground and button background, and the three buttons in front.
     */
    public void addObjectsToView(){
        game.addView(background.getBackground()); // ImageView added that has background picture.
        game.addView(nature.getNature1()); // ImageView added that has nature pictures.
        game.addView(nature.getNature2());
        game.addView(score.getScoreView());
        game.addView(gameGround.getGameGround1());
        game.addView(gameGround.getGameGround2());
        game.addView(gameButtons.getButtonBackground());
        game.addView(hero.getHeroImage()); // ImageView added that shows the player.
        game.addView(gameButtons.getSSButton());
        game.addView(gameButtons.getBowButton()); // Bow button.
        game.addView(gameButtons.getStaffButton());
    }

    @Override
    protected void onPause(){
        // Stops everything that moves or makes sound. Clearing the handler drops the loop and any
        // hero or enemy callbacks, and isPaused keeps a pass already running from reposting;
        // restarting happens in onWindowFocusChanged, not here.
        super.onPause();
        //Pause ad.
        if(adView != null){ adView.pause(); }

        //Stop hero animation.
        if(hero != null ) { hero.stopHeroAnimation(); }

        //Stop enemy animations.
        if(enemyCreator != null) {
            enemyCreator.stopAnimations();
        }
        //Remove runnables and messages that are created in game.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isPaused = true;
        //Pause Adview.
        if(adView != null) {
            adView.pause();
        }
        //Music stop.
        if(gameMusic != null){
            gameMusic.stopPlaying();
        }
    }
    @Override
    protected void onResume(){
        // Only the ad resumes here; the game restarts when the window regains focus.
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        isPaused = true;    }
    @Override
    public void onDestroy(){
        // Releases each object and empties the game layout; the null checks cover the case where
        // focus never arrived, so setup never ran.
        super.onDestroy();

        //Destory Adview.
        if(adView != null) {
            adView.destroy();
        }

        //Release the score screen views.
        score_on_score_screen = null;
        best_score_on_score_screen = null;
        ad_bg = null;
        replayButton = null;
        menuButton = null;
        white = null;
        score_bg = null;


        //Remove the message handler.
        if(handler != null){handler.removeCallbacksAndMessages(null);}
        //Remove objects.
        if(background != null) {
            background.destroy();
            background = null;
        }
        if(nature != null) {
            nature.destroy();
            nature = null;
        }
        if(enemyCreator != null){
            enemyCreator.removeEnemy();
            enemyCreator = null;
        }
        if(hero != null){
            hero.destroy();
            hero = null;
        }
        if(score != null){
            score.destroy();
            score = null;
        }
        if(gameMusic != null){
            gameMusic.destroy();
            gameMusic = null;
        }
        if(gameGround != null){
            gameGround.destroy();
            gameGround = null;
        }
        if(gameButtons != null){
            gameButtons.destroy();
            gameButtons = null;
        }

        if(game != null){game.removeAllViews();}
    }
    private void createRunnables(){
        // The game loop runs every 10 ms. Ground, nature and enemy creation update only while
        // playing. Enemy movement keeps going after death. The loop ends only when paused, when
        // the handler is cleared, or when a later call removes it here to post its own.
        handler.removeCallbacks(updateGame);
        updateGame = new Runnable() {
            @Override
            public void run() {

                if(gameOver == false && isPaused == false) {
                    gameGround.update();
                    nature.update();
                    updateCreateEnemyTick();
                }
                if(isPaused == false ){
                    updateCollisionTick();
                    handler.postDelayed(this,10);
                }

            }
        };


        // The first pass runs 2000 ms after this call; on the first focus, that is after the 1000
        // ms fade-in has ended.
        handler.postDelayed(updateGame,2000);

        // Fades the game out over 1000 ms, then clears the handler, removes the enemies, lays a
        // full-screen score background over everything and fades back in. showScore adds the texts
        // and buttons as that fade-in starts, so they fade in with it.
        showScoreBG = new Runnable() {
            @Override
            public void run() {
                //Animation for fading out game.
                final Animation endGameFadeout = new AlphaAnimation(1,0);
                endGameFadeout.setInterpolator(new AccelerateInterpolator());
                endGameFadeout.setDuration(1000);

                //Animation for fading in score.
                final Animation endGameFadeIn = new AlphaAnimation(0,1);
                endGameFadeIn.setInterpolator(new AccelerateInterpolator());
                endGameFadeIn.setDuration(1000);


                //Create image for BG.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        windowWidth,windowHeight);
                score_bg = new ImageView(GameCharger.this);
                score_bg.setScaleType(ImageView.ScaleType.FIT_XY);
                score_bg.setLayoutParams(layoutParams);
                score_bg.setAdjustViewBounds(true);
                score_bg.setBackgroundResource(R.drawable.bg_score);

                //When the endGameFadeIn starts, show score.
                endGameFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {showScore();}
                    @Override
                    public void onAnimationEnd(Animation animation) { }
                    @Override public void onAnimationRepeat(Animation animation) { }
                });

                //When the endGameFadeout ends, remove the enemies. Add in the score image.
                endGameFadeout.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) { }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Remove game objects.
                        handler.removeCallbacksAndMessages(null); //Remove messages from handler.
                        enemyCreator.removeEnemy();
                        //Start animation for fading in score.
                        game.addView(score_bg); //Add the ImageView to hold the score.
                        game.startAnimation(endGameFadeIn);
                    }

                    @Override public void onAnimationRepeat(Animation animation) { }
                });

                //Run animation to fade to score screen.
                game.startAnimation(endGameFadeout);

            }
        };
    }
    /**
     * Enemies move only when the counter reaches 3, and it restarts at 1. After the first three
     * passes they therefore move on every second pass, about every 20 ms at the 10 ms loop rate.
     * Dead enemies keep moving too, and this also runs after death. Only index 0 is tested against
     * the hero.
     */
    private void updateCollisionTick(){
        collisionTicks++;
        if(collisionTicks == 3){
            if(isPaused == false) {
                int i;
                for (i = 0; i < enemyCreator.getEnemyArray().size(); i++) {
                    enemyCreator.getEnemyArray().get(i).move();
                }
                for (i = 0; i < enemyCreator.getDeadEnemyArray().size(); i++) {
                    enemyCreator.getDeadEnemyArray().get(i).move();
                }
            }
            if(gameOver == false && isPaused == false && enemyCreator.getEnemyArray().isEmpty() == false){
                checkCollision(enemyCreator.getEnemyArray().get(0));
            }
            collisionTicks = 1;
        }

    }
    /**
     * Runs on every pass while playing. The enemy count rises once per three points: with a score
     * of 6 and howManyEnemiesNum 2, 6 / 3 == 2, so both counters step up, and scores 7 and 8 no
     * longer match. Speed rises when the score equals enemyMoveSpeedNum. The hero is brought to
     * the front so any enemy views added to the game draw behind it.
     */
    private void updateCreateEnemyTick(){

        if(score.getIntScore() / 3 == enemyCreator.getHowManyEnemiesNum()){
            enemyCreator.setHowManyEnemiesNum(enemyCreator.getHowManyEnemiesNum() + 1);
            enemyCreator.setHowManyEnemies(enemyCreator.getHowManyEnemies() + 1);
        }
        if(score.getIntScore() - enemyCreator.getEnemyMoveSpeedNum() == 0){
            enemyCreator.increaseEnemyMoveSpeed();
            enemyCreator.increaseEnemyMoveSpeedNum();
        }

        enemyCreator.createEnemy();
        enemyCreator.setWaveIsAlive(true);
        hero.getHeroImage().bringToFront();
        createEnemyTicks = 0;
    }
    /**
     * The death test comes first: the round ends once the enemy's left edge is left of a point
     * 1/13 of the hero's width past the hero's left edge. For a hero at x 100 with width 130, that
     * point is 100 + 130/13 = 110, so an enemy at 109 ends the round. Short of that, a matching
     * stance kills an enemy once its left edge plus 60% of its width is left of the hero's right
     * edge: an enemy 100 wide at x 125 gives 185 < 230.
     */
    private void checkCollision( Enemy enemy){
        if(hero.getHeroImage().getX() + hero.getHeroImage().getWidth() / 13 > enemy.getX()){
            // Once gameOver is set, updateCollisionTick stops calling this method, so the death
            // path runs once per round.
            gameOver = true;
            hero.gameOver();
            gameMusic.stopPlaying();
            gameMusic.playDeath();
            // Posted on the game view, so a pause, which clears the handler, does not drop it.
            game.postDelayed(showScoreBG, 1000);
        }
        else if(hero.getHeroImage().getX() + hero.getHeroImage().getWidth()  > enemy.getX() + enemy.getWidth() * 0.6&&
                hero.getStance() == enemy.getStance() ){

            // Stances 1, 2 and 3 select the arrow, ss and staff hit sounds.
            switch (hero.getStance()){
                case 1: gameMusic.playArrow();
                    break;
                case 2: gameMusic.playSS();
                    break;
                case 3: gameMusic.playStaff();
                    break;
                default:
                    System.out.println("Never default");
                    break;
            }

            score.increaseScore();
            enemyCreator.killEnemy(enemy);
            // Taking the enemy out of the live list makes the next one index 0 for the following
            // test; an empty list marks the wave as over.
            enemyCreator.getEnemyArray().remove(enemy);
            if(enemyCreator.getEnemyArray().isEmpty()){enemyCreator.setWaveIsAlive(false);}
            enemyCreator.getDeadEnemyArray().add(enemy);
        }
    }
    /**
     * Sizes are fractions of the window. On 1920 by 1080, the score text sits 162 px from the top,
     * the best score 302, replay 486 and menu 680, and the buttons are 384 by 151. Views stack
     * over score_bg in adding order, and the banner is brought in front of the black ad_bg strip
     * that fills its box. Each showing makes a new ad request.
     */
    public void showScore(){
        //Builds and shows the score screen.

        //Variables and sizes.
        int px_score_top_margin = (int) (windowHeight*0.15f);
        int px_best_score_top_margin = (int) (windowHeight*0.28f);
        int px_button_width = (int) (windowWidth * 0.2);
        int px_button_height = (int) (windowHeight * 0.14);
        int px_replay_top_margin = (int) (windowHeight*0.45f);
        int px_menu_top_margin = (int) (windowHeight*0.63f);



        //Create image for ad.
        FrameLayout.LayoutParams ad_bg_layoutParams = new FrameLayout.LayoutParams(
                windowWidth, (int) (windowHeight*0.15f));
        ad_bg = new ImageView(GameCharger.this);
        ad_bg.setScaleType(ImageView.ScaleType.FIT_XY);
        ad_bg.setLayoutParams(ad_bg_layoutParams);
        ad_bg.setImageResource(R.drawable.black);

        //Create TextView to display the score.
        FrameLayout.LayoutParams score_params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        score_on_score_screen = new TextView(GameCharger.this);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Archer-Light-Pro.otf");
        score_params.gravity = Gravity.CENTER_HORIZONTAL;
        score_params.topMargin = px_score_top_margin;
        score_on_score_screen.setLayoutParams(score_params);
        score_on_score_screen.setTypeface(custom_font);
        score_on_score_screen.setTextSize(38f);
        score_on_score_screen.setText(score.getScore());


        //Create TextView to display the best score.
        FrameLayout.LayoutParams best_score_params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        best_score_on_score_screen = new TextView(GameCharger.this);
        best_score_params.gravity = Gravity.CENTER_HORIZONTAL;
        best_score_params.topMargin = px_best_score_top_margin;
        best_score_on_score_screen.setLayoutParams(best_score_params);
        best_score_on_score_screen.setTypeface(custom_font);
        best_score_on_score_screen.setTextSize(38f);
        String highScore = Integer.toString(score.getHighScore());
        best_score_on_score_screen.setText("Best Score: " + highScore);

        //Create image for menu button.
        FrameLayout.LayoutParams menu_params = new FrameLayout.LayoutParams(px_button_width,px_button_height);
        FrameLayout.LayoutParams replay_params = new FrameLayout.LayoutParams(px_button_width,px_button_height);

        replay_params.gravity = Gravity.CENTER_HORIZONTAL;
        replay_params.topMargin = px_replay_top_margin;
        replayButton = new ImageButton(GameCharger.this);
        replayButton.setLayoutParams(replay_params);
        replayButton.setAdjustViewBounds(true);
        replayButton.setBackgroundResource(R.drawable.replaybutton);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { fadeInGame();}
        });

        menu_params.gravity = Gravity.CENTER_HORIZONTAL;
        menu_params.topMargin = px_menu_top_margin;
        menuButton = new ImageButton(GameCharger.this);
        menuButton.setAdjustViewBounds(true);
        menuButton.setLayoutParams(menu_params);
        menuButton.setBackgroundResource(R.drawable.menubutton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {goToMenu();}});

        game.addView(ad_bg);
        game.addView(score_on_score_screen);
        game.addView(best_score_on_score_screen);
        game.addView(menuButton);
        game.addView(replayButton);
        adView.bringToFront();
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);



    }
    /**
     * The overlay starts out GONE and becomes visible only when goToMenu's fade starts, so it
     * never shows at full opacity first.
     */
    private void createWhiteForFadeToMenu(){

        //Create image for white.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                windowWidth,windowHeight);
        white = new ImageView(GameCharger.this);
        white.setScaleType(ImageView.ScaleType.FIT_XY);
        white.setLayoutParams(layoutParams);
        white.setImageResource(R.drawable.white);
        white.setVisibility(View.GONE);

        game.addView(white);

    }
    /**
     * After the 1000 ms white fade, finishes this activity and opens the menu with the fade_in and
     * fade_out transitions.
     */
    public void goToMenu(){

        //Creating WhiteView to go to Menu.
        createWhiteForFadeToMenu();


        //Fades the white into view to switch to the menu.
        Animation fadeIn = new AlphaAnimation(0,1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                white.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                Intent goToMenu = new Intent(GameCharger.this, MenuCharger.class);
                startActivity(goToMenu);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override public void onAnimationRepeat(Animation animation) { }
        });
        white.startAnimation(fadeIn);

    }
    /**
     * Fades the score screen out, removes its views, then fades the game back in; resetValues runs
     * as the fade-in starts, so the fresh round appears under it.
     */
    public void fadeInGame(){

        //Animation for fading out score.
        final Animation fadeOutScore = new AlphaAnimation(1,0);
        fadeOutScore.setInterpolator(new AccelerateInterpolator());
        fadeOutScore.setDuration(1000);

        //Animation for fading in game.
        final Animation fadeInGame = new AlphaAnimation(0,1);
        fadeInGame.setInterpolator(new AccelerateInterpolator());
        fadeInGame.setDuration(1000);

        //On start of the fadeInGame animation, reset values.
        fadeInGame.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { resetValues();}
            @Override public void onAnimationEnd(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
        });

        //When the fadeOutScore ends, remove the elements and fade into the game..
        fadeOutScore.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                hideScoreView();
                game.startAnimation(fadeInGame); }
            @Override public void onAnimationRepeat(Animation animation) { }
        });

        game.startAnimation(fadeOutScore);
    }

    /**
     * Returns every object to its starting state. The loop is not running at this point, since it
     * was cleared when the death fade-out ended, so createRunnables, called last with gameOver
     * already false, is what restarts it 2000 ms later.
     */
    public void resetValues(){


        createEnemyTicks = 0;
        collisionTicks = 0;
        isPaused = false;
                background.reset();
                nature.reset();
                score.reset();
                gameGround.reset();
                gameOver = false;
                gameMusic.stopPlaying();
                gameMusic.reset();
                gameMusic.playTheme();
                hero.run();
                enemyCreator.reset();

        createRunnables();
    }

    /**
     * Removes the views added by showScore and showScoreBG and hides the banner; the fields still
     * point at those views until the next showing replaces them.
     */
    public void hideScoreView(){
        //Hide Adview.
        adView.setVisibility(View.GONE);
        game.removeView(score_bg);
        game.removeView(ad_bg);
        game.removeView(score_on_score_screen);
        game.removeView(best_score_on_score_screen);
        game.removeView(menuButton);
        game.removeView(replayButton);

        }
    }
