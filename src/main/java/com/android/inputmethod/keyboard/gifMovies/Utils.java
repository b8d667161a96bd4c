/*
 * Small static helpers for the gif screens: dark mode detection, int array to list conversion,
 * haptic feedback on the main keyboard view, a check that a Context is still usable for Glide, and
 * a click debounce.
 */
package com.android.inputmethod.keyboard.gifMovies;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static final long CLICK_TIME_INTERVAL = 1200;
    /**
     * Starts at class load time, so a click within 1200 ms of first using Utils is refused.
     */
    private static long mLastClickTime = System.currentTimeMillis();
    public static boolean isSystemInDarkMode(Context context) {
        // Masks uiMode down to its night bits, so other mode flags cannot affect the result.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Null or empty input gives an empty, modifiable list.
     */
    public static List<Integer> getArrayInListFormat(int[] buggyIds) {
        List<Integer> buggyList=new ArrayList<>();
        if(buggyIds!=null && buggyIds.length>0) {
            for (int buggyId : buggyIds) {
                buggyList.add(buggyId);
            }
        }
        return buggyList;
    }

    public static void checkForVibrationOnClick() {
        final MainKeyboardView mainKeyboardView = KeyboardSwitcher
                .getInstance().getMainKeyboardView();
        AudioAndHapticFeedbackManager
                .getInstance().performHapticFeedback(mainKeyboardView);
    }

    /**
     * Any non-Activity context passes; an Activity passes only while it is neither finishing nor
     * destroyed.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Example: with the last accepted click at 10000 ms, a click at 10900 is refused and leaves
     * the mark unchanged, so a click at 11300 is accepted and becomes the new mark.
     */
    public static boolean canProceedWithClick(){
        long now = System.currentTimeMillis();
        if(now-mLastClickTime < CLICK_TIME_INTERVAL){
            return false;
        }else{
            mLastClickTime = now;
        }
        return true;
    }
}
