/*
 * Callback that receives the ActivityInfo of the share target tapped in ShareTargetAdapter.
 */
package hindi.keyboard.hindi.stickers.app.stats;

import android.content.pm.ActivityInfo;

public interface ShareTargetListener {
    void onShareTargetSelected(ActivityInfo activityInfo);
}
