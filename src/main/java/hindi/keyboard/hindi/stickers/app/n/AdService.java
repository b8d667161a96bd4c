/*
 * Base for ad services. setActive starts the service only when asked to and isAvailable returns
 * true; in every other case it stops it.
 */
package hindi.keyboard.hindi.stickers.app.n;

public abstract class AdService
{
    protected abstract void startService();
    protected abstract void stopService();
    protected abstract boolean isAvailable();

    public void setActive(boolean shouldActive)
    {
        if(shouldActive && isAvailable())
            startService();
        else
            stopService();
    }
}
