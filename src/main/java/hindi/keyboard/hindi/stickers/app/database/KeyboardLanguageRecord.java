/*
 * Carries one language row as seventy-two independent fields and has no behaviour beyond storing
 * them. The all-fields constructor or the setters fill it, the getters read it back, and no method
 * validates, copies or links one field to another. Most downloadable files are described by the
 * same group: a URL string, a local timestamp, a second timestamp and often a checksum, each read
 * and written on its own. The methods after the plain accessors add second names for fields that
 * already have getters, so both names always return the same value.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * A keyboard language as stored in BOBBLE_KEYBOARD_LANGUAGE by BrireRaLanguageDao: its codes and names,
 * the urls and timestamps of its dictionary, transliteration and emoji-mapping files, and its state.
 */
public class KeyboardLanguageRecord {

    /**
     * Boxed Long, so a record from the no-arg constructor has a null id; languageId,
     * currentVersion and recommendationScore are boxed Integers with the same null default, and
     * unboxing any of them into an int or long throws NullPointerException.
     */
    private Long id;
    private Integer languageId;
    /**
     * Code, territory, name and native name are four separate strings; nothing here derives one
     * from another, so setting languageCode leaves languageName as it was.
     */
    private String languageCode;
    private String languageTerritory;
    private String languageName;
    private String languageNativeName;
    private Integer currentVersion;
    private String resourceUrl;
    private Integer recommendationScore;
    /**
     * Each file group starts with its URL string, followed by two long timestamps. The longs
     * default to 0 and are stored exactly as given; nothing in this class compares the local one
     * with the other or keeps the two in step.
     */
    private String dictionaryFileURL;
    private long dictionaryFileUpdatedLocalTimestamp;
    private long dictionaryFileUpdatedTimestamp;
    private String transliterationMappingV1FileURL;
    /**
     * The transliteration groups and the plain keyword-emoji group spell these fields TimeStamp,
     * while the dictionary, pure dictionary and both Latin groups use Timestamp. The getter and
     * setter names copy each spelling exactly, so a search for one spelling misses the other half.
     */
    private long transliterationMappingV1FileUpdatedLocalTimeStamp;
    private long transliterationMappingV1FileUpdatedTimestamp;
    private String transliterationMappingV2FileURL;
    private long transliterationMappingV2FileUpdatedLocalTimeStamp;
    private long transliterationMappingV2FileUpdatedTimestamp;
    private String transliterationMappingV3FileURL;
    private long transliterationMappingV3FileUpdatedLocalTimeStamp;
    private long transliterationMappingV3FileUpdatedTimestamp;
    /**
     * The neural network model, target vocabulary and English vocabulary groups each have a URL
     * and two timestamps but no checksum field. The mapping, dictionary and emoji groups have
     * checksums declared further down.
     */
    private String transliterationNeuralNetworkModelFileURL;
    private long transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp;
    private long transliterationNeuralNetworkModelFileUpdatedTimestamp;
    private String transliterationTargetVocabularyFileURL;
    private long transliterationTargetVocabularyFileUpdatedLocalTimeStamp;
    private long transliterationTargetVocabularyFileUpdatedTimestamp;
    private String transliterationEnglishVocabularyFileURL;
    private long transliterationEnglishVocabularyFileUpdatedLocalTimeStamp;
    private long transliterationEnglishVocabularyFileUpdatedTimestamp;
    private String keywordEmojiMappingFileURL;
    private long keywordEmojiMappingFileUpdatedLocalTimeStamp;
    private long keywordEmojiMappingFileUpdatedTimestamp;
    /**
     * The pure dictionary and both Latin groups follow the same URL and timestamp pattern as the
     * main dictionary, each with its own fields, so updating one group's URL never touches
     * another's.
     */
    private String pureDictionaryFileURL;
    private long pureDictionaryFileUpdatedLocalTimestamp;
    private long pureDictionaryFileUpdatedTimestamp;
    private String latinDictionaryFileURL;
    private long latinDictionaryFileUpdatedLocalTimestamp;
    private long latinDictionaryFileUpdatedTimestamp;
    private String latinKeywordEmojiMappingFileURL;
    private long latinKeywordEmojiMappingFileUpdatedLocalTimestamp;
    private long latinKeywordEmojiMappingFileUpdatedTimestamp;
    /**
     * The four thresholds are boxed Floats that stay null unless set. Nothing here orders or
     * bounds them, so a record may hold a Low value above its High value.
     */
    private Float autoCorrectThreshold;
    private Float autoCorrectThresholdLow;
    private Float autoCorrectThresholdMedium;
    private Float autoCorrectThresholdHigh;
    /**
     * These flags are primitive booleans defaulting to false, each set on its own, so the class
     * allows any mix; for example, isSelected can be true while isDownloaded is false.
     */
    private boolean isValidDictionary;
    private boolean isValidPureDictionary;
    private boolean isDownloaded;
    private boolean isSelected;
    /**
     * enableTransliteration and isInTransliteration are two distinct flags with distinct getters,
     * and setting one never changes the other.
     */
    private boolean enableTransliteration;
    private boolean isInTransliteration;
    /**
     * downloadedAt and indexOrder are plain longs with no range check; a record from the no-arg
     * constructor holds 0 for both.
     */
    private long downloadedAt;
    private boolean isAutoDownloaded;
    private long indexOrder;
    private String languageDescription;
    /**
     * The field keeps the transiliteration spelling, and its getter and setter match it, so calls
     * must use that exact spelling.
     */
    private String transiliterationDescription;
    /**
     * The V4 mapping group is declared after the two descriptions rather than beside V1 to V3, and
     * its constructor parameters sit at that same later position.
     */
    private String transliterationMappingV4FileURL;
    private long transliterationMappingV4FileUpdatedLocalTimeStamp;
    private long transliterationMappingV4FileUpdatedTimestamp;
    /**
     * Kept as one String; nothing in this class splits or parses it.
     */
    private String shortcuts;
    /**
     * Each checksum is kept as a string next to its file group's other values; no method in this
     * class computes one or compares it with a file.
     */
    private String dictionaryFileChecksum;
    private String transliterationMappingV1FileChecksum;
    private String transliterationMappingV2FileChecksum;
    private String transliterationMappingV3FileChecksum;
    private String transliterationMappingV4FileChecksum;
    private String keywordEmojiMappingFileChecksum;
    private String pureDictionaryFileChecksum;
    private String latinDictionaryFileChecksum;
    private String latinKeywordEmojiMappingFileChecksum;
    /**
     * The character mapping has a URL and a checksum but no timestamp pair, and its URL field is
     * declared after all the other checksums.
     */
    private String transliterationCharacterMappingURL;
    private String transliterationCharacterMappingFileChecksum;

    /**
     * Leaves every String, Integer, Long and Float field null, every long at 0 and every boolean
     * false; callers set the rest through setters.
     */
    public KeyboardLanguageRecord() {
    }

    /**
     * Takes one argument per field, seventy-two in all, in declaration order. Many neighbours
     * share a type, such as each LocalTimestamp and Timestamp pair of longs or a URL and checksum
     * pair of strings. Swapping two such arguments still compiles and silently stores each value
     * in the other's field.
     */
    public KeyboardLanguageRecord(Long id, Integer languageId, String languageCode, String languageTerritory, String languageName, String languageNativeName, Integer currentVersion, String resourceUrl, Integer recommendationScore, String dictionaryFileURL, long dictionaryFileUpdatedLocalTimestamp, long dictionaryFileUpdatedTimestamp, String transliterationMappingV1FileURL, long transliterationMappingV1FileUpdatedLocalTimeStamp, long transliterationMappingV1FileUpdatedTimestamp, String transliterationMappingV2FileURL, long transliterationMappingV2FileUpdatedLocalTimeStamp, long transliterationMappingV2FileUpdatedTimestamp, String transliterationMappingV3FileURL, long transliterationMappingV3FileUpdatedLocalTimeStamp, long transliterationMappingV3FileUpdatedTimestamp, String transliterationNeuralNetworkModelFileURL, long transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp, long transliterationNeuralNetworkModelFileUpdatedTimestamp, String transliterationTargetVocabularyFileURL, long transliterationTargetVocabularyFileUpdatedLocalTimeStamp, long transliterationTargetVocabularyFileUpdatedTimestamp, String transliterationEnglishVocabularyFileURL, long transliterationEnglishVocabularyFileUpdatedLocalTimeStamp, long transliterationEnglishVocabularyFileUpdatedTimestamp, String keywordEmojiMappingFileURL, long keywordEmojiMappingFileUpdatedLocalTimeStamp, long keywordEmojiMappingFileUpdatedTimestamp, String pureDictionaryFileURL, long pureDictionaryFileUpdatedLocalTimestamp, long pureDictionaryFileUpdatedTimestamp, String latinDictionaryFileURL, long latinDictionaryFileUpdatedLocalTimestamp, long latinDictionaryFileUpdatedTimestamp, String latinKeywordEmojiMappingFileURL, long latinKeywordEmojiMappingFileUpdatedLocalTimestamp, long latinKeywordEmojiMappingFileUpdatedTimestamp, Float autoCorrectThreshold, Float autoCorrectThresholdLow, Float autoCorrectThresholdMedium, Float autoCorrectThresholdHigh, boolean isValidDictionary, boolean isValidPureDictionary, boolean isDownloaded, boolean isSelected, boolean enableTransliteration, boolean isInTransliteration, long downloadedAt, boolean isAutoDownloaded, long indexOrder, String languageDescription, String transiliterationDescription, String transliterationMappingV4FileURL, long transliterationMappingV4FileUpdatedLocalTimeStamp, long transliterationMappingV4FileUpdatedTimestamp, String shortcuts, String dictionaryFileChecksum, String transliterationMappingV1FileChecksum, String transliterationMappingV2FileChecksum, String transliterationMappingV3FileChecksum, String transliterationMappingV4FileChecksum, String keywordEmojiMappingFileChecksum, String pureDictionaryFileChecksum, String latinDictionaryFileChecksum, String latinKeywordEmojiMappingFileChecksum, String transliterationCharacterMappingURL, String transliterationCharacterMappingFileChecksum) {
        // Every field is assigned exactly once, and no default replaces a null argument, so a null
        // String or boxed number passed in stays null in the record.
        this.id = id;
        this.languageId = languageId;
        this.languageCode = languageCode;
        this.languageTerritory = languageTerritory;
        this.languageName = languageName;
        this.languageNativeName = languageNativeName;
        this.currentVersion = currentVersion;
        this.resourceUrl = resourceUrl;
        this.recommendationScore = recommendationScore;
        this.dictionaryFileURL = dictionaryFileURL;
        this.dictionaryFileUpdatedLocalTimestamp = dictionaryFileUpdatedLocalTimestamp;
        this.dictionaryFileUpdatedTimestamp = dictionaryFileUpdatedTimestamp;
        this.transliterationMappingV1FileURL = transliterationMappingV1FileURL;
        this.transliterationMappingV1FileUpdatedLocalTimeStamp = transliterationMappingV1FileUpdatedLocalTimeStamp;
        this.transliterationMappingV1FileUpdatedTimestamp = transliterationMappingV1FileUpdatedTimestamp;
        this.transliterationMappingV2FileURL = transliterationMappingV2FileURL;
        this.transliterationMappingV2FileUpdatedLocalTimeStamp = transliterationMappingV2FileUpdatedLocalTimeStamp;
        this.transliterationMappingV2FileUpdatedTimestamp = transliterationMappingV2FileUpdatedTimestamp;
        this.transliterationMappingV3FileURL = transliterationMappingV3FileURL;
        this.transliterationMappingV3FileUpdatedLocalTimeStamp = transliterationMappingV3FileUpdatedLocalTimeStamp;
        this.transliterationMappingV3FileUpdatedTimestamp = transliterationMappingV3FileUpdatedTimestamp;
        this.transliterationNeuralNetworkModelFileURL = transliterationNeuralNetworkModelFileURL;
        this.transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp = transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp;
        this.transliterationNeuralNetworkModelFileUpdatedTimestamp = transliterationNeuralNetworkModelFileUpdatedTimestamp;
        this.transliterationTargetVocabularyFileURL = transliterationTargetVocabularyFileURL;
        this.transliterationTargetVocabularyFileUpdatedLocalTimeStamp = transliterationTargetVocabularyFileUpdatedLocalTimeStamp;
        this.transliterationTargetVocabularyFileUpdatedTimestamp = transliterationTargetVocabularyFileUpdatedTimestamp;
        this.transliterationEnglishVocabularyFileURL = transliterationEnglishVocabularyFileURL;
        this.transliterationEnglishVocabularyFileUpdatedLocalTimeStamp = transliterationEnglishVocabularyFileUpdatedLocalTimeStamp;
        this.transliterationEnglishVocabularyFileUpdatedTimestamp = transliterationEnglishVocabularyFileUpdatedTimestamp;
        this.keywordEmojiMappingFileURL = keywordEmojiMappingFileURL;
        this.keywordEmojiMappingFileUpdatedLocalTimeStamp = keywordEmojiMappingFileUpdatedLocalTimeStamp;
        this.keywordEmojiMappingFileUpdatedTimestamp = keywordEmojiMappingFileUpdatedTimestamp;
        this.pureDictionaryFileURL = pureDictionaryFileURL;
        this.pureDictionaryFileUpdatedLocalTimestamp = pureDictionaryFileUpdatedLocalTimestamp;
        this.pureDictionaryFileUpdatedTimestamp = pureDictionaryFileUpdatedTimestamp;
        this.latinDictionaryFileURL = latinDictionaryFileURL;
        this.latinDictionaryFileUpdatedLocalTimestamp = latinDictionaryFileUpdatedLocalTimestamp;
        this.latinDictionaryFileUpdatedTimestamp = latinDictionaryFileUpdatedTimestamp;
        this.latinKeywordEmojiMappingFileURL = latinKeywordEmojiMappingFileURL;
        this.latinKeywordEmojiMappingFileUpdatedLocalTimestamp = latinKeywordEmojiMappingFileUpdatedLocalTimestamp;
        this.latinKeywordEmojiMappingFileUpdatedTimestamp = latinKeywordEmojiMappingFileUpdatedTimestamp;
        // The Float arguments are stored as references, so passing null leaves a threshold null
        // rather than 0.
        this.autoCorrectThreshold = autoCorrectThreshold;
        this.autoCorrectThresholdLow = autoCorrectThresholdLow;
        this.autoCorrectThresholdMedium = autoCorrectThresholdMedium;
        this.autoCorrectThresholdHigh = autoCorrectThresholdHigh;
        this.isValidDictionary = isValidDictionary;
        this.isValidPureDictionary = isValidPureDictionary;
        this.isDownloaded = isDownloaded;
        this.isSelected = isSelected;
        this.enableTransliteration = enableTransliteration;
        this.isInTransliteration = isInTransliteration;
        this.downloadedAt = downloadedAt;
        this.isAutoDownloaded = isAutoDownloaded;
        this.indexOrder = indexOrder;
        this.languageDescription = languageDescription;
        this.transiliterationDescription = transiliterationDescription;
        this.transliterationMappingV4FileURL = transliterationMappingV4FileURL;
        this.transliterationMappingV4FileUpdatedLocalTimeStamp = transliterationMappingV4FileUpdatedLocalTimeStamp;
        this.transliterationMappingV4FileUpdatedTimestamp = transliterationMappingV4FileUpdatedTimestamp;
        this.shortcuts = shortcuts;
        this.dictionaryFileChecksum = dictionaryFileChecksum;
        this.transliterationMappingV1FileChecksum = transliterationMappingV1FileChecksum;
        this.transliterationMappingV2FileChecksum = transliterationMappingV2FileChecksum;
        this.transliterationMappingV3FileChecksum = transliterationMappingV3FileChecksum;
        this.transliterationMappingV4FileChecksum = transliterationMappingV4FileChecksum;
        this.keywordEmojiMappingFileChecksum = keywordEmojiMappingFileChecksum;
        this.pureDictionaryFileChecksum = pureDictionaryFileChecksum;
        this.latinDictionaryFileChecksum = latinDictionaryFileChecksum;
        this.latinKeywordEmojiMappingFileChecksum = latinKeywordEmojiMappingFileChecksum;
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the boxed languageId, which is distinct from the row id above; either one can be
     * null on its own.
     */
    public Integer getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    /**
     * getTitle at the end of the class returns this same field, so both names change together when
     * setLanguageCode is called.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageTerritory() {
        return languageTerritory;
    }

    public void setLanguageTerritory(String languageTerritory) {
        this.languageTerritory = languageTerritory;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageNativeName() {
        return languageNativeName;
    }

    public void setLanguageNativeName(String languageNativeName) {
        this.languageNativeName = languageNativeName;
    }

    /**
     * getVersion returns this same Integer.
     */
    public Integer getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(Integer currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    /**
     * Returns the stored score as given; nothing here ranks records by it or limits its range.
     */
    public Integer getRecommendationScore() {
        return recommendationScore;
    }

    public void setRecommendationScore(Integer recommendationScore) {
        this.recommendationScore = recommendationScore;
    }

    /**
     * The URL accessors end in Url while their fields end in URL. getDictionaryUrl further down
     * returns this same field.
     */
    public String getDictionaryFileUrl() {
        return dictionaryFileURL;
    }

    public void setDictionaryFileUrl(String dictionaryFileURL) {
        this.dictionaryFileURL = dictionaryFileURL;
    }

    /**
     * Returns the stored long unchanged. 0 is what a record from the no-arg constructor holds, and
     * the class never updates this value by itself.
     */
    public long getDictionaryFileUpdatedLocalTimestamp() {
        return dictionaryFileUpdatedLocalTimestamp;
    }

    public void setDictionaryFileUpdatedLocalTimestamp(long dictionaryFileUpdatedLocalTimestamp) {
        this.dictionaryFileUpdatedLocalTimestamp = dictionaryFileUpdatedLocalTimestamp;
    }

    public long getDictionaryFileUpdatedTimestamp() {
        return dictionaryFileUpdatedTimestamp;
    }

    public void setDictionaryFileUpdatedTimestamp(long dictionaryFileUpdatedTimestamp) {
        this.dictionaryFileUpdatedTimestamp = dictionaryFileUpdatedTimestamp;
    }

    /**
     * getPrimaryTransliterationUrl returns this same V1 field. Likewise, V2, V3 and V4 are
     * returned by the secondary, tertiary and fallback getters, so each pair of getters always
     * agrees.
     */
    public String getTransliterationMappingV1FileUrl() {
        return transliterationMappingV1FileURL;
    }

    public void setTransliterationMappingV1FileUrl(String transliterationMappingV1FileURL) {
        this.transliterationMappingV1FileURL = transliterationMappingV1FileURL;
    }

    public long getTransliterationMappingV1FileUpdatedLocalTimeStamp() {
        return transliterationMappingV1FileUpdatedLocalTimeStamp;
    }

    public void setTransliterationMappingV1FileUpdatedLocalTimeStamp(long transliterationMappingV1FileUpdatedLocalTimeStamp) {
        this.transliterationMappingV1FileUpdatedLocalTimeStamp = transliterationMappingV1FileUpdatedLocalTimeStamp;
    }

    public long getTransliterationMappingV1FileUpdatedTimestamp() {
        return transliterationMappingV1FileUpdatedTimestamp;
    }

    public void setTransliterationMappingV1FileUpdatedTimestamp(long transliterationMappingV1FileUpdatedTimestamp) {
        this.transliterationMappingV1FileUpdatedTimestamp = transliterationMappingV1FileUpdatedTimestamp;
    }

    /**
     * Same field as getSecondaryTransliterationUrl, so setting it here changes both results.
     */
    public String getTransliterationMappingV2FileUrl() {
        return transliterationMappingV2FileURL;
    }

    public void setTransliterationMappingV2FileUrl(String transliterationMappingV2FileURL) {
        this.transliterationMappingV2FileURL = transliterationMappingV2FileURL;
    }

    public long getTransliterationMappingV2FileUpdatedLocalTimeStamp() {
        return transliterationMappingV2FileUpdatedLocalTimeStamp;
    }

    public void setTransliterationMappingV2FileUpdatedLocalTimeStamp(long transliterationMappingV2FileUpdatedLocalTimeStamp) {
        this.transliterationMappingV2FileUpdatedLocalTimeStamp = transliterationMappingV2FileUpdatedLocalTimeStamp;
    }

    public long getTransliterationMappingV2FileUpdatedTimestamp() {
        return transliterationMappingV2FileUpdatedTimestamp;
    }

    public void setTransliterationMappingV2FileUpdatedTimestamp(long transliterationMappingV2FileUpdatedTimestamp) {
        this.transliterationMappingV2FileUpdatedTimestamp = transliterationMappingV2FileUpdatedTimestamp;
    }

    /**
     * Same field as getTertiaryTransliterationUrl.
     */
    public String getTransliterationMappingV3FileUrl() {
        return transliterationMappingV3FileURL;
    }

    public void setTransliterationMappingV3FileUrl(String transliterationMappingV3FileURL) {
        this.transliterationMappingV3FileURL = transliterationMappingV3FileURL;
    }

    public long getTransliterationMappingV3FileUpdatedLocalTimeStamp() {
        return transliterationMappingV3FileUpdatedLocalTimeStamp;
    }

    public void setTransliterationMappingV3FileUpdatedLocalTimeStamp(long transliterationMappingV3FileUpdatedLocalTimeStamp) {
        this.transliterationMappingV3FileUpdatedLocalTimeStamp = transliterationMappingV3FileUpdatedLocalTimeStamp;
    }

    public long getTransliterationMappingV3FileUpdatedTimestamp() {
        return transliterationMappingV3FileUpdatedTimestamp;
    }

    public void setTransliterationMappingV3FileUpdatedTimestamp(long transliterationMappingV3FileUpdatedTimestamp) {
        this.transliterationMappingV3FileUpdatedTimestamp = transliterationMappingV3FileUpdatedTimestamp;
    }

    /**
     * This group has no checksum getter, unlike the four mapping versions.
     */
    public String getTransliterationNeuralNetworkModelFileUrl() {
        return transliterationNeuralNetworkModelFileURL;
    }

    public void setTransliterationNeuralNetworkModelFileUrl(String transliterationNeuralNetworkModelFileURL) {
        this.transliterationNeuralNetworkModelFileURL = transliterationNeuralNetworkModelFileURL;
    }

    public long getTransliterationNeuralNetworkModelFileUpdatedLocalTimeStamp() {
        return transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp;
    }

    public void setTransliterationNeuralNetworkModelFileUpdatedLocalTimeStamp(long transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp) {
        this.transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp = transliterationNeuralNetworkModelFileUpdatedLocalTimeStamp;
    }

    public long getTransliterationNeuralNetworkModelFileUpdatedTimestamp() {
        return transliterationNeuralNetworkModelFileUpdatedTimestamp;
    }

    public void setTransliterationNeuralNetworkModelFileUpdatedTimestamp(long transliterationNeuralNetworkModelFileUpdatedTimestamp) {
        this.transliterationNeuralNetworkModelFileUpdatedTimestamp = transliterationNeuralNetworkModelFileUpdatedTimestamp;
    }

    /**
     * Reads the target vocabulary URL, which has no checksum field beside it.
     */
    public String getTransliterationTargetVocabularyFileUrl() {
        return transliterationTargetVocabularyFileURL;
    }

    public void setTransliterationTargetVocabularyFileUrl(String transliterationTargetVocabularyFileURL) {
        this.transliterationTargetVocabularyFileURL = transliterationTargetVocabularyFileURL;
    }

    public long getTransliterationTargetVocabularyFileUpdatedLocalTimeStamp() {
        return transliterationTargetVocabularyFileUpdatedLocalTimeStamp;
    }

    public void setTransliterationTargetVocabularyFileUpdatedLocalTimeStamp(long transliterationTargetVocabularyFileUpdatedLocalTimeStamp) {
        this.transliterationTargetVocabularyFileUpdatedLocalTimeStamp = transliterationTargetVocabularyFileUpdatedLocalTimeStamp;
    }

    public long getTransliterationTargetVocabularyFileUpdatedTimestamp() {
        return transliterationTargetVocabularyFileUpdatedTimestamp;
    }

    public void setTransliterationTargetVocabularyFileUpdatedTimestamp(long transliterationTargetVocabularyFileUpdatedTimestamp) {
        this.transliterationTargetVocabularyFileUpdatedTimestamp = transliterationTargetVocabularyFileUpdatedTimestamp;
    }

    /**
     * The English vocabulary group likewise has only a URL and two timestamps.
     */
    public String getTransliterationEnglishVocabularyFileUrl() {
        return transliterationEnglishVocabularyFileURL;
    }

    public void setTransliterationEnglishVocabularyFileUrl(String transliterationEnglishVocabularyFileURL) {
        this.transliterationEnglishVocabularyFileURL = transliterationEnglishVocabularyFileURL;
    }

    public long getTransliterationEnglishVocabularyFileUpdatedLocalTimeStamp() {
        return transliterationEnglishVocabularyFileUpdatedLocalTimeStamp;
    }

    public void setTransliterationEnglishVocabularyFileUpdatedLocalTimeStamp(long transliterationEnglishVocabularyFileUpdatedLocalTimeStamp) {
        this.transliterationEnglishVocabularyFileUpdatedLocalTimeStamp = transliterationEnglishVocabularyFileUpdatedLocalTimeStamp;
    }

    public long getTransliterationEnglishVocabularyFileUpdatedTimestamp() {
        return transliterationEnglishVocabularyFileUpdatedTimestamp;
    }

    public void setTransliterationEnglishVocabularyFileUpdatedTimestamp(long transliterationEnglishVocabularyFileUpdatedTimestamp) {
        this.transliterationEnglishVocabularyFileUpdatedTimestamp = transliterationEnglishVocabularyFileUpdatedTimestamp;
    }

    /**
     * getKeywordEmojiMappingUrl returns this same field.
     */
    public String getKeywordEmojiMappingFileUrl() {
        return keywordEmojiMappingFileURL;
    }

    public void setKeywordEmojiMappingFileUrl(String keywordEmojiMappingFileURL) {
        this.keywordEmojiMappingFileURL = keywordEmojiMappingFileURL;
    }

    public long getKeywordEmojiMappingFileUpdatedLocalTimeStamp() {
        return keywordEmojiMappingFileUpdatedLocalTimeStamp;
    }

    public void setKeywordEmojiMappingFileUpdatedLocalTimeStamp(long keywordEmojiMappingFileUpdatedLocalTimeStamp) {
        this.keywordEmojiMappingFileUpdatedLocalTimeStamp = keywordEmojiMappingFileUpdatedLocalTimeStamp;
    }

    public long getKeywordEmojiMappingFileUpdatedTimestamp() {
        return keywordEmojiMappingFileUpdatedTimestamp;
    }

    public void setKeywordEmojiMappingFileUpdatedTimestamp(long keywordEmojiMappingFileUpdatedTimestamp) {
        this.keywordEmojiMappingFileUpdatedTimestamp = keywordEmojiMappingFileUpdatedTimestamp;
    }

    /**
     * The pure dictionary URL has no second getter name; this is its only getter.
     */
    public String getPureDictionaryFileUrl() {
        return pureDictionaryFileURL;
    }

    public void setPureDictionaryFileUrl(String pureDictionaryFileURL) {
        this.pureDictionaryFileURL = pureDictionaryFileURL;
    }

    public long getPureDictionaryFileUpdatedLocalTimestamp() {
        return pureDictionaryFileUpdatedLocalTimestamp;
    }

    public void setPureDictionaryFileUpdatedLocalTimestamp(long pureDictionaryFileUpdatedLocalTimestamp) {
        this.pureDictionaryFileUpdatedLocalTimestamp = pureDictionaryFileUpdatedLocalTimestamp;
    }

    public long getPureDictionaryFileUpdatedTimestamp() {
        return pureDictionaryFileUpdatedTimestamp;
    }

    public void setPureDictionaryFileUpdatedTimestamp(long pureDictionaryFileUpdatedTimestamp) {
        this.pureDictionaryFileUpdatedTimestamp = pureDictionaryFileUpdatedTimestamp;
    }

    /**
     * The Latin dictionary URL has no second getter name either, unlike the Latin keyword-emoji
     * URL below.
     */
    public String getLatinDictionaryFileUrl() {
        return latinDictionaryFileURL;
    }

    public void setLatinDictionaryFileUrl(String latinDictionaryFileURL) {
        this.latinDictionaryFileURL = latinDictionaryFileURL;
    }

    public long getLatinDictionaryFileUpdatedLocalTimestamp() {
        return latinDictionaryFileUpdatedLocalTimestamp;
    }

    public void setLatinDictionaryFileUpdatedLocalTimestamp(long latinDictionaryFileUpdatedLocalTimestamp) {
        this.latinDictionaryFileUpdatedLocalTimestamp = latinDictionaryFileUpdatedLocalTimestamp;
    }

    public long getLatinDictionaryFileUpdatedTimestamp() {
        return latinDictionaryFileUpdatedTimestamp;
    }

    public void setLatinDictionaryFileUpdatedTimestamp(long latinDictionaryFileUpdatedTimestamp) {
        this.latinDictionaryFileUpdatedTimestamp = latinDictionaryFileUpdatedTimestamp;
    }

    /**
     * getLatinKeywordEmojiMappingUrl returns this same field.
     */
    public String getLatinKeywordEmojiMappingFileUrl() {
        return latinKeywordEmojiMappingFileURL;
    }

    public void setLatinKeywordEmojiMappingFileUrl(String latinKeywordEmojiMappingFileURL) {
        this.latinKeywordEmojiMappingFileURL = latinKeywordEmojiMappingFileURL;
    }

    public long getLatinKeywordEmojiMappingFileUpdatedLocalTimestamp() {
        return latinKeywordEmojiMappingFileUpdatedLocalTimestamp;
    }

    public void setLatinKeywordEmojiMappingFileUpdatedLocalTimestamp(long latinKeywordEmojiMappingFileUpdatedLocalTimestamp) {
        this.latinKeywordEmojiMappingFileUpdatedLocalTimestamp = latinKeywordEmojiMappingFileUpdatedLocalTimestamp;
    }

    public long getLatinKeywordEmojiMappingFileUpdatedTimestamp() {
        return latinKeywordEmojiMappingFileUpdatedTimestamp;
    }

    public void setLatinKeywordEmojiMappingFileUpdatedTimestamp(long latinKeywordEmojiMappingFileUpdatedTimestamp) {
        this.latinKeywordEmojiMappingFileUpdatedTimestamp = latinKeywordEmojiMappingFileUpdatedTimestamp;
    }

    /**
     * Returns the boxed value, which may be null; assigning it to a float unboxes it and throws
     * NullPointerException when no threshold was set.
     */
    public Float getAutoCorrectThreshold() {
        return autoCorrectThreshold;
    }

    public void setAutoCorrectThreshold(Float autoCorrectThreshold) {
        this.autoCorrectThreshold = autoCorrectThreshold;
    }

    /**
     * Each of the three tiered thresholds is independent of autoCorrectThreshold and of the
     * others; setting Low leaves Medium and High as they were.
     */
    public Float getAutoCorrectThresholdLow() {
        return autoCorrectThresholdLow;
    }

    public void setAutoCorrectThresholdLow(Float autoCorrectThresholdLow) {
        this.autoCorrectThresholdLow = autoCorrectThresholdLow;
    }

    public Float getAutoCorrectThresholdMedium() {
        return autoCorrectThresholdMedium;
    }

    public void setAutoCorrectThresholdMedium(Float autoCorrectThresholdMedium) {
        this.autoCorrectThresholdMedium = autoCorrectThresholdMedium;
    }

    public Float getAutoCorrectThresholdHigh() {
        return autoCorrectThresholdHigh;
    }

    public void setAutoCorrectThresholdHigh(Float autoCorrectThresholdHigh) {
        this.autoCorrectThresholdHigh = autoCorrectThresholdHigh;
    }

    /**
     * The boolean getters keep the is prefix while the setters drop it, as in isValidDictionary
     * and setValidDictionary, so the bean property is validDictionary.
     */
    public boolean isValidDictionary() {
        return isValidDictionary;
    }

    public void setValidDictionary(boolean isValidDictionary) {
        this.isValidDictionary = isValidDictionary;
    }

    /**
     * The pure dictionary flag is kept apart from isValidDictionary, so a record can mark one
     * valid and the other not.
     */
    public boolean isValidPureDictionary() {
        return isValidPureDictionary;
    }

    public void setValidPureDictionary(boolean isValidPureDictionary) {
        this.isValidPureDictionary = isValidPureDictionary;
    }

    /**
     * Nothing here ties this flag to downloadedAt; a record can be flagged downloaded while
     * downloadedAt is still 0.
     */
    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * This getter has neither a get nor an is prefix, so tools that follow the JavaBeans naming
     * rule see setEnableTransliteration without a matching getter.
     */
    public boolean enableTransliteration() {
        return enableTransliteration;
    }

    public void setEnableTransliteration(boolean enableTransliteration) {
        this.enableTransliteration = enableTransliteration;
    }

    /**
     * isTransliterationMode at the end of the class reads this same field.
     */
    public boolean isInTransliteration() {
        return isInTransliteration;
    }

    public void setInTransliteration(boolean isInTransliteration) {
        this.isInTransliteration = isInTransliteration;
    }

    public long getDownloadedAt() {
        return downloadedAt;
    }

    public void setDownloadedAt(long downloadedAt) {
        this.downloadedAt = downloadedAt;
    }

    /**
     * Set independently of isDownloaded; true here with isDownloaded false is allowed by this
     * class.
     */
    public boolean isAutoDownloaded() {
        return isAutoDownloaded;
    }

    public void setAutoDownloaded(boolean isAutoDownloaded) {
        this.isAutoDownloaded = isAutoDownloaded;
    }

    /**
     * Held as given; nothing here sorts records by it or keeps values unique across records.
     */
    public long getIndexOrder() {
        return indexOrder;
    }

    public void setIndexOrder(long indexOrder) {
        this.indexOrder = indexOrder;
    }

    public String getLanguageDescription() {
        return languageDescription;
    }

    public void setLanguageDescription(String languageDescription) {
        this.languageDescription = languageDescription;
    }

    public String getTransiliterationDescription() {
        return transiliterationDescription;
    }

    /**
     * The setter keeps the transiliteration spelling as well.
     */
    public void setTransiliterationDescription(String transiliterationDescription) {
        this.transiliterationDescription = transiliterationDescription;
    }

    /**
     * getFallbackTransliterationUrl returns this same V4 field.
     */
    public String getTransliterationMappingV4FileUrl() {
        return transliterationMappingV4FileURL;
    }

    public void setTransliterationMappingV4FileUrl(String transliterationMappingV4FileURL) {
        this.transliterationMappingV4FileURL = transliterationMappingV4FileURL;
    }

    /**
     * The V4 timestamps follow the TimeStamp spelling of V1 to V3, even though they are declared
     * later.
     */
    public long getTransliterationMappingV4FileUpdatedLocalTimeStamp() {
        return transliterationMappingV4FileUpdatedLocalTimeStamp;
    }

    public void setTransliterationMappingV4FileUpdatedLocalTimeStamp(long transliterationMappingV4FileUpdatedLocalTimeStamp) {
        this.transliterationMappingV4FileUpdatedLocalTimeStamp = transliterationMappingV4FileUpdatedLocalTimeStamp;
    }

    public long getTransliterationMappingV4FileUpdatedTimestamp() {
        return transliterationMappingV4FileUpdatedTimestamp;
    }

    public void setTransliterationMappingV4FileUpdatedTimestamp(long transliterationMappingV4FileUpdatedTimestamp) {
        this.transliterationMappingV4FileUpdatedTimestamp = transliterationMappingV4FileUpdatedTimestamp;
    }

    /**
     * Returns the whole shortcuts string; a null or empty value passes through unchanged.
     */
    public String getShortcuts() {
        return shortcuts;
    }

    public void setShortcuts(String shortcuts) {
        this.shortcuts = shortcuts;
    }

    /**
     * Each checksum getter returns the stored string; comparing it with a file's contents is left
     * to callers.
     */
    public String getDictionaryFileChecksum() {
        return dictionaryFileChecksum;
    }

    public void setDictionaryFileChecksum(String dictionaryFileChecksum) {
        this.dictionaryFileChecksum = dictionaryFileChecksum;
    }

    /**
     * There is one checksum per mapping version, V1 to V4, each separate from the others.
     */
    public String getTransliterationMappingV1FileChecksum() {
        return transliterationMappingV1FileChecksum;
    }

    public void setTransliterationMappingV1FileChecksum(String transliterationMappingV1FileChecksum) {
        this.transliterationMappingV1FileChecksum = transliterationMappingV1FileChecksum;
    }

    public String getTransliterationMappingV2FileChecksum() {
        return transliterationMappingV2FileChecksum;
    }

    public void setTransliterationMappingV2FileChecksum(String transliterationMappingV2FileChecksum) {
        this.transliterationMappingV2FileChecksum = transliterationMappingV2FileChecksum;
    }

    public String getTransliterationMappingV3FileChecksum() {
        return transliterationMappingV3FileChecksum;
    }

    public void setTransliterationMappingV3FileChecksum(String transliterationMappingV3FileChecksum) {
        this.transliterationMappingV3FileChecksum = transliterationMappingV3FileChecksum;
    }

    public String getTransliterationMappingV4FileChecksum() {
        return transliterationMappingV4FileChecksum;
    }

    public void setTransliterationMappingV4FileChecksum(String transliterationMappingV4FileChecksum) {
        this.transliterationMappingV4FileChecksum = transliterationMappingV4FileChecksum;
    }

    public String getKeywordEmojiMappingFileChecksum() {
        return keywordEmojiMappingFileChecksum;
    }

    public void setKeywordEmojiMappingFileChecksum(String keywordEmojiMappingFileChecksum) {
        this.keywordEmojiMappingFileChecksum = keywordEmojiMappingFileChecksum;
    }

    /**
     * The pure and Latin dictionary checksums are kept apart from dictionaryFileChecksum.
     */
    public String getPureDictionaryFileChecksum() {
        return pureDictionaryFileChecksum;
    }

    public void setPureDictionaryFileChecksum(String pureDictionaryFileChecksum) {
        this.pureDictionaryFileChecksum = pureDictionaryFileChecksum;
    }

    public String getLatinDictionaryFileChecksum() {
        return latinDictionaryFileChecksum;
    }

    public void setLatinDictionaryFileChecksum(String latinDictionaryFileChecksum) {
        this.latinDictionaryFileChecksum = latinDictionaryFileChecksum;
    }

    /**
     * The Latin keyword-emoji checksum is separate from keywordEmojiMappingFileChecksum.
     */
    public String getLatinKeywordEmojiMappingFileChecksum() {
        return latinKeywordEmojiMappingFileChecksum;
    }

    public void setLatinKeywordEmojiMappingFileChecksum(String latinKeywordEmojiMappingFileChecksum) {
        this.latinKeywordEmojiMappingFileChecksum = latinKeywordEmojiMappingFileChecksum;
    }

    /**
     * The character mapping URL has no second getter name and no timestamp pair.
     */
    public String getTransliterationCharacterMappingUrl() {
        return transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingUrl(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    /**
     * Paired only with the character mapping URL above.
     */
    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    /** The language code. */
    public String getTitle() {
        // Nothing ties this title to languageName or languageNativeName, so a record with a null
        // languageCode returns a null title even when its names are set.
        return languageCode;
    }

    /**
     * Returns the same field as getDictionaryFileUrl, so setDictionaryFileUrl changes what both
     * return.
     */
    public String getDictionaryUrl() {
        return dictionaryFileURL;
    }

    /**
     * Returns the same field as getKeywordEmojiMappingFileUrl.
     */
    public String getKeywordEmojiMappingUrl() {
        return keywordEmojiMappingFileURL;
    }

    /**
     * Returns the same field as getLatinKeywordEmojiMappingFileUrl.
     */
    public String getLatinKeywordEmojiMappingUrl() {
        return latinKeywordEmojiMappingFileURL;
    }

    /** Transliteration mapping files, V1 first. */
    public String getPrimaryTransliterationUrl() {
        // The four methods from here map V1, V2, V3 and V4 in that order to primary, secondary,
        // tertiary and fallback. None of them checks for a null URL or falls through to the next
        // version.
        return transliterationMappingV1FileURL;
    }

    public String getSecondaryTransliterationUrl() {
        return transliterationMappingV2FileURL;
    }

    public String getTertiaryTransliterationUrl() {
        return transliterationMappingV3FileURL;
    }

    /**
     * Returns V4 even when it is null and V1 to V3 are set.
     */
    public String getFallbackTransliterationUrl() {
        return transliterationMappingV4FileURL;
    }

    /**
     * Returns the same Integer as getCurrentVersion, so it can be null, and comparing two such
     * Integers with == compares references, not values.
     */
    public Integer getVersion() {
        return currentVersion;
    }

    /**
     * Reads only isInTransliteration. A record with enableTransliteration true and
     * isInTransliteration false returns false here.
     */
    public boolean isTransliterationMode() {
        return isInTransliteration;
    }
}
