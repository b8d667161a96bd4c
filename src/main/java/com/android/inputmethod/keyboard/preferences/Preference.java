/*
 * Holds the shared data for one settings row: a Type tag naming which row it is, plus an optional
 * icon resource id and a title. Subclasses add the state a particular control needs. The type-only
 * constructor leaves the icon id at 0 and the title null, and every setter simply overwrites its
 * field.
 */
package com.android.inputmethod.keyboard.preferences;

public class Preference {

    protected Type mType;
    protected int mIconResId;
    protected String mTitle;

    /**
     * For rows defined by their tag alone; mIconResId stays 0 and mTitle stays null.
     */
    public Preference(Type type) {
        mType = type;
    }

    public Preference(Type type, int iconResId, String title) {
        mType = type;
        mTitle = title;
        mIconResId = iconResId;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public void setIconResId(int resId) {
        mIconResId = resId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * One flat list holds both the CATEGORY_ tags and the SETTING_ tags, and nothing in the enum
     * separates them, so code that treats them differently must check the value itself.
     */
    public enum Type {
        CATEGORY_GENERAL,
        SETTING_LANGUAGES,
        SETTING_THEME,
        CUSTOMISE_TOPBAR,
        CATEGORY_KEYBOARD,
        SETTING_AUTO_CORRECT,
        SETTING_HEIGHT,
        SETTING_VIBRATION,
        SETTINGS_DRIVING,
        SETTING_KEY_POPUP,
        SETTING_KEY_BORDER,
        SETTING_TOP_KEYS,
        SETTING_SOUND,
        SETTING_STICKER_GIF_SUGGESTION,
        SETTING_EMOJI_NUMBER_ROW,
        SETTING_IPL_SCORE_BAR,
        SETTING_POP_TEXT,
        SETTING_ADDITIONAL_SETTINGS,
        SETTING_SHARING_SETTINGS,

        CATEGORY_HELP_AND_SUPPORT,
        SETTING_PROVIDE_FEEDBACK,
        SETTING_TELL_A_FRIEND,
        SETTING_INVITE_FRIEND,
        SETTING_GOOGLE_CONNECT,
        SETTING_ADS,
        VERSION_NUMBER_CATEGORY,
        CATEGORY_PERSONALISED_STICKER_AND_GIF,
        SETTING_KEYBOARD_SETTINGS,
        SETTING_ADD_FACE,
        SOCIAL_MEDIA_TAB,
    }
}
