/*
 * Holds the game audio: one MediaPlayer for the looping theme or death track, and one SoundPool
 * with six weapon sounds whose IDs are kept in fields. stopPlaying releases and nulls both. A
 * caller must therefore call reset to rebuild the pool before any weapon sound plays again. It
 * must also stop the current track before starting another, since playTheme and playDeath replace
 * background_mp without releasing it.
 */
package norlelor.Charger;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

public class GameMusic {
    private MediaPlayer background_mp;
    private SoundPool weapons_sp;
    private int arrow_sound, arrowswing_sound;
    private int ss_sound, ssswing_sound;
    private int staff_sound, staffswing_sound;
    private Context context;



    public GameMusic(Context context){
        // On API 21 and up, the pool uses game audio attributes and at most 6 streams at once;
        // older versions use the legacy constructor with 10 streams on the music stream. Each load
        // returns the ID that play needs later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            weapons_sp = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
        }else{
            weapons_sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }

        arrow_sound = weapons_sp.load(context,R.raw.arrow,1);
        arrowswing_sound = weapons_sp.load(context,R.raw.arrowswing,1);
        ss_sound = weapons_sp.load(context,R.raw.ss,1);
        ssswing_sound = weapons_sp.load(context,R.raw.ssswing,1);
        staff_sound = weapons_sp.load(context,R.raw.staff,1);
        staffswing_sound = weapons_sp.load(context,R.raw.staffswing,1);
        this.context = context;
    }
    /**
     * Each part is null-checked and then nulled, so a repeated call does nothing more.
     */
    public void stopPlaying(){
        if(background_mp != null){background_mp.stop(); background_mp.release(); background_mp = null;}
        if(weapons_sp != null){weapons_sp.release(); weapons_sp = null;}
    }
    public void playTheme(){
        background_mp = MediaPlayer.create(context, R.raw.theme);
        background_mp.setLooping(true);
        background_mp.start();
    }
    public void playSS(){
        // Full left and right volume, priority 0, no loop, normal rate; the five other weapon
        // methods use the same arguments.
        weapons_sp.play(ss_sound,1,1,0,0,1);
    }
    public void playArrow(){
        weapons_sp.play(arrow_sound,1,1,0,0,1);
    }
    public void playStaff(){
        weapons_sp.play(staff_sound,1,1,0,0,1);
    }
    public void playStaffSwing(){
        weapons_sp.play(staffswing_sound,1,1,0,0,1);
    }
    public void playSSSwing(){
        weapons_sp.play(ssswing_sound,1,1,0,0,1);
    }
    public void playBowSwing(){
        weapons_sp.play(arrowswing_sound,1,1,0,0,1);
    }
    public void playDeath(){
        background_mp = MediaPlayer.create(context, R.raw.death);
        background_mp.setLooping(true);
        background_mp.start();
    }
    /**
     * Repeats the constructor's pool setup, rebuilding what stopPlaying released; the background
     * track is left alone.
     */
    public void reset(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            weapons_sp = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
        }else{
            weapons_sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        arrow_sound = weapons_sp.load(context,R.raw.arrow,1);
        arrowswing_sound = weapons_sp.load(context,R.raw.arrowswing,1);
        ss_sound = weapons_sp.load(context,R.raw.ss,1);
        ssswing_sound = weapons_sp.load(context,R.raw.ssswing,1);
        staff_sound = weapons_sp.load(context,R.raw.staff,1);
        staffswing_sound = weapons_sp.load(context,R.raw.staffswing,1);
    }
    public void destroy(){
        stopPlaying();

    }

}
