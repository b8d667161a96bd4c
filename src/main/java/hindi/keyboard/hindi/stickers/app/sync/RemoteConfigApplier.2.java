package hindi.keyboard.hindi.stickers.app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.u;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.EmojiFileEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository;
import hindi.keyboard.hindi.stickers.app.banner.BannerModel;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextPrefs;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextState;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Applies remote configuration values: pop text settings, app banners and cancelling the voice post work.
public class RemoteConfigApplier {

    /**
     * Each key is applied only when present, so a partial config leaves the other stored settings
     * as they are. Any failure ends the rest of the block, so keys after a bad value are skipped.
     */
    private static void applyPopTextConfig(Context context, JSONObject json) {
        if (AppUtils.canLogToCrashlytics(context)) {
            try {
                PopTextPrefs popTextPrefs = PopTextPrefs.INSTANCE;
                final SharedPreferences pref = popTextPrefs.getPrefs();

                if (json.has("enablePopText")) {
                    popTextPrefs.setKillSwitchEnable(pref, json.getBoolean("enablePopText"));
                    PopTextState.INSTANCE.reloadPrefs();
                }

                if (json.has("popTextStylesAPIInterval")) {
                    popTextPrefs.setFetchIntervalPopText(pref, json.getLong("popTextStylesAPIInterval"));
                }

                if (json.has("popTextSetings")) {
                    JSONObject popTextConfigJson = json.getJSONObject("popTextSetings");
                    if (StringUtils.isValidJson(popTextConfigJson.toString())) {
                        if (popTextConfigJson.has("maxCharacterCount")) {
                            popTextPrefs.setPopMaxChar(pref, popTextConfigJson.getInt("maxCharacterCount"));
                            PopTextState.INSTANCE.reloadTextCount();
                        }

                        if (popTextConfigJson.has("widthPercentage")) {
                            popTextPrefs.setPopMaxWidth(pref, popTextConfigJson.getInt("widthPercentage"));
                            PopTextState.INSTANCE.reloadDismissCount();
                        }

                        if (popTextConfigJson.has("fontSize")) {
                            popTextPrefs.setFontTextSize(pref, popTextConfigJson.getInt("fontSize"));
                            PopTextState.INSTANCE.reloadPendingCount();
                        }

                        if (popTextConfigJson.has("enableWatermark")) {
                            popTextPrefs.setWatermarkEnable(pref, popTextConfigJson.getBoolean("enableWatermark"));
                            PopTextState.INSTANCE.reloadPopTextEnabled();
                        }

                        if (popTextConfigJson.has("autoDisableSessionCount")) {
                            // The counters are reset only when the configured limit actually
                            // changes. They are reset only if the setting-change flag is false,
                            // and then pop text is re-enabled with the session count back at 1.
                            if (popTextPrefs.getPopTextMaxShownCount(pref) != popTextConfigJson.getInt("autoDisableSessionCount")) {
                                popTextPrefs.setPopTextMaxShownCount(pref, popTextConfigJson.getInt("autoDisableSessionCount"));
                                if (!popTextPrefs.getPopTextSettingChange(pref)) {
                                    popTextPrefs.setPopTextEnable(pref, true);
                                    popTextPrefs.setPopTextSessionCount(pref, 1);
                                }
                            }
                        }

                        if (popTextConfigJson.has("whitelistPhrasesFileURL")) {
                            // The whitelist is downloaded again when its URL changed, when
                            // whitelistedPhrase.json is missing from the private directory, or
                            // when the stored server list is shorter than 2 characters.
                            if (StringUtils.isDifferent(popTextPrefs.getWhiteListedWordUrl(pref), popTextConfigJson.getString("whitelistPhrasesFileURL"))
                                    || !FileUtils.exists(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "whitelistedPhrase.json") || popTextPrefs.getServerWhiteListedWord(pref).length() < 2) {
                                ResourceDownloader.getInstance().downloadWhitelist(popTextConfigJson.getString("whitelistPhrasesFileURL"));
                            }

                        }

                        if (popTextConfigJson.has("watermarkURL")) {
                            // An empty value or the literal text "null" clears the stored
                            // watermark URL instead of storing it.
                            if (!StringUtils.isNullOrEmpty(popTextConfigJson.getString("watermarkURL")) && !popTextConfigJson.getString("watermarkURL").equals("null")) {
                                popTextPrefs.setWatermarkUrl(pref, popTextConfigJson.getString("watermarkURL"));

                                // The download runs only when no entity is stored for this URL or
                                // its file is missing from disk.
                                EmojiFileEntity emojiFileEntity = WaterMarkRepository.findByKey(popTextPrefs.getWatermarkUrl(pref));
                                if (emojiFileEntity == null || !FileUtils.exists(emojiFileEntity.getFilePath())) {
                                    ResourceDownloader.getInstance().downloadWatermark(context, popTextPrefs.getWatermarkUrl(pref), "popText_watermark");
                                }
                            } else {
                                popTextPrefs.setWatermarkUrl(pref, "");
                            }

                            // The state is reloaded after both the set branch and the clear
                            // branch, so it reflects the new URL either way.
                            PopTextState.INSTANCE.reloadSavedText();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry is parsed on its own, so a malformed entry is dropped and the others are still
     * kept. An empty array stores an empty banner list, replacing any earlier one.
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

                // The image map is attached only when "bannerImage" is present; otherwise the
                // banner's image URLs are left unset. The map keeps the JSON keys as they are.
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
        // The banner list is written even when every entry failed, so bad input clears the stored
        // banners.
        UiPrefs.getInstance().setAppBanners(banners);
        UiPrefs.getInstance().apply();
    }

    /**
     * This only cancels the "voice-post" work when a work manager is available, and any exception
     * is ignored.
     */
    private static void scheduleVoicePostWork() {
        try {
            u workManager = BobbleApp.getWorkManager();
            if (workManager != null) {
                workManager.b("voice-post");
            }
        } catch (Exception e) {
            return;
        }
    }
}
