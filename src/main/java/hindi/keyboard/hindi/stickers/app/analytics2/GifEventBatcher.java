/*
 * Batches GIF analytics into per-language lists of JSON objects and sends them to EventTracker as
 * gifViewed events, while share events go out one at a time as gifShared. Each public record
 * method works out the same per-gif fields through the helper methods at the bottom: translation
 * match, locale key, recent flag, and the head rank, gender, id, source and relation. It then
 * hands them to a private queue method, which picks the language key, appends one JSON object and
 * sends the list once it holds five. Four static maps hold the pending tap, search, share and
 * preview lists, and the flush methods, reached through flushAll, send whatever is left. The
 * static sessionId field is written by both session-id getters and is the fallback when neither
 * source id can be used.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.StickerCategories;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GifEventBatcher {

    /**
     * The only instance, since the constructor is private; the queues and the session cache are
     * static, so every caller shares them.
     */
    public static final GifEventBatcher instance = new GifEventBatcher();

    private GifEventBatcher() {}

    /**
     * Pending tap payloads keyed by the locale string chosen in queueTap. A key stays after its
     * list is sent and then holds an empty list, so later taps for that language take the append
     * branch.
     */
    private static final HashMap<String, ArrayList<JSONObject>> tapQueue = new HashMap<>();

    /**
     * Same layout as tapQueue; filled by queueSearch and sent by queueSearch at five or by
     * flushSearchQueue.
     */
    private static final HashMap<String, ArrayList<JSONObject>> searchQueue = new HashMap<>();

    /**
     * Same layout as tapQueue; filled by queueShare and sent by queueShare at five or by
     * flushShareQueue.
     */
    private static final HashMap<String, ArrayList<JSONObject>> shareQueue = new HashMap<>();

    /**
     * Same layout as tapQueue; filled by queuePreview and sent by queuePreview at five or by
     * flushPreviewQueue.
     */
    private static final HashMap<String, ArrayList<JSONObject>> previewQueue = new HashMap<>();

    /**
     * Last id picked by getSessionId or getUniqueSessionId. It is returned unchanged when neither
     * the app's nor BrireRa's id can be used, so it holds its initial value until one of them
     * first can.
     */
    private static String sessionId = "";

    public final void recordTap(BobbleAnimation gif, Long packId, String appTag, String viewedPackage, long renderedTimeMs) {
        // A null gif is dropped before any helper runs, because getGifIdValue and the head helpers
        // call methods on it directly.
        if (gif == null) {
            return;
        }


        // 1. Compute shared values once

        int otfText = languageMatchScore(gif);

        // isRecent comes from packId through toFlagValue: packId 1 gives 1, while packId 42 or
        // null gives 0.
        int isRecent = toFlagValue(packId);

        String translationLocale = getLanguageKey(gif);
        Long gifId = getGifIdValue(gif);
        // Computed once and passed to the five head helpers. When it is false they return "" or
        // null without reading HeadManager.
        boolean hasTimeLine = hasChinTimeline(gif);

        Integer headType = getGifRank(gif, hasTimeLine);
        String headGender = getGifCharacterKey(gif, hasTimeLine);
        Long headId = getGifFaceId(gif, hasTimeLine);
        String headSource = getGifTypeKey(gif, hasTimeLine);
        String headRelation = getGifCharacter(gif, hasTimeLine);

        // Fall back to the app label when no tag is given
        if (appTag == null || kotlin.text.StringsKt.isBlank(appTag)) {
            // getAppTag also returns "" when otfText is 1, so a gif with a matching translation
            // never picks up the app label.
            appTag = getAppTag(gif, packId, otfText);
        }
        // The otf_text field carries the tag only when no translation matched. For example,
        // otfText 1 gives "", and otfText 0 with tag "abc" gives "abc".
        String otfTextWithembedded = otfText == 1 ? "" : appTag;

        if (viewedPackage == null) {
            // Reached only on null, so orDefaultPackage takes its fallback branch: the app's own
            // package string when the keyboard is closed or missing, and "" while it is open.
            viewedPackage = orDefaultPackage(viewedPackage);
        }

        // 2. Route to tap-specific queue + logic
        queueTap(gifId, headType, headSource, headRelation, headId, headGender, packId, isRecent, otfText, translationLocale, otfTextWithembedded, renderedTimeMs, viewedPackage);
        // track impressions
        ImpressionTracker.Companion.logMultiple(StickerCategories.parseImpressions(gif.getImpressionTrackers()), null);
    }

    /**
     * Appends one tap payload under the current language and, once five are held, sends them as
     * one appGifScreen gifViewed event stamped with getSessionId and the given viewedPackage.
     */
    private final void queueTap(Long gifId, Integer headType, String headSource, String headRelation, Long headId, String headGender, Long gifPackId, Integer isRecent, Integer otfText, String translationLocale, String otfTextWithembedded, Long renderedTimeMs, String viewedPackage) {
        try {
            String language;

            // Language key rule: the keyboard layout's locale when the keyboard is open in another
            // package (compared ignoring case), otherwise the locale saved in the app settings.
            // languageMatchScore and getLanguageKey use the same rule, so the key and the
            // translation fields agree.
            if (KeyboardSwitcher.getInstance().isKeyboardOpen() && !kotlin.text.StringsKt.equals(KeyboardSwitcher.getInstance().getPackageName(), "hindi.keyboard.hindi.stickers.app", true)) {
                language = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
            } else {
                language = BobbleApp.getInstance().getSettings().languageLocale().get();
            }
            // The first event for a language makes a one-element list with no send check, which
            // cannot reach five on its own.
            if (!tapQueue.containsKey(language)) {
                ArrayList<JSONObject> tapList = new ArrayList<JSONObject>();
                tapList.add(buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, gifPackId, isRecent, otfText, translationLocale, otfTextWithembedded, renderedTimeMs));
                tapQueue.put(language, tapList);
            } else {
                ArrayList<JSONObject> tapList = tapQueue.get(language);
                JSONObject eventObject = buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, gifPackId, isRecent, otfText, translationLocale, otfTextWithembedded, renderedTimeMs);

                if (tapList != null) {
                    tapList.add(eventObject);
                }
                // Exact equality is enough because the list is replaced each time it reaches five.
                // For "hi" the count goes 1, 2, 3, 4, then the fifth tap sends all five, and the
                // sixth starts over at one.
                if ((tapList != null ? tapList.size() : 0) == 5) {
                    JSONArray gifArray = new JSONArray();

                    if (tapList != null) {
                        int i = 0;
                        for (int length = tapList.size(); i < length; i++) {
                            gifArray.put(tapList.get(i));
                        }
                    }

                    // The list is swapped for an empty one before the event is built and logged,
                    // so an error in those steps lands in the catch with the list already cleared.
                    tapQueue.put(language, new ArrayList<JSONObject>());
                    JSONObject tapEvent = new JSONObject();
                    tapEvent.put(AnalyticsKeys.sessionId, getSessionId());
                    tapEvent.put(AnalyticsKeys.viewedPackage, viewedPackage);
                    tapEvent.put(AnalyticsKeys.gifs, gifArray);

                    // The timestamp is in whole seconds; the integer division truncates, so 12,345
                    // ms becomes 12.
                    EventTracker.getInstance().logEventAt(AnalyticsKeys.appGifScreen,
                            AnalyticsKeys.feature,
                            AnalyticsKeys.gifViewed,
                            tapEvent.toString(),
                            System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE);
                }
            }
        } catch (Exception ex) {
            // Any failure here, such as a JSON error or a null from the keyboard or settings
            // lookups, is printed and that tap is not queued; nothing reaches recordTap's caller.
            ex.printStackTrace();
        }
    }

    /**
     * Sends every non-empty tap list whatever its size. For example, 3 pending for "hi" and none
     * for "en" gives one event with 3 gifs.
     */
    private final void flushTapQueue(String viewedPackage) {
        try {
            for (Map.Entry<String, ArrayList<JSONObject>> tapEntry : tapQueue.entrySet()) {
                String language = tapEntry.getKey();
                ArrayList<JSONObject> tapList = tapEntry.getValue();

                JSONArray gifArray = new JSONArray();
                for (int i = 0, length = tapList.size(); i < length; i++) {
                    gifArray.put(tapList.get(i));
                }

                // Lists left empty by an earlier send are skipped and stay in the map.
                if (gifArray.length() < 1) continue;

                // put on a key already in the map only replaces its value and is not a structural
                // change to the HashMap, so the entrySet loop can go on without
                // ConcurrentModificationException.
                tapQueue.put(language, new ArrayList<JSONObject>());
                JSONObject tapEvent = new JSONObject();
                tapEvent.put(AnalyticsKeys.sessionId, getSessionId());
                tapEvent.put(AnalyticsKeys.viewedPackage, viewedPackage);
                tapEvent.put(AnalyticsKeys.gifs, gifArray);

                EventTracker.getInstance().logEventAt(AnalyticsKeys.appGifScreen,
                        AnalyticsKeys.feature,
                        AnalyticsKeys.gifViewed,
                        tapEvent.toString(),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);

            }
        } catch (Exception ex) {
            // A failure ends the loop, so languages not yet reached keep their lists for a later
            // flush.
            ex.printStackTrace();
        }
    }

    /**
     * Same field derivation as recordTap, but renderedTimeMs arrives boxed, and the batch goes to
     * the search queue and the kbGifScreen event.
     */
    public final void recordSearch(BobbleAnimation gif, Long packId, String appTag, String viewedPackage, Long renderedTimeMs) {
        if (gif == null) {
            return;
        }

        int otfText = languageMatchScore(gif);

        int isRecent = toFlagValue(packId);

        String translationLocale = getLanguageKey(gif);
        Long gifId = getGifIdValue(gif);
        boolean hasTimeLine = hasChinTimeline(gif);
        Integer headType = getGifRank(gif, hasTimeLine);
        String headGender = getGifCharacterKey(gif, hasTimeLine);
        Long headId = getGifFaceId(gif, hasTimeLine);
        String headSource = getGifTypeKey(gif, hasTimeLine);
        String headRelation = getGifCharacter(gif, hasTimeLine);
        // Here the package is defaulted before the tag. The two steps read nothing from each
        // other, so their order has no effect.
        if (viewedPackage == null) viewedPackage = orDefaultPackage(viewedPackage);

        if (appTag == null || kotlin.text.StringsKt.isBlank(appTag)) {
            appTag = getAppTag(gif, packId, otfText);
        }

        String otfTextWithembedded = otfText == 1 ? "" : appTag;

        queueSearch(gifId, headType, headSource, headRelation, headId, headGender, packId, isRecent, otfText, translationLocale, otfTextWithembedded, renderedTimeMs, viewedPackage);
        // track impressions
        ImpressionTracker.Companion.logMultiple(StickerCategories.parseImpressions(gif.getImpressionTrackers()), null);

    }

    /**
     * Same batching as queueTap, but full batches are logged under kbGifScreen and stamped with
     * getUniqueSessionId, which prefers BrireRa's id over the app's.
     */
    private final void queueSearch(Long gifId, Integer headType, String headSource, String headRelation, Long headId, String headGender, Long gifPackId, int isRecent, Integer otfText, String translationLocale, String otfTextWithembedded, Long renderedTimeMs, String viewedPackage) {
        try {
            String language;
            if (KeyboardSwitcher.getInstance().isKeyboardOpen() && !kotlin.text.StringsKt.equals(KeyboardSwitcher.getInstance().getPackageName(), "hindi.keyboard.hindi.stickers.app", true)) {
                language = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
            } else {
                language = BobbleApp.getInstance().getSettings().languageLocale().get();
            }
            if (!searchQueue.containsKey(language)) {
                ArrayList<JSONObject> searchList = new ArrayList<JSONObject>();
                // isRecent is an int in this method and is boxed for buildGifJson.
                searchList.add(buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, gifPackId, Integer.valueOf(isRecent), otfText, translationLocale, otfTextWithembedded, renderedTimeMs));
                searchQueue.put(language, searchList);
            } else {
                ArrayList<JSONObject> searchList = searchQueue.get(language);
                JSONObject eventObject = buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, gifPackId, isRecent, otfText, translationLocale, otfTextWithembedded, renderedTimeMs);

                if (searchList != null) {
                    searchList.add(eventObject);
                }
                if ((searchList != null ? searchList.size() : 0) == 5) {
                    JSONArray gifArray = new JSONArray();

                    if (searchList != null) {
                        int i = 0;
                        for (int length = searchList.size(); i < length; i++) {
                            gifArray.put(searchList.get(i));
                        }
                    }

                    searchQueue.put(language, new ArrayList<JSONObject>());
                    JSONObject gifEvent = new JSONObject();
                    // Search, share and preview batches use getUniqueSessionId; tap batches and
                    // flushScreenQueues use getSessionId instead.
                    gifEvent.put(AnalyticsKeys.sessionId, getUniqueSessionId());
                    gifEvent.put(AnalyticsKeys.viewedPackage, viewedPackage);
                    gifEvent.put(AnalyticsKeys.gifs, gifArray);

                    EventTracker.getInstance().logEventAt(AnalyticsKeys.kbGifScreen,
                            AnalyticsKeys.feature,
                            AnalyticsKeys.gifViewed,
                            gifEvent.toString(),
                            System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the remaining search lists of any size under kbGifScreen, with the same skip and
     * replace rules as flushTapQueue.
     */
    private final void flushSearchQueue(String viewedPackage) {
        try {
            for (Map.Entry<String, ArrayList<JSONObject>> searchEntry : searchQueue.entrySet()) {
                String searchKey = searchEntry.getKey();
                ArrayList<JSONObject> searchList = searchEntry.getValue();

                JSONArray gifArray = new JSONArray();
                for (int i = 0, length = searchList.size(); i < length; i++) {
                    gifArray.put(searchList.get(i));
                }

                if (gifArray.length() < 1) continue;

                // Only the value is replaced, so iterating the HashMap's entries stays valid.
                searchQueue.put(searchKey, new ArrayList<JSONObject>());
                JSONObject gifEvent = new JSONObject();
                gifEvent.put(AnalyticsKeys.sessionId, getUniqueSessionId());
                gifEvent.put(AnalyticsKeys.viewedPackage, viewedPackage);
                gifEvent.put(AnalyticsKeys.gifs, gifArray);

                EventTracker.getInstance().logEventAt(AnalyticsKeys.kbGifScreen,
                        AnalyticsKeys.feature,
                        AnalyticsKeys.gifViewed,
                        gifEvent.toString(),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one gif entry holding all twelve keys. queueTap, queueSearch, queueShare,
     * queuePreview and buildGifEvent all share it, so every batch has the same shape.
     */
    private final JSONObject buildGifJson(Long gifId, Integer headType, String headSource, String headRelation, Long headId, String headGender, Long gifPackId, Integer isRecent, Integer otfText, String translationLocale, String otfTextWithembedded, Long renderedTimeMs) {
        try {
            JSONObject gifJson = new JSONObject();
            // Nulls become "" because org.json's put with a null value removes the key. This keeps
            // every key present; for example, a gif without a timeline gets headType "" and headId
            // "".
            gifJson.put(AnalyticsKeys.gifId, gifId != null ? gifId : (Object)("") );
            gifJson.put(AnalyticsKeys.headType, headType != null ? headType : (Object)(""));
            gifJson.put(AnalyticsKeys.headSource, headSource != null ? headSource : (Object)(""));
            gifJson.put(AnalyticsKeys.headRelation, headRelation != null ? headRelation : (Object)(""));
            gifJson.put(AnalyticsKeys.headId, headId != null ? headId : (Object)(""));
            gifJson.put(AnalyticsKeys.headGender, headGender != null ? headGender : (Object)(""));
            gifJson.put(AnalyticsKeys.packIdKey, gifPackId != null ? gifPackId : (Object)(""));
            gifJson.put(AnalyticsKeys.isRecent, isRecent != null ? isRecent : (Object)(""));
            gifJson.put(AnalyticsKeys.isTranslated, otfText != null ? otfText : (Object)(""));
            gifJson.put(AnalyticsKeys.translationLocale, translationLocale != null ? translationLocale : (Object)(""));
            gifJson.put(AnalyticsKeys.otfText, otfTextWithembedded != null ? otfTextWithembedded : (Object)(""));
            gifJson.put(AnalyticsKeys.renderingTime, renderedTimeMs != null ? renderedTimeMs : (Object)(""));
            return gifJson;
        } catch (Throwable th) {
            // JSONException is checked, and sneakyThrow rethrows it unchanged without declaring
            // it, so the catch (Exception) in the queue methods still receives it.
            throw sneakyThrow(th);
        }
    }

    /**
     * Same field derivation as recordTap; the payload goes to the share queue and its
     * kbSuggestionDrawer event, and the gif's impression trackers are logged.
     */
    public final void recordShare(BobbleAnimation gif, Long packId, String appTag, String viewedPackage, Long renderedTimeMs) {
        if (gif == null) {
            return;
        }


        // 1. Compute shared values once

        int otfText = languageMatchScore(gif);

        int isRecent = toFlagValue(packId);

        String translationLocale = getLanguageKey(gif);
        Long gifId = getGifIdValue(gif);
        boolean hasTimeLine = hasChinTimeline(gif);

        Integer headType = getGifRank(gif, hasTimeLine);
        String headGender = getGifCharacterKey(gif, hasTimeLine);
        Long headId = getGifFaceId(gif, hasTimeLine);
        String headSource = getGifTypeKey(gif, hasTimeLine);
        String headRelation = getGifCharacter(gif, hasTimeLine);

        // Fall back to the app label when no tag is given
        if (appTag == null || kotlin.text.StringsKt.isBlank(appTag)) {
            appTag = getAppTag(gif, packId, otfText);
        }
        String otfTextWithembedded = otfText == 1 ? "" : appTag;

        if (viewedPackage == null) {
            viewedPackage = orDefaultPackage(viewedPackage);
        }

        // 2. Route to share-specific queue + logic
        queueShare(gifId, headType, headSource, headRelation, headId, headGender, packId, isRecent, otfText, translationLocale, otfTextWithembedded, renderedTimeMs, viewedPackage);
        // track impressions
        ImpressionTracker.Companion.logMultiple(StickerCategories.parseImpressions(gif.getImpressionTrackers()), null);

    }

    /**
     * Same batching as queueTap, but full batches are logged under kbSuggestionDrawer with
     * getUniqueSessionId. The local tapList holds share payloads.
     */
    private final void queueShare(Long gifId, Integer headType, String headSource, String headRelation, Long headId, String headGender, Long gifPackId, int isRecent, Integer otfText, String translationLocale, String otfTextWithembedded, Long renderedTimeMs, String viewedPackage) {
        try {
            String language;
            if (KeyboardSwitcher.getInstance().isKeyboardOpen() && !kotlin.text.StringsKt.equals(KeyboardSwitcher.getInstance().getPackageName(), "hindi.keyboard.hindi.stickers.app", true)) {
                language = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
            } else {
                language = BobbleApp.getInstance().getSettings().languageLocale().get();
            }
            if (!shareQueue.containsKey(language)) {
                ArrayList<JSONObject> tapList = new ArrayList<JSONObject>();
                tapList.add(buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, gifPackId, Integer.valueOf(isRecent), otfText, translationLocale, otfTextWithembedded, renderedTimeMs));
                shareQueue.put(language, tapList);
            } else {
                ArrayList<JSONObject> tapList = shareQueue.get(language);
                JSONObject eventObject = buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, gifPackId, Integer.valueOf(isRecent), otfText, translationLocale, otfTextWithembedded, renderedTimeMs);

                if (tapList != null) {
                    tapList.add(eventObject);
                }
                if ((tapList != null ? tapList.size() : 0) == 5) {
                    JSONArray gifArray = new JSONArray();

                    if (tapList != null) {
                        int i = 0;
                        for (int length = tapList.size(); i < length; i++) {
                            gifArray.put(tapList.get(i));
                        }
                    }

                    shareQueue.put(language, new ArrayList<JSONObject>());
                    JSONObject gifEvent = new JSONObject();
                    gifEvent.put(AnalyticsKeys.sessionId, getUniqueSessionId());
                    gifEvent.put(AnalyticsKeys.viewedPackage, viewedPackage);
                    gifEvent.put(AnalyticsKeys.gifs, gifArray);

                    EventTracker.getInstance().logEventAt(AnalyticsKeys.kbSuggestionDrawer,
                            AnalyticsKeys.feature,
                            AnalyticsKeys.gifViewed,
                            gifEvent.toString(),
                            System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the remaining share lists of any size under kbSuggestionDrawer, skipping empty ones
     * and replacing each sent list in place.
     */
    private final void flushShareQueue(String viewedPackage) {
        try {
            for (Map.Entry<String, ArrayList<JSONObject>> tapEntry : shareQueue.entrySet()) {
                String language = tapEntry.getKey();
                ArrayList<JSONObject> tapList = tapEntry.getValue();

                JSONArray gifArray = new JSONArray();
                for (int i = 0, length = tapList.size(); i < length; i++) {
                    gifArray.put(tapList.get(i));
                }

                if (gifArray.length() < 1) continue;

                shareQueue.put(language, new ArrayList<JSONObject>());
                JSONObject gifEvent = new JSONObject();
                gifEvent.put(AnalyticsKeys.sessionId, getUniqueSessionId());
                gifEvent.put(AnalyticsKeys.viewedPackage, viewedPackage);
                gifEvent.put(AnalyticsKeys.gifs, gifArray);

                EventTracker.getInstance().logEventAt(AnalyticsKeys.kbSuggestionDrawer,
                        AnalyticsKeys.feature,
                        AnalyticsKeys.gifViewed,
                        gifEvent.toString(),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Same field derivation as recordTap, routed to the preview queue. Unlike the tap, search and
     * share methods, it logs no impression trackers.
     */
    public final void recordPreview(BobbleAnimation gif, Long packId, String appTag, String viewedPackage, Long renderedTimeMs) {
        if (gif == null) {
            return;
        }


        // 1. Compute shared values once

        int otfText = languageMatchScore(gif);

        int isRecent = toFlagValue(packId);

        String translationLocale = getLanguageKey(gif);
        Long gifId = getGifIdValue(gif);
        boolean hasTimeLine = hasChinTimeline(gif);

        Integer headType = getGifRank(gif, hasTimeLine);
        String headGender = getGifCharacterKey(gif, hasTimeLine);
        Long headId = getGifFaceId(gif, hasTimeLine);
        String headSource = getGifTypeKey(gif, hasTimeLine);
        String headRelation = getGifCharacter(gif, hasTimeLine);

        // Fall back to the app label when no tag is given
        if (appTag == null || kotlin.text.StringsKt.isBlank(appTag)) {
            appTag = getAppTag(gif, packId, otfText);
        }
        String otfTextWithembedded = otfText == 1 ? "" : appTag;

        if (viewedPackage == null) {
            viewedPackage = orDefaultPackage(viewedPackage);
        }

        // 2. Route to preview-specific queue + logic
        queuePreview(gifId, headType, headSource, headRelation, headId, headGender, packId, isRecent, otfText, translationLocale, otfTextWithembedded, renderedTimeMs, viewedPackage);
    }

    /**
     * Same batching as queueTap, but full batches are logged under kbEmojiSuggestion with
     * getUniqueSessionId.
     */
    private final void queuePreview(Long gifId, Integer headType, String headSource, String headRelation, Long headId, String headGender, Long gifPackId, int isRecent, Integer otfText, String translationLocale, String otfTextWithembedded, Long renderedTimeMs, String viewedPackage) {
        try {
            String language;
            if (KeyboardSwitcher.getInstance().isKeyboardOpen() && !kotlin.text.StringsKt.equals(KeyboardSwitcher.getInstance().getPackageName(), "hindi.keyboard.hindi.stickers.app", true)) {
                language = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
            } else {
                language = BobbleApp.getInstance().getSettings().languageLocale().get();
            }
            if (!previewQueue.containsKey(language)) {
                ArrayList<JSONObject> tapList = new ArrayList<JSONObject>();
                tapList.add(buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, gifPackId, Integer.valueOf(isRecent), otfText, translationLocale, otfTextWithembedded, renderedTimeMs));
                previewQueue.put(language, tapList);
            } else {
                ArrayList<JSONObject> tapList = previewQueue.get(language);
                JSONObject eventObject = buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, gifPackId, Integer.valueOf(isRecent), otfText, translationLocale, otfTextWithembedded, renderedTimeMs);

                if (tapList != null) {
                    tapList.add(eventObject);
                }
                if ((tapList != null ? tapList.size() : 0) == 5) {
                    JSONArray gifArray = new JSONArray();

                    if (tapList != null) {
                        int i = 0;
                        for (int length = tapList.size(); i < length; i++) {
                            gifArray.put(tapList.get(i));
                        }
                    }

                    previewQueue.put(language, new ArrayList<JSONObject>());
                    JSONObject gifEvent = new JSONObject();
                    gifEvent.put(AnalyticsKeys.sessionId, getUniqueSessionId());
                    gifEvent.put(AnalyticsKeys.viewedPackage, viewedPackage);
                    gifEvent.put(AnalyticsKeys.gifs, gifArray);

                    EventTracker.getInstance().logEventAt(AnalyticsKeys.kbEmojiSuggestion,
                            AnalyticsKeys.feature,
                            AnalyticsKeys.gifViewed,
                            gifEvent.toString(),
                            System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the remaining preview lists of any size under kbEmojiSuggestion, with the same skip
     * and replace rules as flushTapQueue.
     */
    private final void flushPreviewQueue(String viewedPackage) {
        try {
            for (Map.Entry<String, ArrayList<JSONObject>> tapEntry : previewQueue.entrySet()) {
                String language = tapEntry.getKey();
                ArrayList<JSONObject> tapList = tapEntry.getValue();

                JSONArray gifArray = new JSONArray();
                for (int i = 0, length = tapList.size(); i < length; i++) {
                    gifArray.put(tapList.get(i));
                }

                if (gifArray.length() < 1) continue;

                previewQueue.put(language, new ArrayList<JSONObject>());
                JSONObject gifEvent = new JSONObject();
                gifEvent.put(AnalyticsKeys.sessionId, getUniqueSessionId());
                gifEvent.put(AnalyticsKeys.viewedPackage, viewedPackage);
                gifEvent.put(AnalyticsKeys.gifs, gifArray);

                EventTracker.getInstance().logEventAt(AnalyticsKeys.kbEmojiSuggestion,
                        AnalyticsKeys.feature,
                        AnalyticsKeys.gifViewed,
                        gifEvent.toString(),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // packageName is only passed on to the analytics events
    public final void flushAll(String packageName) {
        // isEmpty tests the map, not its lists. A map holding only empty lists still enters its
        // flush, where each list is skipped. Each flush has its own try, so a failure in one queue
        // does not stop the next.
        if (!tapQueue.isEmpty())
            flushTapQueue(packageName);

        if(!searchQueue.isEmpty())
            flushSearchQueue(packageName);

        if(!shareQueue.isEmpty())
            flushShareQueue(packageName);

        if(!previewQueue.isEmpty())
            flushPreviewQueue(packageName);
    }

    /** Builds the same GIF JSON object as the queued events. */
    public final JSONObject buildGifEvent(BobbleAnimation gif, Long packId, String appTag, String viewedPackage, long renderedTimeMs) {
        // A null gif gives null rather than an object, so callers must check the result.
        if (gif == null) {
            return null;
        }
        int otfText = languageMatchScore(gif);
        int isRecent = toFlagValue(packId);
        String translationLocale = getLanguageKey(gif);
        Long gifId = getGifIdValue(gif);
        boolean hasTimeLine = hasChinTimeline(gif);
        Integer headType = getGifRank(gif, hasTimeLine);
        String headGender = getGifCharacterKey(gif, hasTimeLine);
        Long headId = getGifFaceId(gif, hasTimeLine);
        String headSource = getGifTypeKey(gif, hasTimeLine);
        String headRelation = getGifCharacter(gif, hasTimeLine);
        if (appTag == null || kotlin.text.StringsKt.isBlank(appTag)) {
            appTag = getAppTag(gif, packId, otfText);
        }
        String otfTextWithembedded = otfText == 1 ? "" : appTag;
        orDefaultPackage(viewedPackage);
        // Produces the same fields as a queued payload, but nothing is queued, sent or logged as
        // an impression.
        return buildGifJson(gifId, headType, headSource, headRelation, headId, headGender, packId, Integer.valueOf(isRecent), Integer.valueOf(otfText), translationLocale, otfTextWithembedded, Long.valueOf(renderedTimeMs));
    }

    /**
     * Flushes a queue map for a single screen in batches of 5 and clears each flushed entry.
     */
    public final void flushScreenQueues(String screenName, String packageName, ConcurrentHashMap<String, ArrayList<JSONObject>> queueMap) {
        // A null map ends the call at once; the other steps all need entries to read.
        if (queueMap == null) return;
        try {
            // ConcurrentHashMap iteration tolerates the put below on the same map, so each
            // language can be cleared while the loop runs.
            for (Map.Entry<String, ArrayList<JSONObject>> entry : ((Map<String, ArrayList<JSONObject>>) queueMap).entrySet()) {
                String language = entry.getKey();
                ArrayList<JSONObject> list = entry.getValue();
                JSONArray gifArray = new JSONArray();
                // A null list yields an empty index range, so no batch is sent, though the
                // language still gets an empty list below.
                Object indices = list != null ? kotlin.collections.CollectionsKt.getIndices(list) : null;
                Iterable<Number> it = (Iterable<Number>) (indices != null ? indices : kotlin.collections.CollectionsKt.emptyList());
                for (Number idx : it) {
                    // Null entries are skipped, and the batch size counts array entries rather
                    // than indices, so each batch holds five non-null objects.
                    JSONObject obj = list != null ? list.get(idx.intValue()) : null;
                    if (obj != null) {
                        gifArray.put(obj);
                    }

                    // send in batches of 5
                    if ((gifArray.length() == 5)) {
                        JSONObject gifEvent = new JSONObject();
                        gifEvent.put(AnalyticsKeys.sessionId, getSessionId());
                        gifEvent.put(AnalyticsKeys.viewedPackage, packageName);
                        gifEvent.put(AnalyticsKeys.gifs, gifArray);
                        EventTracker.getInstance().logEventAt(screenName, AnalyticsKeys.feature, AnalyticsKeys.gifViewed, gifEvent.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        // The full array was already turned into a string by toString above, so
                        // starting a new array cannot change what was logged.
                        gifArray = new JSONArray();
                    }
                }
                if (queueMap != null) {
                    // The language's list is replaced once all its batches are sent, also when the
                    // count is an exact multiple of 5 and nothing remains after the loop.
                    queueMap.put(language, new ArrayList<JSONObject>());
                }
                // The remainder is sent only if something is left. Exactly 10 objects leave
                // nothing, so this is skipped.
                if (gifArray.length() < 1) continue;
                JSONObject gifEvent = new JSONObject();
                gifEvent.put(AnalyticsKeys.sessionId, getSessionId());
                gifEvent.put(AnalyticsKeys.viewedPackage, packageName);
                gifEvent.put(AnalyticsKeys.gifs, gifArray);
                EventTracker.getInstance().logEventAt(screenName, AnalyticsKeys.feature, AnalyticsKeys.gifViewed, gifEvent.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        } catch (Exception ex) {
            // A failure ends the loop, so later languages keep their lists for another call.
            ex.printStackTrace();
        }
    }

    // Shared payload for sendEvent
    private final JSONObject buildEventObject(String translatedOtfText,
                                              Long gifId,
                                              Long gifPackId,
                                              int isRecent,
                                              Integer otfText,
                                              String translationLocale,
                                              String source,
                                              String viewedPackage,
                                              Integer headType,
                                              String headGender,
                                              Long headId,
                                              String headSource,
                                              String headRelation) throws JSONException {
        // The session starts as getUniqueSessionId. sendEvent replaces it for the appGifScreen
        // event.
        JSONObject ev = new JSONObject();
        ev.put(AnalyticsKeys.sessionId, getUniqueSessionId());
        ev.put(AnalyticsKeys.otfText, translatedOtfText != null ? translatedOtfText : "");
        ev.put(AnalyticsKeys.gifId, gifId != null ? gifId : "");
        ev.put(AnalyticsKeys.packIdKey, gifPackId != null ? gifPackId : "");
        // isRecent is a primitive, so it is always written without a "" fallback.
        ev.put(AnalyticsKeys.isRecent, isRecent);
        ev.put(AnalyticsKeys.isTranslated, otfText != null ? otfText : "");
        ev.put(AnalyticsKeys.translationLocale, translationLocale != null ? translationLocale : "");
        ev.put(AnalyticsKeys.sharedAs, source != null ? source : "");
        // sharedPackage takes the argument that sendEvent passes as targetKeyboard, which is
        // recordScreenEvent's viewedPackage. It is not defaulted through orDefaultPackage, so null
        // becomes "" here.
        ev.put(AnalyticsKeys.sharedPackage, viewedPackage != null ? viewedPackage : "");
        ev.put(AnalyticsKeys.headType, headType != null ? headType : "");
        ev.put(AnalyticsKeys.headGender, headGender != null ? headGender : "");
        ev.put(AnalyticsKeys.headId, headId != null ? headId : "");
        ev.put(AnalyticsKeys.headSource, headSource != null ? headSource : "");
        ev.put(AnalyticsKeys.headRelation, headRelation != null ? headRelation : "");
        return ev;
    }

    /**
     * Sends one gifShared event at once, with screenName as the event name and no queueing, then
     * logs the gif's share trackers rather than its impression trackers.
     */
    public final void recordScreenEvent(String screenName,
                                        BobbleAnimation gif,
                                        Long packId,
                                        String appTag,
                                        String source,
                                        String viewedPackage) {
        if (gif == null) {
            return;
        }

        // 1. Compute shared values once
        int otfText = languageMatchScore(gif);
        int isRecent = toFlagValue(packId);
        String translationLocale = getLanguageKey(gif);
        Long gifId = getGifIdValue(gif);

        // Character / head info
        boolean hasTimeLine = hasChinTimeline(gif);
        Integer headType = getGifRank(gif, hasTimeLine);
        String headGender = getGifCharacterKey(gif, hasTimeLine);
        Long headId = getGifFaceId(gif, hasTimeLine);
        String headSource = getGifTypeKey(gif, hasTimeLine);
        String headRelation = getGifCharacter(gif, hasTimeLine);

        // 2. App tag selection
        String rawAppTag = appTag;
        if (rawAppTag == null || kotlin.text.StringsKt.isBlank(rawAppTag)) {
            rawAppTag = getAppTag(gif, packId, otfText);
        }
        // Same rule as the queued paths: the tag is dropped when a translation matched.
        String otfTextWithembedded = (otfText == 1) ? "" : rawAppTag;

        // 3. Send event with the exact event name as screenName
        sendEvent(screenName,
                otfTextWithembedded,
                gifId,
                packId,
                isRecent,
                otfText,
                translationLocale,
                source,
                viewedPackage,
                headType,
                headGender,
                headId,
                headSource,
                headRelation);

        // 4. Record share impressions
        ImpressionTracker.Companion.logMultiple(StickerCategories.parseImpressions(gif.getShareTrackers()), null);
    }

    /** Sends a GIF share event; eventName is the screen the share came from. */
    private final void sendEvent(String eventName,
                                 String otfText,
                                 Long gifId,
                                 Long gifPackId,
                                 int isRecent,
                                 Integer isTranslated,
                                 String translationLocale,
                                 String source,
                                 String targetKeyboard,
                                 Integer headType,
                                 String headGender,
                                 Long headId,
                                 String headSource,
                                 String headRelation) {
        try {
            JSONObject sharedEvent = buildEventObject(otfText,
                    gifId,
                    gifPackId,
                    isRecent,
                    isTranslated,
                    translationLocale,
                    source,
                    targetKeyboard,
                    headType,
                    headGender,
                    headId,
                    headSource,
                    headRelation);

            // Only for the appGifScreen event, compared ignoring case, is the session id swapped
            // to getSessionId, so it matches the tap batches; putting an existing key replaces its
            // value.
            if (kotlin.text.StringsKt.equals(eventName,AnalyticsKeys.appGifScreen,true)){
                sharedEvent.put(AnalyticsKeys.sessionId, getSessionId());
            }

            // Logged as gifShared, whereas every batch in this class is gifViewed.
            EventTracker.getInstance().logEventAt(eventName, AnalyticsKeys.feature, AnalyticsKeys.gifShared, sharedEvent.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (JSONException ex) {
            // Only JSONException is caught here; other runtime exceptions reach
            // recordScreenEvent's caller.
            ex.printStackTrace();
        }
    }

    // GIF-only helpers
    public final String getGifCharacter(BobbleAnimation gif, boolean hasTimeline) {
        // With no timeline the relation is "". Otherwise it is taken from whichever head is
        // chosen, the current head or the alternate one.
        if (!hasTimeline){return "";}
        // Needs a current face and character; without them the result is "".
        if (HeadManager.getInstance()!=null && HeadManager.getInstance().getFace()!=null && HeadManager.getInstance().getCharacter()!=null){
            String relation;
            // Head choice rule, shared with the other head helpers: the current head is used when
            // the gif's gender equals the current character's gender or is "all" or "unisex", and
            // the alternate head otherwise. areEqual compares nulls without throwing.
            if (kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), HeadManager.getInstance().getCharacter().getGender()) || kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), "all") || kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), "unisex")) {
                if (HeadManager.getInstance()!=null && HeadManager.getInstance().getFace()!=null){
                    // A null local id is passed as 0. A mascot head reports no relation.
                    if(DataSeeder.isMascotId((HeadManager.getInstance().getFace()!=null && HeadManager.getInstance().getFace().getLocalId()!=null)?HeadManager.getInstance().getFace().getLocalId():0) ) {
                        return "";
                    }
                }
                relation = (HeadManager.getInstance()!=null && HeadManager.getInstance().getCharacter()!=null)?HeadManager.getInstance().getCharacter().getRelation():null;
            }
            else {
                if (HeadManager.getInstance()!=null && HeadManager.getInstance().getAlternateCharacter()!=null) {
                    if (HeadManager.getInstance()!=null && HeadManager.getInstance().getAlternateFace()!=null){
                        // The same mascot check, applied to the alternate face.
                        if(DataSeeder.isMascotId((HeadManager.getInstance().getAlternateFace()!=null && HeadManager.getInstance().getAlternateFace().getLocalId()!=null)?HeadManager.getInstance().getAlternateFace().getLocalId():0)) {
                            return "";
                        }
                    }
                    relation = (HeadManager.getInstance()!=null && HeadManager.getInstance().getAlternateCharacter()!=null)?HeadManager.getInstance().getAlternateCharacter().getRelation():null;
                } else {
                    // Without an alternate character the relation is "".
                    relation = "";
                }
            }
            // A null relation from the character is reported as "".
            return relation == null ? "" : relation;
        }
        return "";
    }

    /**
     * Returns true when the gif's info JSON has at least one heads asset and a foreground head
     * whose timeline has more than one entry, or has an entry with both chin values above zero.
     */
    public final boolean hasChinTimeline(BobbleAnimation gif) {
        try {
            // A null gif, or an info string that is not a JSON object, makes this constructor
            // throw, and the catch below returns true.
            JSONObject info=new JSONObject(gif!=null?gif.getInfo():"");
            if(info.has("heads_assets") && info.has("animation_foreground_character")) {
                JSONArray headsAssets= info.getJSONArray("heads_assets");
                JSONObject fgJson= info.getJSONObject("animation_foreground_character");
                // Both a non-empty heads_assets array and a heads array are needed; otherwise the
                // result is false.
                if(headsAssets.length()>0 && fgJson.has("heads")) {
                    JSONArray headsJSONArray=fgJson.getJSONArray("heads");
                    int size=headsJSONArray.length();
                    for (int i=0;i<size;i++) {
                        JSONObject headJson= headsJSONArray.getJSONObject(i);
                        if(headJson.has("timeline")) {
                            JSONArray timelineArray= headJson.getJSONArray("timeline");
                            // More than one timeline entry counts as detected without looking at
                            // chin values; for example, 3 entries give true at once.
                            if (timelineArray.length()>1) {
// chin detected
                                return true;
                            }else{
                                // Reached with zero or one entries. One entry with chin_x 0.3 and
                                // chin_y 0.6 gives true, while chin_x 0.3 and chin_y 0 moves on to
                                // the next head.
                                int chinLength=timelineArray.length();
                                for (int j=0;j<chinLength;j++) {
                                    JSONObject timelineJson= timelineArray.getJSONObject(j);
                                    if (timelineJson.has("chin_x") && timelineJson.has("chin_y")){
                                        double chin_x=timelineJson.getDouble("chin_x");
                                        double chin_y=timelineJson.getDouble("chin_y");
                                        if(chin_x> 0 && chin_y>0){
// chin detected
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or type error counts as detected, so the head helpers still read
            // HeadManager after a failure.
            return true;
        }
// chin not detected
        return false;
    }


    // Prefers the app's session id over the keyboard's
    public final String getSessionId() {
        // App id first: it is used unless null, blank or equal to "id_". Otherwise
        // BrireRa.sUniqueSessionId is used under the same test.
        if (!(BobbleApp.getInstance().sessionId == null || kotlin.text.StringsKt.isBlank(BobbleApp.getInstance().sessionId)) && !BobbleApp.getInstance().sessionId.equals("id_")) {
            String appSessionId = BobbleApp.getInstance().sessionId;
            // Cached so a later call with no usable id returns this one.
            sessionId = appSessionId;
        } else if (!(BrireRa.sUniqueSessionId == null || kotlin.text.StringsKt.isBlank(BrireRa.sUniqueSessionId)) && !BrireRa.sUniqueSessionId.equals("id_")) {
            String keyboardSessionId = BrireRa.sUniqueSessionId;
            sessionId = keyboardSessionId;
        }
        // When neither id passes, this returns whatever either getter stored last, or the initial
        // value if neither ever found one.
        return sessionId;
    }

    // Prefers the keyboard's session id over the app's
    public final String getUniqueSessionId() {
        // Same test as getSessionId, with the order reversed: BrireRa.sUniqueSessionId first, then
        // the app's id.
        if (!(BrireRa.sUniqueSessionId == null || kotlin.text.StringsKt.isBlank(BrireRa.sUniqueSessionId)) && !BrireRa.sUniqueSessionId.equals("id_")) {
            String keyboardSessionId = BrireRa.sUniqueSessionId;
            sessionId = keyboardSessionId;
        } else if (!(BobbleApp.getInstance().sessionId == null || kotlin.text.StringsKt.isBlank(BobbleApp.getInstance().sessionId)) && !BobbleApp.getInstance().sessionId.equals("id_")) {
            String appSessionId = BobbleApp.getInstance().sessionId;
            sessionId = appSessionId;
        }
        // Shares the cache with getSessionId, so the fallback may be an id stored by either
        // method.
        return sessionId;
    }

    // Gender of the head the gif is shown with; "all" when the alternate head is needed but has no character
    public final String getGifCharacterKey(BobbleAnimation gif, boolean hasTimeline) {
        // Gender key: "" without a timeline, and otherwise the gender of the head chosen by the
        // same rule as getGifCharacter.
        if (!hasTimeline){return "";}
        if (HeadManager.getInstance()!=null && HeadManager.getInstance().getFace()!=null && HeadManager.getInstance().getCharacter()!=null){
            if (kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), HeadManager.getInstance().getCharacter().getGender()) || kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), "all") || kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), "unisex")) {
                // Matching gender, "all" or "unisex": report the current character's gender.
                return HeadManager.getInstance()!=null?(HeadManager.getInstance().getCharacter()!=null?HeadManager.getInstance().getCharacter().getGender():null):null;
            }
            else {
                if (HeadManager.getInstance()==null || HeadManager.getInstance().getAlternateCharacter()==null) return "all";
                return HeadManager.getInstance().getAlternateCharacter().getGender();
            }
        }

        // null when there is no current face or character; buildGifJson writes it as "".
        return null;
    }

    /**
     * Head source: "" without a timeline or a current head, otherwise mascotHead or userHead for
     * the chosen face.
     */
    public final String getGifTypeKey(BobbleAnimation gif, boolean hasTimeline) {
        if (!hasTimeline){return "";}
        if (HeadManager.getInstance()!=null && HeadManager.getInstance().getFace()!=null && HeadManager.getInstance().getCharacter()!=null){
            if (kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), HeadManager.getInstance().getCharacter().getGender()) || kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), "all") || kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), "unisex")) {
                if (HeadManager.getInstance()!=null && HeadManager.getInstance().getFace()!=null){
                    // A null local id is passed as 0 to the mascot check.
                    if(DataSeeder.isMascotId((HeadManager.getInstance().getFace()!=null && HeadManager.getInstance().getFace().getLocalId()!=null)?HeadManager.getInstance().getFace().getLocalId():0)) {
                        return AnalyticsKeys.mascotHead;
                    }
                }
                return AnalyticsKeys.userHead;
            }
            else {
                if (HeadManager.getInstance()!=null && HeadManager.getInstance().getAlternateFace()!=null){
                    if(DataSeeder.isMascotId((HeadManager.getInstance().getAlternateFace()!=null && HeadManager.getInstance().getAlternateFace().getLocalId()!=null)?HeadManager.getInstance().getAlternateFace().getLocalId():0)) return AnalyticsKeys.mascotHead;
                }
                // With no alternate face, or a non-mascot one, the result is userHead.
                return AnalyticsKeys.userHead;
            }
        }
        return "";
    }

    /**
     * Local id of the chosen face: the current face on a gender match, else the alternate face. It
     * is null when there is no timeline, no current head, or no alternate face.
     */
    public final Long getGifFaceId(BobbleAnimation gif, boolean hasTimeline) {
        if (!hasTimeline){return null;}
        if (HeadManager.getInstance()!=null && HeadManager.getInstance().getFace()!=null && HeadManager.getInstance().getCharacter()!=null){
            if (kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), HeadManager.getInstance().getCharacter().getGender()) || kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), "all") || kotlin.jvm.internal.Intrinsics.areEqual(gif.getGender(), "unisex")) {
                return HeadManager.getInstance()!=null?(HeadManager.getInstance().getFace()!=null?HeadManager.getInstance().getFace().getLocalId():null):null;
            }
            else {
                return HeadManager.getInstance()!=null? (HeadManager.getInstance().getAlternateFace()!=null? HeadManager.getInstance().getAlternateFace().getLocalId():null):null;
            }
        }
        return null;
    }


    // Sort order of the gif, reported as head type
    public final Integer getGifRank(BobbleAnimation gif, boolean hasTimeline) {
        // null without a timeline; buildGifJson writes it as "".
        if (!hasTimeline) {
            return null;
        }
// return 0 if sort_order is not present
        return Integer.valueOf((gif!=null?gif.getSortOrder():null) != null ? (int) gif.getSortOrder().longValue() : 0);
    }

    public final String orDefaultPackage(String viewedPackage) {
        // A non-null package is returned as is. Null gives the app's own package string when the
        // keyboard switcher is missing or closed, and "" while it is open.
        return viewedPackage != null ? viewedPackage : (KeyboardSwitcher.getInstance()==null || !KeyboardSwitcher.getInstance().isKeyboardOpen()) ? "hindi.keyboard.hindi.stickers.app" : "";
    }

    /**
     * Returns 1 when the gif's translation JSON has a key for the active locale or for its
     * language, and 0 otherwise.
     */
    public final int languageMatchScore(BobbleAnimation gif) {
        String locale = null;
        String otfTextTranslations = null;
        try {
            // A gif without translations scores 0 before any locale lookup.
            if (!StringUtils2.isNotEmpty(gif!=null?gif.getOtfTextTranslations():otfTextTranslations)) return 0;

            // Same locale source as the queue methods: the keyboard layout in another package,
            // else the app setting, with each step guarded against null.
            if(KeyboardSwitcher.getInstance()!=null && KeyboardSwitcher.getInstance().isKeyboardOpen() && !kotlin.text.StringsKt.equals(KeyboardSwitcher.getInstance()!=null?KeyboardSwitcher.getInstance().getPackageName():null, "hindi.keyboard.hindi.stickers.app", true)) {
                locale = (ActiveLanguages.getInstance()!=null?ActiveLanguages.getInstance().getCurrentLayout()!=null?  ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale() : null :null );
            } else {
                locale = ( BobbleApp.getInstance()!=null?BobbleApp.getInstance().getSettings()!=null? BobbleApp.getInstance().getSettings().languageLocale()!=null? BobbleApp.getInstance().getSettings().languageLocale().get() : null:null:null);
            }
            Locale parsedLocale = LocaleUtils.constructLocaleFromString(locale);

            // The language part of the locale, for example hi from hi_IN when the locale string
            // parses that way.
            String language = parsedLocale == null ? "" : parsedLocale.getLanguage();

            // No usable language means no match can be claimed.
            if (language == null || kotlin.text.StringsKt.isBlank(language)) return 0;

            // Malformed translation JSON throws here; sneakyThrow at the catch rethrows it
            // unchecked to the record method, which has no catch of its own.
            JSONObject json = new JSONObject(gif!=null?gif.getOtfTextTranslations():otfTextTranslations);

            // The full locale key is tried before the bare language. For example, with locale
            // hi_IN and translations {"hi": ...}, the first test fails and the second returns 1.
            if (json.has(locale)) return 1;

            if (json.has(language)) return 1;

            return 0;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the translation key that matched, full locale first and then language, or "" when
     * none matched. It tracks languageMatchScore, so a score of 1 comes with a non-empty key.
     */
    public final String getLanguageKey(BobbleAnimation gif) {
        String locale = null;
        String otfTextTranslations = null;
        try {
            if (!StringUtils2.isNotEmpty(gif!=null?gif.getOtfTextTranslations():otfTextTranslations)) {
                return "";
            }
            if (KeyboardSwitcher.getInstance()!=null && KeyboardSwitcher.getInstance().isKeyboardOpen() && !kotlin.text.StringsKt.equals(KeyboardSwitcher.getInstance()!=null?KeyboardSwitcher.getInstance().getPackageName():null, "hindi.keyboard.hindi.stickers.app", true)) {
                locale = (ActiveLanguages.getInstance()!=null?ActiveLanguages.getInstance().getCurrentLayout()!=null?  ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale() : null :null );
            } else {
                locale = ( BobbleApp.getInstance()!=null?BobbleApp.getInstance().getSettings()!=null? BobbleApp.getInstance().getSettings().languageLocale()!=null? BobbleApp.getInstance().getSettings().languageLocale().get() : null:null:null);
            }
            Locale parsedLocale = LocaleUtils.constructLocaleFromString(locale);
            String language = parsedLocale == null ? "" : parsedLocale.getLanguage();
            if (language == null || kotlin.text.StringsKt.isBlank(language)) {
                return "";
            }
            JSONObject translations = new JSONObject(gif!=null?gif.getOtfTextTranslations():otfTextTranslations);
            if (translations.has(locale)) {
                // Guards the return against a null locale string.
                if (locale == null) {
                    locale = "";
                }
                return locale;
            } else if (translations.has(language)) {
                // Falls back to the bare language, for example hi when only {"hi": ...} exists.
                return language;
            } else {
                return "";
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final int toFlagValue(Long flag) {
        // Only exactly 1 maps to 1: 1L gives 1, and 2L, 0L or null give 0.
        return (flag != null && flag.longValue() == 1) ? 1 : 0;
    }

    public final String getAppTag(BobbleAnimation gif, Long packId, int keyLength) {
        // "" when a translation matched (keyLength 1) or the app label is null or blank; otherwise
        // the label.
        return keyLength == 1 ? "" : BobbleApp.label == null || kotlin.text.StringsKt.isBlank(BobbleApp.label) ? "" : BobbleApp.label;
    }

    private final Long getGifIdValue(BobbleAnimation gif) {
        // gif must be non-null; every caller has already returned on null.
        return gif.getBobbleAnimationId();
    }

    /**
     * The generic cast is erased at runtime, so th is rethrown unchanged even when checked,
     * without a throws clause at the call site. The RuntimeException return type lets callers
     * write throw sneakyThrow(th) so the compiler sees the method end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
