/*
 * Builds the bottom control strip: a brown backdrop and three image buttons placed side by side,
 * each of which equips the hero with one weapon type when tapped. The constructor only creates and
 * positions the views; the caller adds them to a layout through the getters. A tap does nothing
 * unless hero.isRunning() returns true at that moment.
 */
package norlelor.Charger;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

public class GameButtons {

    private ImageView buttonBackground;
    private ImageButton bowButton;
    private ImageButton ssButton;
    private ImageButton staffButton;
    private Hero hero;

    public GameButtons(Context context, int windowWidth, int windowHeight, Hero hero){
        this.hero = hero;
        buttonBackground = new ImageView(context);
        buttonBackground.setImageResource(R.drawable.brown);
        // The backdrop spans the full width and 43% of the height, starting 58% of the way down.
        FrameLayout.LayoutParams buttonBG = new FrameLayout.LayoutParams(windowWidth, (int)(windowHeight * 0.43f));
        buttonBackground.setLayoutParams(buttonBG);
        buttonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonBackground.setY(windowHeight * 0.58f);
        ssButton = new ImageButton(context);
        ssButton.setImageResource(R.drawable.ssbutton);
        ssButton.setBackgroundResource(R.drawable.gamebuttonanimation);
        bowButton = new ImageButton(context);
        bowButton.setImageResource(R.drawable.bowbutton);
        bowButton.setBackgroundResource(R.drawable.gamebuttonanimation);
        staffButton = new ImageButton(context);
        staffButton.setImageResource(R.drawable.staffbutton);
        staffButton.setBackgroundResource(R.drawable.gamebuttonanimation);

        // Four gaps of 4% plus three buttons of 28% fill the width exactly: at 1000 px wide, ss
        // sits at 40, bow at 360 and staff at 680, ending at 960 with a 40 px right margin.
        int difference = (int)(windowWidth * 0.04);
        float startY = windowHeight * 0.63f;
        int heightOfButton = (int)(windowHeight * 0.28f);
        int sizeOfButton = (int)(windowWidth * 0.28);
        // One LayoutParams instance is shared by all three buttons, so changing it resizes every
        // button.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeOfButton, heightOfButton);

        bowButton.setLayoutParams(layoutParams);
        ssButton.setLayoutParams(layoutParams);
        staffButton.setLayoutParams(layoutParams);


        bowButton.setScaleType(ImageView.ScaleType.FIT_XY);
        ssButton.setScaleType(ImageView.ScaleType.FIT_XY);
        staffButton.setScaleType(ImageView.ScaleType.FIT_XY);


        bowButton.setAdjustViewBounds(true);
        ssButton.setAdjustViewBounds(true);
        staffButton.setAdjustViewBounds(true);

        ssButton.setX(difference);
        ssButton.setY(startY);

        bowButton.setX(difference * 2 + sizeOfButton);
        bowButton.setY(startY);

        staffButton.setX(difference * 3 + sizeOfButton * 2);
        staffButton.setY(startY);

        addOnClickListen();
    }

    private void addOnClickListen(){
        ssButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(hero.isRunning()){
                    hero.equipSS();
                }
            }
        });
        bowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(hero.isRunning()){
                    hero.equipBow();
                }
            }
        });
        staffButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(hero.isRunning()){
                    hero.equipStaff();
                }
            }
        });
    }

    public ImageView getButtonBackground(){
        return buttonBackground;
    }

    public ImageButton getSSButton(){
        return ssButton;
    }

    public ImageButton getBowButton(){
        return bowButton;
    }

    public ImageButton getStaffButton(){
        return staffButton;
    }

    /**
     * Only drops the view references; the views stay in whatever layout the caller added them to,
     * and the hero field is not cleared.
     */
    public void destroy(){
        buttonBackground = null;
        bowButton = null;
        ssButton = null;
        staffButton = null;
    }

}
