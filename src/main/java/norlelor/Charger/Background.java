/*
 * Shows one full-window background image picked at random from nineteen drawables named bg_1 to
 * bg_19, and can swap it for another random pick. The constructor builds the ImageView that
 * getBackground hands out, and reset changes its picture in place. destroy drops the view
 * reference and empties the name list, so reset must not be called after destroy.
 */
package norlelor.Charger;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class Background {

    private Random rand;
    private ImageView currentImage;
    private FrameLayout.LayoutParams layoutParams;
    private Context context;
    /**
     * Drawable names are resolved at run time with getIdentifier, so the bound 19 passed to
     * nextInt below must match this list's size.
     */
    private ArrayList<String> bg_array;
    private Animation fadeOut;


    public Background(Context context, int windowWidth, int windowHeight){
        layoutParams = new FrameLayout.LayoutParams(windowWidth, windowHeight);
        this.context = context;
        bg_array = new ArrayList<>();
        bg_array.add("bg_1");
        bg_array.add("bg_2");
        bg_array.add("bg_3");
        bg_array.add("bg_4");
        bg_array.add("bg_5");
        bg_array.add("bg_6");
        bg_array.add("bg_7");
        bg_array.add("bg_8");
        bg_array.add("bg_9");
        bg_array.add("bg_10");
        bg_array.add("bg_11");
        bg_array.add("bg_12");
        bg_array.add("bg_13");
        bg_array.add("bg_14");
        bg_array.add("bg_15");
        bg_array.add("bg_16");
        bg_array.add("bg_17");
        bg_array.add("bg_18");
        bg_array.add("bg_19");
        rand = new Random();
        currentImage = new ImageView(context);
        currentImage.setLayoutParams(layoutParams);
        currentImage.setAdjustViewBounds(true);
        // FIT_XY stretches the image to the window size given to the constructor, ignoring the
        // image's aspect ratio.
        currentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        currentImage.setImageResource(context.getResources().getIdentifier(bg_array.get(rand.nextInt(19)), "drawable", context.getPackageName()));
    }

    public void reset(){
        // Each draw is independent, so the new pick may be the same image as before.
        currentImage.setImageResource(context.getResources().getIdentifier(bg_array.get(rand.nextInt(19)), "drawable", context.getPackageName()));
    }

    public ImageView getBackground(){
        return currentImage;
    }

    public void destroy(){
        currentImage = null;
        bg_array.clear();
    }

}
