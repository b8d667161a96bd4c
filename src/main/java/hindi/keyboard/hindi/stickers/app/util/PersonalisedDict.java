/*
 * Holds event label strings, plus two int values, as public static fields with no methods. None of
 * the fields is final, so code anywhere can reassign one and every later read sees the new value
 * instead of the initializer. Several names share one value, so events built from either name
 * carry the same label.
 */
package hindi.keyboard.hindi.stickers.app.util;

/**
 * Dictionary used for labels of events
 */
public final class PersonalisedDict {

    /**
     * Equal in value to contentCategory, as shareLabel is to shareCategory, so either name of a
     * pair yields "content" or "share".
     */
    public static String contentLabel = "content";
    public static String shareLabel = "share";

    // *************************************
    // Stickers Events Starts
    // *************************************


    public static String clickedStickerOnStickerSetting = "clicked_sticker_on_sticker_setting";
    /**
     * Values are the field name's words in lower snake case, e.g. sharedGif gives "shared_gif";
     * uuid, screenName and the few fields whose value stem differs from the name are exceptions.
     */
    public static String sharedGif = "shared_gif";
    public static String stickerSetting = "sticker_setting";
    public static String gifSetting = "gif_setting";
    /**
     * The four download labels combine a content type, sticker or gif, with a screen, store or
     * pack detail, giving four distinct values.
     */
    public static String clickedDownloadOnStickerStore = "clicked_download_on_sticker_store";
    public static String clickedDownloadOnGifStore = "clicked_download_on_gif_store";
    public static String clickedDownloadOnStickerPackDetail = "clicked_download_on_sticker_pack_detail";
    public static String clickedDownloadOnGifPackDetail = "clicked_download_on_gif_pack_detail";
    public static String stickerStore = "sticker_store";
    public static String gifStore = "gif_store";
    public static String stickerPackDetail = "sticker_pack_detail";
    public static String gifPackDetail = "gif_pack_detail";
    /**
     * Screen labels come in kb_ and app_ pairs for the same screen, e.g. kbStickerScreen and
     * appStickerScreen, and likewise for gif screens.
     */
    public static String kbStickerScreen = "kb_sticker_screen";
    public static String appStickerScreen = "app_sticker_screen";
    public static String stickerShared = "sticker_shared";
    public static String stickerViewed = "sticker_viewed";
    public static String kbGifScreen = "kb_gif_screen";
    public static String appGifScreen = "app_gif_screen";
    public static String gifShared = "gif_shared";
    public static String gifViewed = "gif_viewed";

    public static String headTap = "head_tap";
    public static String headTappedOptionSelected = "head_tapped_option_selected";
    public static String changeHeadButton = "change_head_button";
    public static String headChanged = "head_changed";
    /**
     * Unlike the surrounding snake-case values this one is upper case, "UUID", so any code
     * matching labels by text must match that case.
     */
    public static String uuid= "UUID";
    public static String headTypeGenerated = "head_type_generated";
    public static String headId = "head_id";
    public static String headSource = "head_source";
    public static String headRelation = "head_relation";
    public static String headSection = "head_section";
    public static String nextAction = "next_action";
    public static String editFrequency = "edit_frequency";
    public static String actionType = "action_type";
    public static String headGender = "head_gender";
    public static String renderingTime = "rendering_time";
    public static String stickers = "stickers";
    public static String gifs = "gifs";
    public static String sharingPosition = "sharing_position";

    /**
     * Each From label has a To twin with the same stem, e.g. headIdFrom and headIdTo; all seven
     * pairs exist, but headGenderTo is declared further down, outside this group.
     */
    public static String headTypeFrom = "head_type_from";
    public static String headIdFrom = "head_id_from";
    public static String headSourceFrom = "head_source_from";
    public static String headRelationFrom = "head_relation_from";
    public static String headSectionFrom = "head_section_from";
    public static String actionTypeFrom = "action_type_from";
    public static String headGenderFrom = "head_gender_from";

    public static String headTypeTo = "head_type_to";
    public static String headIdTo = "head_id_to";
    public static String headSourceTo = "head_source_to";
    public static String headRelationTo = "head_relation_to";
    public static String headSectionTo = "head_section_to";
    public static String actionTypeTo = "action_type_to";
    public static String headUpdatedPromptDisplayed = "head_updated_prompt_displayed";
    public static String headUpdatedPromptClicked = "head_updated_prompt_clicked";
    public static String headsScreen = "heads_screen";
    public static String headEditScreen = "head_edit_screen";
    public static String kbSuggestionDrawer = "kb_suggestion_drawer";
    public static String appSuggestionDrawer = "app_suggestion_drawer";
    public static String kbEmojiSuggestion = "kb_emoji_suggestion";
    public static String otfText = "otf_text";
    public static String stickerId = "sticker_id";
    public static String gifId = "gif_id";
    public static String sessionId = "session_id";
    public static String packId = "pack_id";
    /**
     * Holds the same "pack_id" value as packId, so the two names are interchangeable.
     */
    public static String packIdKey = "pack_id";
    
    public static String locale = "locale";
    public static String isRecent = "is_recent";
    public static String isTranslated= "is_translated";
    public static String translationLocale = "translation_locale";
    public static String sharedAs = "shared_as";
    public static String sharedPackage = "shared_package";
    
    public static String viewedPackage = "viewed_package";
    public static String packageName = "package_name";
    /**
     * The value's stem differs from the field name's, so searching label text by the field name
     * will not find it; avatarCategoryId, desiredAvatarType and currentAvatarType follow the same
     * pattern.
     */
    public static String avatarRelation = "bobble_relation";
    
    public static String avatarCategoryId = "bobble_category_id";
    public static String mascotId = "mascot_id";
    public static String characterId = "character_id";
    public static String headType = "head_type";
    
    public static String createdAt = "created_at";
    public static String socialMediaProfileLinkClicked = "social_media_profile_link_clicked";
    
    public static String appKbSettings = "app_kb_settings";
    public static String profile = "profile";
    public static String kbMyExpressionStats = "kb_my_expression_stats";
    public static String appMyExpressionStats = "app_my_expression_stats";
    public static String socialMediaPlatforms = "social_media_platforms";
    public static String socialMediaPlatform = "social_media_platform";
    public static String headGenderTo = "head_gender_to";
    public static String user = "user";
    public static String mascot = "mascot";
    public static String unknown = "unknown";
    public static String sticker = "sticker";
    public static String photo = "photo";
    public static String gif = "gif";
    
    public static String image = "image";
    public static String requestHttpStatus = "request_http_status";
    public static String errorCode = "error_code";
    public static String requestId = "request_id";
    public static String timeTaken = "time_taken";

    public static String desiredAvatarType = "desired_bobble_type";
    public static String currentAvatarType = "current_bobble_type";
    public static String gender = "gender";
    /**
     * Same value as kbEmojiSuggestion, so both names produce one label.
     */
    public static String kbEmojiSuggestionEvent = "kb_emoji_suggestion";
    public static String setAsDefault = "set_as_default";
    /**
     * Shares "edit_head" with editHeadAction below.
     */
    public static String editHead = "edit_head";
    public static String delete = "delete";
    
    public static String editName = "edit_name";
    public static String editRelation = "edit_relation";
    public static String shareToApp = "share_to_app";
    public static String shareToConnection= "share_to_connection";

    public static String editHeadAction = "edit_head";
    public static String destinationUrl = "destination_url";
    public static String socialMediaProfileLinkDisplayed = "social_media_profile_link_displayed";
    
    


    /**
     * Generic keys for event type, action, previous and current screen, and status, given as
     * snake-case labels like the rest.
     */
    public static String eventType = "event_type";
    public static String eventAction = "event_action";
    public static String screenPrevious = "screen_previous";
    public static String screenAt = "screen_at";
    public static String status = "status";

    
    /**
     * Numbered generic slots data1 to data5, each value equal to its field name.
     */
    public static String data1 = "data1";
    public static String data2 = "data2";
    public static String data3 = "data3";
    public static String data4 = "data4";
    public static String data5 = "data5";
    
    // Schema Start--------------------


    public static String feature = "feature";

    /**
     * Category values; contentCategory and shareCategory repeat the values of contentLabel and
     * shareLabel.
     */
    public static String setting = "setting";
    public static String contentCategory = "content";
    public static String typing = "typing";
    public static String session = "session";
    public static String shareCategory = "share";
    public static String acquisition = "acquisition";
    /**
     * The only int field with an initializer; its value is 1.
     */
    public static int schemaVersion = 1;
    /**
     * Has no initializer, so it holds the int default 0 until some code assigns it.
     */
    public static int placeholder;
    // Schema End--------------------------

  public static String screenName = "screenName";
  /**
   * screenName, declared just above, keeps camel case in its value, unlike the snake-case labels
   * around it.
   */
  public static String contentGif = "content_gif";
  public static String contentSticker = "content_sticker";
  public static String clickedContent = "clicked_content";
  public static String kbHome = "kb_home";
}
