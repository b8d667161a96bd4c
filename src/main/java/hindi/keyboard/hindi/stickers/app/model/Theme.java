/*
 * Holds one keyboard theme's settings: colour strings, key geometry, preview and background image
 * URLs, sound and animation effects, ad flags and feature subscriptions. Most colour getters
 * return a fixed hex string when their field is null, so a theme with only some values set still
 * yields a colour for each of them. The functional key background, top separator and key border
 * stroke values come from isLightTheme alone. Image getters and setters pick a density-specific
 * field from the DPI category that the DevicePrefs singleton reports at call time, and two themes
 * are equal when themeId and categoryId match.
 */
package hindi.keyboard.hindi.stickers.app.model;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.model.themeFeatureSubscriptions.FeatureSubscription;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.Arrays;
import java.util.List;

/**
 * Plain mutable holder with no synchronisation; most state goes through getters and setters, while
 * the tracker list, campaign id and category id are public fields read and written directly.
 */
public class Theme {

    /**
     * Colour values kept as strings and null until set; most getters below return a fixed fallback
     * for null without storing it, and the emoji row getter is the one that writes its default
     * back.
     */
    private String

            bobbleBar, emojiRowBackgroundColor, enterKeyCircleBackgroundColor,
            feedbackBarPopupBackgroundColor, functionalTextColor,
            gestureFloatingPreviewColor, gestureFloatingPreviewTextColor, hintLetterColor,
            keyBackgroundColor, functionalKeyBackgroundColor, keyTextColor, keyboardBackgroundColor, keyPopUpPreviewBackgroundColor,
            moreSuggestionsButtonBackgroundColor, moreSuggestionsPanelBackgroundColor, suggestionsBarBackgroundColor,
            suggestionsBarIconSelectedColor, suggestionsBarPageIndicatorColor, suggestionsColorAutoCorrect,
            suggestionsColorSuggested, suggestionsColorTypedWord, suggestionsColorValidTypedWord,
            swipeGestureTrailColor;

    /**
     * Stored as text and parsed on each getKeyboardBackgroundOpacity call; null means fully opaque
     * (1.0F).
     */
    private String keyboardBackgroundOpacity;
    /**
     * Combined with categoryId for equals and hashCode; getSelectedIconColor also treats one id
     * specially.
     */
    private int themeId;
    private String themeName;
    private String themeType;

    /**
     * Initial key geometry and border flag, kept by the no-arg constructor and used as-is until a
     * setter or the copy constructor replaces them.
     */
    private int keyBorderRadius = 5;
    private double keyVerticalGap = 4.184;
    private boolean showNonAlphaKeyBorder = true;

    /**
     * Three density variants per image; the density-routed methods further down choose between the
     * HDPI and XHDPI fields.
     */
    private String themePreviewImageHDPIURL;
    private String themePreviewImageXHDPIURL;
    private String themePreviewImageXXHDPIURL;
    private int enterKeyBorderRadius;
    private String themeBackgroundImageHDPIURL;
    private String themeBackgroundImageXHDPIURL;
    private String themeBackgroundImageXXHDPIURL;
    private String storedThemeBackgroundImage;
    private String hintLabelColor;
    /**
     * Starts at -1 rather than 0 and keeps that value until setBackgroundImageDrawable is called;
     * the copy constructor carries it over unchanged.
     */
    private int backgroundImageDrawable = -1;
    private Settings settings;
    private AnimationEffects[] animationEffects;
    private SoundEffects[] soundEffects;
    private boolean isNativeAd = false;
    private boolean isBannerAd = false;
    private ImageType previewImage;
    /**
     * getFunctionalKeyBackgroundColor, getTopSeparatorColor, getKeyBorderStrokeWidth and
     * getKeyBorderStrokeColor derive their results from this flag alone.
     */
    private boolean isLightTheme;
    private double keyBorderStrokeWidth = 0;
    private String keyBorderStrokeColor;
    private String functionalIconColor;
    /**
     * Iterated by subscribeToAllFeatureSubscriptions, unsubscribeToAllFeatureSubscriptions and
     * hasSubscription; the list may be null, and all three skip null elements.
     */
    private List<FeatureSubscription> featureSubscriptions;
    private SelectionPromptDetails selectionPromptDetails;

    /**
     * Number of resources to be downloaded for this theme
     */
    private int numberOfResourcesToDownload = 0;

    /**
     * Public fields read and written directly; the copy constructor shares the tracker list
     * reference rather than building a new list.
     */
    public List<ImpressionTracker> impressionTrackers;
    public Integer brandCampaignId;

    /**
     * Part of the identity used by equals and hashCode, together with themeId.
     */
    public int categoryId;

    /**
     * Leaves every colour field null, so each colour getter returns its built-in default until a
     * setter fills the field.
     */
    public Theme() {
    }

    /**
     * Copies field by field from t; any field not assigned below keeps its declared initial value
     * in the new object. Passing a null t throws NullPointerException on the first read.
     */
    public Theme(Theme t) {

        bobbleBar = t.bobbleBar;
        emojiRowBackgroundColor = t.emojiRowBackgroundColor;
        enterKeyCircleBackgroundColor = t.enterKeyCircleBackgroundColor;
        feedbackBarPopupBackgroundColor = t.feedbackBarPopupBackgroundColor;
        functionalTextColor = t.functionalTextColor;
        gestureFloatingPreviewColor = t.gestureFloatingPreviewColor;
        gestureFloatingPreviewTextColor = t.gestureFloatingPreviewTextColor;
        hintLetterColor = t.hintLetterColor;
        isLightTheme = t.isLightTheme;
        keyBackgroundColor = t.keyBackgroundColor;
        keyTextColor = t.keyTextColor;
        keyboardBackgroundColor = t.keyboardBackgroundColor;
        keyboardBackgroundOpacity = t.keyboardBackgroundOpacity;

        keyPopUpPreviewBackgroundColor = t.keyPopUpPreviewBackgroundColor;
        moreSuggestionsButtonBackgroundColor = t.moreSuggestionsButtonBackgroundColor;
        moreSuggestionsPanelBackgroundColor = t.moreSuggestionsPanelBackgroundColor;
        suggestionsBarBackgroundColor = t.suggestionsBarBackgroundColor;
        suggestionsBarIconSelectedColor = t.suggestionsBarIconSelectedColor;
        suggestionsBarPageIndicatorColor = t.suggestionsBarPageIndicatorColor;
        suggestionsColorAutoCorrect = t.suggestionsColorAutoCorrect;
        suggestionsColorSuggested = t.suggestionsColorSuggested;
        suggestionsColorTypedWord = t.suggestionsColorTypedWord;
        suggestionsColorValidTypedWord = t.suggestionsColorValidTypedWord;
        swipeGestureTrailColor = t.swipeGestureTrailColor;
        themeId = t.themeId;
        categoryId = t.categoryId;
        themeName = t.themeName;
        themeType = t.themeType;
        themePreviewImageHDPIURL = t.themePreviewImageHDPIURL;
        themePreviewImageXHDPIURL = t.themePreviewImageXHDPIURL;
        themePreviewImageXXHDPIURL = t.themePreviewImageXXHDPIURL;
        enterKeyBorderRadius = t.enterKeyBorderRadius;
        keyBorderRadius = t.keyBorderRadius;
        keyVerticalGap = t.keyVerticalGap;
        showNonAlphaKeyBorder = t.showNonAlphaKeyBorder;
        themeBackgroundImageHDPIURL = t.themeBackgroundImageHDPIURL;
        themeBackgroundImageXHDPIURL = t.themeBackgroundImageXHDPIURL;
        themeBackgroundImageXXHDPIURL = t.themeBackgroundImageXXHDPIURL;
        storedThemeBackgroundImage = t.storedThemeBackgroundImage;
        hintLabelColor = t.hintLabelColor;
        backgroundImageDrawable = t.backgroundImageDrawable;
        numberOfResourcesToDownload = t.numberOfResourcesToDownload;
        // Lists, arrays, settings, prompt details and the preview image are shared by reference,
        // so mutating one of them through either Theme changes what the other sees; reassigning a
        // string or primitive field on one object does not affect the other.
        featureSubscriptions = t.featureSubscriptions;
        selectionPromptDetails = t.selectionPromptDetails;
        impressionTrackers = t.impressionTrackers;
        brandCampaignId = t.brandCampaignId;
        settings = t.settings;
        animationEffects = t.animationEffects;
        soundEffects = t.soundEffects;
        previewImage = t.previewImage;
    }

    public ImageType getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(ImageType previewImage) {
        this.previewImage = previewImage;
    }

    /**
     * Falls back to #364147 when unset; getKeyPopUpPreviewBackgroundColor uses this result as its
     * own fallback, so changing bobbleBar can change both.
     */
    public String getBobbleBar() {
        return (bobbleBar == null) ? "#364147" : bobbleBar;
    }

    public void setBobbleBar(String bobbleBar) {
        this.bobbleBar = bobbleBar;
    }

    /**
     * Writes the default into the field the first time it reads null, so afterwards the field is
     * non-null. A setEmojiRowBackgroundColor(null) lasts only until the next read, and a Theme
     * copied after a read carries #243137 explicitly.
     */
    public String getEmojiRowBackgroundColor() {
        if (emojiRowBackgroundColor == null) {
            emojiRowBackgroundColor = "#243137";
        }
        return emojiRowBackgroundColor;
    }

    public void setEmojiRowBackgroundColor(String emojiRowBackgroundColor) {
        this.emojiRowBackgroundColor = emojiRowBackgroundColor;
    }

    public String getEnterKeyCircleBackgroundColor() {
        return (enterKeyCircleBackgroundColor == null) ? "#4db6ac" : enterKeyCircleBackgroundColor;
    }

    public void setEnterKeyCircleBackgroundColor(String enterKeyCircleBackgroundColor) {
        this.enterKeyCircleBackgroundColor = enterKeyCircleBackgroundColor;
    }

    public String getFeedbackBarPopupBackgroundColor() {
        return (feedbackBarPopupBackgroundColor == null)
                ? "#DBDBDB" : feedbackBarPopupBackgroundColor;
    }

    public void setFeedbackBarPopupBackgroundColor(String feedbackBarPopupBackgroundColor) {
        this.feedbackBarPopupBackgroundColor = feedbackBarPopupBackgroundColor;
    }

    public String getFunctionalTextColor() {
        return (functionalTextColor == null) ? "#FFFFFF" : functionalTextColor;
    }

    public void setFunctionalTextColor(String functionalTextColor) {
        this.functionalTextColor = functionalTextColor;
    }

    public String getGestureFloatingPreviewColor() {
        return (gestureFloatingPreviewColor == null) ? "#BDBDBD" : gestureFloatingPreviewColor;
    }

    public void setGestureFloatingPreviewColor(String gestureFloatingPreviewColor) {
        this.gestureFloatingPreviewColor = gestureFloatingPreviewColor;
    }

    public String getGestureFloatingPreviewTextColor() {
        return (gestureFloatingPreviewTextColor == null) ? "#FFFFFF" : gestureFloatingPreviewTextColor;
    }

    public void setGestureFloatingPreviewTextColor(String gestureFloatingPreviewTextColor) {
        this.gestureFloatingPreviewTextColor = gestureFloatingPreviewTextColor;
    }

    public String getHintLetterColor() {
        return (hintLetterColor == null) ? "#FFFFFF" : hintLetterColor;
    }

    public void setHintLetterColor(String hintLetterColor) {
        this.hintLetterColor = hintLetterColor;
    }

    public boolean isLightTheme() {
        return isLightTheme;
    }

    public void setLightTheme(boolean lightTheme) {
        this.isLightTheme = lightTheme;
    }

    public String getKeyBackgroundColor() {
        return (keyBackgroundColor == null) ? "#364147" : keyBackgroundColor;
    }

    /**
     * Returns one of two fixed values picked by isLightTheme; the result depends on that flag
     * only.
     */
    public String getFunctionalKeyBackgroundColor() {
        return isLightTheme ? "#0D000000" : "#08FFFFFF";
    }

    public void setKeyBackgroundColor(String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public void setFunctionalKeyBackgroundColor(String functionalKeyBackgroundColor) {
        this.functionalKeyBackgroundColor = functionalKeyBackgroundColor;
    }

    /**
     * Returns its own colour when StringUtils2.isNotEmpty accepts it, otherwise getBobbleBar().
     * For example, with both this field and bobbleBar null the result is #364147.
     */
    public String getKeyPopUpPreviewBackgroundColor() {
        if (StringUtils2.isNotEmpty(keyPopUpPreviewBackgroundColor)) {
            return keyPopUpPreviewBackgroundColor;
        } else {
            return getBobbleBar();
        }
    }

    public void setKeyPopUpPreviewBackgroundColor(String keyPopUpPreviewBackgroundColor) {
        this.keyPopUpPreviewBackgroundColor = keyPopUpPreviewBackgroundColor;
    }

    public String getKeyTextColor() {
        return (keyTextColor == null) ? "#FFFFFF" : keyTextColor;
    }

    public void setKeyTextColor(String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    /**
     * The #243137 fallback is the same value the emoji row getter stores when its field is null.
     */
    public String getKeyboardBackgroundColor() {
        return (keyboardBackgroundColor == null) ? "#243137" :
                keyboardBackgroundColor;
    }

    public void setKeyboardBackgroundColor(String keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }

    /**
     * Float.parseFloat throws NumberFormatException for text that is not a float, and null gives
     * 1.0F. Example: setKeyboardBackgroundOpacity(0.5f) stores "0.5", which this returns as 0.5F.
     */
    public float getKeyboardBackgroundOpacity() {
        return (keyboardBackgroundOpacity == null) ? 1.0F : Float.parseFloat(keyboardBackgroundOpacity);
    }

    /**
     * Converts the value with Float.toString, so getKeyboardBackgroundOpacity can parse it back
     * unchanged.
     */
    public void setKeyboardBackgroundOpacity(float keyboardBackgroundOpacity) {
        this.keyboardBackgroundOpacity = Float.toString(keyboardBackgroundOpacity);
    }

    public String getMoreSuggestionsButtonBackgroundColor() {
        return (moreSuggestionsButtonBackgroundColor == null)
                ? "#4cb6ac" : moreSuggestionsButtonBackgroundColor;
    }

    public void setMoreSuggestionsButtonBackgroundColor(String moreSuggestionsButtonBackgroundColor) {
        this.moreSuggestionsButtonBackgroundColor = moreSuggestionsButtonBackgroundColor;
    }

    public String getMoreSuggestionsPanelBackgroundColor() {
        return (moreSuggestionsPanelBackgroundColor == null) ? "#364147" :
                moreSuggestionsPanelBackgroundColor;
    }

    public void setMoreSuggestionsPanelBackgroundColor(String moreSuggestionsPanelBackgroundColor) {
        this.moreSuggestionsPanelBackgroundColor = moreSuggestionsPanelBackgroundColor;
    }

    public String getSuggestionsBarBackgroundColor() {
        return (suggestionsBarBackgroundColor == null) ? "#20282b" :
                suggestionsBarBackgroundColor;
    }

    public void setSuggestionsBarBackgroundColor(String suggestionsBarBackgroundColor) {
        this.suggestionsBarBackgroundColor = suggestionsBarBackgroundColor;
    }

    public String getSuggestionsBarIconSelectedColor() {
        return (suggestionsBarIconSelectedColor == null) ? "#FFFFFF" : suggestionsBarIconSelectedColor;
    }

    public void setSuggestionsBarIconSelectedColor(String suggestionsBarIconSelectedColor) {
        this.suggestionsBarIconSelectedColor = suggestionsBarIconSelectedColor;
    }

    public String getSuggestionsBarPageIndicatorColor() {
        return (suggestionsBarPageIndicatorColor == null) ? "#000000" : suggestionsBarPageIndicatorColor;
    }

    public void setSuggestionsBarPageIndicatorColor(String suggestionsBarPageIndicatorColor) {
        this.suggestionsBarPageIndicatorColor = suggestionsBarPageIndicatorColor;
    }

    public String getSuggestionsColorAutoCorrect() {
        return (suggestionsColorAutoCorrect == null) ? "#4db6ac" : suggestionsColorAutoCorrect;
    }

    public void setSuggestionsColorAutoCorrect(String suggestionsColorAutoCorrect) {
        this.suggestionsColorAutoCorrect = suggestionsColorAutoCorrect;
    }

    public String getSuggestionsColorSuggested() {
        return (suggestionsColorSuggested == null) ? "#B3FFFFFF" : suggestionsColorSuggested;
    }

    public void setSuggestionsColorSuggested(String suggestionsColorSuggested) {
        this.suggestionsColorSuggested = suggestionsColorSuggested;
    }

    public String getSuggestionsColorTypedWord() {
        return (suggestionsColorTypedWord == null) ? "#FFFFFF" : suggestionsColorTypedWord;
    }

    public void setSuggestionsColorTypedWord(String suggestionsColorTypedWord) {
        this.suggestionsColorTypedWord = suggestionsColorTypedWord;
    }

    public String getSuggestionsColorValidTypedWord() {
        return (suggestionsColorValidTypedWord == null) ? "#FFFFFF" : suggestionsColorValidTypedWord;
    }

    public void setSuggestionsColorValidTypedWord(String suggestionsColorValidTypedWord) {
        this.suggestionsColorValidTypedWord = suggestionsColorValidTypedWord;
    }

    public String getSwipeGestureTrailColor() {
        return (swipeGestureTrailColor == null) ? "#4db6ac" : swipeGestureTrailColor;
    }

    public void setSwipeGestureTrailColor(String swipeGestureTrailColor) {
        this.swipeGestureTrailColor = swipeGestureTrailColor;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getThemePreviewImageHDPIURL() {
        return themePreviewImageHDPIURL;
    }

    public void setThemePreviewImageHDPIURL(String themePreviewImageHDPIURL) {
        this.themePreviewImageHDPIURL = themePreviewImageHDPIURL;
    }

    /**
     * Private; reached only through getThemePreviewImage when the DPI category is anything other
     * than 240.
     */
    private String getThemePreviewImageXHDPIURL() {
        return themePreviewImageXHDPIURL;
    }

    public void setThemePreviewImageXHDPIURL(String themePreviewImageXHDPIURL) {
        this.themePreviewImageXHDPIURL = themePreviewImageXHDPIURL;
    }

    private String getThemePreviewImageXXHDPIURL() {
        return themePreviewImageXXHDPIURL;
    }

    public void setThemePreviewImageXXHDPIURL(String themePreviewImageXXHDPIURL) {
        this.themePreviewImageXXHDPIURL = themePreviewImageXXHDPIURL;
    }

    private String getThemeBackgroundImageHDPIURL() {
        return themeBackgroundImageHDPIURL;
    }

    private void setThemeBackgroundImageHDPIURL(String themeBackgroundImageHDPIURL) {
        this.themeBackgroundImageHDPIURL = themeBackgroundImageHDPIURL;
    }

    public String getThemeBackgroundImageXHDPIURL() {
        return themeBackgroundImageXHDPIURL;
    }

    private void setThemeBackgroundImageXHDPIURL(String themeBackgroundImageXHDPIURL) {
        this.themeBackgroundImageXHDPIURL = themeBackgroundImageXHDPIURL;
    }

    private String getThemeBackgroundImageXXHDPIURL() {
        return themeBackgroundImageXXHDPIURL;
    }

    private void setThemeBackgroundImageXXHDPIURL(String themeBackgroundImageXXHDPIURL) {
        this.themeBackgroundImageXXHDPIURL = themeBackgroundImageXXHDPIURL;
    }

    /**
     * Returns an empty string instead of null, so callers can test for emptiness without a null
     * check. The field itself may still be null, and the copy constructor copies that raw value.
     */
    public String getStoredThemeBackgroundImage() {
        return (storedThemeBackgroundImage != null) ? storedThemeBackgroundImage : "";
    }

    public void setStoredThemeBackgroundImage(String storedThemeBackgroundImage) {
        this.storedThemeBackgroundImage = storedThemeBackgroundImage;
    }

    public String getHintLabelColor() {
        return (hintLabelColor == null) ? "#FFFFFF" : hintLabelColor;
    }

    public void setHintLabelColor(String hintLabelColor) {
        this.hintLabelColor = hintLabelColor;
    }

    // 240 is the HDPI density; every other density uses the XHDPI image
    public String getThemePreviewImage() {
        if (DevicePrefs.getInstance().getMobileDpiCategory() == 240) {
            return getThemePreviewImageHDPIURL();
        } else {
            return getThemePreviewImageXHDPIURL();
        }
    }

    /**
     * Routes the write with the same density test as getThemePreviewImage, so a value set here is
     * what that method reads back under the same DPI category; the other density field stays
     * untouched.
     */
    public void setThemePreviewImage(String previewImage) {
        if (DevicePrefs.getInstance().getMobileDpiCategory() == 240) {
            setThemePreviewImageHDPIURL(previewImage);
        } else {
            setThemePreviewImageXHDPIURL(previewImage);
        }
    }

    /**
     * Uses the same density split as the preview image: category 240 reads the HDPI background
     * URL, and any other category reads the XHDPI one. Either field may be null.
     */
    public String getThemeBackgroundImage() {
        if (DevicePrefs.getInstance().getMobileDpiCategory() == 240) {
            return getThemeBackgroundImageHDPIURL();
        } else {
            return getThemeBackgroundImageXHDPIURL();
        }
    }

    /**
     * Writes only the field that getThemeBackgroundImage reads for the current DPI category; the
     * HDPI and XHDPI background setters are private, so outside code can set them only through
     * this method.
     */
    public void setThemeBackgroundImage(String backgroundImage) {
        if (DevicePrefs.getInstance().getMobileDpiCategory() == 240) {
            setThemeBackgroundImageHDPIURL(backgroundImage);
        } else {
            setThemeBackgroundImageXHDPIURL(backgroundImage);
        }
    }

    public int getEnterKeyBorderRadius() {
        return enterKeyBorderRadius;
    }

    public void setEnterKeyBorderRadius(int enterKeyBorderRadius) {
        this.enterKeyBorderRadius = enterKeyBorderRadius;
    }

    public int getKeyBorderRadius() {
        return keyBorderRadius;
    }

    public void setKeyBorderRadius(int keyBorderRadius) {
        this.keyBorderRadius = keyBorderRadius;
    }

    public double getKeyVerticalGap() {
        return keyVerticalGap;
    }

    public void setKeyVerticalGap(double keyVerticalGap) {
        this.keyVerticalGap = keyVerticalGap;
    }

    public boolean getShowNonAlphaKeyBorder() {
        return showNonAlphaKeyBorder;
    }

    public void setShowNonAlphaKeyBorder(boolean showNonAlphaKeyBorder) {
        this.showNonAlphaKeyBorder = showNonAlphaKeyBorder;
    }

    public int getBackgroundImageDrawable() {
        return backgroundImageDrawable;
    }

    public void setBackgroundImageDrawable(int backgroundImageDrawable) {
        this.backgroundImageDrawable = backgroundImageDrawable;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public AnimationEffects[] getAnimationEffects() {
        return animationEffects;
    }

    public void setAnimationEffects(AnimationEffects[] animationEffects) {
        this.animationEffects = animationEffects;
    }

    public SoundEffects[] getSoundEffects() {
        return soundEffects;
    }

    public void setSoundEffects(SoundEffects[] soundEffects) {
        this.soundEffects = soundEffects;
    }

    public int getNumberOfResourcesToDownload() {
        return numberOfResourcesToDownload;
    }

    public void setNumberOfResourcesToDownload(int numberOfResourcesToDownload) {
        this.numberOfResourcesToDownload = numberOfResourcesToDownload;
    }

    public boolean isNativeAd() {
        return isNativeAd;
    }

    public void setNativeAd(boolean nativeAd) {
        this.isNativeAd = nativeAd;
    }

    public boolean isBannerAd() {
        return isBannerAd;
    }

    public void setBannerAd(boolean isBannerAd) {
        this.isBannerAd = isBannerAd;
    }

    /**
     * Returns the enter key circle colour when it is set. Otherwise theme id 68 gets #ff682e and
     * every other id gets #0099ff, which differs from the #4db6ac that
     * getEnterKeyCircleBackgroundColor returns for the same null field.
     */
    public String getSelectedIconColor() {
        if (enterKeyCircleBackgroundColor == null) {
            if (getThemeId() == 68) {
                return "#ff682e";
            }
            return "#0099ff";
        }
        return enterKeyCircleBackgroundColor;
    }

    /**
     * Calls subscribe() on each non-null entry in list order, and returns at once for a null or
     * empty list. No record is kept of a previous run, so calling this again invokes subscribe()
     * again on every entry.
     */
    public void subscribeToAllFeatureSubscriptions() {
        if (featureSubscriptions == null || featureSubscriptions.size() == 0) {
            return;
        }
        for (FeatureSubscription featureSubscription : featureSubscriptions) {
            if (featureSubscription != null) {
                featureSubscription.subscribe();
            }
        }
    }

    /**
     * Mirrors subscribeToAllFeatureSubscriptions, calling unsubscribe() on each non-null entry of
     * the list as it stands at call time.
     */
    public void unsubscribeToAllFeatureSubscriptions() {
        if (featureSubscriptions == null || featureSubscriptions.size() == 0) {
            return;
        }
        for (FeatureSubscription featureSubscription : featureSubscriptions) {
            if (featureSubscription != null) {
                featureSubscription.unsubscribe();
            }
        }
    }

    /**
     * Scans in order and returns true at the first non-null entry whose identifier equals the
     * argument, with the entry's identifier as the receiver of equals. A null list, an empty list
     * or no match returns false.
     */
    public boolean hasSubscription(String identifier) {
        if (featureSubscriptions == null) {
            return false;
        }
        for (FeatureSubscription featureSubscription : featureSubscriptions) {
            if ((featureSubscription != null) && (featureSubscription.identifier.equals(identifier))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depends only on isLightTheme: dark themes get #40FFFFFF and light themes get #40000000.
     */
    public String getTopSeparatorColor() {
        return (!isLightTheme) ? "#40FFFFFF" : "#40000000";
    }

    /**
     * Light themes get 0.5 dp converted to pixels by DisplayUtils2 with the BobbleApp application
     * context, so the app instance must be available when this runs. Dark themes get 0.
     */
    public int getKeyBorderStrokeWidth() {
        if (isLightTheme) {
            return DisplayUtils2.dpToPx(0.5f, BobbleApp.getInstance().getApplicationContext());
        }
        return 0;
    }

    /**
     * Depends only on isLightTheme: light themes get #CDCDCD and dark themes get #00FFFFFF.
     */
    public String getKeyBorderStrokeColor() {
        if (isLightTheme) {
            return "#CDCDCD";
        }
        return "#00FFFFFF";
    }

    public void setKeyBorderStrokeColor(String keyBorderStrokeColor) {
        this.keyBorderStrokeColor = keyBorderStrokeColor;
    }

    public void setKeyBorderStrokeWidth(double keyBorderStrokeWidth) {
        this.keyBorderStrokeWidth = keyBorderStrokeWidth;
    }

    public SelectionPromptDetails getSelectionPromptDetails() {
        return selectionPromptDetails;
    }

    public String getFunctionalIconColor() {
        return functionalIconColor;
    }

    public void setFunctionalIconColor(String functionalIconColor) {
        this.functionalIconColor = functionalIconColor;
    }

    /**
     * Identity is themeId plus categoryId only, so two themes with matching ids but different
     * colours are equal, while the same themeId under two categories is not. Because of the
     * getClass comparison, a subclass instance never equals a plain Theme.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        Theme theme = (Theme) obj;
        return themeId == theme.themeId && categoryId == theme.categoryId;
    }

    @Override
    public int hashCode() {
        // Hashes the same two ints that equals compares. Arrays.hashCode gives
        // 31*(31+themeId)+categoryId; for example, themeId 3 and categoryId 2 hash to 31*34+2 =
        // 1056.
        return Arrays.hashCode(new int[]{themeId, categoryId});
    }

    /**
     * Groups a JPG and a GIF variant of the preview image; each field stays null until its setter
     * runs.
     */
    public static class ImageType {
        Type jpg;
        Type gif;

        public Type getJpg() {
            return jpg;
        }

        public void setJpg(Type jpg) {
            this.jpg = jpg;
        }

        public Type getGif() {
            return gif;
        }

        public void setGif(Type gif) {
            this.gif = gif;
        }

        public static class Type {

            /**
             * Starts as an empty string, so getUrl returns "" rather than null unless setUrl(null)
             * is called.
             */
            String url = "";

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

        }

    }

}
