/*
 * Takes JSON payloads from the server and writes them into app preferences, the local database and
 * background services; several methods also post their results on EventBus. Every public entry
 * point hands its work to the lightweight pool from ExecutorSingleton, or for sticker categories
 * to an RxJava io scheduler, so callers return at once and the writes happen later on a worker
 * thread. applyRemoteSettings walks a long list of optional keys, mostly guarded by has(), stages
 * values in several preference singletons and flushes them at the end; along the way it calls
 * applyPopTextConfig, applyBannerConfig and, through reloadSettings, scheduleVoicePostWork.
 * applyResponse and applyContentUpdates match server rows to stored rows by server id and start
 * resource downloads for anything not yet on disk. The remaining methods parse lists or user data
 * and post them or pass them on.
 */
package hindi.keyboard.hindi.stickers.app.sync;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardSettingPrefs;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.android.inputmethod.keyboard.gifMovies.MovieGifPrefs;
import com.android.inputmethod.keyboard.veve.AppType;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import hindi.keyboard.hindi.stickers.app.growthapps.OnboardingAudioDownloader;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.managers.StickerPackAutoDownloadManager;
import hindi.keyboard.hindi.stickers.app.acid.AcidLogger;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prompts.EmojiStickerConfig;
import hindi.keyboard.hindi.stickers.app.prompts.PromptType;
import hindi.keyboard.hindi.stickers.app.growthapps.GrowthPrefs;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.proximity.ProximityInfoLogger;
import hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ApiCallPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.EmojiStickerPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.FontRepliesPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.InvitePromptPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardDefaults;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.LoginPromptPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.SurveyPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.speechToTextIme.VoiceLanguageRegistry;
import hindi.keyboard.hindi.stickers.app.util.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.VibrationPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import hindi.keyboard.hindi.stickers.app.database.WaterMark;
import hindi.keyboard.hindi.stickers.app.banner.BannerModel;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextPrefs;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextState;
import com.androidnetworking.common.Priority;
import com.google.gson.Gson;
import hindi.keyboard.hindi.stickers.app.analytics2.SyncRecord;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiCharacter;
import hindi.keyboard.hindi.stickers.app.api.ApiCharacterCategory;
import hindi.keyboard.hindi.stickers.app.api.ApiCloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiFace;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplate;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplateActor;
import hindi.keyboard.hindi.stickers.app.api.ApiTemplateTheme;
import hindi.keyboard.hindi.stickers.app.api.ApiWig;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterCategoryRecord;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplateDao;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceDao;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.TemplateActorDao;
import hindi.keyboard.hindi.stickers.app.database.TemplateDao;
import hindi.keyboard.hindi.stickers.app.database.TemplateTheme;
import hindi.keyboard.hindi.stickers.app.database.WigEntity;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CloudBubbleForTemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.ExpressionV2Repository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateActorRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.TemplateThemeRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.WigV2Repository;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;
import de.greenrobot.event.EventBus;
import java.util.Date;
import hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.api.BobbleAnimationPackStore;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerBackgroundRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerTextRepository;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

// Applies the settings payload received from the server to the app's preferences, services and
// feature flags.
public class RemoteConfigApplier {

    /**
     * Unlike the public entry points, this runs on the caller's thread. It only forwards to
     * scheduleVoicePostWork, which cancels the unique work named "voice-post" and swallows any
     * failure. applyRemoteSettings calls it from its worker on every run, before it reads the
     * clipboard and whitelist keys.
     */
    static void reloadSettings() {
        scheduleVoicePostWork();
    }

    /**
     * Submits one Callable to the lightweight pool and returns at once, so none of the writes
     * below have happened when the caller continues. Each server key is optional: an absent key
     * leaves the stored value alone, except for the top-bar campaign, space-bar icon,
     * enable-screen and social-media keys, whose absence clears what is stored. Keys are grouped
     * into try blocks, and a malformed value skips only the rest of its own block. applyTheme is
     * forwarded unchanged to requestCampaignTheme.
     */
    public static void applyRemoteSettings(final Context context, final JSONObject response, final boolean applyTheme) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>() {
            @Override
            public Void call() {
                // Fetched once on the worker thread and shared by every block below. Its put()
                // calls are the main write path for flags and intervals; the other singletons
                // (AdsPrefs, KillSwitchPrefs, KeyboardPref and the rest) stage their edits, and
                // many of them are flushed only by the apply calls at the end of the worker.
                final AppPreferences settings = BobbleApp.getInstance().getSettings();
                try {
                    // Kept in its own try so that a non-boolean value cannot stop the blocks after
                    // it. The kill switch is applied right away instead of waiting for the batch
                    // flush at the end of the worker.
                    if (response.has("enableAIModelWordPrediction")) {
                        KillSwitchPrefs.getInstance().setAiModelWordPredictionEnabled(response.getBoolean("enableAIModelWordPrediction"));
                        KillSwitchPrefs.getInstance().apply();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                // This outer try catches only JSONException and spans many keys. If any getter
                // inside throws, for example when the server sends a string where getInt expects a
                // number, every later key up to and including the statsPrefs apply is skipped.
                // Keys that must survive on their own sit in the nested tries, such as the ads
                // response and the skippable-login flag.
                try {
                    // Nested so that a bad ads payload is only logged and the rest of the large
                    // block still runs. The payload is stored as raw text and applied at once
                    // rather than waiting for the final AdsPrefs flush.
                    try {
                        if (response.has("appRecommendationPageSettings")) {
                            AdsPrefs.getInstance().saveAdsServerResponse(response.getString("appRecommendationPageSettings"));
                            AdsPrefs.getInstance().apply();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // Read with getLong and only staged here; MovieGifPrefs is flushed together
                    // with the other preference objects in the final block of the worker.
                    if (response.has("movieGifsCategoriesApiRequestInterval")) {
                        MovieGifPrefs.getInstance().setDefaultGifPacksApiRequestInterval(response.getLong("movieGifsCategoriesApiRequestInterval"));
                    }
                    if (response.has("enableHeadRelationshipPermissionPopup")) {
                        settings.enableHeadRelationshipPermissionPopup().put(response.getBoolean("enableHeadRelationshipPermissionPopup"));
                    }
                    if (response.has("enableAgeSelectionPrompt")) {
                        settings.enableAgeSelectionPrompt().put(response.getBoolean("enableAgeSelectionPrompt"));
                    }
                    // Both bounds are optional inside the object, so the server can send
                    // {"maxEmojis": 5} alone and leave the stored minimum untouched. Each value
                    // must be an int; a non-numeric one throws out of the outer block.
                    if (response.has("aiModelEmojiSuggestionSettings")) {
                        final JSONObject aiModelEmojiSuggestionSettings = response.getJSONObject("aiModelEmojiSuggestionSettings");
                        if (aiModelEmojiSuggestionSettings.has("maxEmojis")) {
                            settings.aiModelMaxEmojis().put(aiModelEmojiSuggestionSettings.getInt("maxEmojis"));
                        }
                        if (aiModelEmojiSuggestionSettings.has("minEmojis")) {
                            settings.aiModelMinEmojis().put(aiModelEmojiSuggestionSettings.getInt("minEmojis"));
                        }
                    }
                    // Stored as plain text; no check is made against a list of screens here, so
                    // whatever string the server sends is kept.
                    if (response.has("ageSelectionPromptScreen")) {
                        settings.ageSelectionPromptScreen().put(response.getString("ageSelectionPromptScreen"));
                    }
                    // Collects the identifier of every segment in array order, then stores them
                    // only when there are exactly five, mapping positions 0 to 4 onto the first to
                    // fifth age group. With four or six segments nothing is written and the old
                    // groups stay. The segments array is required once the settings object is
                    // present, and a segment without an identifier throws, which also ends the
                    // outer block.
                    if (response.has("ageSelectionPromptSettings")) {
                        JSONObject ageSelectionPromptSettings = response.getJSONObject("ageSelectionPromptSettings");
                        JSONArray segments = ageSelectionPromptSettings.getJSONArray("segments");
                        ArrayList<String> identifiers = new ArrayList<>();
                        for (int i = 0; i < segments.length(); i++) {
                            JSONObject segmentObject = segments.getJSONObject(i);
                            identifiers.add(segmentObject.getString("identifier"));
                        }
                        if (identifiers.size() == 5) {
                            settings.firstAgeGroup().put(identifiers.get(0));
                            settings.secondAgeGroup().put(identifiers.get(1));
                            settings.thirdAgeGroup().put(identifiers.get(2));
                            settings.fourthAgeGroup().put(identifiers.get(3));
                            settings.fifthAgeGroup().put(identifiers.get(4));

                        }
                    }
                    // One InvitePromptPrefs instance is reused for the four prompt kinds below;
                    // each kind writes its eight fields and then applies the shared editor. Every
                    // field is required: a single missing one throws before that kind's apply
                    // runs, and the exception also ends the outer block, so later prompt kinds and
                    // scalar keys are skipped as well.
                    InvitePromptPrefs instance = InvitePromptPrefs.getInstance();
                    // actionButtonText, promptText and shareText must be JSON objects and are
                    // stored as their serialized text, so {"en":"Share"} is kept as that exact
                    // string; the three color fields are plain strings stored as given, and
                    // maxCount must be an int.
                    if (response.has("contentUsageInvitePromptSettings")) {
                        Logger.log("SuccessResponseParseUtil", response.getJSONObject("contentUsageInvitePromptSettings").toString());
                        JSONObject contentUsageJson = response.getJSONObject("contentUsageInvitePromptSettings");
                        instance.setContentActionButtonBackgroundColor(contentUsageJson.getString("actionButtonBackgroundColor"));
                        instance.setContentActionButtonText(contentUsageJson.getJSONObject("actionButtonText").toString());
                        instance.setContentActionButtonTextColor(contentUsageJson.getString("actionButtonTextColor"));
                        instance.setContentPromptBackgroundColor(contentUsageJson.getString("promptBackgroundColor"));
                        instance.setContentPromptTextColor(contentUsageJson.getString("promptTextColor"));
                        instance.setContentPromptText(contentUsageJson.getJSONObject("promptText").toString());
                        instance.setContentShareText(contentUsageJson.getJSONObject("shareText").toString());
                        instance.setContentMaxCount(contentUsageJson.getInt("maxCount"));
                        instance.getEditor().apply();
                    }
                    // Mirrors the content prompt block field for field but stores into the
                    // language slots; a change to the expected JSON shape has to be made in all
                    // four prompt blocks, since each reads the same eight field names.
                    if (response.has("languageUsageInvitePromptSettings")) {
                        JSONObject languageUsageJson = response.getJSONObject("languageUsageInvitePromptSettings");
                        Logger.log("SuccessResponseParseUtil", response.getJSONObject("languageUsageInvitePromptSettings").toString());
                        instance.setLanguageActionButtonBackgroundColor(languageUsageJson.getString("actionButtonBackgroundColor"));
                        instance.setLanguageActionButtonText(languageUsageJson.getJSONObject("actionButtonText").toString());
                        instance.setLanguageActionButtonTextColor(languageUsageJson.getString("actionButtonTextColor"));
                        instance.setLanguagePromptBackgroundColor(languageUsageJson.getString("promptBackgroundColor"));
                        instance.setLanguagePromptTextColor(languageUsageJson.getString("promptTextColor"));
                        instance.setLanguagePromptText(languageUsageJson.getJSONObject("promptText").toString());
                        instance.setLanguageShareText(languageUsageJson.getJSONObject("shareText").toString());
                        instance.setLanguageMaxCount(languageUsageJson.getInt("maxCount"));
                        instance.getEditor().apply();
                    }
                    // Font-prompt copy of the same eight-field layout. As in the others, a missing
                    // field throws before this kind's editor apply and ends the outer block.
                    if (response.has("fontUsageInvitePromptSettings")) {
                        JSONObject fontUsageJson = response.getJSONObject("fontUsageInvitePromptSettings");
                        Logger.log("SuccessResponseParseUtil", response.getJSONObject("fontUsageInvitePromptSettings").toString());
                        instance.setFontActionButtonBackgroundColor(fontUsageJson.getString("actionButtonBackgroundColor"));
                        instance.setFontActionButtonText(fontUsageJson.getJSONObject("actionButtonText").toString());
                        instance.setFontActionButtonTextColor(fontUsageJson.getString("actionButtonTextColor"));
                        instance.setFontPromptBackgroundColor(fontUsageJson.getString("promptBackgroundColor"));
                        instance.setFontPromptTextColor(fontUsageJson.getString("promptTextColor"));
                        instance.setFontPromptText(fontUsageJson.getJSONObject("promptText").toString());
                        instance.setFontShareText(fontUsageJson.getJSONObject("shareText").toString());
                        instance.setFontMaxCount(fontUsageJson.getInt("maxCount"));
                        instance.getEditor().apply();
                    }

                    // Theme-prompt copy of the same layout and the last of the four. It applies
                    // the editor of the shared InvitePromptPrefs instance once all eight fields
                    // are set.
                    if (response.has("themeUsageInvitePromptSettings")) {
                        JSONObject themeUsageJson = response.getJSONObject("themeUsageInvitePromptSettings");
                        Logger.log("SuccessResponseParseUtil", response.getJSONObject("themeUsageInvitePromptSettings").toString());
                        instance.setThemeActionButtonBackgroundColor(themeUsageJson.getString("actionButtonBackgroundColor"));
                        instance.setThemeActionButtonText(themeUsageJson.getJSONObject("actionButtonText").toString());
                        instance.setThemeActionButtonTextColor(themeUsageJson.getString("actionButtonTextColor"));
                        instance.setThemePromptBackgroundColor(themeUsageJson.getString("promptBackgroundColor"));
                        instance.setThemePromptTextColor(themeUsageJson.getString("promptTextColor"));
                        instance.setThemePromptText(themeUsageJson.getJSONObject("promptText").toString());
                        instance.setThemeShareText(themeUsageJson.getJSONObject("shareText").toString());
                        instance.setThemeMaxCount(themeUsageJson.getInt("maxCount"));
                        instance.getEditor().apply();
                    }
                    // Plain scalar keys follow: each is copied into its AppPreferences entry when
                    // present. A value of the wrong type throws out of the outer block, so these
                    // keys depend on every earlier key in the block parsing cleanly.
                    if (response.has("currentAppVersion")) {
                        settings.currentAppVersion().put(response.getInt("currentAppVersion"));
                    }
                    if (response.has("faceImageSampling")) {
                        settings.faceImageSampling().put(response.getBoolean("faceImageSampling"));
                    }
                    if (response.has("playStoreUrl")) {
                        settings.playStoreUrl().put(response.getString("playStoreUrl"));
                    }
                    if (response.has("shareUrl")) {
                        settings.getShareUrl().put(response.getString("shareUrl"));
                    }
                    // Both this and the following authentication flag must be real booleans; the
                    // org.json getter also accepts the strings "true" and "false", but any other
                    // text throws.
                    if (response.has("isForceUpdate")) {
                        settings.isForceUpdate().put(response.getBoolean("isForceUpdate"));
                    }
                    if (response.has("useClientAuthentication")) {
                        settings.useClientAuthentication().put(response.getBoolean(("useClientAuthentication")));
                    }
                    if (response.has("showFemaleHairBelowCharacterLayer")) {
                        settings.showFemaleHairBelowCharacterLayer().put(response.getBoolean("showFemaleHairBelowCharacterLayer"));
                    }
                    // Wrapped separately with the error ignored, so a value that is not a boolean
                    // here cannot end the outer block.
                    try {
                        if (response.has("isBobbleLoginSkippable")) {
                            settings.isBobbleLoginSkippable().put(response.getBoolean("isBobbleLoginSkippable"));
                        }
                    } catch (final Exception e) {
                        // ignored
                    }
                    // optInt turns a value that is not a number into 0 instead of throwing, and
                    // coerces a numeric string such as "30" to 30. The range check then keeps only
                    // 0 to 999: for example 30 is stored, while 1000 or -5 leave the previous
                    // value in place.
                    if (response.has("enableSkipLoginButtonInterval")) {
                        int i = response.optInt("enableSkipLoginButtonInterval");
                        if (i >= 0 && i < 1000) {
                            settings.enableSkipLoginButtonInterval().put(i);
                        }
                    }
                    // An absent campaign list clears everything tied to the top-bar campaign. The
                    // downloaded logo, icon and welcome background files are deleted first, while
                    // their paths are still stored, and only then are the paths, id, URL, share
                    // flag and HTML reset. Reversing the order would read empty paths and leave
                    // the old files on disk.
                    if (!response.has("keyboardTopBarCampaigns")) {
                        FileUtils2.deleteFile(settings.topBarCampaignLogoPath().get());
                        FileUtils2.deleteFile(settings.topBarCampaignIconPath().get());
                        FileUtils2.deleteFile(settings.keyboardWelcomeScreenBackgroundPath().get());
                        settings.keyboardWelcomeScreenBackgroundPath().put("");
                        settings.topBarCampaignWebViewUrl().put("");
                        settings.topBarCampaignShowShareIcon().put(false);
                        settings.topBarCampaignLogoPath().put("");
                        settings.topBarCampaignIconPath().put("");
                        settings.topBarCampaignId().put("");
                        settings.keyboardWelcomeScreenHtml().put("");
                    } else {
                        // An empty array is handled exactly like an absent key and clears the same
                        // state in the same delete-then-reset order.
                        JSONArray campaignsJson = response.getJSONArray("keyboardTopBarCampaigns");
                        if (campaignsJson.length() <= 0) {
                            FileUtils2.deleteFile(settings.topBarCampaignLogoPath().get());
                            FileUtils2.deleteFile(settings.topBarCampaignIconPath().get());
                            FileUtils2.deleteFile(settings.keyboardWelcomeScreenBackgroundPath().get());
                            settings.keyboardWelcomeScreenBackgroundPath().put("");
                            settings.topBarCampaignWebViewUrl().put("");
                            settings.topBarCampaignShowShareIcon().put(false);
                            settings.topBarCampaignLogoPath().put("");
                            settings.topBarCampaignIconPath().put("");
                            settings.topBarCampaignId().put("");
                            settings.keyboardWelcomeScreenHtml().put("");

                        } else {
                            // Only the first campaign in the array is read; later entries are
                            // ignored. Nothing from the campaign itself is stored unless it
                            // carries iconImageURL, although the welcome-screen keys below are
                            // still processed.
                            JSONObject campaignJson = campaignsJson.getJSONObject(0);
                            if (campaignJson.has("iconImageURL")) {
                                // The icon is requested from ResourceDownloader together with the
                                // icon-path preference entry; the trailing 0 is passed as given.
                                // The campaign id and the actions array are read after the request
                                // is made, and both are required, so a campaign without actions
                                // throws out of the outer block after the download has already
                                // been started.
                                ResourceDownloader.getInstance().downloadCampaignContent(
                                        campaignJson.getString("iconImageURL"), context, settings.topBarCampaignIconPath(), 0);
                                settings.topBarCampaignId().put(campaignJson.getString("id"));
                                JSONArray actions = campaignJson.getJSONArray("actions");
                                // Scans actions in order and takes the first whose type equals
                                // "shareable-webview" ignoring case, so "Shareable-WebView"
                                // matches. That action must have url, showShareIconDefaultPage and
                                // logoImageURL, and the loop stops after it. If no action matches,
                                // the web-view URL and share-icon flag keep their old values.
                                if (actions.length() > 0) {
                                    for (int k = 0; k < actions.length(); k++) {
                                        if (actions.getJSONObject(k).getString("type").equalsIgnoreCase("shareable-webview")) {
                                            JSONObject sharableWebview = actions.getJSONObject(k);
                                            settings.topBarCampaignWebViewUrl().put(sharableWebview.getString("url"));
                                            settings.topBarCampaignShowShareIcon().put(actions.getJSONObject(k).getBoolean("showShareIconDefaultPage"));
                                            ResourceDownloader.getInstance().downloadCampaignContent(
                                                    actions.getJSONObject(k).getString("logoImageURL"), context, settings.topBarCampaignLogoPath(), 0);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The welcome background URL and HTML are read from the top level of
                            // the response, not from the campaign object, and only when at least
                            // one campaign exists. An empty or missing background deletes the old
                            // file and clears its path; an empty or missing HTML value clears the
                            // stored HTML.
                            if (response.has("keyboardWelcomeScreenBackgroundURL") &&
                                    StringUtils2.isNotEmpty(response.getString("keyboardWelcomeScreenBackgroundURL"))) {
                                ResourceDownloader.getInstance().downloadCampaignContent(
                                        response.getString("keyboardWelcomeScreenBackgroundURL"), context, settings.keyboardWelcomeScreenBackgroundPath(), 0);
                            } else {
                                FileUtils2.deleteFile(settings.keyboardWelcomeScreenBackgroundPath().get());
                                settings.keyboardWelcomeScreenBackgroundPath().put("");
                            }
                            if (response.has("keyboardWelcomeScreenHTML") &&
                                    StringUtils2.isNotEmpty(response.getString("keyboardWelcomeScreenHTML"))) {
                                settings.keyboardWelcomeScreenHtml().put(response.getString("keyboardWelcomeScreenHTML"));
                            } else {
                                settings.keyboardWelcomeScreenHtml().put("");
                            }
                        }
                    }
                    // Absence here is a removal: the stored light icon file is deleted, the theme
                    // manager's light drawable is set to null and the path emptied. When present,
                    // the download request passes 2, where the dark-theme icon below passes 1.
                    if (response.has("lightThemeKeyboardSpaceBarIconURL")) {
                        ResourceDownloader.getInstance().downloadCampaignContent(response.getString(
                                "lightThemeKeyboardSpaceBarIconURL"), context, settings.lightThemeSpaceBarIconPath(), 2);
                    } else {
                        FileUtils2.deleteFile(settings.lightThemeSpaceBarIconPath().get());
                        KeyboardThemeManager.getInstance().setLightBackgroundDrawable((Drawable) null);
                        settings.lightThemeSpaceBarIconPath().put("");
                    }
                    // Dark-theme counterpart of the light icon: absence deletes the dark icon
                    // file, clears the dark drawable in KeyboardThemeManager and empties the
                    // stored path.
                    if (response.has("darkThemeKeyboardSpaceBarIconURL")) {
                        ResourceDownloader.getInstance().downloadCampaignContent(
                                response.getString("darkThemeKeyboardSpaceBarIconURL"), context, settings.darkThemeSpaceBarIconPath(), 1);
                    } else {
                        FileUtils2.deleteFile(settings.darkThemeSpaceBarIconPath().get());
                        KeyboardThemeManager.getInstance().setDarkBackgroundDrawable((Drawable) null);
                        settings.darkThemeSpaceBarIconPath().put("");
                    }
                    // Absence resets the enable-screen HTML to an empty string rather than leaving
                    // the previous copy in place.
                    if (response.has("keyboardEnableScreenHTML")) {
                        settings.keyboardEnableScreenHtml().put(response.getString("keyboardEnableScreenHTML"));
                    } else {
                        settings.keyboardEnableScreenHtml().put("");
                    }
                    // Absence deletes the stored enable-screen logo file and then empties its
                    // path, in that order so the old path is still readable for the delete.
                    if (response.has("keyboardEnableScreenLogoURL")) {
                        ResourceDownloader.getInstance().downloadCampaignContent(response.getString("keyboardEnableScreenLogoURL"), context, settings.keyboardEnableScreenLogoPath(), 0);
                    } else {
                        FileUtils2.deleteFile(settings.keyboardEnableScreenLogoPath().get());
                        settings.keyboardEnableScreenLogoPath().put("");
                    }
                    // The id is read with getInt for the log line and with getLong for the theme
                    // request. A later block stores the same key again as an int into
                    // defaultKeyboardThemeId, in its own try, so the stored id does not depend on
                    // this block finishing.
                    if (response.has("defaultKeyboardThemeId")) {
                        Logger.log("ThemeDebug", "defaultKeyboardTheme:" + response.getInt("defaultKeyboardThemeId"));
                        ResourceDownloader.getInstance().requestCampaignTheme(context, response.getLong("defaultKeyboardThemeId"), applyTheme);
                    }
                    // stickerShareText and templateShareText are also written again further down
                    // in blocks of their own; these first writes happen only if no earlier key in
                    // this outer block threw.
                    if (response.has("stickerShareText")) {
                        settings.stickerShareText().put(response.getString("stickerShareText"));
                    }
                    if (response.has("templateShareText")) {
                        settings.templateShareText().put(response.getString("templateShareText"));
                    }
                    if (response.has("appInviteShareText")) {
                        settings.appInviteShareText().put(response.getString("appInviteShareText"));
                    }
                    // A JSON null comes back from getString as the text "null" and is stored as an
                    // empty string. Any other value is stored, then read back as the lookup key,
                    // and the watermark is downloaded under the tag "sticker_watermark" only when
                    // WaterMarkRepository has no row for that key, so repeated syncs with the same
                    // value download nothing.
                    if (response.has("stickerShareWatermark")) {
                        if (response.getString("stickerShareWatermark").equals("null") || response.getString("stickerShareWatermark") == null) {
                            settings.stickerShareWatermark().put("");
                        } else {
                            settings.stickerShareWatermark().put(response.getString("stickerShareWatermark"));
                            if (WaterMarkRepository.findByKey(settings.stickerShareWatermark().get()) == null) {
                                ResourceDownloader.getInstance().downloadWatermark(context, settings.stickerShareWatermark().get(), "sticker_watermark");
                            }
                        }
                    }
                    // Same null handling and repository lookup as the sticker watermark above,
                    // with its own preference entry and the download tag
                    // "sticker_watermark_without_bobble".
                    if (response.has("stickerShareWatermarkWithoutBobble")) {
                        if (response.getString("stickerShareWatermarkWithoutBobble").equals("null") || response.getString("stickerShareWatermarkWithoutBobble") == null) {
                            settings.stickerShareWatermarkWithoutBobble().put("");
                        } else {
                            settings.stickerShareWatermarkWithoutBobble().put(response.getString("stickerShareWatermarkWithoutBobble"));
                            if (WaterMarkRepository.findByKey(settings.stickerShareWatermarkWithoutBobble().get()) == null) {
                                ResourceDownloader.getInstance().downloadWatermark(context, settings.stickerShareWatermarkWithoutBobble().get(), "sticker_watermark_without_bobble");
                            }
                        }
                    }
                    // The template watermark follows the same pattern: "null" clears it, while any
                    // other value is stored and downloaded under "template_watermark" only when no
                    // stored row matches the key.
                    if (response.has("templateShareWatermark")) {
                        if (response.getString("templateShareWatermark").equals("null") || response.getString("templateShareWatermark") == null) {
                            settings.templateShareWatermark().put("");
                        } else {
                            settings.templateShareWatermark().put(response.getString("templateShareWatermark"));
                            if (WaterMarkRepository.findByKey(settings.templateShareWatermark().get()) == null) {
                                ResourceDownloader.getInstance().downloadWatermark(context, settings.templateShareWatermark().get(), "template_watermark");
                            }
                        }
                    }
                    // Three more booleans copied directly; like every key in this block, a
                    // non-boolean value throws and skips the rest of the block.
                    if (response.has("isFallbackToTypeOneOriginal")) {
                        settings.isFallbackToTypeOneOriginal().put(response.getBoolean("isFallbackToTypeOneOriginal"));
                    }
                    if (response.has("isUseBobbleTypeEight")) {
                        settings.isUseBobbleTypeEight().put(response.getBoolean("isUseBobbleTypeEight"));
                    }
                    if (response.has("uploadAppDebugData")) {
                        settings.uploadAppDebugData().put(response.getBoolean("uploadAppDebugData"));
                    }
                    // The three disable lists are stored as raw strings; a "null" value is mapped
                    // to an empty string so that readers get "" rather than the literal text.
                    if (response.has("disableStickerExpressionsV2")) {
                        if ("null".equals(response.getString("disableStickerExpressionsV2")) || response.getString("disableStickerExpressionsV2") == null) {
                            settings.disableStickerExpressionsV2().put("");
                        } else {
                            settings.disableStickerExpressionsV2().put(response.getString("disableStickerExpressionsV2"));
                        }
                    }
                    if (response.has("disableStickerWigs")) {
                        if ("null".equals(response.getString("disableStickerWigs")) || response.getString("disableStickerWigs") == null) {
                            settings.disableStickerWigs().put("");
                        } else {
                            settings.disableStickerWigs().put(response.getString("disableStickerWigs"));
                        }
                    }
                    if (response.has("disableStickerAccessories")) {
                        if ("null".equals(response.getString("disableStickerAccessories")) || response.getString("disableStickerAccessories") == null) {
                            settings.disableStickerAccessories().put("");
                        } else {
                            settings.disableStickerAccessories().put(response.getString("disableStickerAccessories"));
                        }
                    }
                    // Unlike the disable lists, a "null" value here is stored as "no" rather than
                    // as an empty string, so a null from the server leaves these two flags at
                    // "no".
                    if (response.has("useStickerExpressionsV2")) {
                        if ("null".equals(response.getString("useStickerExpressionsV2")) || response.getString("useStickerExpressionsV2") == null) {
                            settings.useStickerExpressionsV2().put("no");
                        } else {
                            settings.useStickerExpressionsV2().put(response.getString("useStickerExpressionsV2"));
                        }
                    }
                    if (response.has("useStickerWigs")) {
                        if ("null".equals(response.getString("useStickerWigs")) || response.getString("useStickerWigs") == null) {
                            settings.useStickerWigs().put("no");
                        } else {
                            settings.useStickerWigs().put(response.getString("useStickerWigs"));
                        }
                    }

                    // Drawer timing, paging and limit values are copied straight through as ints.
                    // No range check is applied here, so zero or a negative number from the server
                    // is stored as it is.
                    if (response.has("contentSuggestionDrawerDelayInterval")) {
                        settings.contentSuggestionDrawerDelayInterval().put(response.getInt("contentSuggestionDrawerDelayInterval"));
                    }
                    if (response.has("contentSuggestionDrawerRefreshDelayMs")) {
                        settings.contentSuggestionDrawerRefreshDelayMs().put(response.getInt("contentSuggestionDrawerRefreshDelayMs"));
                    }
                    if (response.has("contentSuggestionDrawerBounceAnimationTravelDistanceDp")) {
                        settings.contentSuggestionDrawerBounceAnimationTravelDistanceDp().put(response.getInt("contentSuggestionDrawerBounceAnimationTravelDistanceDp"));
                    }
                    if (response.has("contentSuggestionDrawerAnimationDelayMs")) {
                        settings.contentSuggestionDrawerAnimationDelayMs().put(response.getInt("contentSuggestionDrawerAnimationDelayMs"));
                    }
                    if (response.has("buggyPerPageLimit")) {
                        settings.buggyPerPageLimit().put(response.getInt("buggyPerPageLimit"));
                    }
                    if (response.has("buggyInAppPerPageLimit")) {
                        settings.buggyInAppPerPageLimit().put(response.getInt("buggyInAppPerPageLimit"));
                    }
                    if (response.has("buggyInKeyboardPerPageLimit")) {
                        settings.buggyInKeyboardPerPageLimit().put(response.getInt("buggyInKeyboardPerPageLimit"));
                    }
                    if (response.has("contentSuggestionFromServerMaxInterval")) {
                        settings.contentSuggestionFromServerMaxInterval().put(response.getInt("contentSuggestionFromServerMaxInterval"));
                    }
                    // numberOfDefaultFontsInSuggestion, the emoji bar delay and the typed-word set
                    // size follow the same direct int copy with no bounds.
                    if (response.has("numberOfDefaultFontsInSuggestion")) {
                        settings.numberOfDefaultFontsInSuggestion().put(response.getInt("numberOfDefaultFontsInSuggestion"));
                    }
                    if (response.has("emojiSuggestionBarDelayInterval")) {
                        settings.emojiSuggestionBarDelayInterval().put(response.getInt("emojiSuggestionBarDelayInterval"));
                    }
                    if (response.has("keyboardUserTypedWordSetSize")) {
                        settings.keyboardUserTypedWordSetSize().put(response.getInt("keyboardUserTypedWordSetSize"));
                    }
                    // keyboardExpressionStatsCards is stored twice in effect: once as raw text and
                    // once as its element count. It must be a JSON array, or getJSONArray throws
                    // after the text is already set and the stats apply is skipped. For an array
                    // of three cards the card size becomes 3; an empty array serializes to "[]",
                    // which is non-empty text, so a size of 0 is stored.
                    ExpressionStatsPrefs statsPrefs = ExpressionStatsPrefs.getInstance();
                    if (response.has("keyboardExpressionStatsCards")) {
                        statsPrefs.setYearlyCard(response.getString("keyboardExpressionStatsCards"));
                        JSONArray yearCards = response.getJSONArray("keyboardExpressionStatsCards");
                        if (StringUtils2.isNotEmpty(yearCards.toString())) {
                            statsPrefs.setCardSize(yearCards.length());
                        }
                    }
                    // Random facts are stored as raw text with no check on their shape.
                    if (response.has("keyboardUsageRandomFacts")) {
                        statsPrefs.setRandomFacts(response.getString("keyboardUsageRandomFacts"));
                    }
                    // Flushes the stats prefs; this line is reached only when no earlier key in
                    // the outer block threw.
                    statsPrefs.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // From here on almost every key gets its own try, so one bad value is logged and
                // the next key still runs.
                try {
                    if (response.has("disableStickerSuggestions")) {
                        settings.disableStickerSuggestions().put(response.getBoolean("disableStickerSuggestions"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("disableSuggestionDrawerBounceAnimation")) {
                        settings.disableSuggestionDrawerBounceAnimation().put(response.getBoolean("disableSuggestionDrawerBounceAnimation"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The browser settings carry two cache values besides the display mode, each
                    // optional. The display mode maps to a variant number: 2 when the text equals
                    // "horizontal" in any case, otherwise 1, so "HORIZONTAL" gives 2 and "grid"
                    // gives 1. AdsPrefs is not applied in this block; the next ads blocks or the
                    // final flush write it.
                    if (response.has("browserAdsSettings")) {
                        JSONObject jsonObject = response.getJSONObject("browserAdsSettings");
                        if (jsonObject.has("smartSuggestionsCacheInterval")) {
                            AdsPrefs.getInstance().setPreFetchedTimeInterval(jsonObject.getLong("smartSuggestionsCacheInterval"));
                        }
                        if (jsonObject.has("numCachedSmartSuggestionsPerCategory")) {
                            AdsPrefs.getInstance().setNoOfPreFetchedAd(jsonObject.getInt("numCachedSmartSuggestionsPerCategory"));
                        }
                        if (jsonObject.has("searchSuggestionDisplayMode")) {
                            int adsVariantType = 1;
                            if (jsonObject.getString("searchSuggestionDisplayMode").equalsIgnoreCase("horizontal")) {
                                adsVariantType = 2;
                            }
                            AdsPrefs.getInstance().setAdsVariantType(AppType.BROWSER.name(), adsVariantType);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same display-mode mapping as the browser block, stored under the name of the
                    // APP_STORE AppType. AdsPrefs is applied whenever the settings object is
                    // present, even when it has no display mode.
                    if (response.has("appStoreAdsSettings")) {
                        JSONObject jsonObject = response.getJSONObject("appStoreAdsSettings");
                        if (jsonObject.has("searchSuggestionDisplayMode")) {
                            int adsVariantType = 1;
                            if (jsonObject.getString("searchSuggestionDisplayMode").equalsIgnoreCase("horizontal")) {
                                adsVariantType = 2;
                            }
                            AdsPrefs.getInstance().setAdsVariantType(AppType.APP_STORE.name(), adsVariantType);
                        }
                        AdsPrefs.getInstance().apply();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Play-store counterpart of the same mapping, keyed by the PLAY_STORE AppType
                    // name and applied whenever the object is present.
                    if (response.has("playStoreAdsSettings")) {
                        JSONObject jsonObject = response.getJSONObject("playStoreAdsSettings");
                        if (jsonObject.has("searchSuggestionDisplayMode")) {
                            int adsVariantType = 1;
                            if (jsonObject.getString("searchSuggestionDisplayMode").equalsIgnoreCase("horizontal")) {
                                adsVariantType = 2;
                            }
                            AdsPrefs.getInstance().setAdsVariantType(AppType.PLAY_STORE.name(), adsVariantType);
                        }
                        AdsPrefs.getInstance().apply();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Launcher counterpart of the same mapping, keyed by the LAUNCHER AppType name
                    // and applied whenever the object is present.
                    if (response.has("launcherAppAdsSettings")) {
                        JSONObject jsonObject = response.getJSONObject("launcherAppAdsSettings");
                        if (jsonObject.has("searchSuggestionDisplayMode")) {
                            int adsVariantType = 1;
                            if (jsonObject.getString("searchSuggestionDisplayMode").equalsIgnoreCase("horizontal")) {
                                adsVariantType = 2;
                            }
                            AdsPrefs.getInstance().setAdsVariantType(AppType.LAUNCHER.name(), adsVariantType);
                        }
                        AdsPrefs.getInstance().apply();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Read as an int and stored unchanged; a value that is not a number is logged
                    // and leaves the old index.
                    if (response.has("inContentNativeRecommendationDisplayIndex")) {
                        settings.inContentNativeRecommendationDisplayIndex().put(response.getInt("inContentNativeRecommendationDisplayIndex"));
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("disableSuggestionDrawerBounceAnimation")) {
                        settings.disableSuggestionDrawerBounceAnimation().put(response.getBoolean("disableSuggestionDrawerBounceAnimation"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Server auto-correction is ignored while the user override is set, and the
                    // server flag is turned off; since nothing in this block sets that flag back
                    // to true, later payloads write no threshold either. Otherwise, behind the
                    // auto_correct_from_server feature check, the threshold preference becomes "0"
                    // for false or "1" for true, but only while enableAutoCorrectionFromServer is
                    // already true. commit() writes synchronously, on this worker thread.
                    if (response.has("enableAutoCorrection")) {
                        if (settings.userAutoCorrectionOverride().get()) {
                            settings.enableAutoCorrectionFromServer().put(false);
                        } else if (AppUtils.isEnabledFor("auto_correct_from_server")) {
                            SharedPreferences.Editor editor = settings.sharedPreferences().edit();
                            boolean enableAutoCorrection = response.getBoolean("enableAutoCorrection");
                            if (!enableAutoCorrection) {
                                if (settings.enableAutoCorrectionFromServer().get()) {
                                    editor.putString("auto_correction_threshold", "0");
                                }
                            } else {
                                if (settings.enableAutoCorrectionFromServer().get()) {
                                    editor.putString("auto_correction_threshold", "1");
                                }
                            }
                            editor.commit();
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // abTests is kept as serialized JSON text; a value that is not an object
                    // throws and is logged, leaving the previous text.
                    if (response.has("abTests")) {
                        settings.abTests().put(response.getJSONObject("abTests").toString());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Each of the next three flags has its own try, so a wrong type on one does
                    // not stop the others.
                    if (response.has("disableHeadRT1")) {
                        settings.disableHeadRT1().put(response.getBoolean("disableHeadRT1"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("disableGoogleLogin")) {
                        settings.disableGoogleLogin().put(response.getBoolean("disableGoogleLogin"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("disableInContentNativeRecommendations")) {
                        settings.disableInContentNativeRecommendations().put(response.getBoolean("disableInContentNativeRecommendations"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Either key opens the block, and DataSeeder.downloadAutoIfAllowed runs once
                    // after whichever lists were sent. The sticker list also enqueues
                    // StickerPackAutoDownloadManager as unique work "sticker_pack_auto_download"
                    // with KEEP, so when that work is already pending the new request is dropped
                    // rather than queued twice.
                    if (response.has("autoDownloadStickerCategories") || response.has("bobbleAnimationPackAutoDownloadList")) {
                        if (response.has("autoDownloadStickerCategories")) {
                            settings.autoDownloadStickerCategories().put(response.getString("autoDownloadStickerCategories"));
                            BobbleApp.getWorkManager().enqueueUniqueWork("sticker_pack_auto_download", ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(StickerPackAutoDownloadManager.class).build());
                        }
                        if (response.has("bobbleAnimationPackAutoDownloadList")) {
                            settings.bobbleAnimationPackAutoDownloadList().put(response.getString("bobbleAnimationPackAutoDownloadList"));
                        }
                        DataSeeder.downloadAutoIfAllowed(context);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Writes templateShareText again in a try of its own, so the value still lands
                    // when the large block above stopped early before reaching its own write.
                    if (response.has("templateShareText")) {
                        settings.templateShareText().put(response.getString("templateShareText"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("referralTemplateShareText")) {
                        settings.referralTemplateShareText().put(response.getString("referralTemplateShareText"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same second write for stickerShareText, which survives an early stop of the
                    // large block.
                    if (response.has("stickerShareText")) {
                        settings.stickerShareText().put(response.getString("stickerShareText"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("referralStickerShareText")) {
                        settings.referralStickerShareText().put(response.getString("referralStickerShareText"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Animation share texts and their referral versions are stored as plain
                    // strings, each in its own try.
                    if (response.has("animationShareText")) {
                        settings.animationShareText().put(response.getString("animationShareText"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("referralAnimationShareText")) {
                        settings.referralAnimationShareText().put(response.getString("referralAnimationShareText"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // buggyPackPosition and the animation pack locking time are stored as ints
                    // with no bounds check.
                    if (response.has("buggyPackPosition")) {
                        settings.buggyPackPosition().put(response.getInt("buggyPackPosition"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("bobbleAnimationPackDownloadLockingTime")) {
                        settings.bobbleAnimationPackDownloadLockingTime().put(response.getInt("bobbleAnimationPackDownloadLockingTime"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The old interval is compared before the new one is stored; when they differ,
                    // all work tagged "ACID_UPLOADER_JOB" is cancelled. Storing first would hide
                    // the change. Example: stored 24 and server 12 cancels the tagged work and
                    // then stores 12; stored 24 and server 24 only stores and logs.
                    if (response.has("binaryDictionarySyncInterval")) {
                        if (settings.binaryDictionarySyncInterval().get() != response.getInt("binaryDictionarySyncInterval")) {
                            WorkManager workManager = BobbleApp.getWorkManager();
                            if (workManager != null) {
                                workManager.cancelAllWorkByTag("ACID_UPLOADER_JOB");
                            }
                        }
                        settings.binaryDictionarySyncInterval().put(response.getInt("binaryDictionarySyncInterval"));
                        Logger.log("SuccessResponseParseUtil", "acid binaryDictionarySyncInterval from server set in preferences : " + settings.binaryDictionarySyncInterval().get());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Sentence and file counts for the chat data upload are stored as ints and
                    // echoed to the log so the stored value can be checked after a sync.
                    if (response.has("anonymousChatDataEncryptedSentenceCount")) {
                        settings.anonymousChatDataEncryptedSentenceCount().put(response.getInt("anonymousChatDataEncryptedSentenceCount"));
                        Logger.log("SuccessResponseParseUtil", "acid anonymousChatDataEncryptedSentenceCount from server set in preferences : " + settings.anonymousChatDataEncryptedSentenceCount().get());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("anonymousChatDataUploadFileCount")) {
                        settings.anonymousChatDataUploadFileCount().put(response.getInt("anonymousChatDataUploadFileCount"));
                        Logger.log("SuccessResponseParseUtil", "acid anonymousChatDataUploadFileCount from server set in preferences : " + settings.anonymousChatDataUploadFileCount().get());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Swipe and proximity counts follow the same plain int copy, each in a
                    // separate try.
                    if (response.has("swipeEncryptedSessionCount")) {
                        settings.swipeEncryptedSessionCount().put(response.getInt("swipeEncryptedSessionCount"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("swipeDataUploadFileCount")) {
                        settings.swipeDataUploadFileCount().put(response.getInt("swipeDataUploadFileCount"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("proximityInfoUploadFileCount")) {
                        settings.proximityInfoUploadFileCount().put(response.getInt("proximityInfoUploadFileCount"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("proximityInfoSessionCount")) {
                        settings.proximityInfoSessionCount().put(response.getInt("proximityInfoSessionCount"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The recommended language text is stored as given and logged; an empty string
                    // is stored too.
                    if (response.has("recommendedKeyboardLanguageText")) {
                        settings.recommendedKeyboardLanguageText().put(response.getString("recommendedKeyboardLanguageText"));
                        Logger.log("SuccessResponseParseUtil", "recommendedKeyboardLanguageText from the servers side" + settings.recommendedKeyboardLanguageText().get());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The watermark URL is stored, then its file name is mapped to a path under
                    // resources/watermark. Only when no drawable exists at that path is the file
                    // downloaded with the AndroidNetworking download into the same subdirectory
                    // and file name, so the existence check and the download target agree. The
                    // listener only logs the outcome, and the stored URL is not rolled back on
                    // error.
                    if (response.has("animationShareWatermark")) {
                        settings.animationShareWatermark().put(response.getString("animationShareWatermark"));
                        String pathName = MediaSaver.getResourcePathFromUrl(context, MediaSaver.getFileNameFromPath(response.getString("animationShareWatermark")), "resources", "watermark");
                        if (!FileUtils2.drawableExists(context, pathName)) {
                            AndroidNetworking.download(response.getString("animationShareWatermark"), MediaSaver.getResourceSubdirectory(context, "resources", "watermark"), MediaSaver.getFileNameFromPath(response.getString("animationShareWatermark")))
                                    .setTag("SuccessResponseParseUtil")
                                    .build()
                                    .startDownload(new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            Logger.log("SuccessResponseParseUtil", "requestAnimationWatermarkDownload onComplete success");
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            Logger.log("SuccessResponseParseUtil", anError.toString());
                                        }
                                    });
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // An empty string is ignored so that a blank value cannot wipe the stored
                    // layouts. LanguagePreferences is applied just after this try, outside it, so
                    // the flush happens even when reading the key failed.
                    if (response.has("onboardingKeyboardLanguageLayouts")) {
                        String lauguageScriptJson = response.getString("onboardingKeyboardLanguageLayouts");
                        if (StringUtils2.isNotEmpty(lauguageScriptJson)) {
                            LanguagePreferences.getInstance().setOnboardingEnabledLayouts(lauguageScriptJson);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                LanguagePreferences.getInstance().apply();
                try {
                    // The audio handler runs only when the payload text differs from the last one
                    // stored, and the new text is stored after the handler returns. If the handler
                    // throws, nothing is stored, so the next sync with the same payload tries
                    // again.
                    if (response.has("onboardingSettings")) {
                        String onboardingAudio = response.getString("onboardingSettings");
                        if (StringUtils2.differs(onboardingAudio, GrowthPrefs.getInstance().getAudioResponse())) {
                            OnboardingAudioDownloader.handleAudioSettings(onboardingAudio);
                            GrowthPrefs.getInstance().setAudioResponse(onboardingAudio);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Another shared try that catches only JSONException: a wrong type on any key
                    // from here down to feedbackAssistantSettings skips the rest, including the
                    // KeyboardSettingPrefs apply in the middle of the block.
                    if (response.has("geoLocationCountryCode")) {
                        settings.geoLocationCountryCode().put(response.getString("geoLocationCountryCode"));
                    }
                    if (response.has("geoLocationAdmin1")) {
                        settings.geoLocationAdmin1().put(response.getString("geoLocationAdmin1"));
                    }
                    if (response.has("geoLocationAdmin2")) {
                        settings.geoLocationAdmin2().put(response.getString("geoLocationAdmin2"));
                    }
                    if (response.has("geoipLocationCountryCode")) {
                        settings.geoipLocationCountryCode().put(response.getString("geoipLocationCountryCode"));
                    }
                    if (response.has("geoipLocationAdmin1")) {
                        settings.geoipLocationAdmin1().put(response.getString("geoipLocationAdmin1"));
                    }
                    if (response.has("geoipLocationAdmin2")) {
                        settings.geoipLocationAdmin2().put(response.getString("geoipLocationAdmin2"));
                    }
                    // Parsing time, upload switch and drawer sizes are plain copies; the drawer
                    // working set is stored under a preference whose name differs in case from the
                    // server key.
                    if (response.has("directSharingContactListMaxParsingTime")) {
                        settings.directSharingContactListMaxParsingTime().put(response.getInt("directSharingContactListMaxParsingTime"));
                    }
                    if (response.has("disableUserWordListUpload")) {
                        settings.disableUserWordListUpload().put(response.getBoolean("disableUserWordListUpload"));
                    }
                    if (response.has("contentSuggestionDrawerPageSize")) {
                        settings.contentSuggestionDrawerPageSize().put(response.getInt("contentSuggestionDrawerPageSize"));
                    }
                    if (response.has("contentSuggestionDrawerDBWorkingSetSize")) {
                        settings.contentSuggestionDrawerDbWorkingSetSize().put(response.getInt("contentSuggestionDrawerDBWorkingSetSize"));
                    }
                    if (response.has("bobbleAnimationRetentionPackDisplayInterval")) {
                        settings.bobbleAnimationRetentionPackDisplayInterval().put(response.getInt("bobbleAnimationRetentionPackDisplayInterval"));
                    }
                    // Only an object that passes the null checks is stored, as serialized text;
                    // the case-insensitive compare with "null" is what turns away a JSON null. A
                    // string value such as "{}" fails getJSONObject and is logged by the inner
                    // catch without ending the outer block.
                    if (response.has("headRTFaceStateDetails")) {
                        try {
                            if (response.get("headRTFaceStateDetails") != null && StringUtils2.isNotNull(response.getString("headRTFaceStateDetails"))
                                    && StringUtils2.isFalse(response.getString("headRTFaceStateDetails").equalsIgnoreCase("null"))) {
                                JSONObject faceStateDetails = response.getJSONObject("headRTFaceStateDetails");
                                settings.headRTFaceStateDetails().put(faceStateDetails.toString());
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The dummy keyboard activity interval, launch switch and daily count are
                    // stored as given; the daily count is not clamped here.
                    if (response.has("dummyKeyboardActivityDisplayInterval")) {
                        settings.dummyKeyboardActivityDisplayInterval().put(response.getInt("dummyKeyboardActivityDisplayInterval"));
                    }
                    if (response.has("disableDummyKeyboardActivityLaunch")) {
                        settings.disableDummyKeyboardActivityLaunch().put(response.getBoolean("disableDummyKeyboardActivityLaunch"));
                    }
                    if (response.has("dummyKeyboardActivityDailyDisplayCount")) {
                        settings.dummyKeyboardActivityDailyDisplayCount().put(response.getInt("dummyKeyboardActivityDailyDisplayCount"));
                    }
                    if (response.has("isKeyboardEnablingSkippable")) {
                        settings.isKeyboardEnablingSkippable().put(response.getBoolean("isKeyboardEnablingSkippable"));
                    }
                    // The stored flag and the logger follow the same value: false starts the
                    // AcidLogger thread and true stops it. The flag is written first, so an error
                    // while starting or stopping is logged without undoing it.
                    if (response.has("disableAnonymousChatData")) {
                        boolean isDisableAnonymousChatData = response.getBoolean("disableAnonymousChatData");
                        settings.disableAnonymousChatData().put(isDisableAnonymousChatData);
                        try {
                            if (!isDisableAnonymousChatData) {
                                AcidLogger.getInstance(context).startThread();
                            } else {
                                AcidLogger.getInstance(context).stopThread();
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A true value starts the ProximityInfoLogger; false is stored but the logger
                    // is not stopped here. Swipe logging and proximity logging both start that
                    // same logger, so either key being true starts it.
                    if (response.has("enableSwipeLogging")) {
                        boolean enableSwipeLogging = response.getBoolean("enableSwipeLogging");
                        settings.enableSwipeLogging().put(enableSwipeLogging);
                        if (enableSwipeLogging) {
                            try {
                                ProximityInfoLogger.getInstance(context).start();
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (response.has("enableProximityInfoLogging")) {
                        boolean enableProximityInfoLogging = response.getBoolean("enableProximityInfoLogging");
                        settings.enableProximityInfoLogging().put(enableProximityInfoLogging);
                        if (enableProximityInfoLogging) {
                            try {
                                ProximityInfoLogger.getInstance(context).start();
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Session expiry minutes, GIF timer seconds and the auto-correction mode
                    // string are copied as given.
                    if (response.has("buggySessionExpireTimeInMinutes")) {
                        settings.buggySessionExpireTimeInMinutes().put(response.getInt("buggySessionExpireTimeInMinutes"));
                    }
                    if (response.has("hqGifCreationTimerInSecond")) {
                        settings.hqGifCreationTimerInSecond().put(response.getInt("hqGifCreationTimerInSecond"));
                    }
                    if (response.has("autoCorrectionMode")) {
                        settings.autoCorrectionMode().put(response.getString("autoCorrectionMode"));
                    }
                    if (response.has("keypressVibrationMode")) {
                        // The trailing true on these AppPrefs writes is an option of AppPrefs.
                        // Everything is committed together by KeyboardSettingPrefs.getInstance().apply() below.
                        VibrationPrefs.setVibrationMode(response.getString("keypressVibrationMode"), KeyboardDefaults.defaultVibrationMode, true);
                    }
                    // The four keyboard appearance and feedback flags map to fixed setting names,
                    // for example keyboardKeyBorder to "keyBorderEnabled". Absent keys leave the
                    // user's current setting unchanged.
                    if (response.has("keyboardKeyBorder")) {
                        AppPrefs.setBooleanSetting("keyBorderEnabled", response.getBoolean("keyboardKeyBorder"), true);
                    }
                    if (response.has("keyboardTopKeys")) {
                        AppPrefs.setBooleanSetting("topKeyEnabled", response.getBoolean("keyboardTopKeys"), true);
                    }
                    if (response.has("keyboardKeySound")) {
                        AppPrefs.setBooleanSetting("keySound", response.getBoolean("keyboardKeySound"), true);
                    }
                    if (response.has("keyboardKeyPopup")) {
                        AppPrefs.setBooleanSetting("keyPopupEnabled", response.getBoolean("keyboardKeyPopup"), true);
                    }
                    KeyboardSettingPrefs.getInstance().apply();
                    // Storage stats switch and the two upload intervals are read with getLong and
                    // stored unchanged.
                    if (response.has("enableDeviceStorageStatsUpload")) {
                        settings.enableDeviceStorageStatsUpload().put(response.getBoolean("enableDeviceStorageStatsUpload"));
                    }
                    if (response.has("deviceStorageStatsUploadInterval")) {
                        settings.deviceStorageStatsUploadInterval().put(response.getLong("deviceStorageStatsUploadInterval"));
                    }
                    if (response.has("contactStorageUploadInterval")) {
                        settings.contactStorageUploadInterval().put(response.getLong("contactStorageUploadInterval"));
                    }
                    // Both drawer animation values are read from keys spelled "Milis" and stored
                    // into the "Millis" entries, as longs.
                    if (response.has("drawerAnimationTimePeriodInMilis")) {
                        settings.drawerAnimationTimePeriodInMillis().put(response.getLong("drawerAnimationTimePeriodInMilis"));
                    }
                    if (response.has("drawerAnimationStartDelayInMilis")) {
                        settings.drawerAnimationStartDelayInMillis().put(response.getLong("drawerAnimationStartDelayInMilis"));
                    }
                    // A value that is not an object is caught by the inner try, so
                    // feedbackAssistantSettings alone is skipped.
                    if (response.has("feedbackAssistantSettings")) {
                        try {
                            settings.feedbackAssistantSettings().put(response.getJSONObject("feedbackAssistantSettings").toString());
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The whole object is passed to AppStartupHelper.applyRemoteConfig together
                    // with the shared settings; its fields are read there, not here.
                    if (response.has("inContentNativeRecommendationSettings")) {
                        JSONObject inContentJSONObject = response.getJSONObject("inContentNativeRecommendationSettings");
                        AppStartupHelper.applyRemoteConfig(context, settings, inContentJSONObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Placement ids go to AppStartupHelper.applyRecommendationBanners under a
                    // fixed label string; a later placement-id block near the end uses the same
                    // helper with a different label.
                    if (response.has("adXSDKPlacementIds")) {
                        AppStartupHelper.applyRecommendationBanners("AdXSDK", response.getJSONObject("adXSDKPlacementIds"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The camera flags below are independent booleans, each in its own try.
                    if (response.has("disableCameraV2Shortcut")) {
                        settings.disableCameraV2Shortcut().put(response.getBoolean("disableCameraV2Shortcut"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("enableCameraV2")) {
                        settings.enableCameraV2().put(response.getBoolean("enableCameraV2"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The value is read as text and parsed again, so the server may send the
                    // filters either as an object or as a JSON string. When resourceVersion
                    // differs from the stored one, the downloaded flag is reset before the new
                    // version is stored, because the comparison needs the old version. For example
                    // stored "3" and server "4" marks the resources as not downloaded, while "4"
                    // again leaves the flag alone. All four fields are required.
                    if (response.has("cameraFilters")) {
                        JSONObject filters = new JSONObject(response.getString("cameraFilters"));
                        String version = filters.getString("resourceVersion");
                        if (!version.equals(settings.cameraFiltersResourceVersion().get())) {
                            settings.cameraFiltersResourceDownloaded().put(false);
                        }
                        settings.cameraFiltersResourceUrl().put(filters.getString("resourceURL"));
                        settings.cameraFiltersResourceVersion().put(version);
                        settings.maxGifRecordingLength().put(filters.getInt("maxGIFRecordingLength"));
                        settings.maxVideoRecordingLength().put(filters.getInt("maxVideoRecordingLength"));
                        Logger.log("Success", filters.toString());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The connection prompt flag, face emoji count and emoji retainer are stored
                    // as given, each guarded by its own try.
                    if (response.has("disableKeyboardWelcomeConnectionPrompt")) {
                        settings.disableKeyboardWelcomeConnectionPrompt().put(response.getBoolean("disableKeyboardWelcomeConnectionPrompt"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("permissiableFaceEmojisNo")) {
                        settings.permissibleFaceEmojisCount().put(response.getInt("permissiableFaceEmojisNo"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("previousWordEmojiRetainer")) {
                        settings.previousWordEmojiRetainer().put(response.getInt("previousWordEmojiRetainer"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("enableCameraSDKIntegration")) {
                        settings.enableCameraSdkIntegration().put(response.getBoolean("enableCameraSDKIntegration"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The enabled value is logged after the write so the stored value can be
                    // checked.
                    if (response.has("enableExpandContentKeyboardHeight")) {
                        settings.enableExpandContentKeyboardHeight().put(response.getBoolean("enableExpandContentKeyboardHeight"));
                        Logger.log("keyboard_height", "enabled bobblePrefs.enableExpandContentKeyboardHeight() : " + settings.enableExpandContentKeyboardHeight().get());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The double is narrowed to float before storing, so 0.35 is kept as the
                    // nearest float value.
                    if (response.has("ratioExpandContentKeyboardHeight")) {
                        settings.ratioExpandContentKeyboardHeight().put((float) response.getDouble("ratioExpandContentKeyboardHeight"));
                        Logger.log("keyboard_height", "added bobblePrefs.ratioExpandContentKeyboardHeight() : " + settings.ratioExpandContentKeyboardHeight().get());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Upload interval and banner index are plain int copies.
                    if (response.has("userDataStorageUploadInterval")) {
                        settings.userDataStorageUploadInterval().put(response.getInt("userDataStorageUploadInterval"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("suggestionDrawerCreateHeadBannerIndex")) {
                        settings.suggestionDrawerCreateHeadBannerIndex().put(response.getInt("suggestionDrawerCreateHeadBannerIndex"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The voice language lists are refreshed only when
                    // AppUtils.shouldSkipLivaiLanguages() returns false; otherwise they keep their
                    // current contents.
                    if (!AppUtils.shouldSkipLivaiLanguages()) {
                        if (response.has("livaiLanguages")) {
                            // parseLanguages clears the lists before refilling them. A parse
                            // error partway through leaves them partly filled.
                            VoiceLanguageRegistry.parseLanguages(response.getJSONArray("livaiLanguages"));
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Stores the theme id apart from the campaign theme request made earlier, so
                    // the id is kept even when that earlier block stopped before reaching it.
                    if (response.has("defaultKeyboardThemeId")) {
                        settings.defaultKeyboardThemeId().put(response.getInt("defaultKeyboardThemeId"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The landing tab string is stored and applied immediately.
                    if (response.has("keyboardContentScreenLandingTab")) {
                        ContentPrefs.getInstance().setKeyboardContentScreenLandingTab(response.getString("keyboardContentScreenLandingTab"));
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // maxWaitTime is optional inside the object, but applyEdits runs whenever the
                    // object is present.
                    if (response.has("headCreationSettings")) {
                        JSONObject headCreationSettings = response.getJSONObject("headCreationSettings");
                        if (headCreationSettings.has("maxWaitTime")) {
                            ContentPrefs.getInstance().setMaxTimeAllowedOnLoader(headCreationSettings.getInt("maxWaitTime"));
                        }
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("defaultServerHeadType")) {
                        // The server head type is read as a long and staged in ContentPrefs
                        // without an applyEdits call in this block.
                        ContentPrefs.getInstance().setDefaultServerHeadType(response.getLong("defaultServerHeadType"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The scaling is narrowed from double to float and staged in ContentPrefs.
                    if (response.has("gifServerHeadScaling")) {
                        float gifServerHeadScaling = (float) response.getDouble("gifServerHeadScaling");
                        ContentPrefs.getInstance().setGifServerHeadScaling(gifServerHeadScaling);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // numRetries and requestTimeout are independent and optional. requestTimeout
                    // is read as a long and stored without unit conversion.
                    if (response.has("serverHeadCreationSettings")) {
                        JSONObject serverHeadCreationSettings = response.getJSONObject("serverHeadCreationSettings");
                        if (serverHeadCreationSettings.has("numRetries")) {
                            ContentPrefs.getInstance().setMaxS2Retries(serverHeadCreationSettings.getInt("numRetries"));
                        }
                        if (serverHeadCreationSettings.has("requestTimeout")) {
                            long requestTimeout = serverHeadCreationSettings.getLong("requestTimeout");
                            ContentPrefs.getInstance().setServerHeadMaxTimeout(requestTimeout);
                        }
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // enablePerHead and maxSessionCount are both optional; either one updates its
                    // setting, and the edits are applied whenever the object is present.
                    if (response.has("editHeadBannerSettings")) {
                        JSONObject editHeadBannerSettings = response.getJSONObject("editHeadBannerSettings");
                        if (editHeadBannerSettings.has("enablePerHead")) {
                            ContentPrefs.getInstance().setBannerSessionsPerHead(editHeadBannerSettings.getBoolean("enablePerHead"));
                        }
                        if (editHeadBannerSettings.has("maxSessionCount")) {
                            ContentPrefs.getInstance().setMaxEditHeadBannerSessions(editHeadBannerSettings.getInt("maxSessionCount"));
                        }
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Key "0" sets setReplaceUserRtHeadOnStickers; a second key is built from
                    // S2HeadCreator's default server head type, so if that method returns 2 the
                    // flag is read from key "2". Other keys in the object are ignored.
                    if (response.has("forceUserSelectedBobbleTypeOnStickers")) {
                        JSONObject forceServerHeadOnStickers = response.getJSONObject("forceUserSelectedBobbleTypeOnStickers");
                        if (forceServerHeadOnStickers.has("0")) {
                            ContentPrefs.getInstance().setReplaceUserRtHeadOnStickers(forceServerHeadOnStickers.getBoolean("0"));
                        }
                        if (forceServerHeadOnStickers.has(String.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()))) {
                            ContentPrefs.getInstance().setReplaceUserS2HeadOnStickers(forceServerHeadOnStickers.getBoolean(String.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType())));
                        }
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same two-key lookup as the stickers block, writing the GIF flags instead.
                    if (response.has("forceUserSelectedBobbleTypeOnGifs")) {
                        JSONObject forceServerHeadOnGif = response.getJSONObject("forceUserSelectedBobbleTypeOnGifs");
                        if (forceServerHeadOnGif.has("0")) {
                            ContentPrefs.getInstance().setReplaceUserRtHeadOnGif(forceServerHeadOnGif.getBoolean("0"));
                        }
                        if (forceServerHeadOnGif.has(String.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType()))) {
                            ContentPrefs.getInstance().setReplaceUserS2HeadOnGif(forceServerHeadOnGif.getBoolean(String.valueOf(S2HeadCreator.Companion.getDefaultServerHeadType())));
                        }
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The refresh time is stored as a long exactly as sent and applied at once.
                    if (response.has("serverHeadStickerRefreshTime")) {
                        long serverHeadStickerRefreshTime = response.getLong("serverHeadStickerRefreshTime");
                        ContentPrefs.getInstance().setServerHeadStickersRefreshTime(serverHeadStickerRefreshTime);
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only maxCount is read from these prompt settings; other fields in the object
                    // are ignored.
                    if (response.has("serverHeadGeneratedPromptSettings")) {
                        JSONObject faceRecognisedpopUpJson = response.getJSONObject("serverHeadGeneratedPromptSettings");
                        if (faceRecognisedpopUpJson.has("maxCount")) {
                            ContentPrefs.getInstance().setHeadUpdatePromptCount(faceRecognisedpopUpJson.getInt("maxCount"));
                        }
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Applied right away; a value that is not a boolean is logged and leaves the
                    // old setting.
                    if (response.has("enableServerHeadOnStories")) {
                        ContentPrefs.getInstance().setUseServerHeadInStories(response.getBoolean("enableServerHeadOnStories"));
                        ContentPrefs.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The service name must appear in VoiceLanguageRegistry.serviceNames; any
                    // other name, including an empty one, falls back to the entry at index 2 of
                    // that list, so the list needs at least three entries for the fallback to
                    // work.
                    if (response.has("voiceInputService")) {
                        if (VoiceLanguageRegistry.serviceNames.contains(response.getString("voiceInputService"))) {
                            settings.voiceInputService().put(response.getString("voiceInputService"));
                        } else {
                            settings.voiceInputService().put(VoiceLanguageRegistry.serviceNames.get(2));
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The education session count is staged on KeyboardPref and written by
                    // applyStagedEdits at the end.
                    if (response.has("livAIEducationKeyboardSessionCount")) {
                        KeyboardPref.getInstance().setLivAiEducationSessionCount(response.getInt("livAIEducationKeyboardSessionCount"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The array text loses its brackets before storage, so ["com.a","com.b"] is
                    // stored as "com.a","com.b" with the quotes kept. An empty array keeps the old
                    // value instead of storing an empty string.
                    if (response.has("suggestionDrawerEnabledApps")) {
                        final JSONArray jsonArray = response.getJSONArray("suggestionDrawerEnabledApps");
                        if (jsonArray.length() > 0) {
                            KeyboardPref.getInstance().setSuggestionDrawerEnabledApps(jsonArray.toString()
                                    .replaceAll("\\[", "")
                                    .replaceAll("]", ""));
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // maxEmojiCount is staged on KeyboardPref with no bounds check; the final
                    // applyStagedEdits writes it.
                    if (response.has("maxEmojiCount")) {
                        int emojiCount = response.getInt("maxEmojiCount");
                        KeyboardPref.getInstance().setMaxEmojiCount(emojiCount);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The personalization, battery and education flags are separate booleans, each
                    // caught only as JSONException.
                    if (response.has("enableEmojiSuggestionPersonalization")) {
                        settings.enableEmojiSuggestionPersonalization().put(response.getBoolean("enableEmojiSuggestionPersonalization"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableBatteryOptimisation")) {
                        settings.enableBatteryOptimisation().put(response.getBoolean("enableBatteryOptimisation"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableKeyboardEducationPrompt")) {
                        settings.enableKeyboardEducationPrompt().put(response.getBoolean("enableKeyboardEducationPrompt"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableGalleryEducationPrompt")) {
                        settings.enableGalleryEducationPrompt().put(response.getBoolean("enableGalleryEducationPrompt"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableIntentPrompts")) {
                        settings.enableIntentPrompts().put(response.getBoolean("enableIntentPrompts"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Both intent sync intervals are read as longs and stored without unit
                    // conversion.
                    if (response.has("intentsSyncInterval")) {
                        settings.intentsSyncInterval().put(response.getLong("intentsSyncInterval"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("intentDefinitionsSyncInterval")) {
                        settings.intentDefinitionsSyncInterval().put(response.getLong("intentDefinitionsSyncInterval"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // These two feature flags are plain booleans in their own tries.
                    if (response.has("enableDragonSDK")) {
                        settings.enableDragonSdk().put(response.getBoolean("enableDragonSDK"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableDrivingMode")) {
                        settings.enableDrivingMode().put(response.getBoolean("enableDrivingMode"));

                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Called first in this block, before any key is read, so the "voice-post"
                    // unique work is cancelled on every run of this worker whatever the payload
                    // holds.
                    RemoteConfigApplier.reloadSettings();
                    if (response.has("clipRemoveUndoInterval")) {
                        // The undo interval is read as a long; the face segmentation flag after it
                        // is a plain boolean.
                        settings.clipRemoveUndoInterval().put(response.getLong("clipRemoveUndoInterval"));

                    }

                    if (response.has("useServerSideFaceSegmentation")) {
                        settings.useServerSideFaceSegmentation().put(response.getBoolean("useServerSideFaceSegmentation"));

                    }

                    // Each package list below is rebuilt from scratch and handed to AppWhitelist
                    // whole; an empty array sets an empty list. Key names and setters differ, and
                    // the mapping as written is: language onboarding to messaging apps,
                    // font-enabled to chat apps, content-enabled to share apps, contact-enabled to
                    // payment apps, transparent animation to direct-share apps. Each list has its
                    // own inner try, so a malformed one is skipped alone.
                    if (response.has("keyboardLanguageOnboardingApps")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("keyboardLanguageOnboardingApps");
                            List<String> packageList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                packageList.add(jsonArray.getString(i));
                            }
                            AppWhitelist.getInstance().setMessagingApps(packageList);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (response.has("keyboardFontEnabledApps")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("keyboardFontEnabledApps");
                            List<String> packageList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                packageList.add(jsonArray.getString(i));
                            }
                            AppWhitelist.getInstance().setChatApps(packageList);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (response.has("keyboardContentEnabledApps")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("keyboardContentEnabledApps");
                            List<String> packageList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                packageList.add(jsonArray.getString(i));
                            }
                            AppWhitelist.getInstance().setShareApps(packageList);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Builds a map from package name to its list of version strings. Entries
                    // missing packageName or appVersions are skipped, and a repeated package name
                    // keeps the last entry. Example:
                    // [{"packageName":"p","appVersions":["1.0","1.1"]}] gives p mapped to [1.0,
                    // 1.1].
                    if (response.has("disableDirectSharingApps")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("disableDirectSharingApps");
                            HashMap<String, List<String>> disabledDirectSharingApps = new HashMap<>();
                            String packageName;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject appObject = jsonArray.getJSONObject(i);
                                if (appObject.has("packageName")) {
                                    packageName = appObject.getString("packageName");
                                    if (appObject.has("appVersions")) {
                                        List<String> appVersionList = new ArrayList<>();
                                        JSONArray appVersions = appObject.getJSONArray("appVersions");
                                        for (int j = 0; j < appVersions.length(); j++) {
                                            appVersionList.add(appVersions.getString(j));
                                        }
                                        disabledDirectSharingApps.put(packageName, appVersionList);
                                    }
                                }
                            }
                            AppWhitelist.getInstance().setSupportedVersions(disabledDirectSharingApps);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (response.has("keyboardContactEnabledApps")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("keyboardContactEnabledApps");
                            List<String> packageList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                packageList.add(jsonArray.getString(i));
                            }
                            AppWhitelist.getInstance().setPaymentApps(packageList);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (response.has("transparentAnimationSupportEnabledApps")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("transparentAnimationSupportEnabledApps");
                            List<String> packageList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                packageList.add(jsonArray.getString(i));
                            }
                            AppWhitelist.getInstance().setDirectShareApps(packageList);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The browser, app-store and launcher lists are also saved as JSON text in
                    // AppPreferences after AppWhitelist receives the parsed list, so both places
                    // hold the same entries.
                    if (response.has("browserAdCampaignsEnabledApps")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("browserAdCampaignsEnabledApps");
                            List<String> packageList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                packageList.add(jsonArray.getString(i));
                            }
                            AppWhitelist.getInstance().setBrowserApps(packageList);
                            settings.browserAdCampaignsEnabledApps().put(jsonArray.toString());
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (response.has("appStorePackages")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("appStorePackages");
                            List<String> packageList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                packageList.add(jsonArray.getString(i));
                            }
                            AppWhitelist.getInstance().setAppStores(packageList);
                            settings.appStorePackages().put(jsonArray.toString());
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (response.has("launcherAppPackages")) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("launcherAppPackages");
                            List<String> packageList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                packageList.add(jsonArray.getString(i));
                            }
                            AppWhitelist.getInstance().setLauncherApps(packageList);
                            settings.launcherAppPackages().put(jsonArray.toString());
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The campaign switch and search limit are stored as given; the limit is not
                    // clamped.
                    if (response.has("enableBrowserAdCampaigns")) {
                        settings.enableBrowserAdCampaigns().put(response.getBoolean("enableBrowserAdCampaigns"));
                    }

                    if (response.has("browserAdCampaignSearchCharacterLimit")) {
                        settings.browserAdCampaignSearchCharacterLimit().put(response.getInt("browserAdCampaignSearchCharacterLimit"));

                    }

                    // KillSwitchPrefs is only staged here; the next key applies it when present,
                    // and the final flushes at the end of the worker apply it in any case.
                    if (response.has("enableBrowserAdsCategoryPrediction")) {
                        KillSwitchPrefs.getInstance().setAppnextSmartSearchEnabled(response.getBoolean("enableBrowserAdsCategoryPrediction"));
                    }

                    if (response.has("enableFirebaseEventLogging")) {
                        KillSwitchPrefs.getInstance().setFirebaseEventLogging(response.getBoolean("enableFirebaseEventLogging"));
                        KillSwitchPrefs.getInstance().apply();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The emoji sticker values from here on are staged in EmojiStickerPrefs and
                    // written by its editor apply after the quick-replies blocks, or earlier by
                    // applyEdits in the emoji list blocks.
                    if (response.has("emojiStickerDetailsAPIInterval")) {
                        EmojiStickerPrefs.getInstance().setEmojiStickerApiInterval(response.getLong("emojiStickerDetailsAPIInterval"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("enableEmojiStickerSharing")) {
                        EmojiStickerPrefs.getInstance().setKillEmojiSticker(response.getBoolean("enableEmojiStickerSharing"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Every field inside the share settings has its own try, so a bad
                    // longPressDetectInterval does not stop numPhases or the width values from
                    // being read.
                    if (response.has("emojiStickerShareSettings")) {
                        JSONObject emojiStickerSettings = response.getJSONObject("emojiStickerShareSettings");
                        try {
                            if (emojiStickerSettings.has("longPressDetectInterval")) {
                                EmojiStickerPrefs.getInstance().setLongPressDetectInterval(emojiStickerSettings.getInt("longPressDetectInterval"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerSettings.has("numPhases")) {
                                EmojiStickerPrefs.getInstance().setNumPhases(emojiStickerSettings.getInt("numPhases"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerSettings.has("minEmojiWidth")) {
                                EmojiStickerPrefs.getInstance().setMinEmojiWidth(emojiStickerSettings.getInt("minEmojiWidth"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerSettings.has("maxEmojiWidth")) {
                                EmojiStickerPrefs.getInstance().setMaxEmojiWidth(emojiStickerSettings.getInt("maxEmojiWidth"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerSettings.has("watermarkMinEmojiWidth")) {
                                EmojiStickerPrefs.getInstance().setWatermarkMinEmojiWidth(emojiStickerSettings.getInt("watermarkMinEmojiWidth"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerSettings.has("shareTimeoutInterval")) {
                                EmojiStickerPrefs.getInstance().setShareTimeoutInterval(emojiStickerSettings.getInt("shareTimeoutInterval"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Tutorial fields follow the same per-field try pattern; tutorialText is a
                    // plain string and the others are ints.
                    if (response.has("emojiStickerTutorialSettings")) {
                        JSONObject emojiStickerTutorialSettings = response.getJSONObject("emojiStickerTutorialSettings");
                        try {
                            if (emojiStickerTutorialSettings.has("tutorialText")) {
                                EmojiStickerPrefs.getInstance().setTutorialText(emojiStickerTutorialSettings.getString("tutorialText"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("tutorialEmojiPopupInterval")) {
                                EmojiStickerPrefs.getInstance().setTutorialEmojiPopupInterval(emojiStickerTutorialSettings.getInt("tutorialEmojiPopupInterval"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("tutorialTimeout")) {
                                EmojiStickerPrefs.getInstance().setTutorialTimeout(emojiStickerTutorialSettings.getInt("tutorialTimeout"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("firstTutorialSessionCount")) {
                                EmojiStickerPrefs.getInstance().setFirstTutorialSessionCount(emojiStickerTutorialSettings.getInt("firstTutorialSessionCount"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("repeatTutorialSessionCount")) {
                                EmojiStickerPrefs.getInstance().setRepeatTutorialSessionCount(emojiStickerTutorialSettings.getInt("repeatTutorialSessionCount"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("maxTutorialCount")) {
                                EmojiStickerPrefs.getInstance().setMaxTutorialCount(emojiStickerTutorialSettings.getInt("maxTutorialCount"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The raw emoji string is stored and applied before
                    // EmojiStickerConfig.updateEmojis runs, so the update happens after the new
                    // value is written.
                    if (response.has("defaultEmojis")) {
                        String defaultEmojis = response.getString("defaultEmojis");
                        EmojiStickerPrefs.getInstance().setDefaultEmojis(defaultEmojis);
                        EmojiStickerPrefs.getInstance().applyEdits();
                        EmojiStickerConfig.getInstance().updateEmojis();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // promotionalEmojis is stored as the branded emoji setting, and it is followed
                    // by updateEmojiPositions rather than updateEmojis.
                    if (response.has("promotionalEmojis")) {
                        String brandedEmojis = response.getString("promotionalEmojis");
                        EmojiStickerPrefs.getInstance().setBrandedEmojis(brandedEmojis);
                        EmojiStickerPrefs.getInstance().applyEdits();
                        EmojiStickerConfig.getInstance().updateEmojiPositions();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The enable flag uses optBoolean, so a value that is not a boolean becomes
                    // false. Titles and messages must both be present; each title key must also
                    // exist in the message object, or getString throws inside the loop, and the
                    // catch logs it and cancels work tagged "StateMachineWorkManager" when
                    // AppUtils.isWorkNotRunning returns false.
                    if (response.has("autoGeneratedThemeNotificationSettings")) {
                        JSONObject notificationSetting = response.getJSONObject("autoGeneratedThemeNotificationSettings");
                        WorkManager workManager = BobbleApp.getWorkManager();
                        if (notificationSetting.has("enable")) {
                            StateMachinePrefs.getInstance().setNotificationKillerSwitch(notificationSetting.optBoolean("enable"));
                            StateMachinePrefs.getInstance().apply();
                        }
                        if (notificationSetting.has("title") && notificationSetting.has("message")) {
                            JSONObject albumArtNotificationTitle = notificationSetting.getJSONObject("title");
                            JSONObject albumArtNotificationMessage = notificationSetting.getJSONObject("message");
                            Iterator<?> keys = albumArtNotificationTitle.keys();
                            try {
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    String title = albumArtNotificationTitle.getString(key);
                                    String message = albumArtNotificationMessage.getString(key);
                                    StateMachinePrefs.getInstance().setAutoThemeNotificationTitle(key, title);
                                    StateMachinePrefs.getInstance().setAutoThemeNotificationMessage(key, message);
                                }
                                StateMachinePrefs.getInstance().apply();
                                // A changed coolingPeriod is stored and applied, and the tagged
                                // work is then cancelled when isWorkNotRunning returns true and a
                                // WorkManager exists. Example: stored 86400 and server 3600 stores
                                // 3600; server 86400 again changes nothing.
                                if (notificationSetting.has("coolingPeriod") && notificationSetting.getLong("coolingPeriod") != StateMachinePrefs.getInstance().getAutoThemeCoolingInterval()) {
                                    StateMachinePrefs.getInstance().setAutoThemeCoolingInterval(notificationSetting.getLong("coolingPeriod"));
                                    StateMachinePrefs.getInstance().apply();
                                    if (AppUtils.isWorkNotRunning("StateMachineWorkManager") && workManager != null) {
                                        workManager.cancelAllWorkByTag("StateMachineWorkManager");
                                    }
                                }
                                // With the switch on, scheduleStateMachineWork is called only when
                                // isWorkNotRunning returns false; with it off, all tagged work is
                                // cancelled. The switch read here is the one stored above, so an
                                // enable value in this same payload takes effect at once.
                                if (StateMachinePrefs.getInstance().isNotificationKillerSwitch()) {
                                    if (!AppUtils.isWorkNotRunning("StateMachineWorkManager")) {
                                        AppUtils.scheduleStateMachineWork();
                                    }
                                } else {
                                    if (workManager != null) {
                                        workManager.cancelAllWorkByTag("StateMachineWorkManager");
                                    }
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                if (!AppUtils.isWorkNotRunning("StateMachineWorkManager") && workManager != null) {
                                    workManager.cancelAllWorkByTag("StateMachineWorkManager");
                                }
                            }
                            Logger.log("SuccessResponseParseUtil", "autoGeneratedThemeNotificationSettings");
                            Log.i("state", " autoGeneratedThemeNotificationSettings succes");
                        } else {
                            Logger.log("SuccessResponseParseUtil", "autoGeneratedThemeNotificationSettings not found");
                            Log.i("state", " autoGeneratedThemeNotificationSettings not succes");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableKeyboardNotificationSettings")) {
                        // All four objects are required; a missing one throws before the loop and
                        // the outer catch logs it. Keys come from the title object, and each must
                        // also exist in the message, action-button and dismiss objects; the first
                        // missing key stops the loop and skips the apply.
                        JSONObject keyboardOnNotificationSetting = response.getJSONObject("enableKeyboardNotificationSettings");
                        JSONObject albumArtNotificationTitle = keyboardOnNotificationSetting.getJSONObject("title");
                        JSONObject albumArtNotificationMessage = keyboardOnNotificationSetting.getJSONObject("message");
                        JSONObject albumArtNotificationActionButtonTitle = keyboardOnNotificationSetting.getJSONObject("actionButtonText");
                        JSONObject albumArtNotificationDismissText = keyboardOnNotificationSetting.getJSONObject("dismissButtonText");
                        if (StringUtils2.isNotEmpty(albumArtNotificationTitle.toString()) &&
                                StringUtils2.isNotEmpty(albumArtNotificationMessage.toString()) &&
                                StringUtils2.isNotEmpty(albumArtNotificationActionButtonTitle.toString()) &&
                                StringUtils2.isNotEmpty(albumArtNotificationDismissText.toString())) {
                            Iterator<?> keys = albumArtNotificationTitle.keys();
                            try {
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    String title = albumArtNotificationTitle.getString(key);
                                    String message = albumArtNotificationMessage.getString(key);
                                    String title_1 = albumArtNotificationActionButtonTitle.getString(key);
                                    String message_1 = albumArtNotificationDismissText.getString(key);
                                    StateMachinePrefs.getInstance().setEnableKeyboardNotificationTitle(key, title);
                                    StateMachinePrefs.getInstance().setEnableKeyboardNotificationMessage(key, message);
                                    StateMachinePrefs.getInstance().setEnableKeyboardNotificationActionButtonText(key, title_1);
                                    StateMachinePrefs.getInstance().setEnableKeyboardNotificationDismissButtonText(key, message_1);
                                }
                                StateMachinePrefs.getInstance().apply();
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                            Logger.log("SuccessResponseParseUtil", "enableKeyboardNotificationSettings");
                            Log.i("state", "enableKeyboardNotificationSettings succes");
                        } else {
                            Logger.log("SuccessResponseParseUtil", "enableKeyboardNotificationSettings not found");
                            Log.i("state", "enableKeyboardNotificationSettings not succes");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Each side of the crop rectangle is optional and narrowed from double to
                    // float; sides not sent keep their stored values.
                    if (response.has("faceCropRectSettings")) {
                        JSONObject settingsCrop = response.getJSONObject("faceCropRectSettings");
                        if (settingsCrop.has("left")) {
                            settings.faceCropRectLeft().put((float) settingsCrop.getDouble("left"));
                        }
                        if (settingsCrop.has("right")) {
                            settings.faceCropRectRight().put((float) settingsCrop.getDouble("right"));
                        }
                        if (settingsCrop.has("top")) {
                            settings.faceCropRectTop().put((float) settingsCrop.getDouble("top"));
                        }
                        if (settingsCrop.has("bottom")) {
                            settings.faceCropRectBottom().put((float) settingsCrop.getDouble("bottom"));
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("keyboardFontsAPIInterval")) {
                        // The fonts API interval is read as a long and staged on ServerFontsPrefs.
                        long keyboardFontsApiInterval = response.getLong("keyboardFontsAPIInterval");
                        ServerFontsPrefs.getInstance().setApiCallInterval(keyboardFontsApiInterval);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The whole list is replaced by the parsed longs in array order, so [5,10,30]
                    // gives [5, 10, 30]; an element that is not a number throws and nothing is
                    // stored.
                    if (response.has("directShareTextContentIntervals")) {
                        JSONArray textContentArray = response.getJSONArray("directShareTextContentIntervals");
                        ArrayList<Long> intervalsList = new ArrayList<>();
                        for (int i = 0; i < textContentArray.length(); i++) {
                            intervalsList.add(textContentArray.getLong(i));

                        }
                        AppSettings.getInstance().setBulletIntervals(intervalsList);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Each prompt field has its own try. enablePrompt is passed to
                    // setMainPopupShown, and interval shares setNotificationTimeout with the
                    // tutorial settings below, so when both objects carry an interval the tutorial
                    // value is the one kept because it is written later.
                    if (response.has("quickRepliesPromptSettings")) {
                        JSONObject quickRepliesPromptSettings = response.getJSONObject("quickRepliesPromptSettings");
                        try {
                            if (quickRepliesPromptSettings.has("enablePrompt")) {
                                FontRepliesPrefs.getInstance().setMainPopupShown(quickRepliesPromptSettings.getBoolean("enablePrompt"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesPromptSettings.has("maxCount")) {
                                FontRepliesPrefs.getInstance().setNotificationMaxCount(quickRepliesPromptSettings.getInt("maxCount"));
                            }

                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesPromptSettings.has("interval")) {
                                FontRepliesPrefs.getInstance().setNotificationTimeout(quickRepliesPromptSettings.getInt("interval"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesPromptSettings.has("backgroundColor1")) {
                                FontRepliesPrefs.getInstance().setBackgroundColorOne(quickRepliesPromptSettings.getString("backgroundColor1"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesPromptSettings.has("backgroundColor2")) {
                                FontRepliesPrefs.getInstance().setBackgroundColorTwo(quickRepliesPromptSettings.getString("backgroundColor2"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesPromptSettings.has("repeatPromptSessionCount")) {
                                FontRepliesPrefs.getInstance().setRepeatNotificationSessionCount(quickRepliesPromptSettings.getInt("repeatPromptSessionCount"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesPromptSettings.has("message")) {
                                JSONObject repliesString = quickRepliesPromptSettings.getJSONObject("message");
                                FontRepliesPrefs.getInstance().setNotificationText(repliesString.toString());
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The tutorial interval goes to the same timeout setter as the prompt
                    // interval; maxCount and the session count go to tutorial-specific setters,
                    // and message must be an object, stored as text.
                    if (response.has("quickRepliesTutorialSettings")) {
                        JSONObject quickRepliesTutorialSettings = response.getJSONObject("quickRepliesTutorialSettings");
                        try {
                            if (quickRepliesTutorialSettings.has("interval")) {
                                FontRepliesPrefs.getInstance().setNotificationTimeout(quickRepliesTutorialSettings.getInt("interval"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesTutorialSettings.has("maxCount")) {
                                FontRepliesPrefs.getInstance().setMaxTutorialCountFontReplies(quickRepliesTutorialSettings.getInt("maxCount"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesTutorialSettings.has("repeatTutorialSessionCount")) {
                                FontRepliesPrefs.getInstance().setRepeatTutorialSessionCount(quickRepliesTutorialSettings.getInt("repeatTutorialSessionCount"));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (quickRepliesTutorialSettings.has("message")) {
                                JSONObject tutorialMessage = quickRepliesTutorialSettings.getJSONObject("message");
                                FontRepliesPrefs.getInstance().setRepliesTutorialText(tutorialMessage.toString());
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // Flushes FontRepliesPrefs and EmojiStickerPrefs once for everything staged above,
                // outside any try so the flush happens whatever failed; updateLayoutConfig then
                // runs after the emoji values are written.
                FontRepliesPrefs.getInstance().getEditor().apply();
                EmojiStickerPrefs.getInstance().getEditor().apply();
                EmojiStickerConfig.getInstance().updateLayoutConfig();

                try {
                    if (response.has("enableKeyboardDirectTextSharing")) {
                        settings.enableKeyboardDirectTextSharing().put(response.getBoolean("enableKeyboardDirectTextSharing"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The languages API interval and the invite message are stored as given.
                    if (response.has("keyboardLanguagesAPIInterval")) {
                        settings.keyboardLanguagesApiInterval().put(response.getLong("keyboardLanguagesAPIInterval"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("appInviteShareMessage")) {
                        settings.appInviteShareMessage().put(response.getString("appInviteShareMessage"));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // File size limits are read as longs and the quality levels as ints, all
                    // staged on AppSettings and written by its applyEdits at the end.
                    if (response.has("transparentGifMaxFilesize")) {
                        AppSettings.getInstance().setTransparentGifMaxFilesize(response.getLong("transparentGifMaxFilesize"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("transparentStickerMaxFilesize")) {
                        AppSettings.getInstance().setTransparentStickerMaxFilesize(response.getLong("transparentStickerMaxFilesize"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("enableTransparentGifSharing")) {
                        KillSwitchPrefs.getInstance().setDirectAnimationSharingEnabled(response.getBoolean("enableTransparentGifSharing"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("transparentGifQualityLevel")) {
                        AppSettings.getInstance().setTransparentGifQualityLevel(response.getInt("transparentGifQualityLevel"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("transparentBigMojiQualityLevel")) {
                        AppSettings.getInstance().setTransparentBigmojiQualityLevel(response.getInt("transparentBigMojiQualityLevel"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only webpQuality is read from the filter settings.
                    if (response.has("youmojiFilterSettings")) {
                        JSONObject youmojiFilterSettings = response.getJSONObject("youmojiFilterSettings");
                        if (youmojiFilterSettings.has("webpQuality")) {
                            AppSettings.getInstance().setYoumojiQualityLevel(youmojiFilterSettings.getInt("webpQuality"));
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("enableCharacterMappingTransliteration")) {
                        settings.enableCharacterMappingTransliteration().put(response.getBoolean("enableCharacterMappingTransliteration"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("enableWFSTTransliteration")) {
                        // The broadcast is sent only on a real change: the stored value is read
                        // first and compared. Stored false with server true stores true and sends
                        // "com.wfst.killswitch.changed" with killswitch_new_value set to true;
                        // server true again sends nothing.
                        boolean old = KillSwitchPrefs.getInstance().isWfstTransliterationEnabled();
                        boolean newVal = response.getBoolean("enableWFSTTransliteration");
                        if (old != newVal) {
                            KillSwitchPrefs.getInstance().setWfstTransliterationEnabled(response.getBoolean("enableWFSTTransliteration"));
                            Intent intent = new Intent("com.wfst.killswitch.changed");
                            intent.putExtra("killswitch_new_value", newVal);
                            BobbleApp.getInstance().sendBroadcast(intent);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Both API intervals are read as ints and staged on ApiCallPrefs, which is
                    // applied at the end.
                    if (response.has("keyboardLanguageListApiRequestInterval")) {
                        ApiCallPrefs.getInstance().setKbRequestLanguageApiRequestInterval(response.getInt("keyboardLanguageListApiRequestInterval"));
                    }

                    if (response.has("installedAppsDataUploadInterval")) {
                        ApiCallPrefs.getInstance().setInstalledAppsApiRequestInterval(response.getInt("installedAppsDataUploadInterval"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The score bar kill switch and the default bar flag are separate booleans in
                    // separate tries.
                    if (response.has("enableLiveCricketScoreBar")) {
                        KillSwitchPrefs.getInstance().setCricketScoreBarEnabled(response.getBoolean("enableLiveCricketScoreBar"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (response.has("keyboardLiveCricketScoreBar")) {
                        boolean keyboardLiveCricketScoreBar = response.getBoolean("keyboardLiveCricketScoreBar");
                        CricketPreferences.getInstance().setDefaultBarEnabled(keyboardLiveCricketScoreBar);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // optString gives "" for a missing key, so the block does nothing then. The
                    // message is stored only when it contains the __TOURNAMENT_NAME__ placeholder:
                    // "Live: __TOURNAMENT_NAME__" is stored, while "Live score" is not.
                    String shareMessage = response.optString("liveCricketScoreShareMessage", "");
                    if (shareMessage.contains("__TOURNAMENT_NAME__")) {
                        CricketPreferences.getInstance().setScoreShareText(response.getString("liveCricketScoreShareMessage"));
                        CricketPreferences.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The timeout is read as a long and staged; it is written by a later
                    // CricketPreferences applyEdits in one of the following blocks.
                    if (response.has("cricketSSETimeoutDuration")) {
                        long apiTimeout = response.getLong("cricketSSETimeoutDuration");
                        CricketPreferences.getInstance().setSseTimeout(apiTimeout);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The toss interval is stored as a long and applied at once.
                    if (response.has("cricketTossInterval")) {
                        long tossInterval = response.getLong("cricketTossInterval");
                        CricketPreferences.getInstance().setMatchTossInterval(tossInterval);
                        CricketPreferences.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("liveCricketScoreBarSettingName")) {
                        String liveCricketScoreBarSettingName = response.getString("liveCricketScoreBarSettingName");
                        CricketPreferences.getInstance().setSettingsName(liveCricketScoreBarSettingName);
                        CricketPreferences.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The prompts API interval is staged on UiPrefs, which is applied at the end
                    // of the worker.
                    if (response.has("contentUpdatePromptsAPIInterval")) {
                        long contentUpdatePromptsAPIInterval = response.getLong("contentUpdatePromptsAPIInterval");
                        UiPrefs.getInstance().setContentUpdatePromptsApiInterval(contentUpdatePromptsAPIInterval);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Campaign details are stored as raw text and applied at once.
                    if (response.has("cricketScoreBarCampaigns")) {
                        String cricketScoreBarCampaigns = response.getString("cricketScoreBarCampaigns");
                        CricketPreferences.getInstance().setCampaignDetail(cricketScoreBarCampaigns);
                        CricketPreferences.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Each setting is optional. displayInterval is multiplied by 1000 before
                    // storage, so 30 becomes 30000; the multiplication is done in int, so values
                    // above 2147483 overflow to a negative number.
                    if (response.has("cricketScoreBarBrandCampaignSettings")) {
                        JSONObject brandCampaignPromptSettings = response.getJSONObject("cricketScoreBarBrandCampaignSettings");

                        if (brandCampaignPromptSettings.has("enableBannerPromption")) {
                            CricketPreferences.getInstance().setCampaignBannerEnable(brandCampaignPromptSettings.getBoolean("enableBannerPromption"));
                        }

                        if (brandCampaignPromptSettings.has("enableSidebarPromption")) {
                            CricketPreferences.getInstance().setCampaignSidebarEnable(brandCampaignPromptSettings.getBoolean("enableSidebarPromption"));
                        }

                        if (brandCampaignPromptSettings.has("repeatSessionCount")) {
                            CricketPreferences.getInstance().setCampaignSession(brandCampaignPromptSettings.getInt("repeatSessionCount"));
                        }

                        if (brandCampaignPromptSettings.has("displayInterval")) {
                            CricketPreferences.getInstance().setCampaignInterval(brandCampaignPromptSettings.getInt("displayInterval") * 1000);
                        }

                        CricketPreferences.getInstance().applyEdits();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    // repeatInterval is converted from seconds to milliseconds, so 60 becomes
                    // 60000, while preMatchInterval is stored unconverted. text must be an object
                    // and is stored serialized, ctaText is passed as a JSONObject, and
                    // impressionTrackers is stored as array text. A wrong type on any field skips
                    // the remaining fields and the applyEdits.
                    if (response.has("enableCricketScoreBarPromptSettings")) {
                        JSONObject cricketScoreBarPromptSettings = response.getJSONObject("enableCricketScoreBarPromptSettings");

                        if (cricketScoreBarPromptSettings.has("maxCount")) {
                            CricketPreferences.getInstance().setMaxCount(cricketScoreBarPromptSettings.getInt("maxCount"));
                        }

                        if (cricketScoreBarPromptSettings.has("minKBSessionCount")) {
                            CricketPreferences.getInstance().setMinKbSessionCount(cricketScoreBarPromptSettings.getInt("minKBSessionCount"));
                        }

                        if (cricketScoreBarPromptSettings.has("repeatInterval")) {
                            CricketPreferences.getInstance().setRepeatInterval(TimeUnit.SECONDS.toMillis(cricketScoreBarPromptSettings.getLong("repeatInterval")));
                        }

                        if (cricketScoreBarPromptSettings.has("preMatchInterval")) {
                            CricketPreferences.getInstance().setPreMatchInterval(cricketScoreBarPromptSettings.getLong("preMatchInterval"));
                        }
                        if (cricketScoreBarPromptSettings.has("textMaxLines")) {
                            CricketPreferences.getInstance().setTextMaxLines(cricketScoreBarPromptSettings.getInt("textMaxLines"));
                        }
                        if (cricketScoreBarPromptSettings.has("logoURL")) {
                            CricketPreferences.getInstance().setLogoUrl(cricketScoreBarPromptSettings.getString("logoURL"));
                        }
                        if (cricketScoreBarPromptSettings.has("backgroundColor")) {
                            CricketPreferences.getInstance().setBackgroundColor(cricketScoreBarPromptSettings.getString("backgroundColor"));
                        }
                        if (cricketScoreBarPromptSettings.has("textColor")) {
                            CricketPreferences.getInstance().setPromptTextColor(cricketScoreBarPromptSettings.getString("textColor"));
                        }

                        if (cricketScoreBarPromptSettings.has("text")) {
                            JSONObject cricketScoreBarPromptText = cricketScoreBarPromptSettings.getJSONObject("text");
                            String cricketScoreBarScorePromptText = cricketScoreBarPromptText.toString();
                            CricketPreferences.getInstance().setPromptText(cricketScoreBarScorePromptText);
                        }

                        if (cricketScoreBarPromptSettings.has("ctaTextColor")) {
                            CricketPreferences.getInstance().setCtaTextColor(cricketScoreBarPromptSettings.getString("ctaTextColor"));
                        }
                        if (cricketScoreBarPromptSettings.has("ctaBackgroundColor")) {
                            CricketPreferences.getInstance().setCtaBackgroundColor(cricketScoreBarPromptSettings.getString("ctaBackgroundColor"));
                        }
                        if (cricketScoreBarPromptSettings.has("ctaText")) {
                            CricketPreferences.getInstance().setCtaText(cricketScoreBarPromptSettings.getJSONObject("ctaText"));
                        }
                        if (cricketScoreBarPromptSettings.has("impressionTrackers")) {
                            CricketPreferences.getInstance().setImpressionTrackers(cricketScoreBarPromptSettings.getJSONArray("impressionTrackers").toString());
                        }
                        CricketPreferences.getInstance().applyEdits();

                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The survey kill switch and request interval are staged and written by the
                    // final flushes.
                    if (response.has("enableBLSSurveys")) {
                        KillSwitchPrefs.getInstance().setBlsSurveysEnabled(response.getBoolean("enableBLSSurveys"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("blsSurveysAPIRequestInterval")) {
                        long blsApiRequestInterval = response.getLong("blsSurveysAPIRequestInterval");
                        ApiCallPrefs.getInstance().setBlsApiRequestInterval(blsApiRequestInterval);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Only repeatSessionCount is read, and it is stored as the show cooling
                    // period.
                    if (response.has("blsSurveyKBPromptSettings")) {
                        JSONObject kbSurvey = response.getJSONObject("blsSurveyKBPromptSettings");

                        if (kbSurvey.has("repeatSessionCount")) {
                            int count = kbSurvey.getInt("repeatSessionCount");
                            SurveyPrefs.getInstance().setSurveyShowCoolingPeriod(count);
                        }

                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The tap cooling interval is read as a long and stored unchanged.
                    if (response.has("blsSurveyCoolingInterval")) {
                        long surveyCoolingInterval = response.getLong("blsSurveyCoolingInterval");
                        SurveyPrefs.getInstance().setSurveyTapCoolingPeriod(surveyCoolingInterval);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Login prompt settings are stored as the text of whatever value the key
                    // holds, object or not, under the matching PromptType.
                    if (response.has("headSyncLoginPromptSettings")) {
                        LoginPromptPrefs.getInstance().setPromptSettings(PromptType.HEAD_PROMPT, response.get("headSyncLoginPromptSettings").toString());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("themeSyncLoginPromptSettings")) {
                        LoginPromptPrefs.getInstance().setPromptSettings(PromptType.THEME_PROMPT, response.get("themeSyncLoginPromptSettings").toString());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The whole object is stored as text for the dictionary prompt. Its
                    // typedWordsInterval ints are then turned into strings and stored as a set, so
                    // duplicates collapse and order is lost: [50,100,50] becomes the set
                    // {"50","100"}.
                    if (response.has("dictionarySyncLoginPromptSettings")) {
                        JSONObject dictionarySyncLoginPromptSettings = response.getJSONObject("dictionarySyncLoginPromptSettings");
                        LoginPromptPrefs.getInstance().setPromptSettings(PromptType.DICT_PROMPT, response.get("dictionarySyncLoginPromptSettings").toString());
                        if (dictionarySyncLoginPromptSettings.has("typedWordsInterval")) {
                            List<String> typedWordsIntervals = new ArrayList<>();
                            JSONArray typedWordsInterval = dictionarySyncLoginPromptSettings.getJSONArray("typedWordsInterval");
                            if (typedWordsInterval != null) {
                                for (int i = 0; i < typedWordsInterval.length(); i++) {
                                    typedWordsIntervals.add(String.valueOf(typedWordsInterval.getInt(i)));
                                }
                                LoginPromptPrefs.getInstance().setTypedWordsIntervals(new HashSet<>(typedWordsIntervals));
                            }
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Banner settings for story creation and head sync are stored as raw text.
                    if (response.has("createStoryBobbleLoginBannerSettings")) {
                        LoginPromptPrefs.getInstance().setCreateStoryBannerSettings(response.get("createStoryBobbleLoginBannerSettings").toString());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("syncHeadBobbleLoginBannerSettings")) {
                        LoginPromptPrefs.getInstance().setSyncHeadBannerSettings(response.get("syncHeadBobbleLoginBannerSettings").toString());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("kbPreferencesSyncLoginPromptSettings")) {
                        LoginPromptPrefs.getInstance().setPromptSettings(PromptType.SETTINGS_PROMPT, response.get("kbPreferencesSyncLoginPromptSettings").toString());
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Both cooling session counts are ints passed to LoginPromptPrefs as given.
                    if (response.has("kbPromptCoolingSessionCount")) {
                        LoginPromptPrefs.getInstance().setKbPromptCoolingSessionCount(response.getInt("kbPromptCoolingSessionCount"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("kbLoginPromptCoolingSessionCount")) {
                        LoginPromptPrefs.getInstance().setKbLoginPromptCoolingSessionCount(response.getInt("kbLoginPromptCoolingSessionCount"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The offers icon flag is staged on UiPrefs and written at the end.
                    if (response.has("enableKeyboardPromotionalOffersIcon")) {
                        UiPrefs.getInstance().setPromotionalOffersIconEnabled(response.getBoolean("enableKeyboardPromotionalOffersIcon"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The array replaces the stored banner list as a whole through
                    // applyBannerConfig.
                    if (response.has("inAppFeatureBanners")) {
                        JSONArray inAppFeatureBanners = response.getJSONArray("inAppFeatureBanners");
                        RemoteConfigApplier.applyBannerConfig(inAppFeatureBanners);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The next three kill switches are staged on KillSwitchPrefs; the count after
                    // them goes straight to AppPreferences.
                    if (response.has("enableBuggyPack")) {
                        KillSwitchPrefs.getInstance().setBuggyPackEnabled(response.getBoolean("enableBuggyPack"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableEmojiRowIconAds")) {
                        KillSwitchPrefs.getInstance().setAdLayoutEmojiNumRowEnabled(response.getBoolean("enableEmojiRowIconAds"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableBigmojiSuggestion")) {
                        KillSwitchPrefs.getInstance().setBigmojiSuggestionEnabled(response.getBoolean("enableBigmojiSuggestion"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("noOfBigmojiSuggestion")) {
                        settings.noOfBigmojiSuggestion().put(response.getInt("noOfBigmojiSuggestion"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                // Not wrapped in a try here; applyPopTextConfig catches its own exceptions.
                RemoteConfigApplier.applyPopTextConfig(context, response);

                try {
                    // The set is sized from the array length and the same set object is passed to
                    // both KeyboardPref and AppWhitelist; duplicates in the array collapse into
                    // one entry.
                    if (response.has("backwardEmojiCompatibleApps")) {
                        JSONArray jsonArray = response.getJSONArray("backwardEmojiCompatibleApps");
                        HashSet<String> set = new HashSet<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            set.add(jsonArray.getString(i));
                        }
                        KeyboardPref.getInstance().setBackwardCompatibleEmojiApps(set);
                        AppWhitelist.getInstance().setDefaultPackages(set);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Each color and text field is written only when present and non-empty, so an
                    // empty string from the server leaves the old color; enable and maxCount have
                    // no such check. The text fields must be objects and are stored serialized.
                    if (response.has("yearReviewStatsPromptSettings")) {
                        JSONObject yearReviewStatsPromptSettings = response.getJSONObject("yearReviewStatsPromptSettings");
                        if (StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.toString())) {
                            ExpressionStatsPrefs yearPrefs = ExpressionStatsPrefs.getInstance();
                            if (yearReviewStatsPromptSettings.has("enable")) {
                                yearPrefs.setYearlyReviewEnabled(yearReviewStatsPromptSettings.getBoolean("enable"));
                            }
                            if (yearReviewStatsPromptSettings.has("promptTextColor") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getString("promptTextColor"))) {
                                yearPrefs.setYearlyReviewTextColor(yearReviewStatsPromptSettings.getString("promptTextColor"));
                            }
                            if (yearReviewStatsPromptSettings.has("promptBackgroundColor") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getString("promptBackgroundColor"))) {
                                yearPrefs.setYearlyReviewBgColor(yearReviewStatsPromptSettings.getString("promptBackgroundColor"));
                            }
                            if (yearReviewStatsPromptSettings.has("actionButtonTextColor") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getString("actionButtonTextColor"))) {
                                yearPrefs.setYearlyReviewBtnTextColor(yearReviewStatsPromptSettings.getString("actionButtonTextColor"));
                            }
                            if (yearReviewStatsPromptSettings.has("maxCount")) {
                                yearPrefs.setYearlyReviewShownSessionMaxCount(yearReviewStatsPromptSettings.getInt("maxCount"));
                            }
                            if (yearReviewStatsPromptSettings.has("promptText") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getJSONObject("promptText").toString())) {
                                yearPrefs.setYearlyReviewText(yearReviewStatsPromptSettings.getJSONObject("promptText").toString());
                            }
                            if (yearReviewStatsPromptSettings.has("actionButtonText") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getJSONObject("actionButtonText").toString())) {
                                yearPrefs.setYearlyReviewBtnText(yearReviewStatsPromptSettings.getJSONObject("actionButtonText").toString());
                            }
                            yearPrefs.apply();
                        }
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Same pattern as the yearly review block, written into the typing-stats
                    // fields of the same ExpressionStatsPrefs singleton.
                    if (response.has("typingStatsPromptSettings")) {
                        JSONObject yearReviewStatsPromptSettings = response.getJSONObject("typingStatsPromptSettings");
                        if (StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.toString())) {
                            ExpressionStatsPrefs typePrefs = ExpressionStatsPrefs.getInstance();
                            if (yearReviewStatsPromptSettings.has("enable")) {
                                typePrefs.setTypingStatsEnabled(yearReviewStatsPromptSettings.getBoolean("enable"));
                            }
                            if (yearReviewStatsPromptSettings.has("promptTextColor") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getString("promptTextColor"))) {
                                typePrefs.setTypingStatsTextColor(yearReviewStatsPromptSettings.getString("promptTextColor"));
                            }
                            if (yearReviewStatsPromptSettings.has("promptBackgroundColor") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getString("promptBackgroundColor"))) {
                                typePrefs.setTypingStatsBgColor(yearReviewStatsPromptSettings.getString("promptBackgroundColor"));
                            }
                            if (yearReviewStatsPromptSettings.has("actionButtonTextColor") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getString("actionButtonTextColor"))) {
                                typePrefs.setTypingStatsBtnTextColor(yearReviewStatsPromptSettings.getString("actionButtonTextColor"));
                            }
                            if (yearReviewStatsPromptSettings.has("promptText") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getJSONObject("promptText").toString())) {
                                typePrefs.setTypingStatsText(yearReviewStatsPromptSettings.getJSONObject("promptText").toString());
                            }
                            if (yearReviewStatsPromptSettings.has("actionButtonText") && StringUtils2.isNotEmpty(yearReviewStatsPromptSettings.getJSONObject("actionButtonText").toString())) {
                                typePrefs.setTypingStatsBtnText(yearReviewStatsPromptSettings.getJSONObject("actionButtonText").toString());
                            }
                            if (yearReviewStatsPromptSettings.has("maxCount")) {
                                typePrefs.setTypingStatsShownSessionMaxCount(yearReviewStatsPromptSettings.getInt("maxCount"));
                            }
                            typePrefs.apply();
                        }
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("kbClipboardMaxShowCount")) {
                        // The clipboard count is stored and applied immediately.
                        ClipboardPrefs.Companion.getInstance().setMaxShownCount(response.getInt("kbClipboardMaxShowCount"));
                        ClipboardPrefs.Companion.getInstance().apply();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("useSingleContentIcon")) {
                        KillSwitchPrefs.getInstance().setSingleContentIconEnabled(response.getBoolean("useSingleContentIcon"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Only a change does anything: the stored flag is compared with the server
                    // value, and on a difference the new flag is stored and KeyboardSwitcher
                    // receives setLayoutOptimisationFlag(true). The same value twice only logs.
                    if (response.has("enableKeyboardLayoutOptimization")) {
                        boolean old = KeyboardPref.getInstance().isKbLayoutOptimisationEnabled();
                        boolean newValue = response.getBoolean("enableKeyboardLayoutOptimization");
                        Logger.log("KeyboardLayoutDebugging", "Current value:" + old);
                        Logger.log("KeyboardLayoutDebugging", "Server value:" + newValue);
                        if (old != newValue) {
                            KeyboardPref.getInstance().setKbLayoutOptimisationEnabled(newValue);
                            Logger.log("KeyboardLayoutDebugging", "Updating Keyboard Theme");
                            KeyboardSwitcher.getInstance().setLayoutOptimisationFlag(true);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Dark and light icon URLs are independent; either may be sent alone.
                    if (response.has("emojiRowAdditionalEmojisIconSettings")) {
                        JSONObject emojiRowAdditionalEmojisIconSettings = response.getJSONObject("emojiRowAdditionalEmojisIconSettings");
                        if (emojiRowAdditionalEmojisIconSettings.has("darkThemeIconURL")) {
                            AppSettings.getInstance().setMoreEmojiIconUrlDark(emojiRowAdditionalEmojisIconSettings.getString("darkThemeIconURL"));
                            Logger.log("IconDebugging", "dark Url :" + emojiRowAdditionalEmojisIconSettings.getString("darkThemeIconURL"));
                        }
                        if (emojiRowAdditionalEmojisIconSettings.has("lightThemeIconURL")) {
                            AppSettings.getInstance().setMoreEmojiIconUrlLight(emojiRowAdditionalEmojisIconSettings.getString("lightThemeIconURL"));
                            Logger.log("IconDebugging", "light Url :" + emojiRowAdditionalEmojisIconSettings.getString("lightThemeIconURL"));
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The mascot head flags for stickers and GIFs are staged on AppSettings.
                    if (response.has("enableMascotHeadForStickers")) {
                        AppSettings.getInstance().setMascotHeadForStickersEnabled(response.getBoolean("enableMascotHeadForStickers"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (response.has("enableMascotHeadForGifs")) {
                        AppSettings.getInstance().setMascotHeadForGifsEnabled(response.getBoolean("enableMascotHeadForGifs"));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Missing data clears the stored details: an absent key, or an object without
                    // accounts, stores an empty string, and only an object with accounts is kept,
                    // as text.
                    if (response.has("socialMediaAccountDetails")) {
                        JSONObject socialMediaObj = response.getJSONObject("socialMediaAccountDetails");
                        if (socialMediaObj.has("accounts")) {
                            hindi.keyboard.hindi.stickers.app.prefs.AppPrefs.getInstance().setSocialMediaAccountDetails(socialMediaObj.toString());
                        } else {
                            hindi.keyboard.hindi.stickers.app.prefs.AppPrefs.getInstance().setSocialMediaAccountDetails("");
                        }
                    } else {
                        hindi.keyboard.hindi.stickers.app.prefs.AppPrefs.getInstance().setSocialMediaAccountDetails("");
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The second placement-id set goes through the same AppStartupHelper helper
                    // with its own label.
                    if (response.has("appNextSDKPlacementIds")) {
                        JSONObject appNextPlacementIds = response.getJSONObject("appNextSDKPlacementIds");
                        AppStartupHelper.applyRecommendationBanners("AppNextSDK", appNextPlacementIds);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The list is downloaded again when the URL changed or the local ad_list.json
                    // is missing, and the new URL is stored after the download is requested. When
                    // the URL is unchanged and the file exists, the file is only read again when
                    // AppWhitelist holds no dummy ads.
                    if (response.has("suggestedAppsDataURL")) {
                        String fileName = "ad_list.json";
                        String existingPath = hindi.keyboard.hindi.stickers.app.prefs.AppPrefs.getInstance().getRootDirectory() + File.separator + "resources" + File.separator + fileName;
                        if (!StringUtils2.differs(settings.suggestedAppsDataUrl().get(), response.getString("suggestedAppsDataURL")) && FileUtils2.exists(existingPath)) {
                            if (AppWhitelist.getInstance().getDummyAds().isEmpty()) {
                                if (FileUtils2.exists(existingPath)) {
                                    ResourceDownloader.getInstance().fetchDummyAdList(existingPath, null);
                                }
                            }
                        } else {
                            ResourceDownloader.getInstance().downloadSuggestedApps(
                                    response.getString("suggestedAppsDataURL"));
                            settings.suggestedAppsDataUrl().put(response.getString("suggestedAppsDataURL"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Flushes the preference objects whose setters above only stage values. This runs
                // outside any try, so it happens even when earlier blocks failed.
                AdsPrefs.getInstance().apply();
                KillSwitchPrefs.getInstance().apply();
                KeyboardPref.getInstance().applyStagedEdits();
                AppSettings.getInstance().applyEdits();
                ApiCallPrefs.getInstance().apply();
                KillSwitchPrefs.getInstance().apply();
                UiPrefs.getInstance().apply();
                MovieGifPrefs.getInstance().apply();
                hindi.keyboard.hindi.stickers.app.prefs.AppPrefs.getInstance().apply();
                return null;
            }
        });
    }


    // Applies remote configuration values: pop text settings, app banners and cancelling the voice post work.

    private static void applyPopTextConfig(Context context, JSONObject json) {
        // Everything here is gated by an AppUtils check on the context; when it returns false, no
        // pop-text key is read. All writes go through the SharedPreferences handle from
        // PopTextPrefs, and each changed value is followed by the matching PopTextState reload.
        if (AppUtils.canLogToCrashlytics(context)) {
            try {
                PopTextPrefs popTextPrefs = PopTextPrefs.instance;
                final SharedPreferences pref = popTextPrefs.getPrefs();

                // Setting the kill switch reloads all PopTextState prefs rather than one field.
                if (json.has("enablePopText")) {
                    popTextPrefs.setKillSwitchEnable(pref, json.getBoolean("enablePopText"));
                    PopTextState.instance.reloadPrefs();
                }

                if (json.has("popTextStylesAPIInterval")) {
                    popTextPrefs.setFetchIntervalPopText(pref, json.getLong("popTextStylesAPIInterval"));
                }

                // Fields inside the object are optional, and the object is first checked with
                // StringUtils2.isValidJson on its own serialized text.
                if (json.has("popTextSetings")) {
                    JSONObject popTextConfigJson = json.getJSONObject("popTextSetings");
                    if (StringUtils2.isValidJson(popTextConfigJson.toString())) {
                        // Width, font size and watermark flag below each store and then reload
                        // only their own field in PopTextState.
                        if (popTextConfigJson.has("maxCharacterCount")) {
                            popTextPrefs.setPopMaxChar(pref, popTextConfigJson.getInt("maxCharacterCount"));
                            PopTextState.instance.reloadMaxCharCount();
                        }

                        if (popTextConfigJson.has("widthPercentage")) {
                            popTextPrefs.setPopMaxWidth(pref, popTextConfigJson.getInt("widthPercentage"));
                            PopTextState.instance.reloadMaxWidthPercentage();
                        }

                        if (popTextConfigJson.has("fontSize")) {
                            popTextPrefs.setFontTextSize(pref, popTextConfigJson.getInt("fontSize"));
                            PopTextState.instance.reloadFontTextSize();
                        }

                        if (popTextConfigJson.has("enableWatermark")) {
                            popTextPrefs.setWatermarkEnable(pref, popTextConfigJson.getBoolean("enableWatermark"));
                            PopTextState.instance.reloadPopWatermarkEnabled();
                        }

                        // A changed count is stored, and unless the user changed the setting by
                        // hand, pop text is re-enabled and its session count reset to 1. Example:
                        // stored 5 and server 8 stores 8, enables and sets the count to 1; server
                        // 5 changes nothing.
                        if (popTextConfigJson.has("autoDisableSessionCount")) {
                            if (popTextPrefs.getPopTextMaxShownCount(pref) != popTextConfigJson.getInt("autoDisableSessionCount")) {
                                popTextPrefs.setPopTextMaxShownCount(pref, popTextConfigJson.getInt("autoDisableSessionCount"));
                                if (!popTextPrefs.isPopTextSettingChangeManually(pref)) {
                                    popTextPrefs.setPopTextEnable(pref, true);
                                    popTextPrefs.setPopTextSessionCount(pref, 1);
                                }
                            }
                        }

                        // The whitelist is downloaded when the URL differs from the stored one,
                        // when whitelistedPhrase.json is missing from the private directory, or
                        // when the stored whitelist text is shorter than two characters, for
                        // example an empty string.
                        if (popTextConfigJson.has("whitelistPhrasesFileURL")) {
                            if (StringUtils2.isDifferent(popTextPrefs.getWhiteListedWordUrl(pref), popTextConfigJson.getString("whitelistPhrasesFileURL"))
                                    || !FileUtils2.exists(hindi.keyboard.hindi.stickers.app.prefs.AppPrefs.getInstance().getPrivateDirectory() + File.separator + "whitelistedPhrase.json") || popTextPrefs.getServerWhiteListedWord(pref).length() < 2) {
                                ResourceDownloader.getInstance().downloadWhitelist(popTextConfigJson.getString("whitelistPhrasesFileURL"));
                            }

                        }

                        // A non-empty value other than "null" is stored and downloaded when there
                        // is no repository row for it or that row's file is missing; otherwise the
                        // URL is cleared. The PopTextState reload runs in both cases.
                        if (popTextConfigJson.has("watermarkURL")) {
                            if (!StringUtils2.isNullOrEmpty(popTextConfigJson.getString("watermarkURL")) && !popTextConfigJson.getString("watermarkURL").equals("null")) {
                                popTextPrefs.setWatermarkUrl(pref, popTextConfigJson.getString("watermarkURL"));

                                WaterMark waterMark = WaterMarkRepository.findByKey(popTextPrefs.getWatermarkUrl(pref));
                                if (waterMark == null || !FileUtils2.exists(waterMark.getFilePath())) {
                                    ResourceDownloader.getInstance().downloadWatermark(context, popTextPrefs.getWatermarkUrl(pref), "popText_watermark");
                                }
                            } else {
                                popTextPrefs.setWatermarkUrl(pref, "");
                            }

                            PopTextState.instance.reloadWatermarkUrl();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one BannerModel per array element; an element that throws is skipped and the rest are
     * kept. Fields not present keep BannerModel's defaults, and bannerImage keys are copied as
     * they are into a map, so {"hdpi":"u1"} becomes hdpi mapped to u1. The finished list replaces
     * the stored one and is applied at once, so an empty array stores an empty list.
     */
    private static void applyBannerConfig(JSONArray bannerConfig) {
        List<BannerModel> banners = new ArrayList<>();
        for (int i = 0; i < bannerConfig.length(); i++) {
            try {
                BannerModel banner = new BannerModel();
                JSONObject configObject = bannerConfig.getJSONObject(i);
                if (configObject.has("action")) {
                    banner.setLabel(configObject.getString("action"));
                }

                if (configObject.has("enable")) {
                    banner.setVisible(configObject.getBoolean("enable"));
                }

                HashMap<String, String> images = new HashMap<>();
                if (configObject.has("bannerImage")) {
                    JSONObject imageObject = configObject.getJSONObject("bannerImage");
                    Iterator<String> imageIterator = imageObject.keys();
                    while (imageIterator.hasNext()) {
                        String key = imageIterator.next();
                        images.put(key, imageObject.getString(key));
                    }
                    banner.setImageUrls(images);
                }

                banners.add(banner);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        UiPrefs.getInstance().setAppBanners(banners);
        UiPrefs.getInstance().apply();
    }

    /**
     * Cancels the unique work named "voice-post" when a WorkManager exists; any exception ends the
     * method quietly. Nothing is scheduled here.
     */
    private static void scheduleVoicePostWork() {
        try {
            WorkManager workManager = BobbleApp.getWorkManager();
            if (workManager != null) {
                workManager.cancelUniqueWork("voice-post");
            }
        } catch (Exception e) {
            return;
        }
    }


    // Parses a sync response and stores templates and related resources in the DB


    public static void applyResponse(final Context context, final JSONObject response, final String syncSrc, final long singleStoryId, final String personaName, final DownloadListener downloadListener, final boolean isDownloadComplete) {
        // Runs on the lightweight pool. Sections are processed in a fixed order so later ones can
        // map server ids to local ids: faces before characters, and characters and templates
        // before template actors and bubbles. One try spans all sections, so an exception in one
        // skips every section after it, but the completion branch at the bottom still runs.
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {

                Gson gson = BobbleApp.getInstance().getGson();
                // newTemplateCount counts templates inserted as new rows, and templateIds collects
                // the server id of every template in the payload whatever its status; both go into
                // the SyncRecord posted at the end.
                int newTemplateCount = 0;
                List<Long> templateIds = new ArrayList<>();
                try {
                    // Marks rows as deleted instead of removing them, and only rows of type
                    // "celeb" among those matching the server id.
                    if (response.has("deletedTemplates")) {
                        JSONArray deletedTemplates = response.getJSONArray("deletedTemplates");
                        for (int i = 0; i < deletedTemplates.length(); i++) {
                            Long templateId = deletedTemplates.getLong(i);
                            if (templateId != null) {
                                List<Template> templateList = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(templateId)
                                        ).where(TemplateDao.Properties.Type.eq("celeb")).list();
                                if (templateList != null) {
                                    for (Template t : templateList) {
                                        t.setDeleted(true);
                                        TemplateRepository.save(t);
                                    }
                                }
                            }

                        }

                    }
                    // add, modify or delete face
                    if (response.has("faces")) {
                        JSONArray facesArray = response.getJSONArray("faces");
                        for (int i = 0; i < facesArray.length(); i++) {
                            ApiFace apiFace = gson.fromJson(((JSONObject) facesArray.get(i)).toString(), ApiFace.class);
                            Face face = new Face(apiFace, context);
                            // Statuses other than "modify" and "delete" are ignored. For "modify",
                            // the first row matching the server id supplies the local id,
                            // thumbnail and image-modified flag; a stored image URL that differs
                            // from the new one marks the image modified and clears the thumbnail.
                            // No match means a new row: a null local id and image modified.
                            if (apiFace.getFaceStatus().equals("modify")) {
                                face.setDeleted(false);
                                List<Face> faceList = FaceRepository.getDao().queryBuilder().where(FaceDao.Properties.ServerId.eq(face.getFaceId())).list();
                                if (faceList.size() > 0) {
                                    face.setLocalId(faceList.get(0).getLocalId());
                                    face.setThumbnailUrl(faceList.get(0).getThumbnailUrl());
                                    face.setImageModified(faceList.get(0).isImageModified());
                                    if (faceList.get(0).getImageUrl() != null && !faceList.get(0).getImageUrl().equals(face.getImageUrl())) {
                                        face.setImageModified(true);
                                        face.setThumbnailUrl(null);
                                    }
                                } else {
                                    face.setLocalId(null);
                                    face.setImageModified(true);
                                    face.setThumbnailUrl(null);
                                }
                                FaceRepository.save(face);
                            } else if (apiFace.getFaceStatus().equals("delete")) {
                                // For "delete", the new Face object is saved once per matching
                                // row, each time with that row's local id and the deleted flag, so
                                // every row with that server id is marked.
                                List<Face> faceList = FaceRepository.getDao().queryBuilder().where(FaceDao.Properties.ServerId.eq(face.getFaceId())).list();
                                if (faceList != null) {
                                    for (Face f : faceList) {
                                        face.setLocalId(f.getLocalId());
                                        face.setDeleted(true);
                                        FaceRepository.save(face);
                                    }
                                }
                            }

                        }
                    }

                    // add, modify or delete character
                    if (response.has("characters")) {
                        JSONArray characterArray = response.getJSONArray("characters");
                        for (int i = 0; i < characterArray.length(); i++) {
                            ApiCharacter apiCharacter = gson.fromJson(((JSONObject) characterArray.get(i)).toString(), ApiCharacter.class);
                            Character character = new Character(apiCharacter, context);
                            // Existing values carry over from the first matching row, and a
                            // server-side image change sets image-modified even when the stored
                            // row had it cleared. The face id arrives as a server id and is
                            // replaced by the local id of the first matching face; with no match
                            // it keeps the server id.
                            if (apiCharacter.getCharacterStatus().equals("modify")) {
                                character.setDeleted(false);
                                List<Character> characterList = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.ServerId.eq(character.getCharacterId())).list();
                                if (characterList.size() > 0) {
                                    character.setLocalId(characterList.get(0).getLocalId());
                                    character.setLocalImagePath(characterList.get(0).getLocalImagePath());
                                    character.setImageModified(characterList.get(0).isImageModified());
                                    if (apiCharacter.isImageModified()) {
                                        character.setImageModified(true);
                                    }
                                } else {
                                    character.setLocalId(null);
                                    character.setImageModified(true);
                                }
                                List<Face> faceList = FaceRepository.getDao().queryBuilder().where(FaceDao.Properties.ServerId.eq(character.getFaceId())).list();
                                if (faceList.size() > 0) {
                                    character.setFaceId(faceList.get(0).getLocalId());
                                }
                                CharacterRepository.save(character);
                            } else if (apiCharacter.getCharacterStatus().equals("delete")) {
                                // Same per-row delete as faces: the new Character object is saved
                                // once for each matching row with that row's local id.
                                List<Character> characterList = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.ServerId.eq(character.getCharacterId())).list();
                                if (characterList != null) {
                                    for (Character c : characterList) {
                                        character.setLocalId(c.getLocalId());
                                        character.setDeleted(true);
                                        CharacterRepository.save(character);
                                    }
                                }
                            }

                        }
                    }


                    // add, modify or delete characterCategory
                    if (response.has("characterCategories")) {
                        JSONArray characterCategoryArray = response.getJSONArray("characterCategories");
                        for (int i = 0; i < characterCategoryArray.length(); i++) {
                            ApiCharacterCategory apiCharacterCategory = gson.fromJson(((JSONObject) characterCategoryArray.get(i)).toString(), ApiCharacterCategory.class);
                            CharacterCategoryRecord characterCategory = new CharacterCategoryRecord(apiCharacterCategory, context);
                            // Looked up with findById on the id from the payload rather than a
                            // server-id query; a found record supplies status and image-modified.
                            // Delete saves the record with the deleted flag without looking for an
                            // existing row.
                            if (apiCharacterCategory.getCharacterCategoryStatus().equals("modify")) {
                                characterCategory.setDeleted(false);
                                CharacterCategoryRecord categoryRecord = CharacterCategoryRepository.findById(characterCategory.getId());
                                if (categoryRecord!=null) {
                                    characterCategory.setStatus(categoryRecord.getStatus());
                                    characterCategory.setImageModified(categoryRecord.isImageModified());
                                    if (apiCharacterCategory.isImageModified()) {
                                        characterCategory.setImageModified(true);
                                    }
                                } else {
                                    characterCategory.setImageModified(true);
                                }
                                CharacterCategoryRepository.save(characterCategory);
                            } else if (apiCharacterCategory.getCharacterCategoryStatus().equals("delete")) {
                                characterCategory.setDeleted(true);
                                CharacterCategoryRepository.save(characterCategory);
                            }

                        }
                    }

                    if (response.has("templates")) {
                        JSONArray templatesArray = response.getJSONArray("templates");
                        HashMap<Object, Date> templateTime = new HashMap<>();
                        HashMap<Object, Date> templateEarlyAccessDate = new HashMap<>();

                        for (int i = 0; i < templatesArray.length(); i++) {
                            // Each template is built from the parsed API object before its status
                            // is checked, so the group dates below include deleted templates too.
                            ApiTemplate apiTemplate = gson.fromJson(((JSONObject) templatesArray.get(i)).toString(), ApiTemplate.class);
                            Template template = new Template(apiTemplate, context);

                            // For sources other than "single_story", templateTime keeps the latest
                            // template date per group key and templateEarlyAccessDate the
                            // earliest. Example: dates d1 before d2 in group g give latest d2 and
                            // earliest d1.
                            if (!syncSrc.equals("single_story")) {
                                if (!templateTime.containsKey(template.getGroupKey())) {
                                    templateTime.put(template.getGroupKey(), template.getTemplateDate());
                                } else if (templateTime.get(template.getGroupKey()).before(template.getTemplateDate())) {
                                    templateTime.put(template.getGroupKey(), template.getTemplateDate());
                                }
                                if (!templateEarlyAccessDate.containsKey(template.getGroupKey())) {
                                    templateEarlyAccessDate.put(template.getGroupKey(), template.getTemplateDate());
                                } else if (templateEarlyAccessDate.get(template.getGroupKey()).after(template.getTemplateDate())) {
                                    templateEarlyAccessDate.put(template.getGroupKey(), template.getTemplateDate());
                                }
                            }
                            // An existing row keeps its local id, thumbnail, last-used time, share
                            // count and image-modified flag, so usage history survives a server
                            // update; a new row counts toward newTemplateCount.
                            if (apiTemplate.getTemplateStatus().equals("modify")) {
                                template.setDeleted(false);
                                List<Template> templateList = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(template.getTemplateId())
                                        ).list();
                                if (templateList.size() > 0) {
                                    template.setLocalId(templateList.get(0).getLocalId());
                                    template.setThumbnailUrl(templateList.get(0).getThumbnailUrl());
                                    template.setLastUsedAt(templateList.get(0).getLastUsedAt());
                                    template.setShareCount(templateList.get(0).getShareCount());
                                    template.setImageModified(templateList.get(0).isImageModified());
                                    if (apiTemplate.isImageModified()) {
                                        template.setImageModified(true);
                                    }
                                } else {
                                    template.setLocalId(null);
                                    template.setImageModified(true);
                                    newTemplateCount++;
                                }
                                TemplateRepository.save(template);
                            } else if (apiTemplate.getTemplateStatus().equals("delete")) {
                                // Saves the template once per matching row, each with that row's
                                // local id and the deleted flag.
                                List<Template> templates = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(template.getTemplateId())
                                        ).list();
                                if (templates != null) {
                                    for (Template t : templates) {
                                        template.setLocalId(t.getLocalId());
                                        template.setDeleted(true);
                                        TemplateRepository.save(template);
                                    }
                                }

                            }

                            if (template.getImageUrl() != null) {
                                if (template.getLocalId() == null) {
                                    List<Template> tList = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(template.getTemplateId())
                                            ).list();
                                    if (tList.size() > 0) {
                                        template.setLocalId(tList.get(0).getLocalId());
                                    }

                                }
                                // Only reached when the template has a resource URL. For a
                                // "modify" of a new row, the id is still null after save and gets
                                // filled from the stored row by templateId. If neither branch
                                // saved it and no row exists, the id stays null and the download
                                // is skipped.
                                if (template.getLocalId() != null) {
                                    TemplateResourceDownloader.getInstance().requestDownload(template, template.getLocalId().longValue());
                                }
                            }

                            // Added for every template, including deleted ones and those without
                            // an image URL.
                            templateIds.add(Long.valueOf(apiTemplate.getTemplateId()));

                        }

                    }

                    if (response.has("templateThemes")) {
                        JSONArray themesArray = response.getJSONArray("templateThemes");
                        for (int i = 0; i < themesArray.length(); i++) {
                            ApiTemplateTheme apiTheme = gson.fromJson(((JSONObject) themesArray.get(i)).toString(), ApiTemplateTheme.class);
                            TemplateTheme templateTheme = new TemplateTheme(apiTheme, context);
                            // Same modify and delete handling as categories, keyed by findById; an
                            // existing theme keeps its preview image.
                            if (apiTheme.getTemplateThemeStatus().equals("modify")) {
                                templateTheme.setDeleted(false);
                                TemplateTheme theme = TemplateThemeRepository.findById(templateTheme.getId());
                                if (theme!=null) {
                                    templateTheme.setPreviewImage(theme.getPreviewImage());
                                    templateTheme.setImageModified(theme.isImageModified());
                                    if (apiTheme.isImageModified()) {
                                        templateTheme.setImageModified(true);
                                    }
                                } else {
                                    templateTheme.setImageModified(true);
                                }
                                TemplateThemeRepository.save(templateTheme);
                            } else if (apiTheme.getTemplateThemeStatus().equals("delete")) {
                                templateTheme.setDeleted(true);
                                TemplateThemeRepository.save(templateTheme);
                            }
                        }
                    }

                    // Each accessory is saved first; then the front image URL is read from the
                    // accessoryImages JSON text and downloaded at high priority only when no
                    // drawable exists at its path under resources/accessories. accessoryImages
                    // must be an object with front, or the shared try ends here.
                    if (response.has("accessories")) {
                        JSONArray accessoryArray = response.getJSONArray("accessories");
                        for (int i = 0; i < accessoryArray.length(); i++) {
                            ApiAccessory apiAccessory = gson.fromJson(((JSONObject) accessoryArray.get(i)).toString(), ApiAccessory.class);
                            AccessoryRepository.save(new AccessoryEntity(apiAccessory));
                            String url = new JSONObject(apiAccessory.getAccessoryImages()).getString("front");
                            if (!FileUtils2.drawableExists(context, MediaSaver.getResourcePathFromUrl(context, url, "resources", "accessories"))) {
                                ResourceDownloader.getInstance().downloadAccessory(url, context, "SuccessResponseParseUtil", Priority.HIGH);
                            }
                        }
                    }

                    // Expressions and first-version wigs are saved as given, with no status
                    // handling and no downloads.
                    if (response.has("expressionsV2")) {
                        JSONArray expressionV2Array = response.getJSONArray("expressionsV2");
                        for (int i = 0; i < expressionV2Array.length(); i++) {
                            ApiExpressionV2 apiExpressionV2 = gson.fromJson(((JSONObject) expressionV2Array.get(i)).toString(), ApiExpressionV2.class);
                            ExpressionV2Repository.save(new ExpressionV2(apiExpressionV2));
                        }
                    }

                    if (response.has("wigs")) {
                        JSONArray wigArray = response.getJSONArray("wigs");
                        for (int i = 0; i < wigArray.length(); i++) {
                            ApiWig apiWig = gson.fromJson(((JSONObject) wigArray.get(i)).toString(), ApiWig.class);
                            WigEntity wigEntity = new WigEntity(apiWig);
                            WigRepository.save(wigEntity);
                        }
                    }

                    if (response.has("wigsV2")) {
                        JSONArray wigV2Array = response.getJSONArray("wigsV2");
                        for (int i = 0; i < wigV2Array.length(); i++) {
                            JSONObject wigV2obj = (JSONObject) wigV2Array.get(i);
                            // store wigInfo as a plain string so it maps onto the entity's string field
                            if(wigV2obj.has("wigInfo")){
                                wigV2obj.put("wigInfo", wigV2obj.getString("wigInfo"));
                            }
                            ApiWigV2 apiWigV2 = gson.fromJson(wigV2obj.toString(), ApiWigV2.class);
                            WigV2Entity wigV2Entity = new WigV2Entity(apiWigV2);
                            WigV2Repository.save(wigV2Entity);

                            // After saving, wigInfo is parsed as a JSON array of objects; each
                            // object with a url is downloaded under resources/wigsV2 when not
                            // already present, and objects without url are skipped.
                            if (wigV2Entity.getWigInfo() != null && !wigV2Entity.getWigInfo().isEmpty()) {
                                JSONArray infoArray = new JSONArray(wigV2Entity.getWigInfo());
                                for (int j = 0; j < infoArray.length(); j++) {
                                    JSONObject obj = (JSONObject) infoArray.get(j);
                                    if (obj.has("url")) {
                                        String url = obj.getString("url");
                                        if (!FileUtils2.drawableExists(context, MediaSaver.getResourcePathFromUrl(context, url, "resources", "wigsV2"))) {
                                            ResourceDownloader.getInstance().downloadWig(url, context, "SuccessResponseParseUtil", Priority.HIGH);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // add, modify or delete template actor
                    if (response.has("templateActors")) {
                        JSONArray actorArray = response.getJSONArray("templateActors");
                        for (int i = 0; i < actorArray.length(); i++) {

                            ApiTemplateActor apiTemplateActor = gson.fromJson(((JSONObject) actorArray.get(i)).toString(), ApiTemplateActor.class);
                            TemplateActor templateActor = new TemplateActor(apiTemplateActor, context);
                            // Server ids in the actor are replaced by local ids: face tone, then
                            // the actor row itself, then character and template, each taken from
                            // the first match. Any id without a match keeps its server value, and
                            // a missing actor row gives a null id so a new row is saved.
                            if (apiTemplateActor.getActorStatus().equals("modify")) {
                                if (templateActor.getFaceToneId() != null) {
                                    List<FaceTone> faceToneList = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.ServerId.eq(templateActor.getFaceToneId())).list();
                                    if (faceToneList != null && faceToneList.size() > 0) {
                                        templateActor.setFaceToneId(faceToneList.get(0).getId());
                                    }
                                }
                                List<TemplateActor> templateActors = TemplateActorRepository.getDao().queryBuilder().where(TemplateActorDao.Properties.ServerId.eq(templateActor.getActorId())).list();
                                if (templateActors.size() > 0) {
                                    templateActor.setId(templateActors.get(0).getId());
                                } else {
                                    templateActor.setId(null);
                                }
                                List<Character> actorCharacters = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.ServerId.eq(templateActor.getCharacterId())).list();
                                if (actorCharacters.size() > 0) {
                                    templateActor.setCharacterId(actorCharacters.get(0).getLocalId());
                                }
                                List<Template> actorTemplates = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(templateActor.getTemplateId())).list();
                                if (actorTemplates.size() > 0) {
                                    templateActor.setTemplateId(actorTemplates.get(0).getLocalId());
                                }
                                TemplateActorRepository.save(templateActor);
                            } else if (apiTemplateActor.getActorStatus().equals("delete")) {
                                // Same per-row soft delete as the other tables, reusing the new
                                // actor object for each matching row.
                                List<TemplateActor> taList = TemplateActorRepository.getDao().queryBuilder().where(TemplateActorDao.Properties.ServerId.eq(templateActor.getActorId())).list();
                                if (taList != null) {
                                    for (TemplateActor t : taList) {
                                        templateActor.setId(t.getId());
                                        templateActor.setDeleted(true);
                                        TemplateActorRepository.save(templateActor);
                                    }
                                }

                            }

                        }
                    }

                    if (response.has("templateBubbles")) {
                        JSONArray bubblesArray = response.getJSONArray("templateBubbles");
                        for (int i = 0; i < bubblesArray.length(); i++) {
                            ApiCloudBubbleForTemplate apiCloudBubbleForTemplate = gson.fromJson(((JSONObject) bubblesArray.get(i)).toString(), ApiCloudBubbleForTemplate.class);
                            // The bubble's own id and template id are mapped to local ids from the
                            // first match; a bubble with no stored row is saved with a null id.
                            if (apiCloudBubbleForTemplate.getBubbleStatus().equals("modify")) {
                                CloudBubbleForTemplate cloudBubbleForTemplate = new CloudBubbleForTemplate(apiCloudBubbleForTemplate, context);
                                List<CloudBubbleForTemplate> cloudBubbleForTemplateList = CloudBubbleForTemplateRepository.getDao().queryBuilder().where(CloudBubbleForTemplateDao.Properties.serverId.eq(cloudBubbleForTemplate.getBubbleId())).list();
                                if (cloudBubbleForTemplateList.size() > 0) {
                                    cloudBubbleForTemplate.setId(cloudBubbleForTemplateList.get(0).getId());
                                } else {
                                    cloudBubbleForTemplate.setId(null);
                                }
                                List<Template> templates = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(cloudBubbleForTemplate.getTemplateId())).list();
                                if (templates.size() > 0) {
                                    cloudBubbleForTemplate.setTemplateId(templates.get(0).getLocalId());

                                }
                                CloudBubbleForTemplateRepository.save(cloudBubbleForTemplate);
                            } else if (apiCloudBubbleForTemplate.getBubbleStatus().equals("delete")) {
                                // Delete removes through CloudBubbleForTemplateRepository.delete
                                // with the server bubble id instead of setting a deleted flag.
                                CloudBubbleForTemplateRepository.delete(context, apiCloudBubbleForTemplate.getBubbleId());
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Three exclusive endings: a finished download only calls the listener; a
                // single-story sync posts the stored story or "hideProgressBar" and then calls the
                // listener; any other sync posts a SyncRecord.
                if (isDownloadComplete) {

                    if (downloadListener != null) {
                        downloadListener.onDownloadComplete();
                    }
                } else if (syncSrc.equals("single_story")) {

                    // The story is looked up by singleStoryId after all sections ran; the first
                    // match is turned into a TemplateResourceModel and posted, and an empty result
                    // posts the "hideProgressBar" string.
                    List<Template> storedTemplates = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(Long.valueOf(singleStoryId))).list();
                    if (storedTemplates != null && storedTemplates.size() > 0) {
                        TemplateResourceModel model = AppUtils.buildTemplateResourceModel(context, storedTemplates.get(0));
                        EventBus.getDefault().post(model);
                    } else {
                        EventBus.getDefault().post("hideProgressBar");
                    }
                    if (downloadListener != null) {
                        downloadListener.onDownloadComplete();
                    }

                }else {
                    // Carries persona name, collected server ids and the new-row count; the two
                    // booleans are passed as fixed values.
                    EventBus.getDefault().post(new SyncRecord(true, false, personaName, templateIds, newTemplateCount));
                }
                return null;
            }
        });


    }


    // Applies the sticker, template, character, user and font data carried by API responses.
    public static void applyContentUpdates(final Context context, final JSONObject json) {
        // Each section has its own JSONException catch. Object keys are server ids, and every
        // stored sticker with that id gets its character, background and text image URLs replaced
        // when the URL is null or its local file no longer exists.
        final Callable appyResponseWorker = new Callable() {
            @Override
            public Object call() {
                try {
                    if (json.has("stickers")) {
                        final JSONObject stickersJson = json.getJSONObject("stickers");
                        for (Iterator<String> it = stickersJson.keys(); it.hasNext(); ) {
                            final String key = it.next();
                            JSONObject extra = stickersJson.getJSONObject(key);
                            List<StickerEntity> stickerEntities = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.serverIdColumn.eq(Long.valueOf(key))).list();
                            if (stickerEntities.size() > 0) {
                                for (StickerEntity stickerEntity : stickerEntities) {
                                    StickerCharacter stickerCharacter = stickerEntity.getCharacter();
                                    // Replaced when the image URL is missing, or when a preview
                                    // path is set but no drawable exists there; a missing preview
                                    // path alone does not cause a replace. The same rule is
                                    // applied to the background and the text.
                                    if (stickerCharacter.getImage() == null || (stickerCharacter.getPreviewImage() != null && !FileUtils2.drawableExists(context, stickerCharacter.getPreviewImage()))) {
                                        stickerCharacter.setImage(extra.getString("character"));
                                        StickerCharacterRepository.save(stickerCharacter);
                                    }
                                    StickerBackgroundEntity stickerBackgroundEntity = stickerEntity.getBackground();
                                    if (stickerBackgroundEntity.getImageUrl() == null || (stickerBackgroundEntity.getLocalPath() != null && !FileUtils2.drawableExists(context, stickerBackgroundEntity.getLocalPath()))) {
                                        stickerBackgroundEntity.setImageUrl(extra.getString("background"));
                                        StickerBackgroundRepository.save(stickerBackgroundEntity);
                                    }
                                    StickerText stickerText = stickerEntity.getText();
                                    if (stickerText.getImage() == null || (stickerText.getPreviewImage() != null && !FileUtils2.drawableExists(context, stickerText.getPreviewImage()))) {
                                        stickerText.setImage(extra.getString("text"));
                                        StickerTextRepository.save(stickerText);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (json.has("templates")) {
                        final JSONObject templatesJson = json.getJSONObject("templates");
                        // Templates use the same rule: a missing image URL, or a thumbnail path
                        // with no drawable behind it, replaces the image URL from the extra
                        // object.
                        for (Iterator<String> templateKeys = templatesJson.keys(); templateKeys.hasNext(); ) {
                            final String templateServerId = templateKeys.next();
                            JSONObject extra = templatesJson.getJSONObject(templateServerId);
                            List<Template> templates = TemplateRepository.getDao().queryBuilder().where(TemplateDao.Properties.ServerId.eq(Long.valueOf(templateServerId))).list();
                            if (templates.size() > 0) {
                                for (Template template : templates) {
                                    if (template.getImageUrl() == null || (template.getThumbnailUrl() != null && !FileUtils2.drawableExists(context, template.getThumbnailUrl()))) {
                                        template.setImageUrl(extra.getString("image"));
                                        TemplateRepository.save(template);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (json.has("characters")) {
                        final JSONObject charactersJson = json.getJSONObject("characters");
                        for (Iterator<String> characterKeys = charactersJson.keys(); characterKeys.hasNext(); ) {
                            final String characterServerId = characterKeys.next();
                            JSONObject extra = charactersJson.getJSONObject(characterServerId);
                            // Only the first matching character is updated, and only its face; a
                            // character without a face is skipped.
                            List<Character> characters = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.ServerId.eq(Long.valueOf(characterServerId))).list();
                            if (characters.size() > 0) {
                                Character character = characters.get(0);
                                Face face = character.getFace();
                                if ((face != null && face.getImageUrl() == null) || (face != null && face.getThumbnailUrl() != null && !FileUtils2.drawableExists(context, face.getThumbnailUrl()))) {
                                    face.setImageUrl(extra.getString("face"));
                                    FaceRepository.save(face);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These steps run whatever the sections above caught: the request flag is reset,
                // the sticker resource flag set, and the completion string posted on EventBus.
                BobbleApp.assetUrlsRequested = false;
                BobbleApp.getInstance().getSettings().getStickerResourceFlag().set(true);
                EventBus.getDefault().post("stickerResourceUrlApiCallComplete");
                return null;
            }
        };
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(appyResponseWorker);
    }

    /**
     * Parses on the io scheduler and posts the list on the main thread. A parse failure is logged
     * and the categories parsed before it are still posted, so a bad third element yields a list
     * of two; onError does nothing.
     */
    public static void publishStickerCategories(final JSONArray categoryArray) {
        Single.fromCallable(new Callable<List<ApiStickerCategory>>() {
            @Override
            public List<ApiStickerCategory> call() {
                return parseCategories();
            }

            public List<ApiStickerCategory> parseCategories() {
                List<ApiStickerCategory> apiStickerCategoryList = new ArrayList<>();
                try {
                    Gson gson = BobbleApp.getInstance().getGson();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        apiStickerCategoryList.add(gson.fromJson(((JSONObject) categoryArray.get(i)).toString(), ApiStickerCategory.class));
                    }
                } catch (Exception e) {
                    AppUtils.logException("SuccessResponseParseUtil", e);
                }
                return apiStickerCategoryList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<ApiStickerCategory>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<ApiStickerCategory> apiStickerCategories) {
                postCategories(apiStickerCategories);
            }

            @Override
            public void onError(Throwable e) {
            }

            public void postCategories(List<ApiStickerCategory> categories) {
                EventBus.getDefault().post(categories);
            }
        });
    }

    /**
     * All or nothing: the list is posted only after every element parses, and a missing
     * bobbleAnimationPacks array or any bad element is logged with nothing posted. Posting happens
     * on the pool thread, not the main thread.
     */
    public static void publishAnimationPacks(final JSONObject json) {
        final Callable publishAnimationPackStoreWorker = new Callable() {
            @Override
            public Object call() {
                List<BobbleAnimationPackStore> bobbleAnimationPackStores = new ArrayList<>();
                try {
                    Gson gson = BobbleApp.getInstance().getGson();
                    JSONArray bobbleAnimationPacks = json.getJSONArray("bobbleAnimationPacks");
                    for (int i = 0; i < bobbleAnimationPacks.length(); i++) {
                        bobbleAnimationPackStores.add(gson.fromJson(((JSONObject) bobbleAnimationPacks.get(i)).toString(), BobbleAnimationPackStore.class));
                    }
                    EventBus.getDefault().post(bobbleAnimationPackStores);
                } catch (Exception e) {
                    AppUtils.logException("SuccessResponseParseUtil", e);
                }
                return null;
            }
        };
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(publishAnimationPackStoreWorker);
    }

    /**
     * Marks the config as fetched before reading userId, so a payload without userId leaves the
     * fetched flag set and skips everything else. newUser false with a stored UTM campaign sets
     * the new-user flag; newUser true sets the returning-user flag.
     * AnimationPackRequests.getUserConfig is called last.
     */
    public static void applyUserSettings(final Context context, final AppPreferences settings, final boolean newUser, final JSONObject json) {
        final Callable makeUserConfigRequest = new Callable() {
            @Override
            public Object call() {
                try {
                    settings.getUserConfigFetched().set(true);
                    settings.getUserId().set(json.getString("userId"));
                    if (!newUser && !ReferralPrefs.getInstance().getUtmCampaign().isEmpty()) {
                        settings.getNewUserFlag().set(true);
                    }
                    if (newUser) {
                        settings.getReturningUserFlag().set(true);
                    }
                    if (json.has("actionData")) {
                        JSONObject actionData = json.getJSONObject("actionData");
                        if (actionData.has("category")) {
                            settings.getActionCategory().set(actionData.getString("category"));
                        }
                        if (actionData.has("pageUrl")) {
                            settings.getActionPageUrl().set(actionData.getString("pageUrl"));
                        }
                    }
                    try {
                        // The first value stored wins: a non-empty country code is not replaced by
                        // later payloads.
                        if (settings.getIpCountryCode().get().isEmpty() && json.has("ipAddressCountryCode")) {
                            settings.getIpCountryCode().set(json.getString("ipAddressCountryCode"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnimationPackRequests.getUserConfig(context, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(makeUserConfigRequest);
    }

    /**
     * Passes the fonts array to ServerFontsPrefs.syncFonts only when it has at least one element;
     * an empty array leaves the stored fonts unchanged.
     */
    public static void applyFontUpdates(final JSONObject json) {
        final Callable appyResponseWorker = new Callable() {
            @Override
            public Object call() {
                try {
                    if (json.has("fonts")) {
                        JSONArray jsonArray = json.getJSONArray("fonts");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ServerFontsPrefs.getInstance().syncFonts(jsonArray);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(appyResponseWorker);
    }
}
