/*
 * Holds one keyboard theme as a flat, mutable set of values: colours as strings, opacities as
 * doubles, a key corner radius as an int, two flags as booleans, and a background image path and a
 * few other settings as strings. The class has only the implicit default constructor and does no
 * parsing, validation or conversion. Each field therefore starts at null, 0, 0.0 or false until a
 * setter or a field-based mapper fills it. Every setter writes exactly one field, and every getter
 * returns exactly what was last stored. Code that reads a theme must cope with the null of any
 * colour that was never set.
 */
package hindi.keyboard.hindi.stickers.app.api;

/**
 * No equals or hashCode override exists, so two themes holding identical values compare unequal
 * and act as separate map keys. No method synchronizes, so sharing one instance across threads
 * needs outside coordination.
 */
public class OldTheme {

    /**
     * The field isLightTheme pairs with isLightTheme() and setLightTheme(boolean). Bean
     * introspection therefore reports a property named lightTheme, while Gson, which maps fields,
     * uses the key isLightTheme. The same split applies to isSpaceBarLight.
     */
    private boolean isLightTheme;
    private String keyboardIconTheme;
    private String themeName;
    private String themeType;
    /**
     * An unset id reads as 0, so this class cannot tell a theme whose id is 0 from one whose id
     * was never assigned.
     */
    private int themeId;
    private String keyboardBackgroundColor;
    /**
     * Opacities are stored unclamped, as given. A theme never given one reports 0.0, which this
     * class cannot tell apart from an explicit zero.
     */
    private double keyboardBackgroundOpacity;
    /**
     * The colour fields hold whatever text was stored, with no format check. Code that turns them
     * into colour values must guard against null and against strings it cannot parse.
     */
    private String keyBackgroundColor;
    private String keyTextColor;
    private String hintLetterColor;
    private String functionalTextColor;
    private String hintLabelColor;
    /**
     * Each emoji-row colour is independent, because no setter here touches a second field.
     * Changing the background alone leaves the text and indicator colours as they were, which may
     * no longer contrast with it.
     */
    private String emojiRowBackgroundColor;
    private String emojiRowTextColor;
    private String emojiRowPageIndicatorColor;
    private String emojiRowPageIndicatorInactiveColor;
    /**
     * The suggestion colours are five separate values with no fallback between them. If only the
     * bar background is set, the four text colours stay null rather than inheriting anything.
     */
    private String suggestionsBarBackgroundColor;
    private String suggestionsColorValidTypedWord;
    private String suggestionsColorTypedWord;
    private String suggestionsColorAutoCorrect;
    private String suggestionsColorSuggested;
    private String settingsPanelBackgroundColor;
    private String settingsPanelTextColor;
    /**
     * The feedback bar, its popup and its field each keep their own background and text colour.
     * Setting one pair does not fill the others.
     */
    private String feedbackBarBackgroundColor;
    private String feedbackBarTextColor;
    private String feedbackBarPopupBackgroundColor;
    private String feedbackBarPopupTextColor;
    private String feedbackFieldBackgroundColor;
    /**
     * Like keyboardBackgroundOpacity, this opacity is unclamped and reads 0.0 when unset.
     */
    private double feedbackFieldBackgroundOpacity;
    private String feedbackFieldPlaceholderColor;
    private String feedbackRatingColor;
    private String gifPanelBackgroundColor;
    /**
     * This is the only opacity for the GIF panel, and it is separate from the colour just above
     * it. A mapper that supplies the colour but not this value leaves it at 0.0.
     */
    private double gifPanelBackgroundOpacity;
    private String gifPanelTextColor;
    private String moreSuggestionsPanelBackgroundColor;
    private String moreSuggestionsPanelTextColor;
    private String moreSuggestionsButtonBackgroundColor;
    private String tellAFriendButtonBackgroundColor;
    private String tellAFriendButtonTextColor;
    /**
     * The gesture trail and floating-preview colours are stored independently of the key colours.
     * A theme built by setting key colours alone leaves these null.
     */
    private String swipeGestureTrailColor;
    private String gestureFloatingPreviewTextColor;
    private String gestureFloatingPreviewColor;
    private String textInactivatedColor;
    private String textShadowColor;
    /**
     * The inactivated and activated shifted-hint colours are two separate fields. Switching
     * between them is up to the reading code, since nothing here chooses one from the shift state.
     */
    private String shiftedLetterHintInactivatedColor;
    private String shiftedLetterHintActivatedColor;
    private String suggestionsBarPageIndicatorColor;
    private String suggestionsBarIconSelectedColor;
    /**
     * No unit or range is enforced, so negative values are accepted, and an unset radius reads as
     * 0.
     */
    private int keyBorderRadius;
    private boolean isSpaceBarLight;
    /**
     * This opacity is unclamped and defaults to 0.0, like the others. It has no link to
     * suggestionsBarIconSelectedColor beyond being stored alongside it.
     */
    private double suggestionsBarIconSelectedOpacity;
    private String toastBackgroundColor;
    private String toastTextColor;
    private String bobbleBar;
    private String previewBackgroundColor;
    private String previewTextColor;
    /**
     * Only the path text is kept; nothing here checks that the file exists or loads it. A null
     * path means no path was set.
     */
    private String backgroundImagePath;

    public String getBackgroundImagePath() {
    return backgroundImagePath;
}

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public boolean isLightTheme() {
        return isLightTheme;
    }

    public void setLightTheme(boolean lightTheme) {
        isLightTheme = lightTheme;
    }

    public String getKeyboardBackgroundColor() {
        return keyboardBackgroundColor;
    }

    public void setKeyboardBackgroundColor(String keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }

    public double getKeyboardBackgroundOpacity() {
        return keyboardBackgroundOpacity;
    }

    public void setKeyboardBackgroundOpacity(double keyboardBackgroundOpacity) {
        this.keyboardBackgroundOpacity = keyboardBackgroundOpacity;
    }

    public String getKeyBackgroundColor() {
        return keyBackgroundColor;
    }

    public void setKeyBackgroundColor(String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    /**
     * The matching setter sits further down, next to setBobbleBar, rather than beside this getter.
     */
    public String getKeyTextColor() {
        return keyTextColor;
    }

    public String getTextInactivatedColor() {
        return textInactivatedColor;
    }

    public void setTextInactivatedColor(String textInactivatedColor) {
        this.textInactivatedColor = textInactivatedColor;
    }

    public String getTextShadowColor() {
        return textShadowColor;
    }

    public void setTextShadowColor(String textShadowColor) {
        this.textShadowColor = textShadowColor;
    }

    public String getFunctionalTextColor() {
        return functionalTextColor;
    }

    public void setFunctionalTextColor(String functionalTextColor) {
        this.functionalTextColor = functionalTextColor;
    }

    public String getHintLetterColor() {
        return hintLetterColor;
    }

    public void setHintLetterColor(String hintLetterColor) {
        this.hintLetterColor = hintLetterColor;
    }

    public String getHintLabelColor() {
        return hintLabelColor;
    }

    public void setHintLabelColor(String hintLabelColor) {
        this.hintLabelColor = hintLabelColor;
    }

    public String getShiftedLetterHintInactivatedColor() {
        return shiftedLetterHintInactivatedColor;
    }

    public void setShiftedLetterHintInactivatedColor(String shiftedLetterHintInactivatedColor) {
        this.shiftedLetterHintInactivatedColor = shiftedLetterHintInactivatedColor;
    }

    public String getShiftedLetterHintActivatedColor() {
        return shiftedLetterHintActivatedColor;
    }

    public void setShiftedLetterHintActivatedColor(String shiftedLetterHintActivatedColor) {
        this.shiftedLetterHintActivatedColor = shiftedLetterHintActivatedColor;
    }

    public String getBobbleBar() {
    return bobbleBar;
}

    public void setBobbleBar(String bobbleBar) {
        this.bobbleBar = bobbleBar;
    }

    /**
     * This is the setter for the getKeyTextColor getter above. As elsewhere in this class, the
     * value is stored without checking, so null clears it.
     */
    public void setKeyTextColor(String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public int getKeyBorderRadius() {
        return keyBorderRadius;
    }

    public void setKeyBorderRadius(int keyBorderRadius) {
        this.keyBorderRadius = keyBorderRadius;
    }

    public boolean isSpaceBarLight() {
        return isSpaceBarLight;
    }

    /**
     * The parameter name differs from the field name, so the assignment reaches the field without
     * a this. qualifier. Renaming the parameter to isSpaceBarLight would assign the parameter to
     * itself and leave the field unchanged.
     */
    public void setSpaceBarLight(boolean spaceBarLight) {
        isSpaceBarLight = spaceBarLight;
    }

    public String getKeyboardIconTheme() {
        return keyboardIconTheme;
    }

    public void setKeyboardIconTheme(String keyboardIconTheme) {
        this.keyboardIconTheme = keyboardIconTheme;
    }

    public String getPreviewBackgroundColor() {
        return previewBackgroundColor;
    }

    public void setPreviewBackgroundColor(String previewBackgroundColor) {
        this.previewBackgroundColor = previewBackgroundColor;
    }

    public String getPreviewTextColor() {
        return previewTextColor;
    }

    public void setPreviewTextColor(String previewTextColor) {
        this.previewTextColor = previewTextColor;
    }

    public String getToastBackgroundColor() {
        return toastBackgroundColor;
    }

    public void setToastBackgroundColor(String toastBackgroundColor) {
        this.toastBackgroundColor = toastBackgroundColor;
    }

    public String getToastTextColor() {
        return toastTextColor;
    }

    public void setToastTextColor(String toastTextColor) {
        this.toastTextColor = toastTextColor;
    }

    public String getEmojiRowBackgroundColor() {
        return emojiRowBackgroundColor;
    }

    public void setEmojiRowBackgroundColor(String emojiRowBackgroundColor) {
        this.emojiRowBackgroundColor = emojiRowBackgroundColor;
    }

    public String getEmojiRowTextColor() {
        return emojiRowTextColor;
    }

    public void setEmojiRowTextColor(String emojiRowTextColor) {
        this.emojiRowTextColor = emojiRowTextColor;
    }

    public String getEmojiRowPageIndicatorColor() {
        return emojiRowPageIndicatorColor;
    }

    public void setEmojiRowPageIndicatorColor(String emojiRowPageIndicatorColor) {
        this.emojiRowPageIndicatorColor = emojiRowPageIndicatorColor;
    }

    public String getEmojiRowPageIndicatorInactiveColor() {
        return emojiRowPageIndicatorInactiveColor;
    }

    public void setEmojiRowPageIndicatorInactiveColor(String emojiRowPageIndicatorInactiveColor) {
        this.emojiRowPageIndicatorInactiveColor = emojiRowPageIndicatorInactiveColor;
    }

    public String getSuggestionsBarBackgroundColor() {
        return suggestionsBarBackgroundColor;
    }

    public void setSuggestionsBarBackgroundColor(String suggestionsBarBackgroundColor) {
        this.suggestionsBarBackgroundColor = suggestionsBarBackgroundColor;
    }

    public String getSuggestionsColorValidTypedWord() {
        return suggestionsColorValidTypedWord;
    }

    public void setSuggestionsColorValidTypedWord(String suggestionsColorValidTypedWord) {
        this.suggestionsColorValidTypedWord = suggestionsColorValidTypedWord;
    }

    public String getSuggestionsColorTypedWord() {
        return suggestionsColorTypedWord;
    }

    public void setSuggestionsColorTypedWord(String suggestionsColorTypedWord) {
        this.suggestionsColorTypedWord = suggestionsColorTypedWord;
    }

    public String getSuggestionsColorAutoCorrect() {
        return suggestionsColorAutoCorrect;
    }

    public void setSuggestionsColorAutoCorrect(String suggestionsColorAutoCorrect) {
        this.suggestionsColorAutoCorrect = suggestionsColorAutoCorrect;
    }

    public String getSuggestionsColorSuggested() {
        return suggestionsColorSuggested;
    }

    public void setSuggestionsColorSuggested(String suggestionsColorSuggested) {
        this.suggestionsColorSuggested = suggestionsColorSuggested;
    }

    public String getSuggestionsBarPageIndicatorColor() {
        return suggestionsBarPageIndicatorColor;
    }

    public void setSuggestionsBarPageIndicatorColor(String suggestionsBarPageIndicatorColor) {
        this.suggestionsBarPageIndicatorColor = suggestionsBarPageIndicatorColor;
    }

    public String getSuggestionsBarIconSelectedColor() {
        return suggestionsBarIconSelectedColor;
    }

    public void setSuggestionsBarIconSelectedColor(String suggestionsBarIconSelectedColor) {
        this.suggestionsBarIconSelectedColor = suggestionsBarIconSelectedColor;
    }

    /**
     * Returns 0.0 until a value is set, the same as the other three opacity getters.
     */
    public double getSuggestionsBarIconSelectedOpacity() {
        return suggestionsBarIconSelectedOpacity;
    }

    public void setSuggestionsBarIconSelectedOpacity(double suggestionsBarIconSelectedOpacity) {
        this.suggestionsBarIconSelectedOpacity = suggestionsBarIconSelectedOpacity;
    }

    public String getMoreSuggestionsPanelBackgroundColor() {
        return moreSuggestionsPanelBackgroundColor;
    }

    public void setMoreSuggestionsPanelBackgroundColor(String moreSuggestionsPanelBackgroundColor) {
        this.moreSuggestionsPanelBackgroundColor = moreSuggestionsPanelBackgroundColor;
    }

    public String getMoreSuggestionsPanelTextColor() {
        return moreSuggestionsPanelTextColor;
    }

    public void setMoreSuggestionsPanelTextColor(String moreSuggestionsPanelTextColor) {
        this.moreSuggestionsPanelTextColor = moreSuggestionsPanelTextColor;
    }

    public String getMoreSuggestionsButtonBackgroundColor() {
        return moreSuggestionsButtonBackgroundColor;
    }

    public void setMoreSuggestionsButtonBackgroundColor(String moreSuggestionsButtonBackgroundColor) {
        this.moreSuggestionsButtonBackgroundColor = moreSuggestionsButtonBackgroundColor;
    }

    public String getSettingsPanelBackgroundColor() {
        return settingsPanelBackgroundColor;
    }

    public void setSettingsPanelBackgroundColor(String settingsPanelBackgroundColor) {
        this.settingsPanelBackgroundColor = settingsPanelBackgroundColor;
    }

    public String getSettingsPanelTextColor() {
        return settingsPanelTextColor;
    }

    public void setSettingsPanelTextColor(String settingsPanelTextColor) {
        this.settingsPanelTextColor = settingsPanelTextColor;
    }

    public String getFeedbackBarBackgroundColor() {
        return feedbackBarBackgroundColor;
    }

    public void setFeedbackBarBackgroundColor(String feedbackBarBackgroundColor) {
        this.feedbackBarBackgroundColor = feedbackBarBackgroundColor;
    }

    public String getFeedbackBarTextColor() {
        return feedbackBarTextColor;
    }

    public void setFeedbackBarTextColor(String feedbackBarTextColor) {
        this.feedbackBarTextColor = feedbackBarTextColor;
    }

    public String getFeedbackBarPopupBackgroundColor() {
        return feedbackBarPopupBackgroundColor;
    }

    public void setFeedbackBarPopupBackgroundColor(String feedbackBarPopupBackgroundColor) {
        this.feedbackBarPopupBackgroundColor = feedbackBarPopupBackgroundColor;
    }

    public String getFeedbackBarPopupTextColor() {
        return feedbackBarPopupTextColor;
    }

    public void setFeedbackBarPopupTextColor(String feedbackBarPopupTextColor) {
        this.feedbackBarPopupTextColor = feedbackBarPopupTextColor;
    }

    public String getFeedbackFieldBackgroundColor() {
        return feedbackFieldBackgroundColor;
    }

    public void setFeedbackFieldBackgroundColor(String feedbackFieldBackgroundColor) {
        this.feedbackFieldBackgroundColor = feedbackFieldBackgroundColor;
    }

    /**
     * The value comes back exactly as stored; a caller that needs it in a fixed range must clamp
     * it itself.
     */
    public double getFeedbackFieldBackgroundOpacity() {
        return feedbackFieldBackgroundOpacity;
    }

    public void setFeedbackFieldBackgroundOpacity(double feedbackFieldBackgroundOpacity) {
        this.feedbackFieldBackgroundOpacity = feedbackFieldBackgroundOpacity;
    }

    public String getFeedbackFieldPlaceholderColor() {
        return feedbackFieldPlaceholderColor;
    }

    public void setFeedbackFieldPlaceholderColor(String feedbackFieldPlaceholderColor) {
        this.feedbackFieldPlaceholderColor = feedbackFieldPlaceholderColor;
    }

    public String getFeedbackRatingColor() {
        return feedbackRatingColor;
    }

    public void setFeedbackRatingColor(String feedbackRatingColor) {
        this.feedbackRatingColor = feedbackRatingColor;
    }

    public String getGifPanelBackgroundColor() {
        return gifPanelBackgroundColor;
    }

    public void setGifPanelBackgroundColor(String gifPanelBackgroundColor) {
        this.gifPanelBackgroundColor = gifPanelBackgroundColor;
    }

    public double getGifPanelBackgroundOpacity() {
        return gifPanelBackgroundOpacity;
    }

    public void setGifPanelBackgroundOpacity(double gifPanelBackgroundOpacity) {
        this.gifPanelBackgroundOpacity = gifPanelBackgroundOpacity;
    }

    public String getGifPanelTextColor() {
        return gifPanelTextColor;
    }

    public void setGifPanelTextColor(String gifPanelTextColor) {
        this.gifPanelTextColor = gifPanelTextColor;
    }

    public String getTellAFriendButtonBackgroundColor() {
        return tellAFriendButtonBackgroundColor;
    }

    public void setTellAFriendButtonBackgroundColor(String tellAFriendButtonBackgroundColor) {
        this.tellAFriendButtonBackgroundColor = tellAFriendButtonBackgroundColor;
    }

    public String getTellAFriendButtonTextColor() {
        return tellAFriendButtonTextColor;
    }

    public void setTellAFriendButtonTextColor(String tellAFriendButtonTextColor) {
        this.tellAFriendButtonTextColor = tellAFriendButtonTextColor;
    }

    public String getSwipeGestureTrailColor() {
        return swipeGestureTrailColor;
    }

    public void setSwipeGestureTrailColor(String swipeGestureTrailColor) {
        this.swipeGestureTrailColor = swipeGestureTrailColor;
    }

    public String getGestureFloatingPreviewTextColor() {
        return gestureFloatingPreviewTextColor;
    }

    public void setGestureFloatingPreviewTextColor(String gestureFloatingPreviewTextColor) {
        this.gestureFloatingPreviewTextColor = gestureFloatingPreviewTextColor;
    }

    public String getGestureFloatingPreviewColor() {
        return gestureFloatingPreviewColor;
    }

    public void setGestureFloatingPreviewColor(String gestureFloatingPreviewColor) {
        this.gestureFloatingPreviewColor = gestureFloatingPreviewColor;
    }

    /**
     * Although it is declared after the methods, this is an ordinary instance field and starts at
     * null like the rest. Gson matches JSON keys to this exact spelling under its default naming
     * policy, so renaming the field changes which key fills it.
     */
    private String enterKeyCircleBackgroudColor;

    public String getEnterKeyCircleBackgroudColor() {
        return enterKeyCircleBackgroudColor;
    }

    public void setEnterKeyCircleBackgroudColor(String enterKeyCircleBackgroudColor) {
        this.enterKeyCircleBackgroudColor = enterKeyCircleBackgroudColor;
    }
}
