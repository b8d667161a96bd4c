/*
 * Wraps the editor's InputConnection: every edit first calls get(), which prefers an override
 * connection built from an EditText and otherwise falls back to the provider's current connection.
 * Each edit quietly does nothing when no connection is available. changeInputConnection and
 * removeCustomInputConnection work as a pair: until removal, all commits, composing text and
 * deletes go to the EditText instead of the editor.
 */
package com.android.inputmethod.indic;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.inputmethod.InputConnection;

/**
 * The input method's connection to the field it types into, with the few edits the keyboard
 * makes. Another connection (a text field inside the keyboard) can take its place for a while.
 */
public final class RichInputConnection {
    public interface ConnectionProvider {
        InputConnection getCurrentInputConnection();
    }

    private final ConnectionProvider mProvider;
    private InputConnection mOverride;

    public RichInputConnection(final ConnectionProvider provider) {
        mProvider = provider;
    }

    /** Routes the edits to a text field inside the keyboard until removeCustomInputConnection. */
    public void changeInputConnection(final EditText editText, final EditorInfo editorInfo) {
        // Replaces any earlier override; the provider's connection is not consulted again until
        // removeCustomInputConnection.
        mOverride = editText.onCreateInputConnection(editorInfo);
    }

    public void removeCustomInputConnection() {
        mOverride = null;
    }

    public InputConnection get() {
        return null != mOverride ? mOverride : mProvider.getCurrentInputConnection();
    }

    public void commitText(final CharSequence text) {
        final InputConnection ic = get();
        if (null != ic) ic.commitText(text, 1);
    }

    public void setComposingText(final CharSequence text) {
        final InputConnection ic = get();
        if (null != ic) ic.setComposingText(text, 1);
    }

    public void finishComposingText() {
        final InputConnection ic = get();
        if (null != ic) ic.finishComposingText();
    }

    /** Deletes the character before the cursor (a whole surrogate pair), or the selection. */
    public void deleteTextBeforeCursor() {
        final InputConnection ic = get();
        if (null == ic) return;
        // A non-empty selection is replaced by committing empty text, which removes just the
        // selection and nothing before it.
        final CharSequence selected = ic.getSelectedText(0);
        if (null != selected && selected.length() > 0) {
            ic.commitText("", 1);
            return;
        }
        // Two chars are read so that a surrogate pair just before the cursor can be recognised.
        final CharSequence before = ic.getTextBeforeCursor(2, 0);
        // When the connection cannot report its text, a DEL press and release are sent instead,
        // letting the editor do the deletion itself.
        if (null == before) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        if (before.length() == 0) return;
        // E.g. an emoji stored as a high and a low surrogate gives 2; a plain letter, or only one
        // char before the cursor, gives 1.
        final int length = before.length() == 2 && Character.isSurrogatePair(before.charAt(0), before.charAt(1)) ? 2 : 1;
        ic.deleteSurroundingText(length, 0);
    }

    public CharSequence getTextBeforeCursor(final int n) {
        final InputConnection ic = get();
        // Null when there is no connection.
        return null == ic ? null : ic.getTextBeforeCursor(n, 0);
    }
}
