/*
 * Keeps the word being composed in a StringBuilder that applyProcessedEvent edits one event at a
 * time. processEvent and createCombiners hand their input back unchanged, so callers can keep the
 * usual process-then-apply sequence without any effect from combiners. The text stays between
 * calls until reset empties it or replace rewrites a span of it.
 */
package com.android.inputmethod.event;

import java.util.ArrayList;

/**
 * Holds the text of the word being composed. Events are applied to it one by one: a delete takes
 * off the last code point, any other event appends its code point. Combiners (dead keys) are named
 * by a spec; the keyboard's layouts name none, so the chain passes events through unchanged.
 */
public class CombinerChain {
    private final StringBuilder mComposedText = new StringBuilder();
    private boolean mCombining = true;

    public CombinerChain(final String initialText) {
        mComposedText.append(initialText);
    }

    public CombinerChain(final String initialText, final ArrayList<Object> combiners) {
        this(initialText);
    }

    public static ArrayList<Object> createCombiners(final String spec) {
        return new ArrayList<>();
    }

    public Event processEvent(final ArrayList<Event> previousEvents, final Event newEvent) {
        return newEvent;
    }

    public void applyProcessedEvent(final Event event) {
        if (null == event) return;
        if (event.isDelete()) {
            final int length = mComposedText.length();
            if (length > 0) {
                // Deleting by code point keeps a surrogate pair together: for an emoji stored as
                // two chars, charCount is 2 and both chars are removed.
                final int last = Character.codePointBefore(mComposedText, length);
                mComposedText.delete(length - Character.charCount(last), length);
            }
        } else if (event.mCodePoint > 0) {
            mComposedText.appendCodePoint(event.mCodePoint);
        }
        mCombining = true;
    }

    public void replace(final int start, final int end, final String text) {
        // Only end is clamped to the current length; a start past the end still makes
        // StringBuilder.replace throw.
        mComposedText.replace(start, Math.min(end, mComposedText.length()), text);
    }

    public CharSequence getComposingWordWithCombiningFeedback() {
        return mComposedText.toString();
    }

    public void stopCombining() {
        mCombining = false;
    }

    public void reset() {
        mComposedText.setLength(0);
        mCombining = true;
    }
}
