package com.android.inputmethod.indic;

import android.content.Context;
import android.view.KeyEvent;

/**
 * Special key stroke detector; all callbacks are currently no-ops.
 */

public final class SpecialKeyDetector {

    /**
     * Context and events are accepted but ignored; construction and callbacks have no effect.
     */
    public SpecialKeyDetector(final Context context) {
    }

    public void onKeyDown(final KeyEvent event) {
    }

    public void onKeyUp(final KeyEvent event) {
    }
}
