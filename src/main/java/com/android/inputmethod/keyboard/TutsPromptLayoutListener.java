/*
 * Repositions the tutorial prompt once its content view has been laid out and its height is known.
 * It dismisses the prompt, adds a spacer of that height at the top via addTopView, shows the arrow
 * popup near rectTut, and re-shows the prompt directly above rectTut. It then unregisters, so this
 * happens only once.
 */
package com.android.inputmethod.keyboard;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;

class TutsPromptLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardSwitcher mKeyboardSwitcher;
    final View popupView;
    final View tempView;
    final PopupWindow popupWindowArrow;
    final Rect rectTut;

    TutsPromptLayoutListener(KeyboardSwitcher kbs, View popupView, View tempView, PopupWindow popupWindowArrow, Rect rectTut) {
        this.mKeyboardSwitcher = kbs;
        this.popupView = popupView;
        this.tempView = tempView;
        this.popupWindowArrow = popupWindowArrow;
        this.rectTut = rectTut;
    }

    @Override
    public void onGlobalLayout() {
        int h = popupView.getHeight();

        // When there is no prompt, the listener just unregisters and shows nothing.
        if (mKeyboardSwitcher.mTutsPrompt == null) {
            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            return;
        }

        // Dismissed first because PopupWindow ignores showAtLocation while it is already showing,
        // and the prompt needs to reappear at a new position.
        mKeyboardSwitcher.mTutsPrompt.dismiss();

        tempView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        mKeyboardSwitcher.addTopView(tempView);

        popupWindowArrow.showAtLocation(mKeyboardSwitcher.getMainKeyboardView(),
                Gravity.TOP | Gravity.START,
                rectTut.left + 5, rectTut.top - 15);

        // The y value puts the prompt's bottom 1 dp above rectTut. For example, a top of 300, h of
        // 120 and 1 dp = 3 px give y = 177.
        mKeyboardSwitcher.mTutsPrompt.showAtLocation(
                mKeyboardSwitcher.getMainKeyboardView(),
                Gravity.TOP | Gravity.START,
                rectTut.left,
                rectTut.top - h - DisplayUtils2.dpToPx(1.0F, mKeyboardSwitcher.mThemeContext));

        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
