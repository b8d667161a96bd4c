/*
 * Decides whether the customisation prompt should appear, using only counters and flags held in
 * CustomisationPrefs. A landscape screen returns false before any counter is read, and an
 * icon-not-used count above 100 is reset before the decision is made.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.res.Configuration;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;

public class PromptPolicy {

    public static boolean shouldShowPrompt(){
        Context context = BobbleApp.getInstance().getApplicationContext();
        KeyboardSwitcher.getInstance().getPackageName();
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return false;
        }
        CustomisationPrefs customisationPrefs = CustomisationPrefs.getInstance();
        // Despite its name, this local holds the customisation-shown count. For example, a value
        // of 3 with no tutorial shown fails the first test (it needs under 3) and the second (it
        // needs 0 or at least 4), so only the icon-not-used test can still return true.
        int intervalSessionCount = customisationPrefs.getCustomisationShownCount();
        customisationPrefs.getIntervalSessionCount();

        if(customisationPrefs.getTotalIconNotUsedCount()>100){
            customisationPrefs.resetIconNotUsedCount();
        }

        // Show in early sessions, in interval sessions while the tutorial was rarely shown, or after long non-use
        if(((intervalSessionCount < 3 && customisationPrefs.getTutorialShownCount()==0))
                || (((intervalSessionCount == 0 || intervalSessionCount >= 4) && customisationPrefs.getTutorialShownCount()<2 && !customisationPrefs.isCustomisationUsed())
                || (customisationPrefs.getTotalIconNotUsedCount()>100))){

            return true;
        }
        return false;
    }
}
