/*
 * A singleton that sends the keyboard's input into a BobbleEditText shown inside the keyboard
 * instead of the host field. init must supply the RichInputConnection and BrireRa before
 * getInstance is called, or getInstance throws. setInputTarget commits the pending word, builds an
 * EditorInfo from the view, routes the view's selection updates into BrireRa.onUpdateSelection,
 * and then switches the connection. resetCustomActiveInputTargetState commits again, removes the
 * custom connection and drops the EditorInfo.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.indic.RichInputConnection;
import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.services.BrireRa;

public class BobbleEditTextManager {
    /**
     * Created eagerly and never replaced. Calling init again just overwrites the two references it
     * holds.
     */
    private static BobbleEditTextManager sInstance = new BobbleEditTextManager();

    private EditText mCustomEditText;
    private EditorInfo mEditorInfo;
    private RichInputConnection mRichInputConnections;
    private BrireRa mBobbleIME;

    private static String TAG = "BobbleEditTextManager";

    private BobbleEditTextManager() {
        // this is a singleton class
    }

    public static void init(RichInputConnection richInputConnection, BrireRa ime) {
        sInstance.initInternal(richInputConnection, ime);
    }

    public static BobbleEditTextManager getInstance() {
        sInstance.checkInitialized();
        return sInstance;
    }

    public void setInputTarget(EditText editText) {
        // The word being composed is finished in the field it was typed into before the keys move on.
        mBobbleIME.inputLogic.commitTyped(null);
        mCustomEditText = editText;
        // This must run before changeInputConnection, which receives the mEditorInfo it builds.
        createEditorInfo();
        // If editText is not a BobbleEditText, this throws after mCustomEditText and mEditorInfo
        // have already been replaced. The connection switch below is then skipped, so the
        // connection stays on its previous target.
        setSelectionChangeListener();
        mRichInputConnections.changeInputConnection(editText, mEditorInfo);
    }

    public void resetCustomActiveInputTargetState() {
        mBobbleIME.inputLogic.commitTyped(null);
        mRichInputConnections.removeCustomInputConnection();
        resetEditorInfoState();
    }

    public EditorInfo getEditorInfo() {
        // Returns null before the first setInputTarget and after each reset.
        return mEditorInfo;
    }

    private void resetEditorInfoState() {
        mEditorInfo = null;
    }

    /**
     * Copies the view's input type, IME options, action id and current selection into a fresh
     * EditorInfo. The selection is -1 on both ends when the view has none. The package name comes
     * from KeyboardSwitcher, not from the view.
     */
    private void createEditorInfo() {
        mEditorInfo = new EditorInfo();
        mEditorInfo.inputType = mCustomEditText.getInputType();
        mEditorInfo.imeOptions = mCustomEditText.getImeOptions();
        mEditorInfo.actionId = mCustomEditText.getImeActionId();
        mEditorInfo.initialSelEnd = mCustomEditText.getSelectionEnd();
        mEditorInfo.initialSelStart = mCustomEditText.getSelectionStart();
        mEditorInfo.packageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
    }

    private void setSelectionChangeListener() {
        if (mCustomEditText instanceof BobbleEditText) {
            ((BobbleEditText) mCustomEditText).setSelectionUpdateListener(new SelectionUpdateListener() {
                @Override
                public void onSelectionUpdate(int newSelStart, int newSelEnd, int oldSelStart, int oldSelEnd) {
                    // The listener delivers new-then-old, while onUpdateSelection takes
                    // old-then-new, so the pairs are swapped here. The last two arguments are
                    // always -1.
                    mBobbleIME.onUpdateSelection(oldSelStart, oldSelEnd,
                            newSelStart, newSelEnd, -1, -1);
                }
            });
        } else {
            throw new RuntimeException("EditText must be of the type BobbleEditText");
        }
    }

    private void initInternal(RichInputConnection richInputConnection, BrireRa ime) {
        mRichInputConnections = richInputConnection;
        mBobbleIME = ime;
    }

    private void checkInitialized() {
        if (!isInitialized()) {
            throw new RuntimeException(TAG + " is used before initialization");
        }
    }

    private boolean isInitialized() {
        // Both references must be non-null. Passing null to init leaves the manager uninitialized,
        // and getInstance keeps throwing.
        return mRichInputConnections != null && mBobbleIME != null;
    }
}
