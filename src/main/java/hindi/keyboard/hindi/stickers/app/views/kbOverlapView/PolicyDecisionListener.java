/*
 * Callback for the user's accept or decline choice on a privacy policy view.
 */
package hindi.keyboard.hindi.stickers.app.views.kbOverlapView;

import android.os.Bundle;

public interface PolicyDecisionListener {
    void acceptPolicy(String placement, Bundle bundle);

    void declinePolicy(String placement, boolean isPreBundle);
}
