/*
 * Ad service whose start runs only when both AppUtils.shouldShowCampaignPopup and
 * canLogToCrashlytics pass. It then records the AppNext SDK as enabled in settings, initializes
 * Appnext and marks storage ready. Stopping only logs.
 */
package hindi.keyboard.hindi.stickers.app.n;

import com.appnext.base.Appnext;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;

public class AppNextService extends AdService
{
    public static final String TAG = "hindi.keyboard.hindi.stickers.app.n.b";

    @Override
    protected void startService()
    {
        Logger.d(TAG, "START AppNext Service");
        if(AppUtils.shouldShowCampaignPopup() && AppUtils.canLogToCrashlytics(BobbleApp.getInstance()))
        {
            BobbleApp.getInstance().getSettings().appNextSdkEnabled().put(true);
            Appnext.init(BobbleApp.getInstance());
            // Set only after Appnext.init returns, so storage is never flagged ready when either
            // check fails.
            BobbleApp.setStorageReady(true);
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
