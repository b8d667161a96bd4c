/*
 * Runs on every global layout pass. Once the settings strip icon is no longer shown, it dismisses
 * the tutorial prompt (if it is showing) and the arrow popup, then unregisters itself from the
 * icon's tree observer. While the icon stays visible, each pass only checks visibility.
 */
package com.android.inputmethod.keyboard;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import hindi.keyboard.hindi.stickers.app.topbar.StripIconView;

class SettingsIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardSwitcher mKeyboardSwitcher;
    final StripIconView settingsIconView;
    final PopupWindow popupWindowArrow;

    SettingsIconLayoutListener(KeyboardSwitcher kbs, StripIconView si, PopupWindow pwa) {
        this.mKeyboardSwitcher = kbs;
        this.settingsIconView = si;
        this.popupWindowArrow = pwa;
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (!settingsIconView.isShown()) {
                if (mKeyboardSwitcher.mTutsPrompt != null && mKeyboardSwitcher.mTutsPrompt.isShowing()) {
                    mKeyboardSwitcher.mTutsPrompt.dismiss();
                }
                popupWindowArrow.dismiss();
                settingsIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }catch (Exception e){
            // Exceptions are printed and swallowed. If one is thrown before the listener is
            // removed, it stays registered and runs again on the next layout pass.
            e.printStackTrace();
        }
    }
}
