/*
 * Wraps one shared MediaPlayer behind a lazily created singleton for playing audio from raw
 * resources or URIs. Each play call swaps in a newly created player, so a completion listener has
 * to be set after the play call to reach the current player. release frees the player and clears
 * the singleton, so callers must fetch getInstance again afterwards.
 */
package hindi.keyboard.hindi.stickers.app.growthapps;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import hindi.keyboard.hindi.stickers.app.util.Logger;

public class AudioPlayer
{
    private static AudioPlayer instance;

    MediaPlayer player;

    private AudioPlayer()
    {
        player = new MediaPlayer();
    }

    public static AudioPlayer getInstance()
    {
        if (instance == null)
        {
            synchronized (AudioPlayer.class)
            {
                if (instance == null)
                {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * The old player is released before being replaced. MediaPlayer.create returns null on
     * failure, which makes start throw.
     */
    public void playRawResource(int res, Context context)
    {
        player.release();
        player = MediaPlayer.create(context, res);
        player.start();
    }

    public void playUri(String path, Context context)
    {
        // The current player is reset before the new one is built; if creation fails the method
        // returns with the old player reset, so nothing plays.
        player.reset();
        MediaPlayer next = MediaPlayer.create(context, Uri.parse(path));
        if (next == null)
        {
            return;
        }
        player.release();
        player = next;
        player.start();
    }

    public void stop()
    {
        // Stop is only issued while audio is playing; an idle player is left as it is.
        if (player.isPlaying())
        {
            player.stop();
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
    {
        player.setOnCompletionListener(listener);
    }

    public void release()
    {
        try
        {
            if (player != null)
            {
                player.release();
            }
        }
        catch (Exception e)
        {
            Logger.error("MediaPlayer", e.getMessage());
        }
        player = null;
        instance = null;
    }

    public MediaPlayer getPlayer()
    {
        return player;
    }
}
