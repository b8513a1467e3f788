/*
 * Scrolls the ground as two full-width tiles laid end to end, each 20% of the window high with its
 * top at 42% of the height. Each update moves both tiles left and moves any tile that has fully
 * left the screen to just behind the other, so the strip repeats without a gap; reset places them
 * side by side again.
 */
package norlelor.Charger;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GameGround {
    private int windowWidth;
    private int windowHeight;
    private ImageView gameGround1;
    private ImageView gameGround2;
    /**
     * The second tile is placed using the layout width rather than getWidth, because a view not
     * yet laid out reports a width of 0.
     */
    public GameGround(Context context, int windowWidth, int windowHeight){
        //Creation of the image.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                windowWidth, (int) (windowHeight * 0.2f));
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;

        gameGround1 = new ImageView(context);
        gameGround1.setImageResource(R.drawable.gameground);
        gameGround1.setLayoutParams(layoutParams);
        gameGround1.setAdjustViewBounds(true);
        gameGround1.setY(this.windowHeight * 0.42f);
        gameGround1.setX(0);

        gameGround2 = new ImageView(context);
        gameGround2.setImageResource(R.drawable.gameground);
        gameGround2.setLayoutParams(layoutParams);
        gameGround2.setAdjustViewBounds(true);
        gameGround2.setY(gameGround1.getY());
        gameGround2.setX(gameGround1.getX() + gameGround1.getLayoutParams().width);



    }
    public ImageView getGameGround1(){return gameGround1;}
    public ImageView getGameGround2(){return gameGround2;}
    //Updates
    public void update(){
        // Each call moves both tiles 0.8% of the window width, for example 8 px on a 1000 px
        // screen, or 800 px per second at the 10 ms loop. Tile 1 wraps to tile 2's already-moved
        // position, so the seam stays closed.
        float move = 0.008f;
        gameGround1.setX(gameGround1.getX() - windowWidth * move);
        gameGround2.setX(gameGround2.getX() - windowWidth * move);

        if(gameGround1.getX() + gameGround1.getWidth() < 0){
            gameGround1.setX(gameGround2.getX() + gameGround2.getWidth());
        }
        if(gameGround2.getX() + gameGround2.getWidth() < 0){
            gameGround2.setX(gameGround1.getX() + gameGround1.getWidth());
        }
    }
    //Removing the views to help GC variables.
    public void destroy(){
        gameGround1 = null;
        gameGround2 = null;
    }
    public void reset(){
        gameGround1.setX(0);
        gameGround2.setX(gameGround1.getX() + gameGround1.getLayoutParams().width);
    }
}
