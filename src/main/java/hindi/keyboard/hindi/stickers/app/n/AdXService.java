/*
 * Ad service whose start records in settings that the AdX SDK is enabled and then initializes
 * Google Mobile Ads, but only when AppUtils.canLogToCrashlytics allows it. Stopping only logs.
 */
package hindi.keyboard.hindi.stickers.app.n;

import com.google.android.gms.ads.MobileAds;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class AdXService extends AdService
{
    public static final String TAG = "hindi.keyboard.hindi.stickers.app.n.a";

    @Override
    protected void startService()
    {
        Logger.d(TAG, "START AppNext Service");
        if(AppUtils.canLogToCrashlytics(BobbleApp.getInstance()))
        {
            // The settings flag is written before the SDK is initialized, so it is set even if
            // initialize throws.
            BobbleApp.getInstance().getSettings().adXSdkEnabled().put(true);
            MobileAds.initialize(BobbleApp.getInstance().getApplicationContext());
        }
    }

    @Override
    protected void stopService()
    {
        Logger.d(TAG, "STOP AppNext Service");
    }

    @Override
    protected boolean isAvailable()
    {
        // Always true, so setActive(true) always reaches startService.
        return true;
    }
}
