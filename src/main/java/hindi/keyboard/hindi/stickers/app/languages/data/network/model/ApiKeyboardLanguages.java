package hindi.keyboard.hindi.stickers.app.languages.data.network.model;

import java.util.List;

/**
 * Network model for one keyboard language. Each downloadable resource is described by a URL field,
 * and most have a matching checksum field. All fields stay null, zero or false until set, except
 * the decay threshold.
 */
public class ApiKeyboardLanguages {

    /**
     * Public as well as wrapped by getId/setId, so it can be written directly without going
     * through the setter.
     */
    public long id;
    private String dictionaryURL;
    private String keywordEmojiMappingURL;
    private String emojiSuggestionModelResourcesFileURL;
    private String transliterationModelURL;
    private String name;
    private String locale;
    /**
     * Order matters: the list position is the usage order of the transliteration algorithms, so do
     * not sort or dedupe it.
     */
    private List<String> transliterationAlgoUsageOrders;
    /**
     * The boolean getter and setter drop the "is" prefix (isSuggested/setSuggested). Keep that
     * pairing if a serializer maps properties by accessor names.
     */
    private boolean isSuggested;
    private String latinKeywordEmojiMappingURL;
    private String transliterationRegexMappingURL;
    private String transliterationMappingURL;
    private String transliterationCharacterMappingURL;
    /**
     * Checksums are opaque strings here. Nothing in this class checks them against downloaded
     * files.
     */
    private String dictionaryFileChecksum;
    private String transliterationCharacterMappingFileChecksum;
    private String transliterationMappingFileChecksum;
    private String code;
    /**
     * The getter and setter hand out this same array, not a copy. Changes made by a caller show up
     * in this object.
     */
    private String[] shortcuts;
    /**
     * Returned by reference, so callers that edit the list also change this object's layouts. It
     * may be null if it was never set.
     */
    private List<ApiLanguageLayouts> layouts;
    /**
     * Plain int with no range check. It stays 0 until set.
     */
    private int currentVersion;
    /**
     * Defaults to 30 when the setter is never called. Any value, including zero or negative, is
     * accepted as given.
     */
    private int personalizedDictionaryDecayMinThreshold = 30;
    private String wordPredictionModelResourcesFileURL;
    private String wordPredictionResourcesFileChecksum;
    /**
     * The appnext dictionary and mapping resources come in playstore and browser variants, each
     * with its own URL and checksum.
     */
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryFileChecksum;
    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryFileChecksum;

    private String appnextPlaystoreCategoryMappingURL;
    private String appnextPlaystoreCategoryMappingFileChecksum;
    private String appnextBrowserCategoryMappingURL;
    private String appnextBrowserCategoryMappingFileChecksum;

    /**
     * Stores the caller's array without copying it. Passing null clears the shortcuts.
     */
    public void setShortcuts(String[] shortcuts) {
        this.shortcuts = shortcuts;
    }

    public String[] getShortcuts() {
        return shortcuts;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    public void setDictionaryURL(String dictionaryURL) {
        this.dictionaryURL = dictionaryURL;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
        this.keywordEmojiMappingURL = keywordEmojiMappingURL;
    }

    public String getEmojiSuggestionModelResourcesFileURL() {
        return emojiSuggestionModelResourcesFileURL;
    }

    public void setEmojiSuggestionModelResourcesFileURL(String emojiSuggestionModelResourcesFileURL) {
        this.emojiSuggestionModelResourcesFileURL = emojiSuggestionModelResourcesFileURL;
    }


    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public void setTransliterationModelURL(String transliterationModelURL) {
        this.transliterationModelURL = transliterationModelURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same public id field, so a direct write to id is visible here.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Returns false unless setSuggested(true) was called.
     */
    public boolean isSuggested() {
        return isSuggested;
    }

    public void setSuggested(boolean suggested) {
        isSuggested = suggested;
    }


    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * May return null when no layouts were supplied.
     */
    public List<ApiLanguageLayouts> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<ApiLanguageLayouts> layouts) {
        this.layouts = layouts;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
        this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    /**
     * Returns 0 when no version was set.
     */
    public int getCurrentVersion() {
        return currentVersion;

    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public String getDictionaryFileChecksum() {
        return dictionaryFileChecksum;
    }

    public void setDictionaryFileChecksum(String dictionaryFileChecksum) {
        this.dictionaryFileChecksum = dictionaryFileChecksum;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public void setTransliterationMappingFileChecksum(String transliterationMappingFileChecksum) {
        this.transliterationMappingFileChecksum = transliterationMappingFileChecksum;
    }

    public String getAppnextPlaystoreCategoryMappingURL() {
        return appnextPlaystoreCategoryMappingURL;
    }

    public String getAppnextPlaystoreCategoryMappingFileChecksum() {
        return appnextPlaystoreCategoryMappingFileChecksum;
    }

    public String getAppnextBrowserCategoryMappingURL() {
        return appnextBrowserCategoryMappingURL;
    }

    public String getAppnextBrowserCategoryMappingFileChecksum() {
        return appnextBrowserCategoryMappingFileChecksum;
    }

    public void setAppnextPlaystoreCategoryMappingURL(String appnextPlaystoreCategoryMappingURL) {
        this.appnextPlaystoreCategoryMappingURL = appnextPlaystoreCategoryMappingURL;
    }

    public void setAppnextPlaystoreCategoryMappingFileChecksum(String appnextPlaystoreCategoryMappingFileChecksum) {
        this.appnextPlaystoreCategoryMappingFileChecksum = appnextPlaystoreCategoryMappingFileChecksum;
    }

    public void setAppnextBrowserCategoryMappingURL(String appnextBrowserCategoryMappingURL) {
        this.appnextBrowserCategoryMappingURL = appnextBrowserCategoryMappingURL;
    }

    public void setAppnextBrowserCategoryMappingFileChecksum(String appnextBrowserCategoryMappingFileChecksum) {
        this.appnextBrowserCategoryMappingFileChecksum = appnextBrowserCategoryMappingFileChecksum;
    }

    /**
     * Returns the order in which the transliteration algorithms are used.
     *
     * @return the transliteration algorithm usage order
     */
    public List<String> getTransliterationAlgoUsageOrders() {
        return transliterationAlgoUsageOrders;
    }

    /**
     * Sets the order in which the transliteration algorithms are used.
     *
     * @param transliterationAlgoUsageOrders the transliteration algorithm usage order
     */
    public void setTransliterationAlgoUsageOrders(List<String> transliterationAlgoUsageOrders) {
        this.transliterationAlgoUsageOrders = transliterationAlgoUsageOrders;
    }

    /**
     * Gets the minimum decay threshold of the personalized dictionary.
     *
     * @return the personalization dictionary decay threshold
     */
    public int getPersonalizedDictionaryDecayMinThreshold() {
        // Returns 30 when never set.
        return personalizedDictionaryDecayMinThreshold;
    }

    /**
     * Sets the minimum decay threshold of the personalized dictionary.
     *
     * @param personalizedDictionaryDecayMinThreshold the personalization dictionary decay threshold
     */
    public void setPersonalizedDictionaryDecayMinThreshold(int personalizedDictionaryDecayMinThreshold) {
        this.personalizedDictionaryDecayMinThreshold = personalizedDictionaryDecayMinThreshold;
    }

    /**
     * Gets the word prediction model resources file url.
     *
     * @return the word prediction model resources file url
     */
    public String getWordPredictionModelResourcesFileURL() {
        return wordPredictionModelResourcesFileURL;
    }

    /**
     * Sets the word prediction model resources file url.
     *
     * @param wordPredictionModelResourcesFileURL for the resource to be used
     */
    public void setWordPredictionModelResourcesFileURL(String wordPredictionModelResourcesFileURL) {
        this.wordPredictionModelResourcesFileURL = wordPredictionModelResourcesFileURL;
    }

    /**
     * Gets the word prediction resources file checksum.
     *
     * @return the word prediction resources file checksum
     */
    public String getWordPredictionResourcesFileChecksum() {
        return wordPredictionResourcesFileChecksum;
    }

    /**
     * Sets the word prediction resources file checksum.
     *
     * @param wordPredictionResourcesFileChecksum for the checksum
     */
    public void setWordPredictionResourcesFileChecksum(String wordPredictionResourcesFileChecksum) {
        this.wordPredictionResourcesFileChecksum = wordPredictionResourcesFileChecksum;
    }

    /**
     * Gets the appnext playstore category dictionary url.
     *
     * @return the appnext playstore category dictionary url
     */
    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    /**
     * Sets the appnext playstore category dictionary url.
     *
     * @param appnextPlaystoreCategoryDictionaryURL for the url
     */
    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
        this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
    }

    /**
     * Gets the appnext playstore category dictionary checksum.
     *
     * @return the appnext playstore category dictionary checksum
     */
    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
        return appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    /**
     * Sets the appnext playstore category dictionary checksum.
     *
     * @param appnextPlaystoreCategoryDictionaryFileChecksum for the checksum
     */
    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
        this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    /**
     * Gets the appnext browser category dictionary url.
     *
     * @return the appnext browser category dictionary url
     */
    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    /**
     * Sets the appnext browser category dictionary url.
     *
     * @param appnextBrowserCategoryDictionaryURL for the url
     */
    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
        this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
    }

    /**
     * Gets the appnext browser category dictionary checksum.
     *
     * @return the appnext browser category dictionary checksum
     */
    public String getAppnextBrowserCategoryDictionaryFileChecksum() {
        return appnextBrowserCategoryDictionaryFileChecksum;
    }

    /**
     * Sets the appnext browser category dictionary checksum.
     *
     * @param appnextBrowserCategoryDictionaryFileChecksum for the checksum
     */
    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
        this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
    }

}
