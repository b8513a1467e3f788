/*
 * Scrolls two side-by-side ImageViews to the left by one pixel per update call, to make a
 * continuous background. Each view spans the window width and the top 55% of its height. When a
 * view has left the screen, it is placed after the other one and given the next of the 12 nature
 * pictures in cyclic order. The cycle starts from a random picture, so consecutive panels show
 * consecutive pictures. The caller adds both views from getNature1 and getNature2 to a layout, and
 * reset restores the start positions.
 */
package norlelor.Charger;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

public class Nature {

    /**
     * This class is responsible for the moving background
     */

    private Random rand;

    // Two images to combine to make the illusion of the moving background
    private ImageView currentImage1, currentImage2;

    /**
     * 1-based index, 1 to 12, of the picture last assigned; changeNature advances it before each
     * use.
     */
    private int nature_num;

    // An array that holds all 12 pictures of nature
    private ArrayList<Integer> nature_array;

    public Nature(Context context, int windowWidth, int windowHeight) {

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(windowWidth, (int)(windowHeight*0.55));

        rand = new Random();
        currentImage1 = new ImageView(context);
        currentImage1.setAdjustViewBounds(true);
        currentImage1.setLayoutParams(frameLayoutParams);
        currentImage1.setY(0);

        currentImage2 = new ImageView(context);
        currentImage2.setAdjustViewBounds(true);
        currentImage2.setLayoutParams(frameLayoutParams);
        // A new view's X is 0, so the second image starts exactly one window width to the right.
        currentImage2.setX(currentImage1.getX() + currentImage1.getLayoutParams().width);
        currentImage2.setY(0);

        // Add all objects to the array
        nature_array = new ArrayList<>();
        nature_array.add(R.drawable.nature_1);
        nature_array.add(R.drawable.nature_2);
        nature_array.add(R.drawable.nature_3);
        nature_array.add(R.drawable.nature_4);
        nature_array.add(R.drawable.nature_5);
        nature_array.add(R.drawable.nature_6);
        nature_array.add(R.drawable.nature_7);
        nature_array.add(R.drawable.nature_8);
        nature_array.add(R.drawable.nature_9);
        nature_array.add(R.drawable.nature_10);
        nature_array.add(R.drawable.nature_11);
        nature_array.add(R.drawable.nature_12);

        // Gives 1 to 12; because changeNature advances first, a value of 5 gives nature_6 to the
        // first image and nature_7 to the second.
        nature_num = rand.nextInt(12) + 1;
        changeNature(currentImage1);
        changeNature(currentImage2);
    }

    // Function called every frame, moves the two images by 1 px to the left
    public void update() {
        currentImage1.setX(currentImage1.getX() - 1);
        currentImage2.setX(currentImage2.getX() - 1);

        // With width 1080, the first image reaches -1081 after 1081 updates while the second is at
        // -1, so the first moves to -1 + 1080 = 1079.
        if(currentImage1.getX() + currentImage1.getWidth() < 0) {
            currentImage1.setX(currentImage2.getX() + currentImage2.getWidth());
            changeNature(currentImage1);
        }

        if(currentImage2.getX() + currentImage2.getWidth() < 0) {
            currentImage2.setX(currentImage1.getX() + currentImage1.getWidth());
            changeNature(currentImage2);
        }
    }

    private void changeNature(ImageView nature) {
        if(nature_num == 12) {
            nature_num = 1;
        }
        else {
            nature_num++;
        }

        // Subtracting 1 maps the 1-based counter to list indices 0 to 11.
        nature.setImageResource(nature_array.get(nature_num-1));

    }

    public ImageView getNature1() {
        return currentImage1;
    }

    public ImageView getNature2() {
        return currentImage2;
    }

    /**
     * Picks a new random start and puts the first image back at 0, with the second one layout
     * width to its right.
     */
    public void reset() {
        nature_num = rand.nextInt(12) + 1;
        changeNature(currentImage1);
        changeNature(currentImage2);
        currentImage1.setX(0);
        currentImage2.setX(currentImage1.getX() + currentImage1.getLayoutParams().width);
    }

    public void destroy() {
        // Afterwards changeNature would fail on the empty list, so update and reset must not be
        // called.
        nature_array.clear();
        currentImage1 = null;
        currentImage2 = null;
    }
}
