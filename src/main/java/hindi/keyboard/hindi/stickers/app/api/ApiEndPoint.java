/*
 * Builds, once at class load, every backend URL the app calls, as public string constants made
 * from four base prefixes. All four bases apply the same test to API_HOST: if it is present, the
 * base is that host plus a fixed version segment, and otherwise a built-in default host. Most
 * endpoints are built on BASE_URL, the logging ones on LOG_BASE_URL, the face-processing ones on
 * BOBBLIFICATION_BASE_URL and the cricket ones on SPORTS_BASE_URL. The class has no methods and no
 * mutable state, so callers only read the finished strings.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiEndPoint {

    /**
     * The backend's address, e.g. http://127.0.0.1:8080, from the system property "app.api.host".
     * When it is set, all four bases below point at that one host; unset, they keep their defaults.
     */
    public static final String API_HOST = System.getProperty("app.api.host");

    /**
     * Static fields are initialized in the order they are written, so API_HOST must stay declared
     * above these four bases. The property is read only once, when the class loads, so setting it
     * afterwards changes nothing. For example, with app.api.host set to "h", BASE_URL becomes
     * "h/v4" and REGISTER becomes "h/v4/users/register".
     */
    private static final String BASE_URL = API_HOST != null ? API_HOST + "/v4" : "https://api.inputhub.example/v4";
    /**
     * With the override, LOG_BASE_URL equals BASE_URL, so log calls and regular calls share one
     * host and one prefix. Only without the override do they go to two different default hosts.
     */
    private static final String LOG_BASE_URL = API_HOST != null ? API_HOST + "/v4" : "https://log-api.inputhub.example/v4";
    /**
     * This base has no version segment on either branch; each face endpoint below carries its own
     * versioned path. For example, with an override of "h", GET_SERVER_HEAD becomes
     * "h/api/v3/bobbleHead".
     */
    private static final String BOBBLIFICATION_BASE_URL = API_HOST != null ? API_HOST : "https://face-api.inputhub.example";
    /**
     * Unlike the other three bases, this one is public and uses the "/v2" segment. With the
     * override, the cricket URLs therefore read "h/v2/cricket/...", not "h/v4/...".
     */
    public static final String SPORTS_BASE_URL = API_HOST != null ? API_HOST + "/v2" : "https://sports-api.scoreboard.example/v2";

    /**
     * GET_NN_GRABCUT_MASK, GET_SERVER_HEAD and GET_FACIAL_POINTS are the only constants built on
     * BOBBLIFICATION_BASE_URL.
     */
    public static final String GET_NN_GRABCUT_MASK = BOBBLIFICATION_BASE_URL + "/api/v2/mask";

    public static final String GET_SERVER_HEAD = BOBBLIFICATION_BASE_URL + "/api/v3/bobbleHead";

    public static final String GET_FACIAL_POINTS = BOBBLIFICATION_BASE_URL + "/getFacialPoints";

    public static final String REGISTER = BASE_URL + "/users/register";

    public static final String VERIFY_USER = BASE_URL + "/users/verifyUser";

    /**
     * VERIFY_CODE has the same path as VERIFY_USER, and VERIFY_TRUE_CALLER_LOGIN further down is a
     * third copy, so all three resolve to one URL. Each is a separate literal, so editing one
     * leaves the other two unchanged.
     */
    public static final String VERIFY_CODE = BASE_URL + "/users/verifyUser";

    public static final String USERS_CONFIG = BASE_URL + "/users/getConfig";

    public static final String STORE_CONTACTS = BASE_URL + "/users/storeContactDetails";

    /**
     * Although its path starts with "/logs", this endpoint is built on BASE_URL, not LOG_BASE_URL.
     * Without an override it therefore goes to the main default host; LOG_PROXIMITY_INFO works the
     * same way.
     */
    public static final String POST_DEVICE_STORAGE_STATS = BASE_URL + "/logs/storeDeviceStorageStats";

    /**
     * This is the first of the "/logs" endpoints built on LOG_BASE_URL. Without an override, they
     * go to the separate log host instead of the main one.
     */
    public static final String LOG_EVENTS = LOG_BASE_URL + "/logs/events";

    public static final String LOG_SWIPE = LOG_BASE_URL + "/logs/swipeV3";

    public static final String HEARTBEAT = LOG_BASE_URL + "/logs/heartbeat";

    public static final String STICKERS_INFO = BASE_URL + "/stickers/getInfo";

    public static final String WEB_SUGGESTION_SEARCH = BASE_URL + "/websearch";

    public static final String POST_STORE_BROWSER_HISTORY_DETAIL = BASE_URL + "/users/storeBrowseHistoryDetails";

    public static final String FEEDBACK = BASE_URL + "/users/feedback";

    public static final String CONTENT_UPDATE_PROMPTS = BASE_URL + "/contentUpdatePrompts";

    public static final String NATIVE_ADS_URL = BASE_URL + "/users/getInContentRecommendations";

    public static final String USER_GOOGLE_CONNECT = BASE_URL + "/users/googleConnect";

    public static final String APP_LIST_NEW = LOG_BASE_URL + "/logs/UIAD";

    public static final String PLANETWORX_LOCATION_DATA = LOG_BASE_URL + "/logs/ULD";

    public static final String PLANETWORX_WIFI_DATA = LOG_BASE_URL + "/logs/UWFD";

    public static final String PLANETWORX_GEOPOINT_DATA = LOG_BASE_URL + "/logs/UGPD";

    public static final String APP_DEBUG_DATA = LOG_BASE_URL + "/logs/appDebugData";

    public static final String LOG_PROXIMITY_INFO = BASE_URL + "/logs/storeProximityInfo";

    public static final String LOG_ACID = LOG_BASE_URL + "/logs/ACD";

    public static final String LOG_ACTIVATION = LOG_BASE_URL + "/logs/activation";

    public static final String LOG_USER_DATA = LOG_BASE_URL + "/logs/userData";

    public static final String QUICK_SEARCH = BASE_URL + "/browserAdCampaigns";

    public static final String CHECK_FOR_UPDATE_STICKER_PACK = BASE_URL + "/stickerCategories/checkForUpdates";

    public static final String GET_TRANSLATED_INFO = BASE_URL + "/stickerCategories/getTranslatedInfo";

    public static final String FETCH_QUICKREPIES_FOR_SELECTED_TAB = BASE_URL + "/quickReplies";

    public static final String FETCH_DYNAMIC_TAB_QUICKREPLY = BASE_URL + "/quickReplyCategories";

    /**
     * The "{id}" segment stays in the string as written, because nothing here fills it in. Code
     * that sends the request must replace it first; STICKER_PACK_RESOURCE and
     * CONTENT_GIF_MOVIES_SEARCHED_BY_ID have the same kind of placeholder under different names.
     */
    public static final String BOBBLE_ANIMATION_PACK_RESOURCE = BASE_URL + "/bobbleAnimationPacks/{id}/download";

    public static final String CHECK_FOR_UPDATE_ANIMATION_PACK = BASE_URL + "/bobbleAnimationPacks/checkForUpdates";

    public static final String GET_PROFILE_DETAILS = BASE_URL + "/users/getProfileDetails";

    public static final String UPDATE_PROFILE_DETAILS = BASE_URL + "/users/updateProfileDetails";

    public static final String UPDATE_PROFILE_IMAGE = BASE_URL + "/users/updateProfileImage";

    public static final String STORE_USER_CHARACTER = BASE_URL + "/users/storeCharacters";

    public static final String SHARE_HEAD_TO_CONNECTION = BASE_URL + "/users/shareCharacter";

    public static final String GET_USER_CHARACTER = BASE_URL + "/users/getCharacters";

    public static final String GET_INVITE_FRIEND_SUGGESTIONS = BASE_URL + "/users/getInviteFriendSuggestions";

    public static final String TEMPLATES = BASE_URL + "/templates/getList";

    public static final String SINGLE_TEMPLATE = BASE_URL + "/templates/download";

    /**
     * STORE_FACE sits under a "/bobblify" path but is built on LOG_BASE_URL. Without an override
     * it therefore goes to the log host, not the face host.
     */
    public static final String STORE_FACE = LOG_BASE_URL + "/bobblify/storeFace";

    public static final String GET_CONNECTION_CHARACTER = BASE_URL + "/users/getConnectionCharacter";

    public static final String GET_CONNECTIONS = BASE_URL + "/users/getConnections";

    public static final String SEND_CHARACTER_DOWNLOAD_NOTIFICATION = BASE_URL + "/users/sendCharacterDownloadNotification";

    public static final String GET_CONNECTION_CHARACTER_SUGGESTIONS = BASE_URL + "/users/getConnectionCharacterSuggestions";

    public static final String APP_PROMOTIONAL_OFFERS = BASE_URL + "/appPromotionalOffers";

    public static final String BLS_SURVEYS = BASE_URL + "/blsSurveys";

    public static final String FETCH_THEMES = BASE_URL + "/brireRaThemes/getList";

    public static final String GET_LANGUAGES_INFO = BASE_URL + "/users/getLanguagesInfo";

    public static final String KEYBOARD_SHORTCUTS = BASE_URL + "/users/keyboardShortcuts";

    /**
     * The two cricket constants are the only users of SPORTS_BASE_URL in this class.
     */
    public static final String CRICKET_LIVE_SCORE = SPORTS_BASE_URL + "/cricket/livescore";

    public static final String CRICKET_LIVE_SCORE_HTTP = SPORTS_BASE_URL + "/cricket/instantScore";

    public static final String GET_BUGGY_SUGGESTION = BASE_URL + "/bobbleBuggyContents/getSuggestions";

    public static final String KEYBOARD_PROMOTIONAL_OFFERS = BASE_URL + "/keyboardPromotionalOffers";

    /**
     * The string ends in a slash with nothing after it, so anything appended follows it directly.
     * A suffix that itself starts with "/" would produce a double slash.
     */
    public static final String FETCH_THEME_DETAIL = BASE_URL + "/brireRaThemes/";

    public static final String POP_TEXT = BASE_URL + "/keyboardPopTextStyles";

    public static final String GET_SERVER_FONTS = BASE_URL + "/keyboardFonts";

    public static final String NEW_STICKER_PACKS = BASE_URL + "/stickerCategories/newAdditions";

    public static final String STICKER_PACKS_NEW_ADDITIONS_COUNT = BASE_URL + "/stickerCategories/newAdditionsCount";

    public static final String GET_GIF_TRANSLATED_INFO = BASE_URL + "/bobbleAnimationPacks/getTranslatedInfo";

    public static final String GET_CONTENT_SUGGESTION = BASE_URL + "/bobbleContentSuggestions/getSuggestionsInfo";

    public static final String FETCH_RECOMMENDATION_CONTENT = BASE_URL + "/bobbleContentSuggestions/getRecommendations";

    public static final String MISSING_EXPRESSIONS_WIGS = BASE_URL + "/stickerCategories/getExpressionsWigsInfo";

    public static final String SINGLE_STICKER_PACK = BASE_URL + "/stickerCategories/pack";

    public static final String INTENT_DEFINITIONS = BASE_URL + "/bobbleIntents/getDefinitions";

    public static final String INTENT_SETTINGS = BASE_URL + "/bobbleIntents/getSettings";

    public static final String EMOJI_KEYWORD_MAPPING = BASE_URL + "/users/getEmojiKeywordMapping";

    public static final String YEARLY_REVIEW_END_POINT = BASE_URL + "/users/yearlyKeyboardUsageStories";

    public static final String GET_BOBBLE_KEYBOARD_LANGUAGES_LIST = BASE_URL + "/brireRaLanguages";

    public static final String GET_USER_PERSONALISED_DICTIONARIES = BASE_URL + "/users/getUserDictionaries";

    public static final String POST_STORE_USER_DICTIONARIES = BASE_URL + "/users/storeUserDictionaries";

    public static final String MERGED_DICT_REQUEST_URL = BASE_URL + "/brireRaLanguages/getCombinedDictionary";

    public static final String EMOJI_AS_STICKER_DATA = BASE_URL + "/emojiStickers";

    public static final String GET_USER_KEYBOARD_PREFERENCES = BASE_URL + "/users/getUserPreferences";

    public static final String PUT_USER_KEYBOARD_PREFERENCES = BASE_URL + "/users/storeUserPreferences";

    public static final String STORE_GCM = BASE_URL + "/users/storeGCM";

    /**
     * The same string as VERIFY_USER; see VERIFY_CODE above.
     */
    public static final String VERIFY_TRUE_CALLER_LOGIN = BASE_URL + "/users/verifyUser";

    public static final String STORE_TRENDING_SEARCHES = BASE_URL + "/stickerCategories/getTrendingSearches";

    public static final String ASSETS_URL = BASE_URL + "/resources/getAssetsUrl";

    /**
     * The placeholder here is "{categoryId}", while the movie-GIF URL below uses "{category_id}".
     * Code that substitutes them must match each spelling exactly.
     */
    public static final String STICKER_PACK_RESOURCE = BASE_URL + "/stickerCategories/{categoryId}/download";

    public static final String CONTENT_GIF_MOVIES_SEARCHED = BASE_URL + "/movieGifs";

    public static final String CONTENT_GIF_MOVIES_SEARCHED_BY_ID = BASE_URL + "/movieGifs/categories/{category_id}/gifs";

    public static final String CONTENT_MOVIE_GIF_DEFAULT = BASE_URL + "/movieGifs/categories";

    public static final String GET_BOBBLE_APP_LANGUAGES_SUGGESTIONS = BASE_URL + "/brireRaLanguages/languageSuggestions";

    public static final String ONBOARDING_LAYOUT_SUGGESTIONS = BASE_URL + "/brireRaLanguages/languageLayoutSuggestions";

    public static final String GENERATE_ACCESS_TOKEN = BASE_URL + "/users/generateAccessToken";

    public static final String GENERATE_CLIENT_ACCESS_TOKEN = BASE_URL + "/users/generateClientAccessToken";

    public static final String GENERATE_VERIFICATION_CODE = BASE_URL + "/users/generateVerificationCode";

    /**
     * Several constants build their paths on the "/bobbleAnimationPacks" prefix as separate
     * literals: BOBBLE_ANIMATION_PACK_RESOURCE, CHECK_FOR_UPDATE_ANIMATION_PACK,
     * GET_GIF_TRANSLATED_INFO and this one. Moving that prefix means editing each of them.
     */
    public static final String NEW_BOBBLE_ANIMATION_PACKS = BASE_URL + "/bobbleAnimationPacks/store";
}
