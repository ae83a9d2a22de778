/*
 * Plays short sound effects through one shared SoundPool. initialize loads two raw clips once and
 * maps keys 1 and 2 to their pool sample ids. playSound looks up the key and plays that sample at
 * the current music-stream volume. initialize must run first, because playSound reads the context,
 * pool and map that it sets.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.appspot.zqt.zgzq.R;

import java.util.HashMap;

/**
 * This class plays short sound effects. 
 */
public class SoundPlayer 
{
    private static SoundPool soundPool;   
    private static HashMap soundIds;
    private static Context appContext;
    private static boolean initialized = false;
    private static boolean soundEnabled = true;
    
    /**
     * Plays a sound with the given id. 
     */
    public static void playSound(int id)
    {
        if(soundEnabled)
        {
            AudioManager mgr = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
            int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            soundPool.play((Integer)soundIds.get(id),streamVolume,streamVolume,1,0,1f);
        }
    }
    
    /**
     * Initializes the sound player
     */
    public static void initialize(Context appContext)
    {
        // Calls after the first keep the first context and pool.
        if(!initialized)
        {
            SoundPlayer.appContext = appContext;
            // Up to four sounds can play at once on the music stream.
            soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,100);
            soundIds = new HashMap();           
            soundIds.put(1,
                    soundPool.load(SoundPlayer.appContext,R.raw.f,1));
            soundIds.put(2,
                    soundPool.load(SoundPlayer.appContext,R.raw.s,1));
            initialized = true;
        }
    }
}
