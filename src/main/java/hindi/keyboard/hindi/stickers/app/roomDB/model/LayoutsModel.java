/*
 * Holds one keyboard layout of one language: identity and display names, a layout type string,
 * remote URLs, local URIs and checksums for dictionaries, mapping files and prediction models, and
 * local state such as download and selection flags. Instances come from fromLanguageLayout, which
 * merges a language record with one of its layout records, or from the copy constructor. They
 * travel between Android components as a Parcelable: writeToParcel and the Parcel constructor rely
 * on one fixed field order, so a new field has to go in at the same position in both, and into the
 * copy constructor too. The mode checks classify the layout from its type string, and isQwerty
 * passes two of them to KeyboardLayoutProvider.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import hindi.keyboard.hindi.stickers.app.analytics.KeyboardLayoutProvider;
import hindi.keyboard.hindi.stickers.app.util.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiKeyboardLanguages;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiLanguageLayouts;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutsModel implements Parcelable {
    /**
     * The layout's own id, taken from the layout record in fromLanguageLayout, whereas languageId
     * comes from the language record, so layouts built from the same language record share one
     * languageId.
     */
    private long id;
    private long languageId;
    private String languageName;
    private String languageLocale;
    private String languageCode;
    /**
     * Most resources are kept as a remote URL, a local Uri and in several cases a checksum;
     * fromLanguageLayout fills only URL and checksum fields, so every Uri field stays null until
     * its setter stores a value.
     */
    private String dictionaryURL;
    private String keywordEmojiMappingURL;
    private String latinKeywordEmojiMappingURL;
    private String dictionaryUri;
    private String dictionaryFileChecksum; //Checksum for found for dictionary file of corresponding language
    private String keywordEmojiMappingUri;
    private String latinKeywordEmojiMappingUri;
    /**
     * currentVersion is copied from the language record by fromLanguageLayout, while localVersion
     * is not set there and stays 0 until setLocalVersion is called.
     */
    private int currentVersion;
    private int localVersion;
    /**
     * Mode string compared ignoring case by the is...Mode checks against "transliteration",
     * "macaronic", "varnmala", "inscript" and "indic"; when it is null every one of those checks
     * returns false.
     */
    private String type;
    private String identifier;
    private String shortName;
    private String fullName;
    private String description;
    /**
     * Stored as one string in Arrays.toString form, so the suggestions "a" and "b" become "[a,
     * b]"; it stays null when the API gives no suggestions.
     */
    private String defaultSuggestions;
    private String transliterationRegexMappingURL;
    private String transliterationRegexMappingUri;
    private String transliterationMappingURL;
    private String transliterationMappingUri;
    private String transliterationMappingFileChecksum; //Checksum for found for transliteration mapping file of corresponding language
    private String transliterationCharacterMappingURL;
    private String transliterationCharacterMappingUri;
    private String transliterationCharacterMappingFileChecksum; //Checksum for found for transliteration character mapping file of corresponding language
    /**
     * Has no URL counterpart in this model, and fromLanguageLayout sets neither this nor its
     * checksum, so both remain null until their setters are called.
     */
    private String mergedDictionaryUri;
    private String mergedDictionaryFileChecksum; //Checksum for found for merged dictionary file of corresponding language

    /**
     * Leaves every field at its declared default; fromLanguageLayout starts from this constructor
     * and then fills fields through setters.
     */
    public LayoutsModel() {

    }

    /**
     * Sets only the id; all other fields keep their defaults, including a null
     * transliterationAlgoUsageOrders list.
     */
    public LayoutsModel(long id) {
        this.id = id;
    }

    /**
     * Stays false unless set through setDownloaded; fromLanguageLayout sets it to true only for
     * the primary language.
     */
    private boolean isDownloaded = false;
    /**
     * Not set by fromLanguageLayout, so it stays 0 there; it is carried through the copy
     * constructor and the Parcel round trip unchanged.
     */
    private int currentPosition = 0;
    private boolean autoSelect = false;
    private boolean autoDownload = false;
    /**
     * Holds the string produced by ShortcutParcelable.serialize from the language record, or null
     * when that record has no shortcuts.
     */
    private String shortcuts;
    private boolean isPopular = false;
    private String previewImageUrl;
    /**
     * Android uses this creator to rebuild instances from a Parcel; createFromParcel delegates to
     * the protected Parcel constructor, which must read fields in the order writeToParcel writes
     * them.
     */
    public static final Creator<LayoutsModel> CREATOR = new Creator<LayoutsModel>() {
        @Override
        public LayoutsModel createFromParcel(Parcel in) {
            return new LayoutsModel(in);
        }

        @Override
        public LayoutsModel[] newArray(int size) {
            return new LayoutsModel[size];
        }
    };
    /**
     * fromLanguageLayout stores the current wall-clock time in milliseconds plus the caller's
     * offset here.
     */
    private long localTimestamp;
    /**
     * Written to the Parcel and copied by the copy constructor, but getPunctuations does not read
     * it; that method asks AppPrefs for the value by language code instead.
     */
    private int punctuations = 0;
    private boolean isSuggested = false;
    /**
     * Copied from the layout record in fromLanguageLayout.
     */
    private String characterIdentifier;

    /**
     * Model resources for emoji prediction
     */
    private String emojiSuggestionModelResourcesFileURL;

    /**
     * Model resources for emoji prediction on file system.
     */
    private String emojiSuggestionModelResourcesFileUri;

    /**
     * Model resources for combined emoji prediction on file system.
     */
    private String combinedEmojiSuggestionModelResourcesFileUri;

    /**
     * Model resources for word prediction
     */
    private String wordPredictionModelResourcesFileURL;

    /**
     * Model resources for word prediction on file system.
     */
    private String wordPredictionModelResourcesFileUri;

    /**
     * Checksum of the word prediction model resources file.
     */
    private String wordPredictionResourcesFileChecksum;

    /**
     * Checksum of the browser category mapping file of corresponding language
     */
    private String appnextBrowserCategoryMappingFileChecksum;

    /**
     * URL for browser category mapping
     */
    private String appnextBrowserCategoryMappingURL;

    /**
     * Checksum for found for category mapping for Playstore file of corresponding language
     */
    private String appnextPlaystoreCategoryMappingFileChecksum;

    /**
     * URL for Playstore category mapping
     */
    private String appnextPlaystoreCategoryMappingURL;

    /**
     * URI for Playstore category mapping
     */
    private String appnextPlaystoreCategoryMappingURI;

    /**
     * URI for browser category mapping
     */
    private String appnextBrowserCategoryMappingURI;

    /**
     * URL for browser category dictionary
     */
    private String appnextBrowserCategoryDictionaryURL;

    /**
     * URI for browser category dictionary
     */
    private String appnextBrowserCategoryDictionaryURI;

    /**
     * Checksum of the browser category dictionary file of corresponding language
     */
    private String appnextBrowserCategoryDictionaryFileChecksum;

    /**
     * Checksum of the Playstore category dictionary file of corresponding language
     */
    private String appnextPlaystoreCategoryDictionaryFileChecksum;

    /**
     * URL for Playstore category dictionary
     */
    private String appnextPlaystoreCategoryDictionaryURL;

    /**
     * URI for Playstore category dictionary
     */
    private String appnextPlaystoreCategoryDictionaryURI;

    /**
     * URL for transliteration model
     */
    private String transliterationModelURL;

    /**
     * URI for transliteration model
     */
    private String transliterationModelURI;

    /**
     * Order in which the transliteration algorithms are used
     */
    private List<String> transliterationAlgoUsageOrders;

    /**
     * Starts at 30, but fromLanguageLayout overwrites it with whatever the language record
     * supplies; the copy constructor and the Parcel round trip keep the current value.
     */
    private int personalizedDictionaryDecayMinThreshold = 30;

    public int getPersonalizedDictionaryDecayMinThreshold() {
        return personalizedDictionaryDecayMinThreshold;
    }

    public void setPersonalizedDictionaryDecayMinThreshold(int personalizedDictionaryDecayMinThreshold) {
        this.personalizedDictionaryDecayMinThreshold = personalizedDictionaryDecayMinThreshold;
    }

    /**
     * Builds a field-by-field copy of another model. Strings are immutable, so sharing them is
     * harmless, but transliterationAlgoUsageOrders is assigned by reference, so both models point
     * at one list object.
     */
    public LayoutsModel(final LayoutsModel other) {
        id = other.getId();
        languageId = other.getLanguageId();
        languageName = other.getLanguageName();
        languageLocale = other.getLanguageLocale();
        languageCode = other.getLanguageCode();
        currentVersion = other.getCurrentVersion();
        localVersion = other.getLocalVersion();
        type = other.getType();
        identifier = other.getIdentifier();
        shortName = other.getShortName();
        fullName = other.getFullName();
        description = other.getDescription();
        defaultSuggestions = other.getDefaultSuggestions();
        dictionaryURL = other.getDictionaryURL();
        dictionaryUri = other.getDictionaryUri();
        dictionaryFileChecksum = other.getDictionaryFileChecksum();
        keywordEmojiMappingURL = other.getKeywordEmojiMappingURL();
        keywordEmojiMappingUri = other.getKeywordEmojiMappingUri();
        latinKeywordEmojiMappingURL = other.getLatinKeywordEmojiMappingURL();
        latinKeywordEmojiMappingUri = other.getLatinKeywordEmojiMappingUri();
        transliterationRegexMappingURL = other.getTransliterationRegexMappingURL();
        transliterationRegexMappingUri = other.getTransliterationRegexMappingUri();
        transliterationMappingURL = other.getTransliterationMappingURL();
        transliterationMappingUri = other.getTransliterationMappingUri();
        transliterationMappingFileChecksum = other.getTransliterationMappingFileChecksum();
        transliterationCharacterMappingURL = other.getTransliterationCharacterMappingURL();
        transliterationCharacterMappingUri = other.getTransliterationCharacterMappingUri();
        transliterationCharacterMappingFileChecksum = other.getTransliterationCharacterMappingFileChecksum();
        mergedDictionaryUri = other.getMergedDictionaryUri();
        mergedDictionaryFileChecksum = other.getMergedDictionaryFileChecksum();
        // Boolean flags and a few other fields are read directly from the other instance, which
        // Java allows because private access is per class, not per object.
        isDownloaded = other.isDownloaded;
        isPopular = other.isPopular;
        currentPosition = other.getCurrentPosition();
        previewImageUrl = other.getPreviewImageUrl();
        autoSelect = other.autoSelect;
        autoDownload = other.autoDownload;
        shortcuts = other.getShortcuts();
        localTimestamp = other.getLocalTimestamp();
        isSuggested = other.isSuggested;
        characterIdentifier = other.getCharacterIdentifier();
        emojiSuggestionModelResourcesFileURL = other.getEmojiSuggestionModelResourcesFileURL();
        emojiSuggestionModelResourcesFileUri = other.getEmojiSuggestionModelResourcesFileUri();
        combinedEmojiSuggestionModelResourcesFileUri = other.getCombinedEmojiSuggestionModelResourcesFileUri();
        wordPredictionModelResourcesFileURL = other.getWordPredictionModelResourcesFileURL();
        wordPredictionModelResourcesFileUri = other.getWordPredictionModelResourcesFileUri();
        wordPredictionResourcesFileChecksum = other.getWordPredictionResourcesFileChecksum();
        appnextPlaystoreCategoryMappingURL = other.getAppnextPlaystoreCategoryMappingURL();
        appnextPlaystoreCategoryMappingURI = other.getAppnextPlaystoreCategoryMappingURI();
        appnextPlaystoreCategoryMappingFileChecksum = other.getAppnextPlaystoreCategoryMappingFileChecksum();
        appnextBrowserCategoryMappingURL = other.getAppnextBrowserCategoryMappingURL();
        appnextBrowserCategoryMappingURI = other.getAppnextBrowserCategoryMappingURI();
        appnextBrowserCategoryMappingFileChecksum = other.getAppnextBrowserCategoryMappingFileChecksum();
        appnextPlaystoreCategoryDictionaryURL = other.getAppnextPlaystoreCategoryDictionaryURL();
        appnextPlaystoreCategoryDictionaryURI = other.getAppnextPlaystoreCategoryDictionaryURI();
        appnextPlaystoreCategoryDictionaryFileChecksum = other.getAppnextPlaystoreCategoryDictionaryFileChecksum();
        appnextBrowserCategoryDictionaryURL = other.getAppnextBrowserCategoryDictionaryURL();
        appnextBrowserCategoryDictionaryURI = other.getAppnextBrowserCategoryDictionaryURI();
        appnextBrowserCategoryDictionaryFileChecksum = other.getAppnextBrowserCategoryDictionaryFileChecksum();
        transliterationModelURI = other.getTransliterationModelURI();
        transliterationModelURL = other.getTransliterationModelURL();
        punctuations = other.punctuations;
        // The list itself is shared, so adding to or removing from it through either model changes
        // what the other sees.
        transliterationAlgoUsageOrders = other.transliterationAlgoUsageOrders;
        personalizedDictionaryDecayMinThreshold = other.personalizedDictionaryDecayMinThreshold;
    }

    /**
     * Set from the language record's suggested flag in fromLanguageLayout, so all layouts of one
     * language built there carry the same value.
     */
    public boolean isSuggested() {
        return isSuggested;
    }

    public void setSuggested(boolean suggested) {
        isSuggested = suggested;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public long getLanguageId() {
        return languageId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Rebuilds a model from a Parcel by reading each value in exactly the order writeToParcel
     * wrote it; reading one field out of place shifts every later read and silently assigns values
     * to the wrong fields.
     */
    protected LayoutsModel(Parcel in) {
        id = in.readLong();
        languageId = in.readLong();
        languageName = in.readString();
        languageLocale = in.readString();
        languageCode = in.readString();
        dictionaryURL = in.readString();
        keywordEmojiMappingURL = in.readString();
        latinKeywordEmojiMappingURL = in.readString();
        dictionaryUri = in.readString();
        dictionaryFileChecksum = in.readString();
        keywordEmojiMappingUri = in.readString();
        latinKeywordEmojiMappingUri = in.readString();
        currentVersion = in.readInt();
        localVersion = in.readInt();
        type = in.readString();
        identifier = in.readString();
        shortName = in.readString();
        fullName = in.readString();
        description = in.readString();
        defaultSuggestions = in.readString();
        transliterationRegexMappingURL = in.readString();
        transliterationRegexMappingUri = in.readString();
        transliterationMappingURL = in.readString();
        transliterationMappingUri = in.readString();
        transliterationMappingFileChecksum = in.readString();
        transliterationCharacterMappingURL = in.readString();
        transliterationCharacterMappingUri = in.readString();
        transliterationCharacterMappingFileChecksum = in.readString();
        mergedDictionaryUri = in.readString();
        mergedDictionaryFileChecksum = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        isDownloaded = in.readByte() != 0;
        currentPosition = in.readInt();
        autoSelect = in.readByte() != 0;
        autoDownload = in.readByte() != 0;
        isPopular = in.readByte() != 0;
        shortcuts = in.readString();
        previewImageUrl = in.readString();
        localTimestamp = in.readLong();
        punctuations = in.readInt();
        isSuggested = in.readByte() != 0;
        characterIdentifier = in.readString();
        emojiSuggestionModelResourcesFileURL = in.readString();
        emojiSuggestionModelResourcesFileUri = in.readString();
        combinedEmojiSuggestionModelResourcesFileUri = in.readString();
        wordPredictionModelResourcesFileURL = in.readString();
        wordPredictionModelResourcesFileUri = in.readString();
        wordPredictionResourcesFileChecksum = in.readString();
        appnextBrowserCategoryMappingFileChecksum = in.readString();
        appnextBrowserCategoryMappingURL = in.readString();
        appnextPlaystoreCategoryMappingFileChecksum = in.readString();
        appnextPlaystoreCategoryMappingURL = in.readString();
        appnextBrowserCategoryMappingURI = in.readString();
        appnextPlaystoreCategoryMappingURI = in.readString();
        appnextBrowserCategoryDictionaryFileChecksum = in.readString();
        appnextBrowserCategoryDictionaryURL = in.readString();
        appnextPlaystoreCategoryDictionaryFileChecksum = in.readString();
        appnextPlaystoreCategoryDictionaryURL = in.readString();
        appnextBrowserCategoryDictionaryURI = in.readString();
        appnextPlaystoreCategoryDictionaryURI = in.readString();
        transliterationModelURL = in.readString();
        transliterationModelURI = in.readString();
        // The field has no initializer and nothing above sets it, so it is null at this point and
        // a new list is created here.
        if (transliterationAlgoUsageOrders == null)
            transliterationAlgoUsageOrders = new ArrayList<>();
        // readStringList fills an existing list instead of returning a new one, which is why the
        // list must exist before this call.
        in.readStringList(transliterationAlgoUsageOrders);
        // Read last because writeToParcel writes it last; a new field has to be appended after it
        // in both methods, not inserted.
        personalizedDictionaryDecayMinThreshold = in.readInt();
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDefaultSuggestions() {
        return defaultSuggestions;
    }

    public void setDefaultSuggestions(String defaultSuggestions) {
        this.defaultSuggestions = defaultSuggestions;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public String getTransliterationRegexMappingUri() {
        return transliterationRegexMappingUri;
    }

    public void setTransliterationRegexMappingUri(String transliterationRegexMappingUri) {
        this.transliterationRegexMappingUri = transliterationRegexMappingUri;
    }

    public String getTransliterationMappingUri() {
        return transliterationMappingUri;
    }

    public void setTransliterationMappingUri(String transliterationMappingUri) {
        this.transliterationMappingUri = transliterationMappingUri;
    }

    public String getTransliterationCharacterMappingUri() {
        return transliterationCharacterMappingUri;
    }

    public void setTransliterationCharacterMappingUri(String transliterationCharacterMappingUri) {
        this.transliterationCharacterMappingUri = transliterationCharacterMappingUri;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageLocale() {
        return languageLocale;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    /**
     * if language mode is Transliteration.
     *
     * @return boolean
     */
    public boolean isTransliterationMode() {
        // Compares the type ignoring case, so "Transliteration" and "TRANSLITERATION" both return
        // true, and a null type returns false before any comparison.
        return getType() != null && getType().equalsIgnoreCase("transliteration");
    }

    /**
     * if language mode is Macaronic.
     *
     * @return boolean
     */
    public boolean isMacaronian() {
        // Same null-safe, case-insensitive comparison as the transliteration check, here against
        // "macaronic".
        return getType() != null && getType().equalsIgnoreCase("macaronic");
    }

    /**
     * if language mode is Varnmala or Sinhala Inscript.
     *
     * @return boolean
     */
    public boolean isVarnmalaMode() {
        // Because && binds tighter than ||, this is true for a "varnmala" type in any language, or
        // for an "inscript" type only when the language code equals "si_LK" ignoring case. For
        // example, type "INSCRIPT" with code "si_lk" returns true, while type "inscript" with code
        // "hi_IN" returns false.
        return getType() != null && (getType().equalsIgnoreCase("varnmala") ||
                getType().equalsIgnoreCase("inscript") && getLanguageCode().equalsIgnoreCase("si_LK"));
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    /**
     * Gets the separator from AppPrefs, keyed by this model's language code and the given
     * Resources, so two models with the same language code always return the same value whatever
     * their punctuations field holds.
     */
    public int getPunctuations(Resources resources) {
        return AppPrefs.getSentenceSeparator(languageCode, resources);
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public void setDictionaryURL(String dictionaryURL) {
        this.dictionaryURL = dictionaryURL;
    }

    public String getDictionaryUri() {
        return dictionaryUri;
    }

    public void setDictionaryUri(String dictionaryUri) {
        this.dictionaryUri = dictionaryUri;
    }


    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
        this.keywordEmojiMappingURL = keywordEmojiMappingURL;
    }

    public String getKeywordEmojiMappingUri() {
        return keywordEmojiMappingUri;
    }

    public void setKeywordEmojiMappingUri(String keywordEmojiMappingUri) {
        this.keywordEmojiMappingUri = keywordEmojiMappingUri;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
        this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
    }

    public String getLatinKeywordEmojiMappingUri() {
        return latinKeywordEmojiMappingUri;
    }

    public void setLatinKeywordEmojiMappingUri(String latinKeywordEmojiMappingUri) {
        this.latinKeywordEmojiMappingUri = latinKeywordEmojiMappingUri;
    }

    public String getEmojiSuggestionModelResourcesFileURL() {
        return emojiSuggestionModelResourcesFileURL;
    }

    public void setEmojiSuggestionModelResourcesFileURL(String emojiSuggestionModelResourcesFileURL) {
        this.emojiSuggestionModelResourcesFileURL = emojiSuggestionModelResourcesFileURL;
    }

    public String getEmojiSuggestionModelResourcesFileUri() {
        return emojiSuggestionModelResourcesFileUri;
    }

    public void setEmojiSuggestionModelResourcesFileUri(String emojiSuggestionModelResourcesFileUri) {
        this.emojiSuggestionModelResourcesFileUri = emojiSuggestionModelResourcesFileUri;
    }

    public String getCombinedEmojiSuggestionModelResourcesFileUri() {
        return combinedEmojiSuggestionModelResourcesFileUri;
    }

    public void setCombinedEmojiSuggestionModelResourcesFileUri(String combinedEmojiSuggestionModelResourcesFileUri) {
        this.combinedEmojiSuggestionModelResourcesFileUri = combinedEmojiSuggestionModelResourcesFileUri;
    }

    public String getWordPredictionModelResourcesFileUri() {
        return wordPredictionModelResourcesFileUri;
    }

    public void setWordPredictionModelResourcesFileUri(String wordPredictionModelResourcesFileUri) {
        this.wordPredictionModelResourcesFileUri = wordPredictionModelResourcesFileUri;
    }

    public String getWordPredictionModelResourcesFileURL() {
        return wordPredictionModelResourcesFileURL;
    }

    public void setWordPredictionModelResourcesFileURL(String wordPredictionModelResourcesFileURL) {
        this.wordPredictionModelResourcesFileURL = wordPredictionModelResourcesFileURL;
    }

    public String getWordPredictionResourcesFileChecksum() {
        return wordPredictionResourcesFileChecksum;
    }

    public void setWordPredictionResourcesFileChecksum(String wordPredictionResourcesFileChecksum) {
        this.wordPredictionResourcesFileChecksum = wordPredictionResourcesFileChecksum;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getMergedDictionaryUri() {
        return mergedDictionaryUri;
    }

    public void setMergedDictionaryUri(String mergedDictionaryUri) {
        this.mergedDictionaryUri = mergedDictionaryUri;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setShortcuts(String shortcuts) {
        this.shortcuts = shortcuts;
    }

    public String getShortcuts() {
        return shortcuts;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public void setCharacterIdentifier(String key) {
        characterIdentifier = key;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    public String getDictionaryFileChecksum() {
        return dictionaryFileChecksum;
    }

    public void setDictionaryFileChecksum(String dictionaryFileChecksum) {
        this.dictionaryFileChecksum = dictionaryFileChecksum;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public void setTransliterationMappingFileChecksum(String transliterationMappingFileChecksum) {
        this.transliterationMappingFileChecksum = transliterationMappingFileChecksum;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    public String getMergedDictionaryFileChecksum() {
        return mergedDictionaryFileChecksum;
    }

    public void setMergedDictionaryFileChecksum(String mergedDictionaryFileChecksum) {
        this.mergedDictionaryFileChecksum = mergedDictionaryFileChecksum;
    }

    public String getAppnextPlaystoreCategoryMappingURL() {
        return appnextPlaystoreCategoryMappingURL;
    }

    public void setAppnextPlaystoreCategoryMappingURL(String appnextPlaystoreCategoryMappingURL) {
        this.appnextPlaystoreCategoryMappingURL = appnextPlaystoreCategoryMappingURL;
    }

    public String getAppnextPlaystoreCategoryMappingFileChecksum() {
        return appnextPlaystoreCategoryMappingFileChecksum;
    }

    public void setAppnextPlaystoreCategoryMappingFileChecksum(String appnextPlaystoreCategoryMappingFileChecksum) {
        this.appnextPlaystoreCategoryMappingFileChecksum = appnextPlaystoreCategoryMappingFileChecksum;
    }

    public String getAppnextBrowserCategoryMappingURL() {
        return appnextBrowserCategoryMappingURL;
    }

    public void setAppnextBrowserCategoryMappingURL(String appnextBrowserCategoryMappingURL) {
        this.appnextBrowserCategoryMappingURL = appnextBrowserCategoryMappingURL;
    }

    public String getAppnextBrowserCategoryMappingFileChecksum() {
        return appnextBrowserCategoryMappingFileChecksum;
    }

    public void setAppnextBrowserCategoryMappingFileChecksum(String appnextBrowserCategoryMappingFileChecksum) {
        this.appnextBrowserCategoryMappingFileChecksum = appnextBrowserCategoryMappingFileChecksum;
    }

    public String getAppnextPlaystoreCategoryMappingURI() {
        return appnextPlaystoreCategoryMappingURI;
    }

    public void setAppnextPlaystoreCategoryMappingURI(String appnextPlaystoreCategoryMappingURI) {
        this.appnextPlaystoreCategoryMappingURI = appnextPlaystoreCategoryMappingURI;
    }

    public String getAppnextBrowserCategoryMappingURI() {
        return appnextBrowserCategoryMappingURI;
    }

    public void setAppnextBrowserCategoryMappingURI(String appnextBrowserCategoryMappingURI) {
        this.appnextBrowserCategoryMappingURI = appnextBrowserCategoryMappingURI;
    }

    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
        this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
    }

    public String getAppnextPlaystoreCategoryDictionaryURI() {
        return appnextPlaystoreCategoryDictionaryURI;
    }

    public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) {
        this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI;
    }

    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
        return appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
        this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
        this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
    }

    public String getAppnextBrowserCategoryDictionaryURI() {
        return appnextBrowserCategoryDictionaryURI;
    }

    public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) {
        this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI;
    }

    public String getAppnextBrowserCategoryDictionaryFileChecksum() {
        return appnextBrowserCategoryDictionaryFileChecksum;
    }

    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
        this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
    }

    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public void setTransliterationModelURL(String transliterationModelURL) {
        this.transliterationModelURL = transliterationModelURL;
    }

    public String getTransliterationModelURI() {
        return transliterationModelURI;
    }

    public void setTransliterationModelURI(String transliterationModelURI) {
        this.transliterationModelURI = transliterationModelURI;
    }

    /**
     * Returns the stored list object itself, so changes made by callers affect this model, and
     * also any copy made with the copy constructor.
     */
    public List<String> getTransliterationAlgoUsageOrders() {
        return transliterationAlgoUsageOrders;
    }

    public void setTransliterationAlgoUsageOrders(List<String> transliterationAlgoUsageOrders) {
        this.transliterationAlgoUsageOrders = transliterationAlgoUsageOrders;
    }

    /**
     * Returns 0 because no field holds a file descriptor or any other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the order the Parcel constructor reads it back; the two methods have to
     * change together, field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(languageId);
        dest.writeString(languageName);
        dest.writeString(languageLocale);
        dest.writeString(languageCode);
        dest.writeString(dictionaryURL);
        dest.writeString(keywordEmojiMappingURL);
        dest.writeString(latinKeywordEmojiMappingURL);
        dest.writeString(dictionaryUri);
        dest.writeString(dictionaryFileChecksum);
        dest.writeString(keywordEmojiMappingUri);
        dest.writeString(latinKeywordEmojiMappingUri);
        dest.writeInt(currentVersion);
        dest.writeInt(localVersion);
        dest.writeString(type);
        dest.writeString(identifier);
        dest.writeString(shortName);
        dest.writeString(fullName);
        dest.writeString(description);
        dest.writeString(defaultSuggestions);
        dest.writeString(transliterationRegexMappingURL);
        dest.writeString(transliterationRegexMappingUri);
        dest.writeString(transliterationMappingURL);
        dest.writeString(transliterationMappingUri);
        dest.writeString(transliterationMappingFileChecksum);
        dest.writeString(transliterationCharacterMappingURL);
        dest.writeString(transliterationCharacterMappingUri);
        dest.writeString(transliterationCharacterMappingFileChecksum);
        dest.writeString(mergedDictionaryUri);
        dest.writeString(mergedDictionaryFileChecksum);
        // Each boolean is encoded as one byte, 1 or 0, matching the != 0 test in the Parcel
        // constructor.
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeInt(currentPosition);
        dest.writeByte((byte) (autoSelect ? 1 : 0));
        dest.writeByte((byte) (autoDownload ? 1 : 0));
        dest.writeByte((byte) (isPopular ? 1 : 0));
        dest.writeString(shortcuts);
        dest.writeString(previewImageUrl);
        dest.writeLong(localTimestamp);
        dest.writeInt(punctuations);
        dest.writeByte((byte) (isSuggested ? 1 : 0));
        dest.writeString(characterIdentifier);
        dest.writeString(emojiSuggestionModelResourcesFileURL);
        dest.writeString(emojiSuggestionModelResourcesFileUri);
        dest.writeString(combinedEmojiSuggestionModelResourcesFileUri);
        dest.writeString(wordPredictionModelResourcesFileURL);
        dest.writeString(wordPredictionModelResourcesFileUri);
        dest.writeString(wordPredictionResourcesFileChecksum);
        dest.writeString(appnextBrowserCategoryMappingFileChecksum);
        dest.writeString(appnextBrowserCategoryMappingURL);
        dest.writeString(appnextPlaystoreCategoryMappingFileChecksum);
        dest.writeString(appnextPlaystoreCategoryMappingURL);
        dest.writeString(appnextBrowserCategoryMappingURI);
        dest.writeString(appnextPlaystoreCategoryMappingURI);
        dest.writeString(appnextBrowserCategoryDictionaryFileChecksum);
        dest.writeString(appnextBrowserCategoryDictionaryURL);
        dest.writeString(appnextPlaystoreCategoryDictionaryFileChecksum);
        dest.writeString(appnextPlaystoreCategoryDictionaryURL);
        dest.writeString(appnextBrowserCategoryDictionaryURI);
        dest.writeString(appnextPlaystoreCategoryDictionaryURI);
        dest.writeString(transliterationModelURL);
        dest.writeString(transliterationModelURI);
        // The list is written through writeStringList and read back into the list the Parcel
        // constructor creates.
        dest.writeStringList(transliterationAlgoUsageOrders);
        dest.writeInt(personalizedDictionaryDecayMinThreshold);
    }

    /**
     * Merges a language record, which supplies language-wide data such as the language id, names,
     * dictionary and mapping URLs, checksums, model URLs and the decay threshold, with one of that
     * language's layout records, which supplies the layout id, type, identifier, names,
     * description, character identifier, default suggestions and the auto-select and popular
     * flags. No Uri field is set, so the result describes files still to be fetched.
     */
    public static LayoutsModel fromLanguageLayout(ApiLanguageLayouts apiLanguageLayout, ApiKeyboardLanguages apiLanguage, final int permitTimestampTimeDiffMil) {
        LayoutsModel layout = new LayoutsModel();
        // The model's id is the layout's id, not the language's; the language id is stored on its
        // own in the next call.
        layout.setId(apiLanguageLayout.getId());
        layout.setLanguageId(apiLanguage.getId());
        layout.setLanguageName(apiLanguage.getName());
        layout.setLanguageLocale(apiLanguage.getLocale());
        layout.setLanguageCode(apiLanguage.getCode());
        layout.setDictionaryURL(apiLanguage.getDictionaryURL());
        layout.setDictionaryFileChecksum(apiLanguage.getDictionaryFileChecksum());
        layout.setKeywordEmojiMappingURL(apiLanguage.getKeywordEmojiMappingURL());
        layout.setLatinKeywordEmojiMappingURL(apiLanguage.getLatinKeywordEmojiMappingURL());
        layout.setTransliterationMappingURL(apiLanguage.getTransliterationMappingURL());
        layout.setTransliterationMappingFileChecksum(apiLanguage.getTransliterationMappingFileChecksum());
        layout.setTransliterationCharacterMappingFileChecksum(apiLanguage.getTransliterationCharacterMappingFileChecksum());
        layout.setTransliterationRegexMappingURL(apiLanguage.getTransliterationRegexMappingURL());
        layout.setTransliterationCharacterMappingURL(apiLanguage.getTransliterationCharacterMappingURL());
        layout.setCurrentVersion(apiLanguage.getCurrentVersion());
        layout.setAppnextPlaystoreCategoryMappingURL(apiLanguage.getAppnextPlaystoreCategoryMappingURL());
        layout.setAppnextPlaystoreCategoryMappingFileChecksum(apiLanguage.getAppnextPlaystoreCategoryMappingFileChecksum());
        layout.setAppnextBrowserCategoryMappingURL(apiLanguage.getAppnextBrowserCategoryMappingURL());
        layout.setAppnextBrowserCategoryMappingFileChecksum(apiLanguage.getAppnextBrowserCategoryMappingFileChecksum());
        layout.setAppnextPlaystoreCategoryDictionaryURL(apiLanguage.getAppnextPlaystoreCategoryDictionaryURL());
        layout.setAppnextPlaystoreCategoryDictionaryFileChecksum(apiLanguage.getAppnextPlaystoreCategoryDictionaryFileChecksum());
        layout.setAppnextBrowserCategoryDictionaryURL(apiLanguage.getAppnextBrowserCategoryDictionaryURL());
        layout.setAppnextBrowserCategoryDictionaryFileChecksum(apiLanguage.getAppnextBrowserCategoryDictionaryFileChecksum());
        // The list reference from the API object is stored as it is, so the model and the API
        // object share one list.
        layout.setTransliterationAlgoUsageOrders(apiLanguage.getTransliterationAlgoUsageOrders());
        layout.setPersonalizedDictionaryDecayMinThreshold(apiLanguage.getPersonalizedDictionaryDecayMinThreshold());
        layout.setType(apiLanguageLayout.getType());
        layout.setIdentifier(apiLanguageLayout.getIdentifier());
        layout.setShortName(apiLanguageLayout.getShortname());
        layout.setFullName(apiLanguageLayout.getFullname());
        layout.setDescription(apiLanguageLayout.getDescription());
        layout.setSuggested(apiLanguage.isSuggested());
        layout.setCharacterIdentifier(apiLanguageLayout.getCharacterIdentifier());

        // Default suggestions are stored only when the array is non-null and has at least one
        // entry; otherwise the field stays null instead of holding the string "[]".
        if (apiLanguageLayout.getDefaultSuggestions() != null && apiLanguageLayout.getDefaultSuggestions().length > 0) {
            layout.setDefaultSuggestions(Arrays.toString(apiLanguageLayout.getDefaultSuggestions()));
        }

        // Auto-select comes from the layout record, but auto-download is forced to false whatever
        // the API sends.
        layout.setAutoSelect(apiLanguageLayout.isAutoSelect());
        layout.setAutoDownload(false);
        layout.setPopular(apiLanguageLayout.isPopular());

        // Only the primary language, as reported by LanguageUtils, starts out marked as
        // downloaded; every other layout keeps the default false.
        if (apiLanguage.getId() == LanguageUtils.getPrimaryLanguageId()) {
            layout.setDownloaded(true);
        }

        // Shortcuts are serialized only when the language record returns a non-null value;
        // otherwise the field stays null.
        if (apiLanguage.getShortcuts() != null && apiLanguage.getShortcuts() != null) {
            layout.setShortcuts(ShortcutParcelable.serialize(apiLanguage.getShortcuts()));
        }

        // The caller's offset in milliseconds is added to the current time; for example, a clock
        // reading of 1000000 with an offset of 5000 stores 1005000.
        layout.setLocalTimestamp(System.currentTimeMillis() + permitTimestampTimeDiffMil);
        // Only the remote URLs and the word prediction checksum of the model resources are copied
        // here; their local Uri fields stay null.
        layout.setEmojiSuggestionModelResourcesFileURL(apiLanguage.getEmojiSuggestionModelResourcesFileURL());
        layout.setTransliterationModelURL(apiLanguage.getTransliterationModelURL());
        layout.setWordPredictionModelResourcesFileURL(apiLanguage.getWordPredictionModelResourcesFileURL());
        layout.setWordPredictionResourcesFileChecksum(apiLanguage.getWordPredictionResourcesFileChecksum());
        return layout;
    }

    /**
     * if language mode is Indic.
     *
     * @return boolean
     */
    public boolean isIndicMode() {
        // True only for a type equal to "indic" ignoring case; a null type returns false.
        return getType() != null && getType().equalsIgnoreCase("indic");
    }

    /**
     * Asks the KeyboardLayoutProvider singleton for the layout that matches the language code and
     * the varnmala and indic flags, and reports true when that layout's vocabulary type equals
     * Constants.Language.ENGLISH; the answer depends on the provider's data, not on this model
     * alone.
     */
    public boolean isQwerty() {
        return KeyboardLayoutProvider
                .getInstance()
                .getLayoutForLanguage(languageCode, isVarnmalaMode(), isIndicMode())
                .languageVocabType == Constants.Language.ENGLISH;
    }
}
