package norlelor.Charger;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Score {

    /**
     * A class that creates a text view.
     * Score is kept and displayed.
     * High score is read from Shared Preferences and
     * overwritten if less than current score.
     */

    // Contains the text of the score number
    private String str_score;

    // Contains the actual number of the score.
    private int score;

    private TextView score_text;

    private Context context;

    private int windowWidth, windowHeight;

    public Score(Context context, int windowWidth, int windowHeight) {
        str_score = "0";
        score = 0;
        this.context = context;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;

    }

    /**
     * A new TextView is made on every call. increaseScore() and reset() write to the most recent
     * one, so this must be called before them.
     */
    public TextView getScoreView() {

        // Creates the text view and places it near the top of the screen.
        score_text = new TextView(context);
        // The font is loaded from assets on every call. A missing asset makes createFromAsset
        // throw.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Archer-Light-Pro.otf");
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The x position puts the text's left edge, not its centre, at half the window width.
        score_text.setX(windowWidth*0.5f);
        score_text.setY(windowHeight*0.08f);
        score_text.setLayoutParams(frameParams);
        score_text.setTextSize(35);
        score_text.setTypeface(custom_font);
        score_text.setTextColor(Color.WHITE);
        score_text.setText("0");
        score_text.setVisibility(View.VISIBLE);

        return score_text;
    }

    public void increaseScore() {
        score++;
        str_score = Integer.toString(score);
        score_text.setText(str_score);
    }

    /**
     * This also writes: when the current score beats the stored one, it is saved with apply(),
     * asynchronously. The result is the larger of the two.
     */
    public int getHighScore() {
        //Get high score from Shared Preferences
        SharedPreferences prefs = context.getSharedPreferences("charge_high_score", Context.MODE_PRIVATE);
        int data_base_score = prefs.getInt("highScore", 0);
        if(data_base_score < score) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("highScore", score);
            editor.apply();
            data_base_score = score;
        }
        return data_base_score;
    }

    public String getScore() { return str_score; }

    public int getIntScore() { return score; }

    /**
     * A reset needs getScoreView() to have been called, or score_text is null.
     */
    public void reset() {
        score = 0;
        str_score = "0";
        score_text.setText("0");
        score_text.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        score_text = null;
    }

}
