/*
 * Handler subclass that keeps its owner in a WeakReference, read back through getOwnerInstance.
 */
package com.android.inputmethod.latin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so a queued message does not keep the owner alive.
 */
public class LeakGuardHandlerWrapper<T> extends Handler {
    private final WeakReference<T> mOwnerInstanceRef;

    public LeakGuardHandlerWrapper(final T ownerInstance) {
        // Uses the calling thread's Looper, so the thread must have one.
        this(ownerInstance, Looper.myLooper());
    }

    public LeakGuardHandlerWrapper(final T ownerInstance, final Looper looper) {
        super(looper);
        mOwnerInstanceRef = new WeakReference<>(ownerInstance);
    }

    /**
     * Null once the owner has been garbage collected, so callers must check before use.
     */
    public T getOwnerInstance() {
        return mOwnerInstanceRef.get();
    }
}
