/*
 * Wraps the app's main SharedPreferences file and hands out typed field objects, each asked from
 * the factory with a key string and the value read when that key is unset. Many methods differ
 * only in name and point at the same key, so a write through one is read by all of them. Id sets
 * are kept as comma separated text and updated by a read, add and write in one call. Payload lists
 * are stored as JSON and decoded with the app's Gson on every read. A second file, named with a
 * suffix, holds one-time flags, and the context is held as the application context.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.model.BobbleConnectionPayload;
import hindi.keyboard.hindi.stickers.app.model.BobbleHeadSharingPayload;
import hindi.keyboard.hindi.stickers.app.model.ConnectionsResponse;
import hindi.keyboard.hindi.stickers.app.model.ReferalHeadSharingInfo;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * The app's main preference store ("AppPreferences"). Each field method gives a typed field bound
 * to its key; a getXxx() and an xxx() method of the same name share one key.
 */
public class AppPreferences extends PrefFieldFactory {

    /**
     * Name of the main file; getOneTimePreferences adds a suffix to it, so renaming this moves
     * both files and leaves the values already stored unread.
     */
    private static final String NAME = "AppPreferences";
    /**
     * Only the application context is kept, so holding this object never holds an activity;
     * getOneTimePreferences opens its file through it.
     */
    private final Context context;

    public AppPreferences(Context context) {
        // The file is opened through the static helper because the super call must run before
        // this.context can be assigned.
        super(getSharedPreferences(context));
        this.context = context.getApplicationContext();
    }

    /**
     * getSharedPrefs, getPreferences(Context) and from(Context) all come here, so every static
     * accessor returns this one private file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return getSharedPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(context);
    }

    /**
     * Delegates to getPrefs(), the same store readIds and readList use; sharedPreferences() below
     * is an alias of this.
     */
    public SharedPreferences getPreferences() {
        return getPrefs();
    }

    public SharedPreferences sharedPreferences() {
        return getPrefs();
    }

    /** Flags that are kept apart from the main store, so a settings reset leaves them. */
    public SharedPreferences getOneTimePreferences() {
        // Opened again on every call; nothing here caches the handle.
        return context.getSharedPreferences(NAME + "_one_time", Context.MODE_PRIVATE);
    }

    public IntPrefField adBucketThreshold(String sdk, String adType, String format, Constants.ShareTarget location) {
        // The four parts are joined with underscores in this order, with location's toString and
        // case left as given: sdk a, adType b, format c and a location printing as D read
        // ad_bucket_threshold_a_b_c_D. Unlike the placement keys in AdsPrefs nothing is
        // lowercased, so callers must pass the same case every time.
        return intField("ad_bucket_threshold_" + sdk + "_" + adType + "_" + format + "_" + location, 0);
    }

    // Id sets, stored as comma separated text.

    private Set<Long> readIds(String key) {
        // A LinkedHashSet keeps the ids in the order first seen and drops repeats, so the stored
        // text 3,7,3 reads as {3, 7}. An unset key reads as empty text, which splits into nothing
        // and gives an empty set.
        Set<Long> ids = new LinkedHashSet<>();
        for (String id : TextUtils.split(getPrefs().getString(key, ""), ",")) {
            // Skips the empty piece between two adjacent commas, which Long.valueOf would reject;
            // any other piece that is not a whole number still throws NumberFormatException.
            if (!id.isEmpty()) {
                ids.add(Long.valueOf(id));
            }
        }
        return ids;
    }

    private void addId(String key, long id) {
        // Reads the whole set, adds the id and writes the joined text back through its own editor
        // with apply(), so the write does not wait for anyone else's apply. Adding an id already
        // present rewrites the same text: with 3,7 stored, adding 7 leaves 3,7 and adding 9 gives
        // 3,7,9.
        Set<Long> ids = readIds(key);
        ids.add(id);
        getPrefs().edit().putString(key, TextUtils.join(",", ids)).apply();
    }

    public void addDisabledAnimationId(long id) {
        // The set's order and duplicate rule from readIds apply, so disabling the same animation
        // twice keeps one entry.
        addId("disabled_animation_ids", id);
    }

    public void addNonDeletablePackId(long id) {
        // Writes non_deletable_pack_ids, the key getPermittedPackIds reads, so every id added here
        // is returned there.
        addId("non_deletable_pack_ids", id);
    }

    public List<Long> getPermittedPackIds() {
        // Copies the set into a new list in the order the ids were added; changing the list
        // changes nothing in storage.
        return new ArrayList<>(readIds("non_deletable_pack_ids"));
    }

    /** A deleted pack is offered for download again. */
    public void markPackDeleted(long packId) {
        // Goes to download_again_gif_pack_ids, the key downloadAgainGifPackIds reads; marking the
        // same pack twice keeps a single entry.
        addId("download_again_gif_pack_ids", packId);
    }

    public Set<Long> downloadAgainGifPackIds() {
        // Each call parses the stored text again and returns a new set, so edits to it are not
        // saved.
        return readIds("download_again_gif_pack_ids");
    }

    public Set<Long> getShownPackIds() {
        // Reads shown_pack_ids; when the key is unset the result is an empty set rather than null.
        return readIds("shown_pack_ids");
    }

    public Set<Long> animatedHeadIds() {
        // Same parsing as readIds: ids in first-seen order, repeats dropped, empty set when
        // nothing is stored.
        return readIds("animated_head_ids");
    }

    public Set<String> fontAnimationIds() {
        // Keeps the ids as strings without parsing, so any text is accepted; unlike readIds, an
        // empty piece between adjacent commas stays as an empty-string entry, while repeats are
        // still dropped and order kept.
        return new LinkedHashSet<>(Arrays.asList(TextUtils.split(getPrefs().getString("font_animation_ids", ""), ",")));
    }

    // Lists kept as JSON.

    private <T> List<T> readList(String key, TypeToken<List<T>> type) {
        String json = getPrefs().getString(key, "");
        // Unset or empty text returns a new empty list without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass made at each call site carries the element type, so
        // Gson builds objects of that class rather than generic maps; text that is not valid JSON
        // makes fromJson throw.
        List<T> list = BobbleApp.getInstance().getGson().fromJson(json, type.getType());
        // Gson returns null for the JSON text null, so this fallback means callers always get a
        // list.
        return list != null ? list : new ArrayList<T>();
    }

    public StringPrefField connectionPayloadsPref() {
        // Raw JSON under connection_payloads, the key getBobbleConnectionPayloads decodes;
        // getConnectionPayload below gives a field on the same key.
        return stringField("connection_payloads", "");
    }

    public StringPrefField getConnectionPayload() {
        return stringField("connection_payloads", "");
    }

    public List<BobbleConnectionPayload> getBobbleConnectionPayloads() {
        // Decoded again on each call into a new list, so adding to the list stores nothing until
        // its JSON is written back under connection_payloads.
        return readList("connection_payloads", new TypeToken<List<BobbleConnectionPayload>>() {});
    }

    public List<BobbleConnectionPayload> getConnectionPayloads() {
        // Alias of getBobbleConnectionPayloads: same key, and a new list on each call.
        return getBobbleConnectionPayloads();
    }

    public List<BobbleConnectionPayload> getPendingConnections() {
        // Also an alias of getBobbleConnectionPayloads, so pending connections and stored payloads
        // are one list.
        return getBobbleConnectionPayloads();
    }

    public StringPrefField headSharingPayloadsPref() {
        // Raw JSON under head_sharing_payloads, the key getHeadSharingPayloads decodes.
        return stringField("head_sharing_payloads", "");
    }

    public List<BobbleHeadSharingPayload> getHeadSharingPayloads() {
        // Decoded fresh on each call; an empty or unset value yields an empty list.
        return readList("head_sharing_payloads", new TypeToken<List<BobbleHeadSharingPayload>>() {});
    }

    public List<BobbleHeadSharingPayload> getPendingHeadShares() {
        // getPendingHeadShares and loadPendingHeadShares both return getHeadSharingPayloads, so
        // all three read one key.
        return getHeadSharingPayloads();
    }

    public List<BobbleHeadSharingPayload> loadPendingHeadShares() {
        return getHeadSharingPayloads();
    }

    public StringPrefField referralHeadSharingInfosPref() {
        // Raw JSON under referral_head_sharing_infos, the text getReferralHeadSharingInfos
        // decodes.
        return stringField("referral_head_sharing_infos", "");
    }

    public List<ReferalHeadSharingInfo> getReferralHeadSharingInfos() {
        return readList("referral_head_sharing_infos", new TypeToken<List<ReferalHeadSharingInfo>>() {});
    }

    public List<ReferalHeadSharingInfo> referralPayload() {
        // Alias of getReferralHeadSharingInfos, returning a new decoded list each time.
        return getReferralHeadSharingInfos();
    }

    public IntPrefField getAdValue(Constants.ShareTarget target, String placement) {
        // The key is ad_value_, target's toString, an underscore and placement, case kept: a
        // target printing as T and placement p read ad_value_T_p.
        return intField("ad_value_" + target + "_" + placement, 0);
    }

    public static SharedPreferences from(Context context) {
        return getSharedPreferences(context);
    }

    public void addPackWithoutHeads(long packId) {
        // Goes to packs_without_heads; adding a pack already there leaves the stored text as it
        // was.
        addId("packs_without_heads", packId);
    }

    public void addAnimationWithoutHeads(long animationId) {
        // Goes to animations_without_heads, a set apart from packs_without_heads.
        addId("animations_without_heads", animationId);
    }

    public LongPrefField getSelectedLanguageIdPref() {
        // A key apart from current_language_id_pref, which currentLanguageIdPref uses; unset reads
        // as 0.
        return longField("selected_language_id", 0L);
    }

    public StringPrefField getFaceLocalPath() {
        return stringField("face_local_path", "");
    }

    public BooleanPrefField getFaceMatchPendingPref() {
        // A flag apart from the face_local_path text above; unset reads as false.
        return booleanField("face_match_pending", false);
    }

    public StringPrefField gcmId() {
        // A key apart from fcm_token, which fcmToken below uses.
        return stringField("gcm_id", "");
    }

    public StringPrefField trendingSearches() {
        return stringField("trending_searches", "");
    }

    public StringPrefField assetsUrls() {
        // Paired with assetsUrlsFetched, a separate boolean key that reads false until written.
        return stringField("assets_urls", "");
    }

    public StringPrefField intentDefinitions() {
        // Kept apart from intentSettings, and from the sync interval under
        // intent_definitions_sync_interval.
        return stringField("intent_definitions", "");
    }

    public StringPrefField intentSettings() {
        return stringField("intent_settings", "");
    }

    public StringPrefField installationId() {
        // Empty text until a value is written; nothing here generates one.
        return stringField("installation_id", "");
    }

    /** Skin tone sets by face version, as JSON. */
    public StringPrefField faceTones() {
        return stringField("face_tones", "");
    }

    public LongPrefField lastStorageStatsTime() {
        return longField("last_storage_stats_time", 0L);
    }

    public BooleanPrefField ageSegmentNotificationShown() {
        return booleanField("age_segment_notification_shown", false);
    }

    /** The app's version code, written at each start. */
    public int getVersionCode() {
        // Reads through appVersion, one of six methods bound to app_version, so all of them report
        // the same number; it is 0 before the first write.
        return appVersion().get();
    }

    public AppPreferences getUserData() {
        // Returns this same object, so calls chained on it reach the same fields and file.
        return this;
    }

    public void setUserId(long id) {
        // Writes the id as a long under cloud_account_id, which reads -1 until set. getUserId
        // reads a different key, server_user_id, and does not see this value.
        cloudAccountId().put(id);
    }

    public ConnectionsResponse connectionsResponse() {
        String json = getPrefs().getString("connections_response", "");
        // Decoded on every call. It returns null when nothing is stored, unlike readList's empty
        // list, so callers must check for null; text that is not valid JSON makes Gson throw.
        return TextUtils.isEmpty(json) ? null : BobbleApp.getInstance().getGson().fromJson(json, ConnectionsResponse.class);
    }

    public StringPrefField abTests() {
        return stringField("ab_tests", "");
    }

    public StringPrefField accessToken() {
        // A key apart from login_access_token, which loginAccessToken uses.
        return stringField("access_token", "");
    }

    public StringPrefField accessoryDisabledGender() {
        // A key apart from accessory_excluded_gender, which getAccessoryExcludedGender reads.
        return stringField("accessory_disabled_gender", "");
    }

    public BooleanPrefField adXSdkEnabled() {
        // A key apart from ad_x_only; this and adXOnly are written and read independently.
        return booleanField("ad_x_sdk_enabled", false);
    }

    /** Every ad slot goes to AdX, whatever the provider buckets say. */
    public BooleanPrefField adXOnly() {
        return booleanField("ad_x_only", false);
    }

    public StringPrefField advertisingId() {
        // Shares advertising_id with getAdvertisingId, so both see one value.
        return stringField("advertising_id", "");
    }

    public StringPrefField ageSelectionPromptScreen() {
        return stringField("age_selection_prompt_screen", "");
    }

    public IntPrefField aiModelMaxEmojis() {
        // With neither bound stored, the maximum and the minimum below both read 0.
        return intField("ai_model_max_emojis", 0);
    }

    public IntPrefField aiModelMinEmojis() {
        return intField("ai_model_min_emojis", 0);
    }

    public StringPrefField animationShareText() {
        return stringField("animation_share_text", "");
    }

    public StringPrefField animationShareWatermark() {
        return stringField("animation_share_watermark", "");
    }

    public IntPrefField anonymousChatDataEncryptedSentenceCount() {
        // Counter beside anonymousChatDataUploadFileCount; both read 0 until first written.
        return intField("anonymous_chat_data_encrypted_sentence_count", 0);
    }

    public IntPrefField anonymousChatDataUploadFileCount() {
        return intField("anonymous_chat_data_upload_file_count", 0);
    }

    public StringPrefField appInviteShareMessage() {
        // Apart from app_invite_share_text, so the message and the text hold separate values.
        return stringField("app_invite_share_message", "");
    }

    public StringPrefField appInviteShareText() {
        return stringField("app_invite_share_text", "");
    }

    public StringPrefField appLanguage() {
        // Apart from app_locale, which appLocale and getAppLocale share.
        return stringField("app_language", "");
    }

    public StringPrefField appLocale() {
        return stringField("app_locale", "");
    }

    public BooleanPrefField appNextSdkEnabled() {
        return booleanField("app_next_sdk_enabled", false);
    }

    public IntPrefField appOpenCount() {
        // appOpenCount and appOpenedCount share app_opened_count, so a count written through
        // either is read by both.
        return intField("app_opened_count", 0);
    }

    public IntPrefField appOpenedCount() {
        return intField("app_opened_count", 0);
    }

    public StringPrefField appStorePackages() {
        return stringField("app_store_packages", "");
    }

    public StringPrefField appUpdateUrl() {
        return stringField("app_update_url", "");
    }

    public IntPrefField appVersion() {
        // appVersion, appVersionCode, appVersionPref, appVersionSetting, getAppVersion and
        // getVersionInfo all bind app_version with default 0, so a write through any of them
        // changes all six.
        return intField("app_version", 0);
    }

    public IntPrefField appVersionCode() {
        return intField("app_version", 0);
    }

    public IntPrefField appVersionPref() {
        return intField("app_version", 0);
    }

    public IntPrefField appVersionSetting() {
        return intField("app_version", 0);
    }

    public BooleanPrefField assetsUrlsFetched() {
        // A flag for assetsUrls; the URLs themselves sit under a separate text key.
        return booleanField("assets_urls_fetched", false);
    }

    public StringPrefField autoCorrectMode() {
        // A key apart from auto_correction_mode, which autoCorrectionMode uses; the two never
        // share a value.
        return stringField("auto_correct_mode", "");
    }

    public BooleanPrefField autoCorrectionFlag() {
        return booleanField("auto_correction_flag", false);
    }

    public StringPrefField autoCorrectionMode() {
        // Separate again from auto_correct_pref and default_auto_correct_pref, read by
        // getAutoCorrectPref and getDefaultAutoCorrectPref.
        return stringField("auto_correction_mode", "");
    }

    public StringPrefField autoDownloadStickerCategories() {
        // A key apart from saved_auto_download_sticker_categories, which
        // savedAutoDownloadStickerCategories uses.
        return stringField("auto_download_sticker_categories", "");
    }

    public BooleanPrefField autoSetDefaultHead() {
        return booleanField("auto_set_default_head", false);
    }

    public BooleanPrefField autoThemeGenerated() {
        return booleanField("auto_theme_generated", false);
    }

    public IntPrefField binaryDictionarySyncInterval() {
        // An int read as 0 until set.
        return intField("binary_dictionary_sync_interval", 0);
    }

    public StringPrefField bobbleAnimationPackAutoDownloadList() {
        // One of three animation pack settings, each under its own key and each read as empty or 0
        // until the server stores it.
        return stringField("bobble_animation_pack_auto_download_list", "");
    }

    public IntPrefField bobbleAnimationPackDownloadLockingTime() {
        return intField("bobble_animation_pack_download_locking_time", 0);
    }

    public IntPrefField bobbleAnimationRetentionPackDisplayInterval() {
        return intField("bobble_animation_retention_pack_display_interval", 0);
    }

    public BooleanPrefField bottomEducationEnabled() {
        return booleanField("bottom_education_enabled", false);
    }

    public IntPrefField bounceTravelDistance() {
        // A key apart from the drawer's
        // content_suggestion_drawer_bounce_animation_travel_distance_dp.
        return intField("bounce_travel_distance", 0);
    }

    public StringPrefField branchUtmCampaign() {
        // The five branch_utm_ keys are apart from utm_campaign and utm_source, which utmCampaign
        // and utmSource use.
        return stringField("branch_utm_campaign", "");
    }

    public StringPrefField branchUtmContent() {
        return stringField("branch_utm_content", "");
    }

    public StringPrefField branchUtmMedium() {
        return stringField("branch_utm_medium", "");
    }

    public StringPrefField branchUtmSource() {
        return stringField("branch_utm_source", "");
    }

    public StringPrefField branchUtmTerm() {
        return stringField("branch_utm_term", "");
    }

    public IntPrefField browserAdCampaignSearchCharacterLimit() {
        return intField("browser_ad_campaign_search_character_limit", 0);
    }

    public StringPrefField browserAdCampaignsEnabledApps() {
        return stringField("browser_ad_campaigns_enabled_apps", "");
    }

    public StringPrefField browserPackages() {
        return stringField("browser_packages", "");
    }

    public IntPrefField buggyGifPositionPref() {
        // The buggy settings that follow each have their own key, and all read 0 until written.
        return intField("buggy_gif_position_pref", 0);
    }

    public IntPrefField buggyInAppPerPageLimit() {
        return intField("buggy_in_app_per_page_limit", 0);
    }

    public IntPrefField buggyInKeyboardPerPageLimit() {
        return intField("buggy_in_keyboard_per_page_limit", 0);
    }

    public IntPrefField buggyLoaderTimeout() {
        return intField("buggy_loader_timeout", 0);
    }

    public IntPrefField buggyPackPosition() {
        return intField("buggy_pack_position", 0);
    }

    public IntPrefField buggyPerPageLimit() {
        return intField("buggy_per_page_limit", 0);
    }

    public IntPrefField buggySessionCacheDuration() {
        return intField("buggy_session_cache_duration", 0);
    }

    public IntPrefField buggySessionExpireTimeInMinutes() {
        return intField("buggy_session_expire_time_in_minutes", 0);
    }

    public IntPrefField buggyShareResolution() {
        return intField("buggy_share_resolution", 0);
    }

    public IntPrefField buggyTabPosition() {
        return intField("buggy_tab_position", 0);
    }

    public IntPrefField buildVersion() {
        // A key apart from app_version, so it does not follow the app_version aliases.
        return intField("build_version", 0);
    }

    public BooleanPrefField cameraFiltersResourceDownloaded() {
        // Set apart from the URL and version text fields below, each under its own key.
        return booleanField("camera_filters_resource_downloaded", false);
    }

    public StringPrefField cameraFiltersResourceUrl() {
        return stringField("camera_filters_resource_url", "");
    }

    public StringPrefField cameraFiltersResourceVersion() {
        return stringField("camera_filters_resource_version", "");
    }

    public BooleanPrefField cameraQueryDoneFlag() {
        return booleanField("camera_query_done_flag", false);
    }

    public StringPrefField cameraSharedContentMimeType() {
        return stringField("camera_shared_content_mime_type", "");
    }

    public StringPrefField cameraSharedContentPath() {
        return stringField("camera_shared_content_path", "");
    }

    public StringPrefField cameraSourceImagePath() {
        return stringField("camera_source_image_path", "");
    }

    public StringPrefField cameraThemeImagePath() {
        return stringField("camera_theme_image_path", "");
    }

    public StringPrefField campaignIconFilePath() {
        // A key apart from campaign_icon_path, which getCampaignIconPath uses.
        return stringField("campaign_icon_file_path", "");
    }

    public StringPrefField campaignIconUrl() {
        return stringField("campaign_icon_url", "");
    }

    public StringPrefField campaignImagePath() {
        // Shares campaign_image_path with getCampaignImagePath.
        return stringField("campaign_image_path", "");
    }

    public StringPrefField campaignText() {
        // Shares campaign_text with getCampaignText.
        return stringField("campaign_text", "");
    }

    public StringPrefField campaignUrl() {
        // Shares campaign_url with getCampaignUrl.
        return stringField("campaign_url", "");
    }

    public BooleanPrefField canShowNewLanguagesIcon() {
        return booleanField("can_show_new_languages_icon", false);
    }

    public LongPrefField characterId() {
        // Shares character_id with getCharacterId; unset, both read DataSeeder.defaultMascotId
        // rather than 0.
        return longField("character_id", DataSeeder.defaultMascotId);
    }

    public LongPrefField characterIdPreference() {
        // A key apart from character_id, read as 0 until set rather than the mascot default.
        return longField("character_id_preference", 0L);
    }

    public StringPrefField characterName() {
        // Shares character_name with getCharacterName and reads personal when unset;
        // getCharacterNamePref uses a different key with empty text as its default.
        return stringField("character_name", "personal");
    }

    public BooleanPrefField characterSyncDonePref() {
        return booleanField("character_sync_done_pref", false);
    }

    public LongPrefField clipRemoveUndoInterval() {
        return longField("clip_remove_undo_interval", 0L);
    }

    public LongPrefField cloudAccountId() {
        // Reads -1 until setUserId or a direct put stores an id, so -1 marks no account.
        return longField("cloud_account_id", -1L);
    }

    public BooleanPrefField cloudSyncEnabled() {
        // One of three cloud flags under separate keys; enabling sync does not change the
        // logged-in flag.
        return booleanField("cloud_sync_enabled", false);
    }

    public BooleanPrefField cloudSyncLoggedIn() {
        return booleanField("cloud_sync_logged_in", false);
    }

    public BooleanPrefField contactCardShown() {
        return booleanField("contact_card_shown", false);
    }

    public LongPrefField contactStorageUploadInterval() {
        return longField("contact_storage_upload_interval", 0L);
    }

    public IntPrefField contentSuggestionDrawerAnimationDelayMs() {
        // The content_suggestion_drawer_ settings each have their own key and read 0 until stored.
        return intField("content_suggestion_drawer_animation_delay_ms", 0);
    }

    public IntPrefField contentSuggestionDrawerBounceAnimationTravelDistanceDp() {
        return intField("content_suggestion_drawer_bounce_animation_travel_distance_dp", 0);
    }

    public IntPrefField contentSuggestionDrawerDbWorkingSetSize() {
        return intField("content_suggestion_drawer_db_working_set_size", 0);
    }

    public IntPrefField contentSuggestionDrawerDelayInterval() {
        return intField("content_suggestion_drawer_delay_interval", 0);
    }

    public BooleanPrefField contentSuggestionDrawerDisabled() {
        return booleanField("content_suggestion_drawer_disabled", false);
    }

    public IntPrefField contentSuggestionDrawerPageSize() {
        return intField("content_suggestion_drawer_page_size", 0);
    }

    public IntPrefField contentSuggestionDrawerRefreshDelayMs() {
        return intField("content_suggestion_drawer_refresh_delay_ms", 0);
    }

    public IntPrefField contentSuggestionFromServerMaxInterval() {
        return intField("content_suggestion_from_server_max_interval", 0);
    }

    /** The suggestion drawer's page sizes: ContentSuggestionPagination's own (15 and 5), as nothing stores others. */
    public IntPrefField contentSuggestionMaxTopDbLimit() {
        return intField("content_suggestion_max_top_db_limit", 15);
    }

    public IntPrefField contentSuggestionPageSize() {
        // Read as 5 when unset, unlike most counts here, which read 0.
        return intField("content_suggestion_page_size", 5);
    }

    public StringPrefField countryCode() {
        return stringField("country_code", "");
    }

    public IntPrefField createdHeadCount() {
        return intField("created_head_count", 0);
    }

    public IntPrefField currentAppVersion() {
        // A key apart from app_version, so it does not follow the appVersion aliases.
        return intField("current_app_version", 0);
    }

    /** The user tapped "enable" on the keyboard setup screen. */
    public BooleanPrefField getEnableClickedPref() {
        return booleanField("enable_clicked", false);
    }

    /** 0 hides the add-head button of the keyboard's content panel. */
    public IntPrefField getHeadVisibility() {
        return intField("head_visibility", 1);
    }

    /** The quick reply categories last received, as a JSON array. */
    public StringPrefField quickReplyCategories() {
        return stringField("quick_reply_categories", "");
    }

    public LongPrefField currentCharacterId() {
        // Defaults to DataSeeder.defaultMascotId like characterId but under its own key, so the
        // two can differ.
        return longField("current_character_id", DataSeeder.defaultMascotId);
    }

    public StringPrefField currentCharacterType() {
        // Reads personal when unset, the same default characterName uses.
        return stringField("current_character_type", "personal");
    }

    public StringPrefField currentHeadType() {
        return stringField("current_head_type", "");
    }

    public LongPrefField currentLanguageIdPref() {
        return longField("current_language_id_pref", 0L);
    }

    public StringPrefField customPromotionalText() {
        return stringField("custom_promotional_text", "");
    }

    public StringPrefField customShareText() {
        return stringField("custom_share_text", "");
    }

    public IntPrefField customThemeId() {
        // custom_theme_id, custom_theme_id_counter and custom_theme_id_pref are three separate
        // keys.
        return intField("custom_theme_id", 0);
    }

    public IntPrefField customThemeIdCounter() {
        return intField("custom_theme_id_counter", 0);
    }

    public IntPrefField customThemeIdPref() {
        return intField("custom_theme_id_pref", 0);
    }

    public StringPrefField customThemeTemplate() {
        return stringField("custom_theme_template", "");
    }

    public StringPrefField customWatermark() {
        return stringField("custom_watermark", "");
    }

    public StringPrefField darkThemeSpaceBarIconPath() {
        return stringField("dark_theme_space_bar_icon_path", "");
    }

    public StringPrefField darkWallpaperPath() {
        return stringField("dark_wallpaper_path", "");
    }

    public StringPrefField defaultGenderPref() {
        return stringField("default_gender_pref", "");
    }

    public StringPrefField defaultGifShareLink() {
        return stringField("default_gif_share_link", "");
    }

    public IntPrefField defaultKeyboardThemeId() {
        // A key apart from current_theme_id and selected_theme_id, used by getCurrentThemeId and
        // selectedThemeId.
        return intField("default_keyboard_theme_id", 0);
    }

    public LongPrefField defaultPackId() {
        return longField("default_pack_id", 0L);
    }

    public StringPrefField defaultPromotionalText() {
        return stringField("default_promotional_text", "");
    }

    public StringPrefField defaultShareText() {
        return stringField("default_share_text", "");
    }

    public StringPrefField defaultThemeJson() {
        return stringField("default_theme_json", "");
    }

    public IntPrefField deviceHeight() {
        // Apart from screen_height, which screenHeight uses.
        return intField("device_height", 0);
    }

    public StringPrefField deviceId() {
        return stringField("device_id", "");
    }

    public StringPrefField deviceInfo() {
        return stringField("device_info", "");
    }

    public StringPrefField deviceManufacturer() {
        return stringField("device_manufacturer", "");
    }

    public StringPrefField deviceModel() {
        return stringField("device_model", "");
    }

    public StringPrefField deviceProduct() {
        return stringField("device_product", "");
    }

    public LongPrefField deviceStorageStatsUploadInterval() {
        return longField("device_storage_stats_upload_interval", 0L);
    }

    public IntPrefField deviceWidth() {
        // Apart from screen_width, which screenWidth uses.
        return intField("device_width", 0);
    }

    public StringPrefField deviceYearClass() {
        return stringField("device_year_class", "");
    }

    public IntPrefField directSharingContactListMaxParsingTime() {
        return intField("direct_sharing_contact_list_max_parsing_time", 0);
    }

    public BooleanPrefField disableAnonymousChatData() {
        return booleanField("disable_anonymous_chat_data", false);
    }

    public BooleanPrefField disableBouncingAnimation() {
        return booleanField("disable_bouncing_animation", false);
    }

    public BooleanPrefField disableCameraV2Shortcut() {
        return booleanField("disable_camera_v2_shortcut", false);
    }

    public BooleanPrefField disableDummyKeyboardActivityLaunch() {
        return booleanField("disable_dummy_keyboard_activity_launch", false);
    }

    public BooleanPrefField disableGoogleLogin() {
        return booleanField("disable_google_login", false);
    }

    public BooleanPrefField disableHeadRT1() {
        return booleanField("disable_head_r_t1", false);
    }

    public BooleanPrefField disableInContentNativeRecommendations() {
        return booleanField("disable_in_content_native_recommendations", false);
    }

    public BooleanPrefField disableKeyboardWelcomeConnectionPrompt() {
        return booleanField("disable_keyboard_welcome_connection_prompt", false);
    }

    public StringPrefField disableStickerAccessories() {
        return stringField("disable_sticker_accessories", "");
    }

    public StringPrefField disableStickerExpressionsV2() {
        return stringField("disable_sticker_expressions_v2", "");
    }

    public BooleanPrefField disableStickerSuggestions() {
        return booleanField("disable_sticker_suggestions", false);
    }

    public StringPrefField disableStickerWigs() {
        return stringField("disable_sticker_wigs", "");
    }

    public BooleanPrefField disableSuggestionDrawerBounceAnimation() {
        return booleanField("disable_suggestion_drawer_bounce_animation", false);
    }

    public BooleanPrefField disableUserWordListUpload() {
        return booleanField("disable_user_word_list_upload", false);
    }

    public BooleanPrefField downloadEduSetting() {
        return booleanField("download_edu_setting", false);
    }

    /** How long the downloading placeholder of the suggestion drawer stays up. */
    public IntPrefField downloadPlaceholderSeconds() {
        return intField("download_placeholder_seconds", 5);
    }

    public StringPrefField downloadedAnimationPacksPref() {
        return stringField("downloaded_animation_packs_pref", "");
    }

    public StringPrefField downloadedStickerPacksPref() {
        return stringField("downloaded_sticker_packs_pref", "");
    }

    public StringPrefField downloadedTemplatesPref() {
        return stringField("downloaded_templates_pref", "");
    }

    public LongPrefField drawerAnimationDuration() {
        // Three drawer animation longs, each read as 0 until stored.
        return longField("drawer_animation_duration", 0L);
    }

    public LongPrefField drawerAnimationStartDelayInMillis() {
        return longField("drawer_animation_start_delay_in_millis", 0L);
    }

    public LongPrefField drawerAnimationTimePeriodInMillis() {
        return longField("drawer_animation_time_period_in_millis", 0L);
    }

    public IntPrefField dummyKeyboardActivityDailyDisplayCount() {
        return intField("dummy_keyboard_activity_daily_display_count", 0);
    }

    public IntPrefField dummyKeyboardActivityDisplayInterval() {
        return intField("dummy_keyboard_activity_display_interval", 0);
    }

    public IntPrefField characterVisibilityPreference() {
        // The key e_f does not follow the method's name; keep it so values already stored are
        // still read.
        return intField("e_f", 0);
    }

    public BooleanPrefField educationActive() {
        return booleanField("education_active", false);
    }

    public StringPrefField emojiBarStatus() {
        return stringField("emoji_bar_status", "");
    }

    public BooleanPrefField emojiEducationShown() {
        // A flag apart from education_active and keyboard_education_shown.
        return booleanField("emoji_education_shown", false);
    }

    public IntPrefField emojiSuggestionBarDelayInterval() {
        return intField("emoji_suggestion_bar_delay_interval", 0);
    }

    public IntPrefField emojiSuggestionCount() {
        // Read as 0 when unset, like the other suggestion counts here.
        return intField("emoji_suggestion_count", 0);
    }

    public BooleanPrefField enableAgeSelectionPrompt() {
        return booleanField("enable_age_selection_prompt", false);
    }

    public BooleanPrefField enableAutoCorrectionFromServer() {
        return booleanField("enable_auto_correction_from_server", false);
    }

    public BooleanPrefField enableBatteryOptimisation() {
        return booleanField("enable_battery_optimisation", false);
    }

    public BooleanPrefField enableBrowserAdCampaigns() {
        return booleanField("enable_browser_ad_campaigns", false);
    }

    public BooleanPrefField enableCameraSdkIntegration() {
        return booleanField("enable_camera_sdk_integration", false);
    }

    public BooleanPrefField enableCameraV2() {
        // A key apart from disable_camera_v2_shortcut, so enabling one does not clear the other.
        return booleanField("enable_camera_v2", false);
    }

    public BooleanPrefField enableCharacterMappingTransliteration() {
        return booleanField("enable_character_mapping_transliteration", false);
    }

    public BooleanPrefField enableDeviceStorageStatsUpload() {
        return booleanField("enable_device_storage_stats_upload", false);
    }

    public BooleanPrefField enableDragonSdk() {
        return booleanField("enable_dragon_sdk", false);
    }

    public BooleanPrefField enableDrivingMode() {
        return booleanField("enable_driving_mode", false);
    }

    public BooleanPrefField enableEmojiSuggestionPersonalization() {
        return booleanField("enable_emoji_suggestion_personalization", false);
    }

    public BooleanPrefField enableExpandContentKeyboardHeight() {
        // Used with ratioExpandContentKeyboardHeight, a float under its own key that reads 0 until
        // stored.
        return booleanField("enable_expand_content_keyboard_height", false);
    }

    public BooleanPrefField enableGalleryEducationPrompt() {
        return booleanField("enable_gallery_education_prompt", false);
    }

    public BooleanPrefField enableHeadRelationshipPermissionPopup() {
        return booleanField("enable_head_relationship_permission_popup", false);
    }

    public BooleanPrefField enableIntentPrompts() {
        return booleanField("enable_intent_prompts", false);
    }

    public BooleanPrefField enableKeyboardDirectTextSharing() {
        return booleanField("enable_keyboard_direct_text_sharing", false);
    }

    public BooleanPrefField enableKeyboardEducationPrompt() {
        return booleanField("enable_keyboard_education_prompt", false);
    }

    public BooleanPrefField enableProximityInfoLogging() {
        return booleanField("enable_proximity_info_logging", false);
    }

    public BooleanPrefField enableSkipEnterNumber() {
        return booleanField("enable_skip_enter_number", false);
    }

    public IntPrefField enableSkipLoginButtonInterval() {
        return intField("enable_skip_login_button_interval", 0);
    }

    public BooleanPrefField enableSwipeLogging() {
        return booleanField("enable_swipe_logging", false);
    }

    public StringPrefField encryptedAesKey() {
        return stringField("encrypted_aes_key", "");
    }

    public BooleanPrefField eventSyncEnabled() {
        return booleanField("event_sync_enabled", false);
    }

    public StringPrefField expressionDisabledGender() {
        return stringField("expression_disabled_gender", "");
    }

    public BooleanPrefField expressionEnabled() {
        // Shares expression_enabled with getExpressionEnabled.
        return booleanField("expression_enabled", false);
    }

    public StringPrefField expressionMode() {
        return stringField("expression_mode", "");
    }

    public BooleanPrefField shortcutsSyncedToServer() {
        // Stored under f_g; shortcutsSyncedFromServer uses f_h, so the two flags are independent.
        return booleanField("f_g", false);
    }

    public BooleanPrefField shortcutsSyncedFromServer() {
        // Keep f_h as it is so a stored flag is still found.
        return booleanField("f_h", false);
    }

    public FloatPrefField faceCropBottomFactor() {
        // The eight face crop floats each have their own key and read 0 until written, so an unset
        // crop has every factor and rect side at 0.
        return floatField("face_crop_bottom_factor", 0f);
    }

    public FloatPrefField faceCropLeftFactor() {
        return floatField("face_crop_left_factor", 0f);
    }

    public FloatPrefField faceCropRectBottom() {
        return floatField("face_crop_rect_bottom", 0f);
    }

    public FloatPrefField faceCropRectLeft() {
        return floatField("face_crop_rect_left", 0f);
    }

    public FloatPrefField faceCropRectRight() {
        return floatField("face_crop_rect_right", 0f);
    }

    public FloatPrefField faceCropRectTop() {
        return floatField("face_crop_rect_top", 0f);
    }

    public FloatPrefField faceCropRightFactor() {
        return floatField("face_crop_right_factor", 0f);
    }

    public FloatPrefField faceCropTopFactor() {
        return floatField("face_crop_top_factor", 0f);
    }

    public BooleanPrefField faceImageSampling() {
        return booleanField("face_image_sampling", false);
    }

    public BooleanPrefField faceOutlineEnabled() {
        return booleanField("face_outline_enabled", false);
    }

    public BooleanPrefField facebookShareEducationPreference() {
        // A flag apart from facebook_share_got_it_pref.
        return booleanField("facebook_share_education_preference", false);
    }

    public BooleanPrefField facebookShareGotItPref() {
        return booleanField("facebook_share_got_it_pref", false);
    }

    public StringPrefField fallbackCountryCode() {
        // A key apart from country_code and ip_country_code.
        return stringField("fallback_country_code", "");
    }

    public StringPrefField fcmToken() {
        // A key apart from fcm_token_synced, which marks whether this token was sent.
        return stringField("fcm_token", "");
    }

    public BooleanPrefField fcmTokenSynced() {
        return booleanField("fcm_token_synced", false);
    }

    public StringPrefField feedbackAssistantSettings() {
        return stringField("feedback_assistant_settings", "");
    }

    public StringPrefField feedbackOptions() {
        return stringField("feedback_options", "");
    }

    public LongPrefField femaleDefaultStickerId() {
        // Female stickers use three keys: this long, femaleInviteStickerId's long and
        // femaleStickerId's int; getFemaleDefaultSticker and getFemaleShareStickerId read two
        // more.
        return longField("female_default_sticker_id", 0L);
    }

    public LongPrefField femaleInviteStickerId() {
        return longField("female_invite_sticker_id", 0L);
    }

    public IntPrefField femaleStickerId() {
        return intField("female_sticker_id", 0);
    }

    public StringPrefField fifthAgeGroup() {
        // The five age group defaults run 0-9, 10-17, 18-30, 31-45 and 45+, each under its own
        // key.
        return stringField("fifth_age_group", "45+");
    }

    public StringPrefField firstAgeGroup() {
        return stringField("first_age_group", "0-9");
    }

    public StringPrefField firstCharacterKey() {
        // A key apart from second_character_key, read by secondCharacterKey.
        return stringField("first_character_key", "");
    }

    public StringPrefField firstHeadGender() {
        return stringField("first_head_gender", "");
    }

    public IntPrefField fontGifSuggestionCount() {
        return intField("font_gif_suggestion_count", 0);
    }

    public StringPrefField fontPref() {
        // Shares font_pref with getFontPref and selectedFont.
        return stringField("font_pref", "");
    }

    public IntPrefField fontSelectCountPref() {
        return intField("font_select_count_pref", 0);
    }

    public StringPrefField fontsPref() {
        // A key apart from font_pref, new_fonts_pref and saved_font_list.
        return stringField("fonts_pref", "");
    }

    public StringPrefField fourthAgeGroup() {
        return stringField("fourth_age_group", "31-45");
    }

    public BooleanPrefField friendSuggestionsEnabled() {
        return booleanField("friend_suggestions_enabled", false);
    }

    public StringPrefField friendSuggestionsHidden() {
        return stringField("friend_suggestions_hidden", "");
    }

    public BooleanPrefField fullRenderFlowEnabled() {
        return booleanField("full_render_flow_enabled", false);
    }

    public BooleanPrefField galleryEducationPending() {
        return booleanField("gallery_education_pending", false);
    }

    public StringPrefField genderPref() {
        return stringField("gender_pref", "");
    }

    public BooleanPrefField genericInviteCardShown() {
        return booleanField("generic_invite_card_shown", false);
    }

    public StringPrefField geoLocationAdmin1() {
        return stringField("geo_location_admin1", "");
    }

    public StringPrefField geoLocationAdmin2() {
        return stringField("geo_location_admin2", "");
    }

    public StringPrefField geoLocationCountryCode() {
        return stringField("geo_location_country_code", "");
    }

    public StringPrefField geoipLocationAdmin1() {
        return stringField("geoip_location_admin1", "");
    }

    public StringPrefField geoipLocationAdmin2() {
        return stringField("geoip_location_admin2", "");
    }

    public StringPrefField geoipLocationCountryCode() {
        return stringField("geoip_location_country_code", "");
    }

    public StringPrefField getAccessoryExcludedGender() {
        // A key apart from accessory_disabled_gender, which accessoryDisabledGender uses.
        return stringField("accessory_excluded_gender", "");
    }

    public StringPrefField getActionCategory() {
        return stringField("action_category", "");
    }

    public StringPrefField getActionPageUrl() {
        return stringField("action_page_url", "");
    }

    public StringPrefField getAdvertisingId() {
        // Same key as advertisingId.
        return stringField("advertising_id", "");
    }

    public StringPrefField getAppLocale() {
        return stringField("app_locale", "");
    }

    public IntPrefField getAppVersion() {
        // Another app_version alias.
        return intField("app_version", 0);
    }

    public StringPrefField getAuthToken() {
        return stringField("auth_token", "");
    }

    public StringPrefField getAutoCorrectPref() {
        return stringField("auto_correct_pref", "");
    }

    public StringPrefField getAutoDownloadPacksPref() {
        return stringField("auto_download_packs_pref", "");
    }

    public BooleanPrefField getAutoRefresh() {
        return booleanField("auto_refresh", false);
    }

    public BooleanPrefField getBubbleEducationShown() {
        return booleanField("bubble_education_shown", false);
    }

    public BooleanPrefField getCameraEnabled() {
        return booleanField("camera_enabled", false);
    }

    public BooleanPrefField getCameraToggle() {
        return booleanField("camera_toggle", false);
    }

    public LongPrefField getCampaignDaysPref() {
        return longField("campaign_days_pref", 0L);
    }

    public StringPrefField getCampaignHtmlText() {
        return stringField("campaign_html_text", "");
    }

    public StringPrefField getCampaignIconPath() {
        return stringField("campaign_icon_path", "");
    }

    public StringPrefField getCampaignImagePath() {
        return stringField("campaign_image_path", "");
    }

    public StringPrefField getCampaignPopupPref() {
        return stringField("campaign_popup_pref", "");
    }

    public BooleanPrefField getCampaignRedirectEnabled() {
        return booleanField("campaign_redirect_enabled", false);
    }

    public StringPrefField getCampaignText() {
        return stringField("campaign_text", "");
    }

    public StringPrefField getCampaignUrl() {
        return stringField("campaign_url", "");
    }

    public LongPrefField getCharacterId() {
        // Same key and mascot default as characterId.
        return longField("character_id", DataSeeder.defaultMascotId);
    }

    public StringPrefField getCharacterName() {
        return stringField("character_name", "personal");
    }

    public StringPrefField getCharacterNamePref() {
        // Not character_name: reads empty text, where getCharacterName reads personal.
        return stringField("character_name_pref", "");
    }

    public StringPrefField getCloudLoginState() {
        return stringField("cloud_login_state", "");
    }

    public StringPrefField getContentLanguagePref() {
        return stringField("content_language_pref", "");
    }

    public IntPrefField getCurrentThemeId() {
        // A key apart from selected_theme_id and default_keyboard_theme_id.
        return intField("current_theme_id", 0);
    }

    public StringPrefField getCustomShareTextPref() {
        return stringField("custom_share_text_pref", "");
    }

    public StringPrefField getDefaultAutoCorrectPref() {
        return stringField("default_auto_correct_pref", "");
    }

    public IntPrefField getDefaultFemaleMascotId() {
        return intField("default_female_mascot_id", 0);
    }

    public IntPrefField getDefaultMaleMascotId() {
        return intField("default_male_mascot_id", 0);
    }

    public StringPrefField getDefaultRelationPref() {
        return stringField("default_relation_pref", "");
    }

    public StringPrefField getDefaultShareText() {
        // Shares default_share_text with defaultShareText; getDefaultShareTextPref uses
        // default_share_text_pref.
        return stringField("default_share_text", "");
    }

    public StringPrefField getDefaultShareTextPref() {
        return stringField("default_share_text_pref", "");
    }

    public IntPrefField getDesignWidth() {
        // Reads 1083 when unset, not 0.
        return intField("design_width", 1083);
    }

    public LongPrefField getDownloadedPackId() {
        return longField("downloaded_pack_id", 0L);
    }

    public BooleanPrefField getEducationInProgress() {
        return booleanField("education_in_progress", false);
    }

    public StringPrefField getExpressionConfig() {
        return stringField("expression_config", "");
    }

    public BooleanPrefField getExpressionEnabled() {
        // Same key as expressionEnabled.
        return booleanField("expression_enabled", false);
    }

    public StringPrefField getExpressionExcludedGender() {
        return stringField("expression_excluded_gender", "");
    }

    public BooleanPrefField getFaceClipEnabled() {
        return booleanField("face_clip_enabled", false);
    }

    public IntPrefField getFaceStylePref() {
        return intField("face_style_pref", 0);
    }

    public StringPrefField getFaceUrl() {
        return stringField("face_url", "");
    }

    public LongPrefField getFemaleDefaultSticker() {
        // female_default_sticker, apart from female_default_sticker_id, which
        // femaleDefaultStickerId uses.
        return longField("female_default_sticker", 0L);
    }

    public IntPrefField getFemaleShareStickerId() {
        return intField("female_share_sticker_id", 0);
    }

    public StringPrefField getFontPref() {
        // Same key as fontPref and selectedFont.
        return stringField("font_pref", "");
    }

    public BooleanPrefField getFxPreference() {
        return booleanField("fx_preference", false);
    }

    public BooleanPrefField getGalleryEducationShown() {
        return booleanField("gallery_education_shown", false);
    }

    public BooleanPrefField getHeadErrorFlagPref() {
        return booleanField("head_error_flag_pref", false);
    }

    public IntPrefField getHeadPrivacyOption() {
        return intField("head_privacy_option", 0);
    }

    public StringPrefField getHeightPref() {
        return stringField("height_pref", "");
    }

    public IntPrefField getImageQualityPref() {
        return intField("image_quality_pref", 0);
    }

    public StringPrefField getIpCountryCode() {
        return stringField("ip_country_code", "");
    }

    public BooleanPrefField getKeyboardEducationShown() {
        return booleanField("keyboard_education_shown", false);
    }

    public StringPrefField getKeyboardHeightSetting() {
        return stringField("keyboard_height_setting", "");
    }

    public StringPrefField getKeyboardUpdateUrl() {
        return stringField("keyboard_update_url", "");
    }

    public StringPrefField getLanguageLocale() {
        // Shares language_locale with languageLocale; getLanguageLocalePref uses
        // language_locale_pref.
        return stringField("language_locale", "");
    }

    public StringPrefField getLanguageLocalePref() {
        return stringField("language_locale_pref", "");
    }

    public StringPrefField getLanguagePref() {
        return stringField("language_pref", "");
    }

    public LongPrefField getLastCloudSyncTime() {
        // Shares last_cloud_sync_time with lastCloudSyncTime.
        return longField("last_cloud_sync_time", 0L);
    }

    public LongPrefField getLastHeadIdPref() {
        return longField("last_head_id_pref", 0L);
    }

    public LongPrefField getLastPhoneNumberId() {
        return longField("last_phone_number_id", 0L);
    }

    public StringPrefField getLastShareCodePref() {
        return stringField("last_share_code_pref", "");
    }

    public StringPrefField getLastShareUrlPref() {
        return stringField("last_share_url_pref", "");
    }

    public IntPrefField getLaunchActivityFinishDelay() {
        return intField("launch_activity_finish_delay", 0);
    }

    public IntPrefField getLaunchCount() {
        // Shares launch_count with launchCount; getLaunchCountPref has its own key.
        return intField("launch_count", 0);
    }

    public IntPrefField getLaunchCountPref() {
        return intField("launch_count_pref", 0);
    }

    public IntPrefField getLegacyStickerShares() {
        return intField("legacy_sticker_shares", 0);
    }

    public IntPrefField getLegacyStickerSharesOtf() {
        return intField("legacy_sticker_shares_otf", 0);
    }

    public LongPrefField getLimitExpiry() {
        return longField("limit_expiry", 0L);
    }

    public BooleanPrefField getLoggedInPreference() {
        return booleanField("logged_in_preference", false);
    }

    public BooleanPrefField getLoginPromptShownPref() {
        // loginPromptPref returns this same field.
        return booleanField("login_prompt_shown_pref", false);
    }

    public BooleanPrefField getLoginRequired() {
        return booleanField("login_required", false);
    }

    public BooleanPrefField getLoginState() {
        return booleanField("login_state", false);
    }

    public LongPrefField getMaleDefaultSticker() {
        // male_default_sticker, apart from male_default_sticker_id, which maleDefaultStickerId
        // uses.
        return longField("male_default_sticker", 0L);
    }

    public IntPrefField getMaleShareStickerId() {
        return intField("male_share_sticker_id", 0);
    }

    public StringPrefField getMaskConfig() {
        return stringField("mask_config", "");
    }

    public StringPrefField getMaskExcludedGender() {
        return stringField("mask_excluded_gender", "");
    }

    public IntPrefField getMultiTemplateHeight() {
        // Reads 812 when unset; getSingleTemplateHeight's default, 1624, is twice that.
        return intField("multi_template_height", 812);
    }

    public BooleanPrefField getNewUserFlag() {
        return booleanField("new_user_flag", false);
    }

    public LongPrefField getNextCheckTimePref() {
        return longField("next_check_time_pref", 0L);
    }

    public BooleanPrefField getNoHeadSeenPref() {
        return booleanField("no_head_seen_pref", false);
    }

    public BooleanPrefField getNotificationClicked() {
        return booleanField("notification_clicked", false);
    }

    public BooleanPrefField getOnboardingAutoDownloadSetting() {
        return booleanField("onboarding_auto_download_setting", false);
    }

    public BooleanPrefField getOnboardingDone() {
        // A key apart from onboarding_done_pref.
        return booleanField("onboarding_done", false);
    }

    public BooleanPrefField getOnboardingDonePref() {
        return booleanField("onboarding_done_pref", false);
    }

    public BooleanPrefField getPTransEnabledPref() {
        return booleanField("p_trans_enabled_pref", false);
    }

    public StringPrefField getPackSeenJson() {
        return stringField("pack_seen_json", "");
    }

    public LongPrefField getPackSyncCountPref() {
        return longField("pack_sync_count_pref", 0L);
    }

    public IntPrefField getPageViewCount() {
        return intField("page_view_count", 0);
    }

    public StringPrefField getPersonalizationSelectedCharacterId() {
        return stringField("personalization_selected_character_id", "");
    }

    public IntPrefField getPromptCount() {
        // A key apart from prompt_count_pref.
        return intField("prompt_count", 0);
    }

    public IntPrefField getPromptCountPref() {
        return intField("prompt_count_pref", 0);
    }

    public BooleanPrefField getPromptDisabledPref() {
        return booleanField("prompt_disabled_pref", false);
    }

    public BooleanPrefField getRecentEmptyShown() {
        return booleanField("recent_empty_shown", false);
    }

    public StringPrefField getRecentGifs() {
        // Shares recent_gifs with recentGifs; recentGifsJson uses its own key.
        return stringField("recent_gifs", "");
    }

    public StringPrefField getRecentPackIdsPref() {
        // A key apart from recent_pack_ids_setting, which defaults to [] instead of empty text.
        return stringField("recent_pack_ids_pref", "");
    }

    public StringPrefField getRecentSearchesPref() {
        return stringField("recent_searches_pref", "");
    }

    public StringPrefField getRecentTemplateIds() {
        // A key apart from recent_template_ids_pref, which defaults to [].
        return stringField("recent_template_ids", "");
    }

    public BooleanPrefField getReferralPendingPref() {
        return booleanField("referral_pending_pref", false);
    }

    public StringPrefField getReferrerPref() {
        return stringField("referrer_pref", "");
    }

    public BooleanPrefField getReturningUserFlag() {
        return booleanField("returning_user_flag", false);
    }

    public StringPrefField getSeenPacksPreference() {
        return stringField("seen_packs_preference", "");
    }

    public StringPrefField getSelectedHeadPath() {
        return stringField("selected_head_path", "");
    }

    public StringPrefField getSelectedHeadPreference() {
        return stringField("selected_head_preference", "");
    }

    public StringPrefField getSelectedTab() {
        return stringField("selected_tab", "");
    }

    public StringPrefField getServerCategoriesJson() {
        return stringField("server_categories_json", "");
    }

    public IntPrefField getShareCount() {
        // Shares share_count with shareCount.
        return intField("share_count", 0);
    }

    public StringPrefField getShareText() {
        return stringField("share_text", "");
    }

    public BooleanPrefField getShareTextEnabled() {
        // getShareTextEnabled, isShareTextEnabled and shareTextEnabled share share_text_enabled;
        // getShareTextEnabledPref uses a key of its own.
        return booleanField("share_text_enabled", false);
    }

    public BooleanPrefField getShareTextEnabledPref() {
        return booleanField("share_text_enabled_pref", false);
    }

    public StringPrefField getShareUrl() {
        // A key apart from share_url_pref.
        return stringField("share_url", "");
    }

    public StringPrefField getShareUrlPref() {
        return stringField("share_url_pref", "");
    }

    public BooleanPrefField getShowDelayToastPref() {
        return booleanField("show_delay_toast_pref", false);
    }

    public BooleanPrefField getShowLockedPacksPref() {
        return booleanField("show_locked_packs_pref", false);
    }

    public BooleanPrefField getShowRecentPreference() {
        return booleanField("show_recent_preference", false);
    }

    public IntPrefField getSingleTemplateHeight() {
        // Reads 1624 when unset, twice the 812 of getMultiTemplateHeight.
        return intField("single_template_height", 1624);
    }

    public BooleanPrefField getSkipEnabled() {
        return booleanField("skip_enabled", false);
    }

    public BooleanPrefField getSkipLoginPref() {
        return booleanField("skip_login_pref", false);
    }

    public BooleanPrefField getSplashShownPref() {
        return booleanField("splash_shown_pref", false);
    }

    public BooleanPrefField getStepOneCompleted() {
        return booleanField("step_one_completed", false);
    }

    public BooleanPrefField getStickerResourceFlag() {
        return booleanField("sticker_resource_flag", false);
    }

    public StringPrefField getStoredCategories() {
        return stringField("stored_categories", "");
    }

    public BooleanPrefField getSyncCompleted() {
        return booleanField("sync_completed", false);
    }

    public BooleanPrefField getSyncPendingPref() {
        return booleanField("sync_pending_pref", false);
    }

    public IntPrefField getTabSelectionMode() {
        return intField("tab_selection_mode", 0);
    }

    public BooleanPrefField getThemeIconTapped() {
        return booleanField("theme_icon_tapped", false);
    }

    public BooleanPrefField getTruecallerEnabled() {
        return booleanField("truecaller_enabled", false);
    }

    public BooleanPrefField getUserConfigFetched() {
        return booleanField("user_config_fetched", false);
    }

    public StringPrefField getUserId() {
        // Reads server_user_id as text; setUserId writes a long under cloud_account_id, so values
        // set there do not show up here.
        return stringField("server_user_id", "");
    }

    public BooleanPrefField getUserLoggedInPref() {
        return booleanField("user_logged_in_pref", false);
    }

    public IntPrefField getVersionInfo() {
        // Another app_version alias.
        return intField("app_version", 0);
    }

    public StringPrefField getVoiceServiceType() {
        return stringField("voice_service_type", "");
    }

    public StringPrefField getWatermarkCode() {
        // The watermark methods use separate keys: watermark_code, watermark_path, watermark_pref
        // and watermark_url_pref.
        return stringField("watermark_code", "");
    }

    public StringPrefField getWatermarkPath() {
        return stringField("watermark_path", "");
    }

    public StringPrefField getWatermarkPref() {
        return stringField("watermark_pref", "");
    }

    public StringPrefField getWatermarkUrlPref() {
        return stringField("watermark_url_pref", "");
    }

    public IntPrefField gifPackDownloadLockingTime() {
        return intField("gif_pack_download_locking_time", 0);
    }

    public StringPrefField gifShareLinkOverride() {
        return stringField("gif_share_link_override", "");
    }

    public IntPrefField gifShareMode() {
        return intField("gif_share_mode", 0);
    }

    public StringPrefField googleLoginDetail() {
        // Empty text until a value is written.
        return stringField("google_login_detail", "");
    }

    public BooleanPrefField hasDownloadedGifPack() {
        return booleanField("has_downloaded_gif_pack", false);
    }

    public BooleanPrefField hasStartedGifPackDownload() {
        return booleanField("has_started_gif_pack_download", false);
    }

    public IntPrefField headBannerPosition() {
        return intField("head_banner_position", 0);
    }

    public BooleanPrefField headBannerShownLogged() {
        return booleanField("head_banner_shown_logged", false);
    }

    public IntPrefField headCount() {
        // A count apart from head_count_pref, which headCountPref reads as a boolean.
        return intField("head_count", 0);
    }

    public BooleanPrefField headCountPref() {
        return booleanField("head_count_pref", false);
    }

    public IntPrefField headCreationCount() {
        return intField("head_creation_count", 0);
    }

    public BooleanPrefField headEngineErrorOccurred() {
        return booleanField("head_engine_error_occurred", false);
    }

    public StringPrefField headRTFaceStateDetails() {
        return stringField("head_r_t_face_state_details", "");
    }

    public IntPrefField headRequiredForBuggy() {
        return intField("head_required_for_buggy", 0);
    }

    public StringPrefField headSourcePreference() {
        return stringField("head_source_preference", "");
    }

    public BooleanPrefField headTypeCheckedPref() {
        return booleanField("head_type_checked_pref", false);
    }

    public IntPrefField hqGifCreationTimerInSecond() {
        return intField("hq_gif_creation_timer_in_second", 0);
    }

    public IntPrefField hqGifQuality() {
        return intField("hq_gif_quality", 0);
    }

    public BooleanPrefField imageThemeFlag() {
        return booleanField("image_theme_flag", false);
    }

    public IntPrefField inContentNativeRecommendationDisplayIndex() {
        return intField("in_content_native_recommendation_display_index", 0);
    }

    public StringPrefField initSingletons() {
        return stringField("init_singletons", "");
    }

    public LongPrefField intentDefinitionsSyncInterval() {
        return longField("intent_definitions_sync_interval", 0L);
    }

    public LongPrefField intentsSyncInterval() {
        return longField("intents_sync_interval", 0L);
    }

    public BooleanPrefField inviteCardEnabled() {
        return booleanField("invite_card_enabled", false);
    }

    public BooleanPrefField isBobbleLoginSkippable() {
        // The key lacks the method's is prefix; isCameraThemeSaved, isForceUpdate and the other is
        // methods below also use unprefixed keys.
        return booleanField("bobble_login_skippable", false);
    }

    public BooleanPrefField isCameraThemeSaved() {
        return booleanField("camera_theme_saved", false);
    }

    public BooleanPrefField isFallbackToTypeOneOriginal() {
        return booleanField("fallback_to_type_one_original", false);
    }

    public BooleanPrefField isForceUpdate() {
        return booleanField("force_update", false);
    }

    public BooleanPrefField isInitialSyncDone() {
        return booleanField("initial_sync_done", false);
    }

    public BooleanPrefField isKeyboardEnablingSkippable() {
        return booleanField("keyboard_enabling_skippable", false);
    }

    public BooleanPrefField isLoggedInForCloudSync() {
        return booleanField("logged_in_for_cloud_sync", false);
    }

    public BooleanPrefField isPromotionalTextEnabled() {
        return booleanField("promotional_text_enabled", false);
    }

    public BooleanPrefField isShareTextEnabled() {
        return booleanField("share_text_enabled", false);
    }

    public BooleanPrefField isShowShareIconDefaultPage() {
        return booleanField("show_share_icon_default_page", false);
    }

    public BooleanPrefField isUseBobbleTypeEight() {
        // Shares use_bobble_type_eight with useBobbleTypeEight.
        return booleanField("use_bobble_type_eight", false);
    }

    public BooleanPrefField isUserChooseTheDefaultTheme() {
        return booleanField("user_choose_the_default_theme", false);
    }

    public BooleanPrefField isUserTapOnCreateCustomThemeButton() {
        return booleanField("user_tap_on_create_custom_theme_button", false);
    }

    public BooleanPrefField keepSelectedTheme() {
        return booleanField("keep_selected_theme", false);
    }

    public BooleanPrefField keyBorderEnabledPref() {
        return booleanField("key_border_enabled_pref", false);
    }

    public BooleanPrefField keyboardEducationActive() {
        return booleanField("keyboard_education_active", false);
    }

    public BooleanPrefField keyboardEducationClicked() {
        return booleanField("keyboard_education_clicked", false);
    }

    public BooleanPrefField keyboardEducationFlag() {
        return booleanField("keyboard_education_flag", false);
    }

    public IntPrefField keyboardEmojisUsedTopRow() {
        return intField("keyboard_emojis_used_top_row", 0);
    }

    public StringPrefField keyboardEnableScreenHtml() {
        return stringField("keyboard_enable_screen_html", "");
    }

    public StringPrefField keyboardEnableScreenLogoPath() {
        return stringField("keyboard_enable_screen_logo_path", "");
    }

    public BooleanPrefField keyboardEnableStarted() {
        return booleanField("keyboard_enable_started", false);
    }

    public BooleanPrefField keyboardFeedbackSubmitted() {
        return booleanField("keyboard_feedback_submitted", false);
    }

    public StringPrefField keyboardHeightMode() {
        // A key apart from keyboard_height_setting, which getKeyboardHeightSetting uses.
        return stringField("keyboard_height_mode", "");
    }

    public LongPrefField keyboardLanguagesApiInterval() {
        return longField("keyboard_languages_api_interval", 0L);
    }

    public BooleanPrefField keyboardPreferencesSynced() {
        return booleanField("keyboard_preferences_synced", false);
    }

    public BooleanPrefField keyboardSetupPending() {
        return booleanField("keyboard_setup_pending", false);
    }

    public IntPrefField keyboardUserTypedWordSetSize() {
        return intField("keyboard_user_typed_word_set_size", 0);
    }

    public StringPrefField keyboardWelcomeScreenBackgroundPath() {
        return stringField("keyboard_welcome_screen_background_path", "");
    }

    public StringPrefField keyboardWelcomeScreenHtml() {
        return stringField("keyboard_welcome_screen_html", "");
    }

    public StringPrefField landingAction() {
        return stringField("landing_action", "");
    }

    public BooleanPrefField landingEnabled() {
        return booleanField("landing_enabled", false);
    }

    public StringPrefField languageCode() {
        return stringField("language_code", "");
    }

    public StringPrefField languageLocale() {
        // Same key as getLanguageLocale.
        return stringField("language_locale", "");
    }

    public BooleanPrefField languageSwitchTutorialShown() {
        return booleanField("language_switch_tutorial_shown", false);
    }

    public LongPrefField lastCharacterSyncTime() {
        return longField("last_character_sync_time", 0L);
    }

    public LongPrefField lastCloudSyncTime() {
        // Same key as getLastCloudSyncTime.
        return longField("last_cloud_sync_time", 0L);
    }

    public LongPrefField lastDownloadedPackId() {
        return longField("last_downloaded_pack_id", 0L);
    }

    public LongPrefField lastDownloadedPackSetting() {
        return longField("last_downloaded_pack_setting", 0L);
    }

    public LongPrefField lastGifPackDownloadTime() {
        return longField("last_gif_pack_download_time", 0L);
    }

    public IntPrefField lastImageCount() {
        return intField("last_image_count", 0);
    }

    public LongPrefField lastRateDialogShownTime() {
        return longField("last_rate_dialog_shown_time", 0L);
    }

    public BooleanPrefField lastSyncTime() {
        return booleanField("last_sync_time", false);
    }

    public StringPrefField lastThemeImagePath() {
        return stringField("last_theme_image_path", "");
    }

    public StringPrefField latinIdsPref() {
        return stringField("latin_ids_pref", "");
    }

    public StringPrefField latitude() {
        return stringField("latitude", "");
    }

    public IntPrefField launchCount() {
        // Same key as getLaunchCount.
        return intField("launch_count", 0);
    }

    public StringPrefField launcherAppPackages() {
        return stringField("launcher_app_packages", "");
    }

    public StringPrefField launcherPackages() {
        return stringField("launcher_packages", "");
    }

    public StringPrefField lightThemeSpaceBarIconPath() {
        return stringField("light_theme_space_bar_icon_path", "");
    }

    public StringPrefField lightWallpaperPath() {
        return stringField("light_wallpaper_path", "");
    }

    public BooleanPrefField limitAdTracking() {
        return booleanField("limit_ad_tracking", false);
    }

    public StringPrefField locale() {
        return stringField("locale", "");
    }

    public StringPrefField locationAccuracy() {
        return stringField("location_accuracy", "");
    }

    public StringPrefField locationPermissionStatus() {
        return stringField("location_permission_status", "");
    }

    public BooleanPrefField loggedIn() {
        // logged_in is one of several login flags, each under its own key: login_state,
        // login_status, logged_in_preference and user_logged_in_pref.
        return booleanField("logged_in", false);
    }

    public StringPrefField loginAccessToken() {
        return stringField("login_access_token", "");
    }

    public BooleanPrefField loginPromptPref() {
        // Returns the getLoginPromptShownPref field, so both use login_prompt_shown_pref.
        return getLoginPromptShownPref();
    }

    public BooleanPrefField loginStatus() {
        return booleanField("login_status", false);
    }

    public StringPrefField loginUserId() {
        return stringField("login_user_id", "");
    }

    public StringPrefField longitude() {
        return stringField("longitude", "");
    }

    public LongPrefField maleDefaultStickerId() {
        return longField("male_default_sticker_id", 0L);
    }

    public LongPrefField maleInviteStickerId() {
        return longField("male_invite_sticker_id", 0L);
    }

    public IntPrefField maleStickerId() {
        return intField("male_sticker_id", 0);
    }

    public StringPrefField mascotHeadPath() {
        return stringField("mascot_head_path", "");
    }

    public StringPrefField mascotHeadUrl() {
        return stringField("mascot_head_url", "");
    }

    public StringPrefField maskDisabledGender() {
        return stringField("mask_disabled_gender", "");
    }

    public StringPrefField maskMode() {
        return stringField("mask_mode", "");
    }

    public IntPrefField maxGifRecordingLength() {
        return intField("max_gif_recording_length", 0);
    }

    public IntPrefField maxPermissibleFaceEmojis() {
        return intField("max_permissible_face_emojis", 0);
    }

    public IntPrefField maxVideoRecordingLength() {
        return intField("max_video_recording_length", 0);
    }

    public IntPrefField messengerOpenCount() {
        return intField("messenger_open_count", 0);
    }

    public IntPrefField mobileDpiCategory() {
        return intField("mobile_dpi_category", 0);
    }

    public StringPrefField mobileDpiString() {
        return stringField("mobile_dpi_string", "");
    }

    public BooleanPrefField myselfNamePendingPref() {
        return booleanField("myself_name_pending_pref", false);
    }

    public BooleanPrefField nativeAdEnabledPref() {
        return booleanField("native_ad_enabled_pref", false);
    }

    public StringPrefField newFontsPref() {
        return stringField("new_fonts_pref", "");
    }

    public BooleanPrefField newLoginPromptEnabled() {
        return booleanField("new_login_prompt_enabled", false);
    }

    public BooleanPrefField noHeadGifViewedPref() {
        return booleanField("no_head_gif_viewed_pref", false);
    }

    public IntPrefField noOfBigmojiSuggestion() {
        // Reads 10 when unset, not 0.
        return intField("no_of_bigmoji_suggestion", 10);
    }

    public IntPrefField numberOfBobbleCreated() {
        return intField("number_of_bobble_created", 0);
    }

    public IntPrefField numberOfDefaultFontsInSuggestion() {
        return intField("number_of_default_fonts_in_suggestion", 0);
    }

    public BooleanPrefField otpBackPressed() {
        return booleanField("otp_back_pressed", false);
    }

    public StringPrefField syncUserId() {
        // Stored under the one-letter key p; keep it as it is so a stored id is still found.
        return stringField("p", "");
    }

    public BooleanPrefField packDownloadInitiated() {
        return booleanField("pack_download_initiated", false);
    }

    public StringPrefField packSeenPreference() {
        return stringField("pack_seen_preference", "");
    }

    public StringPrefField pendingDeepLink() {
        return stringField("pending_deep_link", "");
    }

    public StringPrefField pendingImagePath() {
        return stringField("pending_image_path", "");
    }

    public IntPrefField permissibleFaceEmojisCount() {
        return intField("permissible_face_emojis_count", 0);
    }

    public BooleanPrefField personalizationDone() {
        return booleanField("personalization_done", false);
    }

    public StringPrefField playStoreUrl() {
        return stringField("play_store_url", "");
    }

    public StringPrefField previewedGifPackIds() {
        return stringField("previewed_gif_pack_ids", "");
    }

    public IntPrefField previousWordEmojiRetainCount() {
        return intField("previous_word_emoji_retain_count", 0);
    }

    public IntPrefField previousWordEmojiRetainer() {
        return intField("previous_word_emoji_retainer", 0);
    }

    public BooleanPrefField privacyPolicyAccepted() {
        return booleanField("privacy_policy_accepted", false);
    }

    public BooleanPrefField privacyPopupActionTaken() {
        return booleanField("privacy_popup_action_taken", false);
    }

    public BooleanPrefField proTipEnabled() {
        return booleanField("pro_tip_enabled", false);
    }

    public StringPrefField proximityId() {
        return stringField("proximity_id", "");
    }

    public BooleanPrefField proximityInfoLoggingEnabled() {
        return booleanField("proximity_info_logging_enabled", false);
    }

    public IntPrefField proximityInfoMinFileCount() {
        return intField("proximity_info_min_file_count", 0);
    }

    public IntPrefField proximityInfoSessionCount() {
        return intField("proximity_info_session_count", 0);
    }

    public IntPrefField proximityInfoSyncThreshold() {
        return intField("proximity_info_sync_threshold", 0);
    }

    public IntPrefField proximityInfoUploadFileCount() {
        return intField("proximity_info_upload_file_count", 0);
    }

    public BooleanPrefField quickSearchPromptEnabled() {
        // Reads true when unset, unlike the other boolean fields here, which read false.
        return booleanField("quick_search_prompt_enabled", true);
    }

    public FloatPrefField ratioExpandContentKeyboardHeight() {
        // Paired with enableExpandContentKeyboardHeight; unset reads 0.
        return floatField("ratio_expand_content_keyboard_height", 0f);
    }

    public StringPrefField recentGifs() {
        // Same key as getRecentGifs.
        return stringField("recent_gifs", "");
    }

    public StringPrefField recentGifsJson() {
        return stringField("recent_gifs_json", "");
    }

    public StringPrefField recentPackIdsSetting() {
        // Defaults to [], the JSON text of an empty array, so an unset value parses to an empty
        // list instead of the empty text most fields return.
        return stringField("recent_pack_ids_setting", "[]");
    }

    public StringPrefField recentTemplateIdsPref() {
        // Also defaults to [], unlike getRecentTemplateIds, which reads recent_template_ids with
        // empty text.
        return stringField("recent_template_ids_pref", "[]");
    }

    public StringPrefField recommendedKeyboardLanguageText() {
        return stringField("recommended_keyboard_language_text", "");
    }

    public StringPrefField referralAnimationShareText() {
        return stringField("referral_animation_share_text", "");
    }

    public StringPrefField referralStickerShareText() {
        return stringField("referral_sticker_share_text", "");
    }

    public StringPrefField referralTemplateShareText() {
        return stringField("referral_template_share_text", "");
    }

    public BooleanPrefField requestEduSetting() {
        return booleanField("request_edu_setting", false);
    }

    public BooleanPrefField retryPopupPending() {
        return booleanField("retry_popup_pending", false);
    }

    public StringPrefField savedAutoDownloadStickerCategories() {
        return stringField("saved_auto_download_sticker_categories", "");
    }

    public StringPrefField savedFontList() {
        return stringField("saved_font_list", "");
    }

    public StringPrefField savedThemes() {
        // Defaults to []; savedThemesJson uses saved_themes_json with empty text instead.
        return stringField("saved_themes", "[]");
    }

    public StringPrefField savedThemesJson() {
        return stringField("saved_themes_json", "");
    }

    public IntPrefField screenHeight() {
        return intField("screen_height", 0);
    }

    public IntPrefField screenWidth() {
        return intField("screen_width", 0);
    }

    public StringPrefField secondAgeGroup() {
        return stringField("second_age_group", "10-17");
    }

    public StringPrefField secondCharacterKey() {
        return stringField("second_character_key", "");
    }

    public StringPrefField secondHeadGender() {
        return stringField("second_head_gender", "");
    }

    public StringPrefField secondaryGenderPref() {
        return stringField("secondary_gender_pref", "");
    }

    public StringPrefField secureThemeJson() {
        return stringField("secure_theme_json", "");
    }

    public IntPrefField seededHeadCount() {
        return intField("seeded_head_count", 0);
    }

    public StringPrefField seenPackModelsJson() {
        return stringField("seen_pack_models_json", "");
    }

    public StringPrefField seenStickerCategoryIds() {
        // Defaults to [], so an unset list parses as empty.
        return stringField("seen_sticker_category_ids", "[]");
    }

    public LongPrefField selectedCharacterIdPref() {
        return longField("selected_character_id_pref", 0L);
    }

    /** The font the user chose for typed text: the setting the font lists write (fontPref). */
    public StringPrefField selectedFont() {
        return stringField("font_pref", "");
    }

    public StringPrefField selectedFontName() {
        // A key apart from font_pref, so the chosen font and this name are stored separately.
        return stringField("selected_font_name", "");
    }

    public StringPrefField selectedHeadCategory() {
        return stringField("selected_head_category", "");
    }

    public StringPrefField selectedHeadTypePref() {
        return stringField("selected_head_type_pref", "");
    }

    public IntPrefField selectedThemeId() {
        // selected_theme_id, selected_theme_id_pref and current_theme_id are three separate keys.
        return intField("selected_theme_id", 0);
    }

    public IntPrefField selectedThemeIdPref() {
        return intField("selected_theme_id_pref", 0);
    }

    public BooleanPrefField shareCaptionEnabled() {
        return booleanField("share_caption_enabled", false);
    }

    public IntPrefField shareCount() {
        // Same key as getShareCount.
        return intField("share_count", 0);
    }

    public BooleanPrefField shareLinkEnabled() {
        return booleanField("share_link_enabled", false);
    }

    public BooleanPrefField shareTextEnabled() {
        // Same key as getShareTextEnabled and isShareTextEnabled.
        return booleanField("share_text_enabled", false);
    }

    public StringPrefField shareTextPref() {
        return stringField("share_text_pref", "");
    }

    public BooleanPrefField shareWithLink() {
        // A key apart from share_with_link_preference.
        return booleanField("share_with_link", false);
    }

    public BooleanPrefField shareWithLinkPreference() {
        return booleanField("share_with_link_preference", false);
    }

    public BooleanPrefField shouldShowGalleryEducation() {
        return booleanField("should_show_gallery_education", false);
    }

    public BooleanPrefField showConnections() {
        return booleanField("show_connections", false);
    }

    public BooleanPrefField showFacebookGifToast() {
        return booleanField("show_facebook_gif_toast", false);
    }

    public BooleanPrefField showFemaleHairBelowCharacterLayer() {
        return booleanField("show_female_hair_below_character_layer", false);
    }

    public BooleanPrefField showSkipButton() {
        return booleanField("show_skip_button", false);
    }

    public BooleanPrefField showSkipEnterNumber() {
        return booleanField("show_skip_enter_number", false);
    }

    public IntPrefField skipButtonDelay() {
        return intField("skip_button_delay", 0);
    }

    public BooleanPrefField skipOnTheFlyRendering() {
        return booleanField("skip_on_the_fly_rendering", false);
    }

    public BooleanPrefField skipOtpEnabled() {
        return booleanField("skip_otp_enabled", false);
    }

    public BooleanPrefField slowRenderToastEnabled() {
        return booleanField("slow_render_toast_enabled", false);
    }

    public StringPrefField stickerBlockingPreference() {
        return stringField("sticker_blocking_preference", "");
    }

    public BooleanPrefField stickerDownloadInitiated() {
        return booleanField("sticker_download_initiated", false);
    }

    public StringPrefField stickerShareText() {
        return stringField("sticker_share_text", "");
    }

    public StringPrefField stickerShareWatermark() {
        return stringField("sticker_share_watermark", "");
    }

    public StringPrefField stickerShareWatermarkWithoutBobble() {
        return stringField("sticker_share_watermark_without_bobble", "");
    }

    public StringPrefField stickerWatermark() {
        return stringField("sticker_watermark", "");
    }

    public BooleanPrefField stickyNotificationDisabled() {
        return booleanField("sticky_notification_disabled", false);
    }

    public StringPrefField storedBackgroundImage() {
        return stringField("stored_background_image", "");
    }

    public StringPrefField storedUserValue() {
        return stringField("stored_user_value", "");
    }

    public StringPrefField successText() {
        return stringField("success_text", "");
    }

    public StringPrefField successUrl() {
        return stringField("success_url", "");
    }

    public StringPrefField suggestedAppsDataUrl() {
        return stringField("suggested_apps_data_url", "");
    }

    public IntPrefField suggestionDrawerCreateHeadBannerIndex() {
        return intField("suggestion_drawer_create_head_banner_index", 0);
    }

    public IntPrefField swipeDataUploadFileCount() {
        return intField("swipe_data_upload_file_count", 0);
    }

    public IntPrefField swipeEncryptedSessionCount() {
        return intField("swipe_encrypted_session_count", 0);
    }

    public BooleanPrefField syncEnabledPref() {
        return booleanField("sync_enabled_pref", false);
    }

    public StringPrefField templateShareText() {
        return stringField("template_share_text", "");
    }

    public StringPrefField templateShareWatermark() {
        return stringField("template_share_watermark", "");
    }

    public BooleanPrefField themeChangedFlag() {
        return booleanField("theme_changed_flag", false);
    }

    public BooleanPrefField themeInvitePromptEnabled() {
        return booleanField("theme_invite_prompt_enabled", false);
    }

    public StringPrefField themeListPref() {
        return stringField("theme_list_pref", "");
    }

    public BooleanPrefField themesMigratedPref() {
        return booleanField("themes_migrated_pref", false);
    }

    public StringPrefField thirdAgeGroup() {
        // Reads 18-30 when unset, the third of the five age group defaults.
        return stringField("third_age_group", "18-30");
    }

    public StringPrefField topBarCampaignIconPath() {
        return stringField("top_bar_campaign_icon_path", "");
    }

    public StringPrefField topBarCampaignId() {
        return stringField("top_bar_campaign_id", "");
    }

    public StringPrefField topBarCampaignLogoPath() {
        return stringField("top_bar_campaign_logo_path", "");
    }

    public BooleanPrefField topBarCampaignShowShareIcon() {
        return booleanField("top_bar_campaign_show_share_icon", false);
    }

    public StringPrefField topBarCampaignWebViewUrl() {
        return stringField("top_bar_campaign_web_view_url", "");
    }

    public BooleanPrefField topKeyEnabledPref() {
        return booleanField("top_key_enabled_pref", false);
    }

    public BooleanPrefField uploadAppDebugData() {
        return booleanField("upload_app_debug_data", false);
    }

    public BooleanPrefField useBobbleAnimations() {
        return booleanField("use_bobble_animations", false);
    }

    public BooleanPrefField useBobbleTypeEight() {
        // Same key as isUseBobbleTypeEight.
        return booleanField("use_bobble_type_eight", false);
    }

    public BooleanPrefField useClientAuthentication() {
        return booleanField("use_client_authentication", false);
    }

    public BooleanPrefField useServerSideFaceSegmentation() {
        return booleanField("use_server_side_face_segmentation", false);
    }

    public StringPrefField useStickerExpressionsV2() {
        return stringField("use_sticker_expressions_v2", "");
    }

    public StringPrefField useStickerWigs() {
        return stringField("use_sticker_wigs", "");
    }

    public BooleanPrefField userAutoCorrectionOverride() {
        return booleanField("user_auto_correction_override", false);
    }

    public IntPrefField userCountryCode() {
        // An int under user_country_code, apart from the text fields country_code and
        // ip_country_code.
        return intField("user_country_code", 0);
    }

    public IntPrefField userDataStorageUploadInterval() {
        return intField("user_data_storage_upload_interval", 0);
    }

    public BooleanPrefField userFromUpgrade() {
        return booleanField("user_from_upgrade", false);
    }

    public BooleanPrefField userRated() {
        return booleanField("user_rated", false);
    }

    public IntPrefField userRating() {
        return intField("user_rating", 0);
    }

    public BooleanPrefField userRegistered() {
        return booleanField("user_registered", false);
    }

    public StringPrefField utmCampaign() {
        return stringField("utm_campaign", "");
    }

    public StringPrefField utmSource() {
        return stringField("utm_source", "");
    }

    /** Epoch milliseconds until which phone verification is refused; 0 when not blocked. */
    public LongPrefField verificationBlockedUntil() {
        return longField("verification_blocked_until", 0L);
    }

    public LongPrefField verificationRetryTime() {
        // A long apart from verification_blocked_until; unset reads 0.
        return longField("verification_retry_time", 0L);
    }

    public LongPrefField verifiedPhoneNumber() {
        return longField("verified_phone_number", 0L);
    }

    public StringPrefField voiceInputLanguage() {
        // voice_input_language, voice_input_service, voice_service and voice_service_type are four
        // separate keys.
        return stringField("voice_input_language", "");
    }

    public StringPrefField voiceInputService() {
        return stringField("voice_input_service", "");
    }

    public StringPrefField voiceService() {
        return stringField("voice_service", "");
    }

    public BooleanPrefField welcomeConnectionPromptShown() {
        return booleanField("welcome_connection_prompt_shown", false);
    }

    public BooleanPrefField whatsappShareTextEnabledPref() {
        return booleanField("whatsapp_share_text_enabled_pref", false);
    }

    public IntPrefField wordSuggestionCount() {
        // Reads 0 when unset, like emojiSuggestionCount.
        return intField("word_suggestion_count", 0);
    }
}
