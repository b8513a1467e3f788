package norlelor.Charger;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Menu state is built once per activity instance and torn down in onDestroy().
 */
public class MenuCharger extends AppCompatActivity {

    // The first screen the user sees upon starting the app.
    // This activity contains the title and buttons of the menu.

    // This layout is where everything else will be contained.
    private FrameLayout menu;

    // Easiest way to get the window parameters.
    private int windowHeight, windowWidth;

    // Get images from resources
    private ImageView background, rulesImageView, menuGround, menuGround2, white;
    private ImageView titleImageView;
    private ImageButton startGameButton, rulesButton;

    // For the animation of the rolling ground.
    private Handler handler;

    private MediaPlayer mp;

    private AnimationDrawable heroRunAnimation;

    /**
     * rulesShown tracks the rules overlay. stillRun gates the ground-scroll loop, which stops
     * reposting itself on its next tick once this is false.
     */
    private boolean rulesShown, stillRun;

    // Where all the content appears
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_charger);
    }

    // When this activity is shown (or revisited), this function is called.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            // startGameButton doubles as the "already built" flag. It is nulled only in
            // onDestroy(), so views are never added twice to the same layout.
            if(startGameButton == null) {
                fadeToMenu();
                createBackground();
                createTitle();
                createButton();
                createRules();
                createMenuGround();
                createHeroRun();
                // Order matters: createBackground() reads the display size that every later create
                // method scales from. createRunnables() needs the hero animation from
                // createHeroRun().
                createRunnables();
                createWhiteForFadeToGame();
            }

            if(rulesImageView != null) {
                rulesImageView.setVisibility(View.GONE);
            }
            rulesShown = false;

            // The white overlay is hidden again on every focus gain, so the menu is visible on
            // return after a started fade.
            white.setVisibility(View.GONE);
            stillRun = true;
            createRunnables();
            // Any earlier player is released before a new one is created, so repeated focus gains
            // never stack looping title tracks.
            stopPlaying();
            mp = MediaPlayer.create(this, R.raw.title);
            mp.setLooping(true);
            mp.start();
        }
    }

    protected void onPause() {
        super.onPause();
        if(handler != null) {
            stillRun = false;
            handler.removeCallbacksAndMessages(null);
            // heroRunAnimation is set before handler during the first build, so it is non-null
            // whenever handler is.
            heroRunAnimation.stop();
        }
        stopPlaying();
    }

    // Hides the rules if they are shown, otherwise goes to the home screen.
    @Override
    public void onBackPressed() {
        if(rulesShown) {
            rulesImageView.setVisibility(View.GONE);
            rulesShown = false;
        }
        else {
            // With the rules hidden, back sends the user to the launcher home instead of finishing
            // this activity.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    protected void onStop() {
        super.onStop();
        if(handler != null) {
            stillRun = false;
            handler.removeCallbacksAndMessages(null);
        }
        if(heroRunAnimation != null) {
            heroRunAnimation.stop();
        }
    }

    // When the activity is destroyed, remove all objects to reduce the
    // overhead of the phone.
    protected void onDestroy() {
        super.onDestroy();

        stopPlaying();

        if(handler != null) {
            stillRun = false;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(heroRunAnimation != null) {
            heroRunAnimation.stop();
            heroRunAnimation = null;
        }

        if(menu != null) {
            menu.removeAllViews();
            menu = null;
            menuGround = null;
            menuGround2 = null;
        }

        white = null;

        background = null;
        startGameButton = null;
        rulesButton = null;
        titleImageView = null;
    }

    private void fadeToMenu() {
        // When the activity is visited, it fades slowly to the menu.
        menu = findViewById(R.id.menu);
        // Alpha goes from 0 to 1, so the menu fades in over 2000 ms, accelerating.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(2000);
        menu.startAnimation(fadeIn);
    }

    // Create the background image.
    private void createBackground() {
        // Scaled to the device, so that the picture is not distorted.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The display size is in pixels. windowWidth and windowHeight set here size and place
        // every menu view.
        display.getSize(size);
        windowWidth = size.x;
        windowHeight = size.y;

        FrameLayout.LayoutParams frmLayoutParams = new FrameLayout.LayoutParams(windowWidth, windowHeight);
        background = new ImageView(this);
        background.setLayoutParams(frmLayoutParams);
        background.setAdjustViewBounds(true);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setImageResource(R.drawable.bg_title);
        menu.addView(background);
    }

    private void createTitle() {
        // The title image, centred horizontally near the top
        FrameLayout.LayoutParams frmLayoutParams = new FrameLayout.LayoutParams((int)(windowWidth*0.35), (int)(windowHeight*0.2));

        titleImageView = new ImageView(this);
        titleImageView.setAdjustViewBounds(true);
        titleImageView.setLayoutParams(frmLayoutParams);
        titleImageView.setBackgroundResource(R.drawable.title);
        // Centres horizontally: half the window minus half the view. A 1920 px window gives a 672
        // px title at x = 960 - 336 = 624.
        titleImageView.setX(windowWidth/2 - frmLayoutParams.width/2);
        titleImageView.setY(windowHeight*0.04f);
        menu.addView(titleImageView);
    }

    private void createButton() {

        // A shared layout parameter for both buttons
        FrameLayout.LayoutParams frmLayoutParams = new FrameLayout.LayoutParams((int)(windowWidth*0.2), (int)(windowHeight*0.14));

        startGameButton = new ImageButton(this);
        startGameButton.setLayoutParams(frmLayoutParams);
        startGameButton.setAdjustViewBounds(true);
        startGameButton.setBackgroundResource(R.drawable.startbutton);
        startGameButton.setX(windowWidth/2 - frmLayoutParams.width/2);
        // The start button sits at 28% of the height and the rules button at 45%, so they don't
        // overlap at 14% height each.
        startGameButton.setY(windowHeight*0.28f);
        startGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame(v);
            }
        });

        rulesButton = new ImageButton(this);
        rulesButton.setLayoutParams(frmLayoutParams);
        rulesButton.setAdjustViewBounds(true);
        rulesButton.setBackgroundResource(R.drawable.rulesbutton);
        rulesButton.setX(windowWidth/2 - frmLayoutParams.width/2);
        rulesButton.setY(windowHeight*0.45f);
        rulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRules(v);
            }
        });

        // Add the buttons to the displayed layout.
        menu.addView(startGameButton);
        menu.addView(rulesButton);
    }

    public void createRules() {
        //Scaled to the screen
        FrameLayout.LayoutParams frmLayoutParams = new FrameLayout.LayoutParams((int)(windowWidth*0.60), (int)(windowHeight*0.85));

        rulesImageView = new ImageView(this);
        rulesImageView.setAdjustViewBounds(true);
        rulesImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rulesImageView.setLayoutParams(frmLayoutParams);
        rulesImageView.setBackgroundResource(R.drawable.rules);
        rulesImageView.setVisibility(View.GONE);
        // At 60% of width, a 1920 px window gives a 1152 px image at x = 960 - 576 = 384.
        rulesImageView.setX((int)(windowWidth * 0.5 - rulesImageView.getLayoutParams().width / 2));
        rulesImageView.setY((int)(windowHeight*0.05));
        menu.addView(rulesImageView);
    }

    public void showRules(View v) {
        //The picture is brought to the front.
        rulesImageView.bringToFront();
        rulesImageView.setVisibility(View.VISIBLE);
        rulesShown = true;
    }

    // Inactivates the rules, when the screen is touched.
    @Override
    public boolean onTouchEvent(MotionEvent event){

        // This receives only touches the child buttons did not consume. Returning true for
        // ACTION_DOWN keeps the later ACTION_UP coming, and any release hides the rules.
        int eventAction = event.getAction();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                if(rulesShown) {
                    rulesImageView.setVisibility(View.GONE);
                    rulesShown = false;
                }
                break;
        }
        return true;
    }

    private void createMenuGround() {
        FrameLayout.LayoutParams frmLayoutParams = new FrameLayout.LayoutParams(windowWidth, (int)(windowHeight*0.2));

        // Two images, moving simultaneously, giving the impression of a rolling ground
        menuGround = new ImageView(this);
        menuGround.setLayoutParams(frmLayoutParams);
        menuGround.setImageResource(R.drawable.gameground);
        menuGround.setAdjustViewBounds(true);
        menuGround.setY(windowHeight*0.8f);

        menuGround2 = new ImageView(this);
        menuGround2.setImageResource(R.drawable.gameground);
        menuGround2.setAdjustViewBounds(true);
        menuGround2.setLayoutParams(frmLayoutParams);
        menuGround2.setY(menuGround.getY());
        // The second tile starts exactly one window width to the right, so the two tiles cover two
        // screens end to end.
        menuGround2.setX(menuGround.getX() + windowWidth);

        menu.addView(menuGround);
        menu.addView(menuGround2);
    }

    private void createHeroRun() {

        // Create a hero running on the foreground of the menu.
        ImageView heroRunImage = new ImageView(this);
        FrameLayout.LayoutParams frmLayoutParams = new FrameLayout.LayoutParams((int)(windowWidth*0.24), (int)(windowHeight*0.28));
        heroRunImage.setLayoutParams(frmLayoutParams);
        heroRunImage.setX((int)(windowWidth*0.54 - heroRunImage.getLayoutParams().width / 2));
        heroRunImage.setY(windowHeight*0.62f);
        heroRunImage.setBackgroundResource(R.drawable.animation_hero_run);
        heroRunAnimation = (AnimationDrawable) heroRunImage.getBackground();

        //Place the image to foreground and start the animation.
        heroRunImage.bringToFront();
        heroRunAnimation.start();

        menu.addView(heroRunImage);
    }

    private void createWhiteForFadeToGame() {

        // When exiting the menu, fade slowly to white.
        FrameLayout.LayoutParams frmLayoutParams = new FrameLayout.LayoutParams(windowWidth, windowHeight);

        white = new ImageView(this);
        white.setScaleType(ImageView.ScaleType.FIT_XY);
        white.setLayoutParams(frmLayoutParams);
        white.setImageResource(R.drawable.white);
        white.setVisibility(View.GONE);
        menu.addView(white);
    }

    private void createRunnables() {
        // A new Handler is created on each call, bound to the main looper because this runs from
        // UI callbacks. The old one is cleared first, so the loop of an earlier call stops.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if(stillRun) {
                    // Each tick moves both tiles left by 0.5% of the window width, which is 9.6 px
                    // on a 1920 px window, about every 10 ms.
                    menuGround.setX(menuGround.getX() - windowWidth*0.005f);
                    menuGround2.setX(menuGround2.getX() - windowWidth*0.005f);

                    // A tile fully off the left edge jumps to the right edge of the other, so the
                    // two keep alternating.
                    if(menuGround.getX() + menuGround.getWidth() < 0)
                        menuGround.setX(menuGround2.getX() + menuGround2.getWidth());
                    if(menuGround2.getX() + menuGround2.getWidth() < 0)
                        menuGround2.setX(menuGround.getX() + menuGround.getWidth());

                    // The runnable reschedules itself only while stillRun is true.
                    handler.postDelayed(this, 10);
                }
            }
        };
        handler.postDelayed(run, 0);

        heroRunAnimation.start();
    }

    // Start the GameCharger activity
    public void startGame(View view) {
        // Just a check, even though the button is not clickable, when rules are shown.
        if(!rulesShown) {

            // Fade slowly to white
            white.bringToFront();
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setDuration(1000);

            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The overlay stays GONE until the fade actually starts.
                    white.setVisibility(View.VISIBLE);
                    white.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the full whiteness is complete, start the activity of the game
                    handler.removeCallbacksAndMessages(null);
                    Intent i = new Intent (MenuCharger.this, GameCharger.class);
                    stopPlaying();
                    // The menu is finished, so back from the game does not return here.
                    finish();
                    startActivity(i);
                    // This replaces the default transition and must follow startActivity() or
                    // finish() directly.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            white.startAnimation(fadeIn);
        }
    }

    /**
     * This can be called any number of times. Only the first call after a player is created stops
     * and releases it.
     */
    public void stopPlaying() {
        if(mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }
}
