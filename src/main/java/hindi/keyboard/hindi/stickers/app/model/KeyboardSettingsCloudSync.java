/*
 * Holds a flat set of keyboard preference values as private fields. Each field is read and written
 * only through its own getter and setter, with no validation, no rules between fields and no
 * required call order. Every setter simply overwrites its field, so the object holds whatever the
 * last caller wrote. Fields that are never set keep Java defaults of 0, 0.0f, false or null. The
 * two list setters keep the caller's list reference, and the getters hand that same list back, so
 * later changes to it made by either side show up here.
 */
package hindi.keyboard.hindi.stickers.app.model;

import java.util.List;

public class KeyboardSettingsCloudSync {
    /**
     * No range is checked on this ratio. It stays 0.0f until setKeyboardHeightRatio is called, and
     * any float, including a negative value or NaN, is stored as given.
     */
    private float keyboardHeightRatio;
    private boolean keypressSoundEnabled;
    private boolean keypressPopupEnabled ;
    private boolean stickerSuggestionsEnabled ;
    private boolean wordSuggestionsEnabled;
    private boolean contactSuggestionsEnabled;
    private boolean autoCorrectEnabled ;
    private boolean gestureDeleteEnabled ;
    private boolean cursorControlEnabled;
    private boolean autoCapitalizeEnabled;
    private boolean doubleTapForFullStopEnabled ;
    /**
     * The language is held as an int while the layout below is a long, so the two identifiers are
     * kept in different types and both start at 0 when unset.
     */
    private int selectedKeyboardLanguage;
    private long selectedKeyboardLayoutId;
    private int selectedFont ;
    /**
     * Both lists start as null rather than empty. Callers that read them before the matching
     * setter runs get null and must check for it before iterating.
     */
    private List<Integer> downloadKeyboardLanguages = null;
    private List<Long> downloadKeyboardLayouts = null;
    private int selectedTheme;
    private boolean keyBorderEnabled ;
    private boolean emojiRowEnabled ;
    private boolean topKeysEnabled;
    /**
     * The three mode strings are free-form: any text or null is accepted, and nothing here ties
     * them to the boolean flags such as autoCorrectEnabled.
     */
    private String currentAutoCorrectMode;
    private String keypressVibrationMode;
    /**
     * This is a plain int with no unit or bound enforced here, and it is stored independently of
     * keypressVibrationMode.
     */
    private int keypressCustomVibrationDuration;
    private String keyboardSelectedHeightMode;

    public boolean isEmojiRowEnabled() {
        return emojiRowEnabled;
    }

    public void setEmojiRowEnabled(boolean emojiRowEnabled) {
        this.emojiRowEnabled = emojiRowEnabled;
    }

    public int getSelectedFont() {
        return selectedFont;
    }

    public void setSelectedFont(int selectedFont) {
        this.selectedFont = selectedFont ;
    }

    public float getKeyboardHeightRatio() {
        return keyboardHeightRatio;
    }

    public void setKeyboardHeightRatio(float keyboardHeightRatio) {
        this.keyboardHeightRatio = keyboardHeightRatio ;
    }

    public boolean isKeypressSoundEnabled() {
        return keypressSoundEnabled;
    }

    public void setKeypressSoundEnabled(boolean keypressSoundEnabled) {
        this.keypressSoundEnabled = keypressSoundEnabled;
    }

    public boolean isKeypressPopupEnabled() {
        return keypressPopupEnabled ;
    }

    public void setKeypressPopupEnabled(boolean keypressPopupEnabled) {
        this.keypressPopupEnabled = keypressPopupEnabled ;
    }

    public boolean isStickerSuggestionsEnabled() {
        return stickerSuggestionsEnabled ;
    }

    public void setStickerSuggestionsEnabled(boolean stickerSuggestionsEnabled) {
        this.stickerSuggestionsEnabled = stickerSuggestionsEnabled ;
    }

    public boolean isWordSuggestionsEnabled() {
        return wordSuggestionsEnabled;
    }

    public void setWordSuggestionsEnabled(boolean wordSuggestionsEnabled) {
        this.wordSuggestionsEnabled = wordSuggestionsEnabled;
    }

    public boolean isContactSuggestionsEnabled() {
        return contactSuggestionsEnabled;
    }

    public void setContactSuggestionsEnabled(boolean contactSuggestionsEnabled) {
        this.contactSuggestionsEnabled = contactSuggestionsEnabled;
    }

    public boolean isAutoCorrectEnabled() {
        return autoCorrectEnabled ;
    }

    public void setAutoCorrectEnabled(boolean autoCorrectEnabled) {
        this.autoCorrectEnabled = autoCorrectEnabled ;
    }

    public boolean isGestureDeleteEnabled() {
        return gestureDeleteEnabled ;
    }

    public void setGestureDeleteEnabled(boolean gestureDeleteEnabled) {
        this.gestureDeleteEnabled = gestureDeleteEnabled ;
    }

    public boolean isCursorControlEnabled() {
        return cursorControlEnabled;
    }

    public void setCursorControlEnabled(boolean cursorControlEnabled) {
        this.cursorControlEnabled = cursorControlEnabled;
    }

    public boolean isAutoCapitalizeEnabled() {
        return autoCapitalizeEnabled;
    }

    public void setAutoCapitalizeEnabled(boolean autoCapitalizeEnabled) {
        this.autoCapitalizeEnabled = autoCapitalizeEnabled;
    }

    public boolean isDoubleTapForFullStopEnabled() {
        return doubleTapForFullStopEnabled ;
    }

    public void setDoubleTapForFullStopEnabled(boolean doubleTapForFullStopEnabled) {
        this.doubleTapForFullStopEnabled = doubleTapForFullStopEnabled ;
    }

    public int getSelectedKeyboardLanguage() {
        return selectedKeyboardLanguage;
    }

    public void setSelectedKeyboardLanguage(int selectedKeyboardLanguage) {
        this.selectedKeyboardLanguage = selectedKeyboardLanguage;
    }

    public long getSelectedKeyboardLayoutId() {
        return selectedKeyboardLayoutId;
    }

    public void setSelectedKeyboardLayoutId(long selectedKeyboardLayoutId) {
        this.selectedKeyboardLayoutId = selectedKeyboardLayoutId;
    }

    /**
     * Returns the stored list itself, not a copy. It returns null until
     * setDownloadKeyboardLanguages has run with a non-null list.
     */
    public List<Integer> getDownloadKeyboardLanguages() {
        return downloadKeyboardLanguages;
    }

    public List<Long> getDownloadKeyboardLayouts() {
        return downloadKeyboardLayouts;
    }


    /**
     * Keeps the passed reference as is. Passing null puts the field back to its initial null
     * state.
     */
    public void setDownloadKeyboardLanguages(List<Integer> downloadKeyboardLanguages) {
        this.downloadKeyboardLanguages = downloadKeyboardLanguages;
    }

    /**
     * Like the language list setter, this stores the caller's list reference directly, so the
     * caller and this object share one list afterwards.
     */
    public void setDownloadKeyboardLayouts(List<Long> downloadKeyboardLayouts) {
        this.downloadKeyboardLayouts = downloadKeyboardLayouts;
    }


    public int getSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedTheme(int selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    public boolean isKeyBorderEnabled() {
        return keyBorderEnabled;
    }

    public void setKeyBorderEnabled(boolean keyBorderEnabled) {
        this.keyBorderEnabled = keyBorderEnabled;
    }

    public boolean isTopKeysEnabled() {
        return topKeysEnabled;
    }

    public void setTopKeysEnabled(boolean topKeysEnabled) {
        this.topKeysEnabled = topKeysEnabled;
    }

    public String getCurrentAutoCorrectMode() {
        return currentAutoCorrectMode;
    }

    public void setCurrentAutoCorrectMode(String currentAutoCorrectMode) {
        this.currentAutoCorrectMode = currentAutoCorrectMode;
    }

    public String getKeypressVibrationMode() {
        return keypressVibrationMode;
    }

    public void setKeypressVibrationMode(String keypressVibrationMode) {
        this.keypressVibrationMode = keypressVibrationMode;
    }

    public int getKeypressCustomVibrationDuration() {
        return keypressCustomVibrationDuration;
    }

    public void setKeypressCustomVibrationDuration(int keypressCustomVibrationDuration) {
        this.keypressCustomVibrationDuration = keypressCustomVibrationDuration;
    }

    public String getKeyboardSelectedHeightMode() {
        return keyboardSelectedHeightMode;
    }

    public void setKeyboardSelectedHeightMode(String keyboardSelectedHeightMode) {
        this.keyboardSelectedHeightMode = keyboardSelectedHeightMode;
    }

}
