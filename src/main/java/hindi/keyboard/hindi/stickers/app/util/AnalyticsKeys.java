package hindi.keyboard.hindi.stickers.app.util;

/** Names of the keys and values sent with analytics events. */
public final class AnalyticsKeys {

    private AnalyticsKeys() {
    }

    public static final String ACTION_GIF_SHARE = "action_gif_share";
    public static final String DEFAULT_SCREEN = "default_screen";
    public static final String EDIT_HEAD = "edit_head";
    public static final String GIFS_KEYBOARD_SCREEN = "gifs_keyboard_screen";
    public static final String GIF_FRAGMENT_SCREEN = "gif_fragment_screen";
    public static final String SCREEN_APP = "screen_app";
    public static final String SCREEN_DEFAULT = "screen_default";
    public static final String SOURCE_GIFS = "source_gifs";
    public static final String STICKERS_KEYBOARD_SCREEN = "stickers_keyboard_screen";
    public static final String appGifScreen = "app_gif_screen";
    public static final String appKbSettings = "app_kb_settings";
    public static final String appMyExpressionStats = "app_my_expression_stats";
    public static final String appStickerScreen = "app_sticker_screen";
    public static final String currentBobbleType = "current_bobble_type";
    public static final String data1 = "data1";
    public static final String data2 = "data2";
    public static final String data3 = "data3";
    public static final String data4 = "data4";
    public static final String data5 = "data5";
    public static final String delete = "delete";
    public static final String desiredBobbleType = "desired_bobble_type";
    public static final String editHead = "edit_head";
    public static final String editHeadAction = "edit_head_action";
    public static final String editName = "edit_name";
    public static final String editRelation = "edit_relation";
    public static final String errorCode = "error_code";
    public static final String feature = "feature";
    public static final String gender = "gender";
    public static final String gif = "gif";
    public static final String gifId = "gif_id";
    public static final String gifShared = "gif_shared";
    public static final String gifViewed = "gif_viewed";
    public static final String gifs = "gifs";
    public static final String headEditScreen = "head_edit_screen";
    public static final String headGender = "head_gender";
    public static final String headId = "head_id";
    public static final String headRelation = "head_relation";
    public static final String headSource = "head_source";
    public static final String headType = "head_type";
    public static final String headsScreen = "heads_screen";
    public static final String isRecent = "is_recent";
    public static final String isTranslated = "is_translated";
    public static final String kbEmojiSuggestion = "kb_emoji_suggestion";
    public static final String kbEmojiSuggestionEvent = "kb_emoji_suggestion_event";
    public static final String kbGifScreen = "kb_gif_screen";
    public static final String kbMyExpressionStats = "kb_my_expression_stats";
    public static final String kbStickerScreen = "kb_sticker_screen";
    public static final String kbSuggestionDrawer = "kb_suggestion_drawer";
    public static final String mascotHead = "mascot_head";
    public static final String otfText = "otf_text";
    public static final String packIdKey = "pack_id_key";
    public static final String photo = "photo";
    public static final String renderingTime = "rendering_time";
    public static final String requestHttpStatus = "request_http_status";
    public static final String requestId = "request_id";
    public static final String sessionId = "session_id";
    public static final String setAsDefault = "set_as_default";
    public static final String shareToApp = "share_to_app";
    public static final String shareToConnection = "share_to_connection";
    public static final String sharedAs = "shared_as";
    public static final String sharedPackage = "shared_package";
    public static final String sticker = "sticker";
    public static final String timeTaken = "time_taken";
    public static final String translationLocale = "translation_locale";
    public static final String userHead = "user_head";
    public static final String viewedPackage = "viewed_package";
}
