/*
 * Decodes an EditorInfo's inputType and imeOptions into flags once, in the constructor, so the
 * rest of the keyboard reads booleans instead of masking bits. The class and the variation are
 * split off with their masks and compared as whole values. The flags build on one another: general
 * text input excludes the password, email, web and filter variations, and the secure and sticker
 * flags rest on it. A null EditorInfo is read as TYPE_NULL with no search action.
 */
package com.android.inputmethod.indic;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * What the keyboard knows about the field it types into, read once from its EditorInfo.
 */
public final class InputAttributes {

    public final String mTargetApplicationPackageName;
    public final int mInputType;
    public final String mInputTypeString;
    public final boolean mIsPasswordField;
    /** A visible-password field: it shows its text but is still a password. */
    public final boolean mIsVisiblePasswordField;
    public final boolean mIsEmail;
    public final boolean mIsPhone;
    public final boolean mIsSearch;
    public final boolean mIsWeb;
    public final boolean mIsDate;
    public final boolean mIsGeneralTextInput;
    public final boolean isSecureField;
    public final boolean canShowGifAndStickerIcon;

    public InputAttributes(final EditorInfo editorInfo, final boolean isFullscreenMode, final String packageName) {
        mTargetApplicationPackageName = packageName;
        // With no EditorInfo, the class is 0 (TYPE_NULL), so every flag that needs a class is
        // false.
        final int inputType = null != editorInfo ? editorInfo.inputType : InputType.TYPE_NULL;
        mInputType = inputType;
        // For example, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (0x81) splits into class 0x1
        // and variation 0x80.
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        // Variation values mean something only within their class, so each one is checked together
        // with its class; numeric passwords count as well.
        mIsPasswordField = inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || inputClass == InputType.TYPE_CLASS_NUMBER
                && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        mIsVisiblePasswordField = inputClass == InputType.TYPE_CLASS_TEXT
                && variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        mIsEmail = inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        mIsPhone = inputClass == InputType.TYPE_CLASS_PHONE;
        mIsDate = inputClass == InputType.TYPE_CLASS_DATETIME;
        mIsWeb = inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_URI
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        // Search comes from the IME action, not from the input type, so it can be true for any
        // class, including TYPE_NULL.
        mIsSearch = null != editorInfo
                && (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH;
        // Filter fields are text, but they are not general text input.
        mIsGeneralTextInput = inputClass == InputType.TYPE_CLASS_TEXT
                && !mIsPasswordField && !mIsVisiblePasswordField && !mIsEmail && !mIsWeb
                && variation != InputType.TYPE_TEXT_VARIATION_FILTER;
        // Since && binds tighter than ||, a field is secure if it is any password field, or a text
        // field flagged no-suggestions that is not general text. A plain text field with that flag
        // is therefore not secure.
        isSecureField = mIsPasswordField || mIsVisiblePasswordField
                || (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0 && inputClass == InputType.TYPE_CLASS_TEXT
                && !mIsGeneralTextInput;
        // A text-class search field shows the icons even when its variation (URI, for example)
        // keeps it out of general text.
        canShowGifAndStickerIcon = mIsGeneralTextInput || mIsSearch && inputClass == InputType.TYPE_CLASS_TEXT;
        mInputTypeString = inputTypeString(inputClass, variation);
    }

    /**
     * Non-text classes are named by their class alone, text by its variation, and unlisted text
     * variations as TYPE_CLASS_TEXT; any other class, TYPE_NULL included, is named TYPE_NULL.
     */
    private static String inputTypeString(final int inputClass, final int variation) {
        if (inputClass == InputType.TYPE_CLASS_NUMBER) return "TYPE_CLASS_NUMBER";
        if (inputClass == InputType.TYPE_CLASS_PHONE) return "TYPE_CLASS_PHONE";
        if (inputClass == InputType.TYPE_CLASS_DATETIME) return "TYPE_CLASS_DATETIME";
        if (inputClass != InputType.TYPE_CLASS_TEXT) return "TYPE_NULL";
        switch (variation) {
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: return "TYPE_TEXT_VARIATION_EMAIL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_PASSWORD: return "TYPE_TEXT_VARIATION_PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: return "TYPE_TEXT_VARIATION_VISIBLE_PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_URI: return "TYPE_TEXT_VARIATION_URI";
            case InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT: return "TYPE_TEXT_VARIATION_WEB_EDIT_TEXT";
            case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD: return "TYPE_TEXT_VARIATION_WEB_PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS: return "TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_FILTER: return "TYPE_TEXT_VARIATION_FILTER";
            default: return "TYPE_CLASS_TEXT";
        }
    }
}
