/*
 * Turns sticker taps into analytics events. Each public log method reads a StickerEntity, the
 * current head state from HeadManager and the active keyboard or settings locale, and builds a
 * JSON object of sticker, head and language fields. logScreenSticker sends that object at once,
 * while the other log methods queue it in one of four per-locale maps and send a batch event
 * through EventTracker when a locale's list reaches five. flushAllBatches sends whatever the four
 * maps still hold, and flushBatchesForScreen does the same in groups of five for a map the caller
 * owns. The maps and cachedSessionId are shared across all calls, and both session id resolvers
 * update that cache.
 */
package hindi.keyboard.hindi.stickers.app.analytics2

import hindi.keyboard.hindi.stickers.app.util.Constants
import com.android.inputmethod.dictionarypack.LocaleUtils
import com.android.inputmethod.keyboard.KeyboardSwitcher
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager
import hindi.keyboard.hindi.stickers.app.database.StickerEntity
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder
import hindi.keyboard.hindi.stickers.app.services.BrireRa
import hindi.keyboard.hindi.stickers.app.util.BobbleConstants
import hindi.keyboard.hindi.stickers.app.util.EventConstants
import hindi.keyboard.hindi.stickers.app.util.StickerCategories
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.greendao.DaoException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Centralised logger for sticker-tap analytics events across all app screens.
 *
 * Sticker events are collected per language locale and sent in batches of five.
 */
object StickerEventLogger {

    /**
     * Maps each locale string, which may be null, to the sticker objects queued for the
     * app-stickers event. A key is never removed once added; a sent batch only swaps its list for
     * an empty one. The head, mascot and other maps below follow the same rules for their own
     * events.
     */
    private val pendingStickerBatches  = HashMap<String?, ArrayList<JSONObject>>()
    private val pendingHeadBatches     = HashMap<String?, ArrayList<JSONObject>>()
    private val pendingMascotBatches   = HashMap<String?, ArrayList<JSONObject>>()
    private val pendingOtherBatches    = HashMap<String?, ArrayList<JSONObject>>()

    /**
     * Holds the last session id either resolver accepted. Both resolvers write it and return it
     * unchanged when neither source has a usable id, so one resolver can return an id that the
     * other one cached.
     */
    private var cachedSessionId: String = ""

    // ── Public API ────────────────────────────────────────────────────────────

    fun buildStickerJson(
        stickerEntity: StickerEntity?,
        languageId: Long?,
        label: String?,
        impSourceId: String?,
        otfId: Long?
    ): JSONObject? {
        // Returns the same per-sticker object the batch methods would queue, built by the same
        // resolvers, but queues and sends nothing. A null entity yields null.
        if (stickerEntity == null) return null

        val entity    = stickerEntity
        val langMatch = resolveLanguageMatch(entity)
        val langCode  = resolveLanguageTag(entity)
        // hasLang is 1 only when languageId equals 1, and 0 otherwise, null included.
        val hasLang   = toFlag(languageId)
        val stickerId = resolveStickerId(entity)
        // This flag gates every head-related resolver below. For a disabled entity they return an
        // empty string or null, so all head fields go out blank.
        val head      = isEligible(entity)

        // A null or blank label is replaced by resolveOnTheFlyText, which can itself return an
        // empty string, so the label field may still end up empty.
        val json = buildStickerObject(
            stickerId,
            parseHeadType(entity, head),
            resolveHeadSourceTag(entity, head),
            resolveStickerSource(entity, head),
            resolveHeadId(entity, head),
            resolveCharacterName(entity, head),
            languageId,
            hasLang,
            langMatch,
            langCode,
            if (label.isNullOrBlank()) resolveOnTheFlyText(entity, languageId, langMatch) else label,
            otfId
        )
        return json
    }

    /**
     * Queues the sticker in the app-stickers batch for the current locale, then fires the entity's
     * impression trackers. The package name is resolved on every call but only reaches an event
     * when this call completes a batch of five.
     */
    fun logSticker(
        stickerEntity: StickerEntity?,
        languageId: Long?,
        label: String?,
        impSourceId: String?,
        otfId: Long?
    ) {
        if (stickerEntity == null) return

        val entity    = stickerEntity
        val langMatch = resolveLanguageMatch(entity)
        val hasLang   = toFlag(languageId)
        val langCode  = resolveLanguageTag(entity)
        val stickerId = resolveStickerId(entity)
        val head      = isEligible(entity)

        addStickerToPendingBatch(
            stickerId,
            parseHeadType(entity, head),
            resolveHeadSourceTag(entity, head),
            resolveStickerSource(entity, head),
            resolveHeadId(entity, head),
            resolveCharacterName(entity, head),
            languageId,
            hasLang,
            langMatch,
            langCode,
            if (label.isNullOrBlank()) resolveOnTheFlyText(entity, languageId, langMatch) else label,
            otfId,
            resolvePackageName(impSourceId)
        )
        // The impression trackers fire on every call, whether or not the queued batch was sent.
        ImpressionTracker.logMultiple(
            StickerCategories.parseImpressions(entity.impressionTrackersJson), null
        )
    }

    /**
     * Sends one event straight away under the given screen name instead of batching. Unlike the
     * batch paths, it carries impSourceId and shareRef as given, and it fires the entity's share
     * trackers rather than its impression trackers.
     */
    fun logScreenSticker(
        screenName: String,
        stickerEntity: StickerEntity?,
        languageId: Long?,
        label: String?,
        impSourceId: String?,
        shareRef: String?
    ) {
        if (stickerEntity == null) return

        val entity    = stickerEntity
        val langMatch = resolveLanguageMatch(entity)
        val hasLang   = toFlag(languageId)
        val langCode  = resolveLanguageTag(entity)
        val stickerId = resolveStickerId(entity)
        val head      = isEligible(entity)

        sendStickerEvent(
            screenName,
            if (label.isNullOrBlank()) resolveOnTheFlyText(entity, languageId, langMatch) else label,
            stickerId,
            languageId,
            hasLang,
            langMatch,
            langCode,
            impSourceId,
            shareRef,
            parseHeadType(entity, head),
            resolveCharacterName(entity, head),
            resolveHeadId(entity, head),
            resolveHeadSourceTag(entity, head),
            resolveStickerSource(entity, head)
        )
        ImpressionTracker.logMultiple(
            StickerCategories.parseImpressions(entity.shareTrackersJson), null
        )
    }

    /**
     * Follows the same flow as logSticker, but queues into the head map, whose events use
     * SCREEN_HEAD_STICKERS and the unique session id.
     */
    fun logHeadSticker(
        stickerEntity: StickerEntity?,
        languageId: Long?,
        label: String?,
        impSourceId: String?,
        otfId: Long?
    ) {
        if (stickerEntity == null) return

        val entity    = stickerEntity
        val langMatch = resolveLanguageMatch(entity)
        val hasLang   = toFlag(languageId)
        val langCode  = resolveLanguageTag(entity)
        val stickerId = resolveStickerId(entity)
        val head      = isEligible(entity)

        addToHeadBatch(
            stickerId,
            parseHeadType(entity, head),
            resolveHeadSourceTag(entity, head),
            resolveStickerSource(entity, head),
            resolveHeadId(entity, head),
            resolveCharacterName(entity, head),
            languageId,
            hasLang,
            langMatch,
            langCode,
            resolvePackageName(impSourceId),
            if (label.isNullOrBlank()) resolveOnTheFlyText(entity, languageId, langMatch) else label,
            otfId
        )
        ImpressionTracker.logMultiple(
            StickerCategories.parseImpressions(entity.impressionTrackersJson), null
        )
    }

    /**
     * Follows the same flow as logSticker, but queues into the mascot map, whose events use
     * SCREEN_MASCOT_STICKERS and the unique session id.
     */
    fun logMascotSticker(
        stickerEntity: StickerEntity?,
        languageId: Long?,
        label: String?,
        impSourceId: String?,
        otfId: Long?
    ) {
        if (stickerEntity == null) return

        val entity    = stickerEntity
        val langMatch = resolveLanguageMatch(entity)
        val hasLang   = toFlag(languageId)
        val langCode  = resolveLanguageTag(entity)
        val stickerId = resolveStickerId(entity)
        val head      = isEligible(entity)

        addToMascotBatch(
            stickerId,
            parseHeadType(entity, head),
            resolveHeadSourceTag(entity, head),
            resolveStickerSource(entity, head),
            resolveHeadId(entity, head),
            resolveCharacterName(entity, head),
            languageId,
            hasLang,
            langMatch,
            langCode,
            resolvePackageName(impSourceId),
            if (label.isNullOrBlank()) resolveOnTheFlyText(entity, languageId, langMatch) else label,
            otfId
        )
        ImpressionTracker.logMultiple(
            StickerCategories.parseImpressions(entity.impressionTrackersJson), null
        )
    }

    /**
     * Queues into the other map. Unlike the three queueing methods above, it fires no trackers.
     */
    fun logOtherSticker(
        stickerEntity: StickerEntity?,
        languageId: Long?,
        label: String?,
        impSourceId: String?,
        otfId: Long?
    ) {
        if (stickerEntity == null) return

        val entity    = stickerEntity
        val langMatch = resolveLanguageMatch(entity)
        val hasLang   = toFlag(languageId)
        val langCode  = resolveLanguageTag(entity)
        val stickerId = resolveStickerId(entity)
        val head      = isEligible(entity)

        addToOtherBatch(
            stickerId,
            parseHeadType(entity, head),
            resolveHeadSourceTag(entity, head),
            resolveStickerSource(entity, head),
            resolveHeadId(entity, head),
            resolveCharacterName(entity, head),
            languageId,
            hasLang,
            langMatch,
            langCode,
            resolvePackageName(impSourceId),
            if (label.isNullOrBlank()) resolveOnTheFlyText(entity, languageId, langMatch) else label,
            otfId
        )
    }

    // ── Batch add methods ─────────────────────────────────────────────────────

    private fun addStickerToPendingBatch(
        stickerId: Long?, headType: Int?, headSourceTag: String?, stickerSource: String?,
        headId: Long?, characterName: String?, languageId: Long?, hasLang: Int?, langMatch: Int?,
        langCode: String?, label: String?, otfId: Long?, packageName: String?
    ) {
        // The locale key comes from the live keyboard layout only when the keyboard is open inside
        // another app. When the keyboard is closed, or open inside this app's own package, the
        // saved language setting is used instead, so the same sticker can be filed under different
        // keys depending on where it was sent. Any exception in this body is printed and
        // swallowed.
        try {
            val langLocale: String? = if (KeyboardSwitcher.getInstance().isKeyboardOpen() &&
                !KeyboardSwitcher.getInstance().packageName.equals(
                    "hindi.keyboard.hindi.stickers.app", ignoreCase = true)
            ) ActiveLanguages.getInstance().currentLayout.languageLocale
            else BobbleApp.getInstance().settings.languageLocale().get() as String?

            if (!pendingStickerBatches.containsKey(langLocale)) {
                // A new locale starts its list with this object and skips the size check, so its
                // first send needs four more calls. After a send the list starts empty, so each
                // later send needs five calls.
                pendingStickerBatches[langLocale] = arrayListOf(buildStickerObject(
                    stickerId, headType, headSourceTag, stickerSource, headId, characterName,
                    languageId, hasLang, langMatch, langCode, label, otfId))
            } else {
                val list = pendingStickerBatches[langLocale]
                list?.add(buildStickerObject(
                    stickerId, headType, headSourceTag, stickerSource, headId, characterName,
                    languageId, hasLang, langMatch, langCode, label, otfId))

                // Only a list that has just reached exactly five entries is sent. The event
                // carries those five objects together with the session id and the package name
                // passed on this fifth call.
                if (list != null && list.size == 5) {
                    val data = JSONArray()
                    for (obj in list) data.put(obj)
                    // Swapping in an empty list keeps the locale key, so later calls for this
                    // locale take the else branch.
                    pendingStickerBatches[langLocale] = ArrayList()

                    val json = JSONObject()
                    // App-sticker batches use resolveSessionId, which prefers the app session id.
                    // The head, mascot and other batches use resolveUniqueSessionId instead.
                    json.put(EventConstants.SESSION_ID, resolveSessionId())
                    json.put(EventConstants.PACKAGE_NAME, packageName)
                    json.put(EventConstants.STICKERS, data)
                    // The timestamp is in whole seconds: the millisecond clock divided by 1000.
                    EventTracker.getInstance().logEventAt(
                        EventConstants.SCREEN_APP_STICKERS, EventConstants.feature, EventConstants.eventType,
                        json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                    )
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Uses the same queue-and-send-at-five logic as addStickerToPendingBatch, applied to the head
     * map and SCREEN_HEAD_STICKERS. Here hasLang is a non-null Int, which callers satisfy because
     * toFlag always returns an Int.
     */
    private fun addToHeadBatch(
        stickerId: Long?, headType: Int?, headSourceTag: String?, stickerSource: String?,
        headId: Long?, characterName: String?, languageId: Long?, hasLang: Int, langMatch: Int?,
        langCode: String?, packageName: String?, label: String?, otfId: Long?
    ) {
        try {
            val langLocale: String? = if (KeyboardSwitcher.getInstance().isKeyboardOpen() &&
                !KeyboardSwitcher.getInstance().packageName.equals(
                    "hindi.keyboard.hindi.stickers.app", ignoreCase = true)
            ) ActiveLanguages.getInstance().currentLayout.languageLocale
            else BobbleApp.getInstance().settings.languageLocale().get() as String?

            if (!pendingHeadBatches.containsKey(langLocale)) {
                pendingHeadBatches[langLocale] = arrayListOf(buildStickerObject(
                    stickerId, headType, headSourceTag, stickerSource, headId, characterName,
                    languageId, hasLang, langMatch, langCode, label, otfId))
            } else {
                val list = pendingHeadBatches[langLocale]
                list?.add(buildStickerObject(
                    stickerId, headType, headSourceTag, stickerSource, headId, characterName,
                    languageId, hasLang, langMatch, langCode, label, otfId))

                if (list != null && list.size == 5) {
                    val data = JSONArray()
                    for (obj in list) data.put(obj)
                    pendingHeadBatches[langLocale] = ArrayList()

                    val json = JSONObject()
                    // Head batches take the unique session id, preferring the keyboard's id over
                    // the app's.
                    json.put(EventConstants.SESSION_ID, resolveUniqueSessionId())
                    json.put(EventConstants.PACKAGE_NAME, packageName)
                    json.put(EventConstants.STICKERS, data)
                    EventTracker.getInstance().logEventAt(
                        EventConstants.SCREEN_HEAD_STICKERS, EventConstants.feature, EventConstants.eventType,
                        json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                    )
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Uses the same queue-and-send-at-five logic, applied to the mascot map, with
     * SCREEN_MASCOT_STICKERS and the unique session id.
     */
    private fun addToMascotBatch(
        stickerId: Long?, headType: Int?, headSourceTag: String?, stickerSource: String?,
        headId: Long?, characterName: String?, languageId: Long?, hasLang: Int?, langMatch: Int?,
        langCode: String?, packageName: String?, label: String?, otfId: Long?
    ) {
        try {
            val langLocale: String? = if (KeyboardSwitcher.getInstance().isKeyboardOpen() &&
                !KeyboardSwitcher.getInstance().packageName.equals(
                    "hindi.keyboard.hindi.stickers.app", ignoreCase = true)
            ) ActiveLanguages.getInstance().currentLayout.languageLocale
            else BobbleApp.getInstance().settings.languageLocale().get() as String?

            if (!pendingMascotBatches.containsKey(langLocale)) {
                pendingMascotBatches[langLocale] = arrayListOf(buildStickerObject(
                    stickerId, headType, headSourceTag, stickerSource, headId, characterName,
                    languageId, hasLang, langMatch, langCode, label, otfId))
            } else {
                val list = pendingMascotBatches[langLocale]
                list?.add(buildStickerObject(
                    stickerId, headType, headSourceTag, stickerSource, headId, characterName,
                    languageId, hasLang, langMatch, langCode, label, otfId))

                if (list != null && list.size == 5) {
                    val data = JSONArray()
                    for (obj in list) data.put(obj)
                    pendingMascotBatches[langLocale] = ArrayList()

                    val json = JSONObject()
                    json.put(EventConstants.SESSION_ID, resolveUniqueSessionId())
                    json.put(EventConstants.PACKAGE_NAME, packageName)
                    json.put(EventConstants.STICKERS, data)
                    EventTracker.getInstance().logEventAt(
                        EventConstants.SCREEN_MASCOT_STICKERS, EventConstants.feature, EventConstants.eventType,
                        json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                    )
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Uses the same queue-and-send-at-five logic, applied to the other map, with
     * SCREEN_OTHER_STICKERS and the unique session id.
     */
    private fun addToOtherBatch(
        stickerId: Long?, headType: Int?, headSourceTag: String?, stickerSource: String?,
        headId: Long?, characterName: String?, languageId: Long?, hasLang: Int?, langMatch: Int?,
        langCode: String?, packageName: String?, label: String?, otfId: Long?
    ) {
        try {
            val langLocale: String? = if (KeyboardSwitcher.getInstance().isKeyboardOpen() &&
                !KeyboardSwitcher.getInstance().packageName.equals(
                    "hindi.keyboard.hindi.stickers.app", ignoreCase = true)
            ) ActiveLanguages.getInstance().currentLayout.languageLocale
            else BobbleApp.getInstance().settings.languageLocale().get() as String?

            if (!pendingOtherBatches.containsKey(langLocale)) {
                pendingOtherBatches[langLocale] = arrayListOf(buildStickerObject(
                    stickerId, headType, headSourceTag, stickerSource, headId, characterName,
                    languageId, hasLang, langMatch, langCode, label, otfId))
            } else {
                val list = pendingOtherBatches[langLocale]
                list?.add(buildStickerObject(
                    stickerId, headType, headSourceTag, stickerSource, headId, characterName,
                    languageId, hasLang, langMatch, langCode, label, otfId))

                if (list != null && list.size == 5) {
                    val data = JSONArray()
                    for (obj in list) data.put(obj)
                    pendingOtherBatches[langLocale] = ArrayList()

                    val json = JSONObject()
                    json.put(EventConstants.SESSION_ID, resolveUniqueSessionId())
                    json.put(EventConstants.PACKAGE_NAME, packageName)
                    json.put(EventConstants.STICKERS, data)
                    EventTracker.getInstance().logEventAt(
                        EventConstants.SCREEN_OTHER_STICKERS, EventConstants.feature, EventConstants.eventType,
                        json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                    )
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // ── Flush methods ─────────────────────────────────────────────────────────

    private fun flushPendingBatches(pkg: String?) {
        // Sends every non-empty locale list of the app-stickers map as one event, whatever its
        // size. Reaching five always triggers a send, so a list holds at most four objects between
        // calls, and each flushed event carries one to four stickers. Exceptions are printed and
        // swallowed.
        try {
            for (langLocale in pendingStickerBatches.keys) {
                val data = JSONArray()
                // The non-null assertion holds because values are only ever set to non-null lists.
                val objs = pendingStickerBatches[langLocale]!!
                for (obj in objs) data.put(obj)
                // Empty lists left behind by earlier sends are skipped, so no event goes out with
                // an empty sticker array.
                if (data.length() < 1) continue
                // Replacing the value of an existing key is not a structural change to a HashMap,
                // so iterating over the keys can continue.
                pendingStickerBatches[langLocale] = ArrayList()
                val json = JSONObject()
                // The app-sticker flush uses resolveSessionId, matching the app-sticker queueing
                // path.
                json.put(EventConstants.SESSION_ID, resolveSessionId())
                json.put(EventConstants.PACKAGE_NAME, pkg)
                json.put(EventConstants.STICKERS, data)
                EventTracker.getInstance().logEventAt(
                    EventConstants.SCREEN_APP_STICKERS, EventConstants.feature, EventConstants.eventType,
                    json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                )
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun flushHeadBatches(pkg: String?) {
        try {
            // Sends every non-empty head list with the unique session id, exactly as the
            // app-sticker flush does for its map.
            for (langLocale in pendingHeadBatches.keys) {
                val data = JSONArray()
                val objs = pendingHeadBatches[langLocale]!!
                for (obj in objs) data.put(obj)
                if (data.length() < 1) continue
                pendingHeadBatches[langLocale] = ArrayList()
                val json = JSONObject()
                json.put(EventConstants.SESSION_ID, resolveUniqueSessionId())
                json.put(EventConstants.PACKAGE_NAME, pkg)
                json.put(EventConstants.STICKERS, data)
                EventTracker.getInstance().logEventAt(
                    EventConstants.SCREEN_HEAD_STICKERS, EventConstants.feature, EventConstants.eventType,
                    json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                )
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun flushMascotBatches(pkg: String?) {
        try {
            // Sends every non-empty mascot list with the unique session id.
            for (langLocale in pendingMascotBatches.keys) {
                val data = JSONArray()
                val objs = pendingMascotBatches[langLocale]!!
                for (obj in objs) data.put(obj)
                if (data.length() < 1) continue
                pendingMascotBatches[langLocale] = ArrayList()
                val json = JSONObject()
                json.put(EventConstants.SESSION_ID, resolveUniqueSessionId())
                json.put(EventConstants.PACKAGE_NAME, pkg)
                json.put(EventConstants.STICKERS, data)
                EventTracker.getInstance().logEventAt(
                    EventConstants.SCREEN_MASCOT_STICKERS, EventConstants.feature, EventConstants.eventType,
                    json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                )
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun flushOtherBatches(pkg: String?) {
        try {
            // Sends every non-empty list of the other map. This flush takes resolveSessionId,
            // whereas addToOtherBatch takes resolveUniqueSessionId when it sends a full batch.
            for (langLocale in pendingOtherBatches.keys) {
                val data = JSONArray()
                val objs = pendingOtherBatches[langLocale]!!
                for (obj in objs) data.put(obj)
                if (data.length() < 1) continue
                pendingOtherBatches[langLocale] = ArrayList()
                val json = JSONObject()
                json.put(EventConstants.SESSION_ID, resolveSessionId())
                json.put(EventConstants.PACKAGE_NAME, pkg)
                json.put(EventConstants.STICKERS, data)
                EventTracker.getInstance().logEventAt(
                    EventConstants.SCREEN_OTHER_STICKERS, EventConstants.feature, EventConstants.eventType,
                    json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                )
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Flushes the four maps in this order: app stickers, other, mascot, head. A map is skipped
     * only when it has no keys at all. Keys remain after every send, so once anything has been
     * queued for a locale the flush runs and relies on its own empty-list check. pkg becomes the
     * package name of every event sent here.
     */
    fun flushAllBatches(pkg: String?) {
        if (pendingStickerBatches.isNotEmpty()) flushPendingBatches(pkg)
        if (pendingOtherBatches.isNotEmpty())   flushOtherBatches(pkg)
        if (pendingMascotBatches.isNotEmpty())  flushMascotBatches(pkg)
        if (pendingHeadBatches.isNotEmpty())    flushHeadBatches(pkg)
    }

    /**
     * Sends each locale list of a caller-owned map in groups of five under screenName, then
     * empties that list. The screen name also decides which session id is used. For example, a
     * locale with 12 objects yields two events of five and one of two, and a locale with 3 objects
     * yields a single event of three.
     */
    fun flushBatchesForScreen(
        screenName: String, pkg: String?, batches: ConcurrentHashMap<String, ArrayList<JSONObject>>?
    ) {
        try {
            if (batches.isNullOrEmpty()) return
            for (langLocale in batches.keys) {
                var currentBatch = JSONArray()
                // A key with no list counts as empty: nothing is sent for it, but it still gets an
                // empty list below.
                val objs = batches[langLocale] ?: emptyList()
                for (i in objs.indices) {
                    currentBatch.put(objs[i])
                    if (currentBatch.length() == 5) {
                        val json = JSONObject()
                        // Only an exact, case-sensitive match with SCREEN_APP_STICKERS takes
                        // resolveSessionId. Every other screen name takes the unique session id.
                        if (screenName == EventConstants.SCREEN_APP_STICKERS)
                            json.put(EventConstants.SESSION_ID, resolveSessionId())
                        else
                            json.put(EventConstants.SESSION_ID, resolveUniqueSessionId())
                        json.put(EventConstants.PACKAGE_NAME, pkg)
                        json.put(EventConstants.STICKERS, currentBatch)
                        EventTracker.getInstance().logEventAt(
                            screenName, EventConstants.feature, EventConstants.eventType,
                            json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                        )
                        // A fresh array is started after each send, because the sent array is
                        // already referenced by json.
                        currentBatch = JSONArray()
                    }
                }
                // The stored list is replaced with an empty one once all its full groups of five
                // have been sent, also when the count is an exact multiple of five and nothing is
                // left over.
                batches[langLocale] = ArrayList()
                // Any leftover of one to four objects is sent as a final, shorter event for this
                // locale.
                if (currentBatch.length() < 1) continue
                val json = JSONObject()
                if (screenName == EventConstants.SCREEN_APP_STICKERS)
                    json.put(EventConstants.SESSION_ID, resolveSessionId())
                else
                    json.put(EventConstants.SESSION_ID, resolveUniqueSessionId())
                json.put(EventConstants.PACKAGE_NAME, pkg)
                json.put(EventConstants.STICKERS, currentBatch)
                EventTracker.getInstance().logEventAt(
                    screenName, EventConstants.feature, EventConstants.eventType,
                    json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
                )
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // ── Private build / preflight helpers ────────────────────────────────────

    private fun buildStickerObject(
        stickerId: Long?, headType: Int?, headSourceTag: String?, stickerSource: String?,
        headId: Long?, characterName: String?, languageId: Long?, hasLang: Int?, langMatch: Int?,
        langCode: String?, label: String?, otfId: Long?
    ): JSONObject {
        // All twelve keys are always written, with an empty string standing in for any null, so
        // the receiver sees a fixed key set on every queued object.
        val sticker = JSONObject()
        sticker.put(EventConstants.STICKER_ID,     stickerId ?: "")
        sticker.put(EventConstants.HEAD_TYPE,      headType ?: "")
        sticker.put(EventConstants.HEAD_SOURCE,    headSourceTag ?: "")
        // The relation value comes from resolveStickerSource.
        sticker.put(EventConstants.HEAD_RELATION,  stickerSource ?: "")
        sticker.put(EventConstants.HEAD_ID,        headId ?: "")
        // The gender value comes from resolveCharacterName, which returns a gender despite its
        // name.
        sticker.put(EventConstants.HEAD_GENDER,    characterName ?: "")
        sticker.put(EventConstants.LANGUAGE_ID,    languageId ?: "")
        sticker.put(EventConstants.HAS_LANGUAGE,   hasLang ?: "")
        sticker.put(EventConstants.LANGUAGE_MATCH, langMatch ?: "")
        sticker.put(EventConstants.LANGUAGE_CODE,  langCode ?: "")
        sticker.put(EventConstants.LABEL,          label ?: "")
        sticker.put(EventConstants.OTF_ID,         otfId ?: "")
        return sticker
    }

    private fun sendStickerEvent(
        screenName: String, label: String?, stickerId: Long?, languageId: Long?,
        hasLang: Int?, langMatch: Int?, langCode: String?, impSourceId: String?,
        shareRef: String?, headType: Int?, characterName: String?, headId: Long?,
        headSourceTag: String?, stickerSource: String?
    ) {
        // Only JSONException is caught here. Any other exception from the session resolvers or
        // EventTracker reaches the caller of logScreenSticker.
        try {
            val json = buildEventJson(
                label, stickerId, languageId, hasLang, langMatch, langCode, impSourceId, shareRef,
                headType, characterName, headId, headSourceTag, stickerSource)
            // buildEventJson has already stored the unique session id. For the app-stickers
            // screen, matched ignoring case, that value is overwritten with resolveSessionId.
            if (screenName.equals(EventConstants.SCREEN_APP_STICKERS, ignoreCase = true))
                json.put(EventConstants.SESSION_ID, resolveSessionId())
            // Single events use singleEventType, while batches use eventType.
            EventTracker.getInstance().logEventAt(
                screenName, EventConstants.feature, EventConstants.singleEventType,
                json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE
            )
        } catch (e: JSONException) { e.printStackTrace() }
    }

    /**
     * Writes fourteen keys, including the session id, impression source and share reference, with
     * an empty string for each null. Unlike buildStickerObject, it has no OTF_ID key.
     */
    @Throws(JSONException::class)
    private fun buildEventJson(
        label: String?, stickerId: Long?, languageId: Long?, hasLang: Int?,
        langMatch: Int?, langCode: String?, impSourceId: String?, shareRef: String?,
        headType: Int?, characterName: String?, headId: Long?,
        headSourceTag: String?, stickerSource: String?
    ): JSONObject {
        val json = JSONObject()
        json.put(EventConstants.SESSION_ID,     resolveUniqueSessionId())
        json.put(EventConstants.LABEL,          label ?: "")
        json.put(EventConstants.STICKER_ID,     stickerId ?: "")
        json.put(EventConstants.LANGUAGE_ID,    languageId ?: "")
        json.put(EventConstants.HAS_LANGUAGE,   hasLang ?: "")
        json.put(EventConstants.LANGUAGE_MATCH, langMatch ?: "")
        json.put(EventConstants.LANGUAGE_CODE,  langCode ?: "")
        json.put(EventConstants.IMP_SOURCE_ID,  impSourceId ?: "")
        json.put(EventConstants.SHARE_REF,      shareRef ?: "")
        json.put(EventConstants.HEAD_TYPE,      headType ?: "")
        json.put(EventConstants.HEAD_GENDER,    characterName ?: "")
        json.put(EventConstants.HEAD_ID,        headId ?: "")
        json.put(EventConstants.HEAD_SOURCE,    headSourceTag ?: "")
        json.put(EventConstants.HEAD_RELATION,  stickerSource ?: "")
        return json
    }

    // ── Pre-flight check methods ──────────────────────────────────────────────

    fun isEligible(first: StickerEntity?): Boolean = first?.isEnabled ?: true

    /**
     * Returns the relation of the character whose face the sticker would show, or an empty string
     * when the entity is disabled, no face or character is loaded, the chosen face is a mascot, or
     * no alternate character exists. The primary character is chosen when the sticker's gender
     * equals its gender or the sticker's gender is all or unisex. Otherwise the alternate
     * character is used.
     */
    fun resolveStickerSource(first: StickerEntity?, mainCondition: Boolean): String {
        var sourceKey = ""
        if (!mainCondition) return sourceKey

        val name: String?
        if (HeadManager.getInstance()?.face == null || HeadManager.getInstance()?.character == null) {
            name = null
        } else if (first?.gender == HeadManager.getInstance()?.character?.gender ||
            (first?.gender == "all" || first?.gender == "unisex")) {
            // A missing local id becomes 0 before the mascot check, and a mascot face yields an
            // empty relation.
            val faceLocalId = HeadManager.getInstance()?.face?.localId ?: 0L
            if (DataSeeder.isMascotId(faceLocalId)) return ""
            name = HeadManager.getInstance()?.character?.relation
        } else if (HeadManager.getInstance()?.alternateCharacter == null) {
            // When no alternate character exists, the sticker has no character to show and the
            // relation is empty.
            name = ""
        } else if (HeadManager.getInstance()?.alternateFace != null) {
            val altFaceLocalId = HeadManager.getInstance()?.alternateFace?.localId ?: 0L
            if (DataSeeder.isMascotId(altFaceLocalId)) return ""
            name = HeadManager.getInstance()?.alternateCharacter?.relation
        } else {
            // With an alternate character but no alternate face, the relation is returned without
            // any mascot check.
            name = HeadManager.getInstance()?.alternateCharacter?.relation
        }

        // name is null only when no face or character is loaded, or when the chosen relation is
        // null. In both cases the empty string is returned.
        if (name != null) sourceKey = name
        return sourceKey
    }

    /**
     * Returns a gender, chosen by the same primary-or-alternate rule as resolveStickerSource. It
     * returns an empty string for a disabled entity and null when no face or character is loaded;
     * both become empty strings in the built JSON.
     */
    fun resolveCharacterName(first: StickerEntity?, mainCondition: Boolean): String? {
        if (!mainCondition) return ""

        val gender: String?
        if (HeadManager.getInstance()?.face == null || HeadManager.getInstance()?.character == null) {
            gender = null
        } else if (first?.gender == HeadManager.getInstance()?.character?.gender ||
            (first?.gender == "all" || first?.gender == "unisex")) {
            gender = HeadManager.getInstance()?.character?.gender
        } else if (HeadManager.getInstance()?.alternateCharacter == null) {
            // When no alternate character exists, the gender is reported as "all".
            gender = "all"
        } else {
            // The alternate character's gender is used even when no alternate face is loaded.
            gender = HeadManager.getInstance()?.alternateCharacter?.gender
        }
        return gender
    }

    /**
     * Returns the mascot or user head-source tag for the face chosen by the same gender rule, or
     * an empty string when the entity is disabled or no face or character is loaded.
     */
    fun resolveHeadSourceTag(
        stickerEntity: StickerEntity,
        headEligible: Boolean
    ): String {
        if (!headEligible) return ""

        return when {
            HeadManager.getInstance()?.face == null -> ""
            HeadManager.getInstance()?.character == null -> ""
            stickerEntity.gender ==
                    HeadManager.getInstance()?.character?.gender ||
                    stickerEntity.gender == "all" ||
                    stickerEntity.gender == "unisex" -> {

                if (DataSeeder.isMascotId(
                        HeadManager.getInstance()?.face?.localId ?: 0L
                    )
                ) {
                    EventConstants.HEAD_SOURCE_MASCOT
                } else {
                    EventConstants.HEAD_SOURCE_USER
                }
            }
            // This branch is reached when the sticker's gender does not match. The mascot check
            // then uses the alternate face. With no alternate face, the else branch reports USER
            // even when no alternate character exists, whereas resolveStickerSource returns an
            // empty string in that case.
            HeadManager.getInstance()?.alternateFace != null -> {

                if (DataSeeder.isMascotId(
                        HeadManager.getInstance()?.alternateFace?.localId ?: 0L
                    )
                ) {
                    EventConstants.HEAD_SOURCE_MASCOT
                } else {
                    EventConstants.HEAD_SOURCE_USER
                }
            }
            else -> {
                EventConstants.HEAD_SOURCE_USER
            }
        }
    }

    /**
     * Returns the local id of the primary face when the gender rule selects it, or otherwise the
     * alternate face's local id. It returns null for a disabled entity, when no face or character
     * is loaded, or when no alternate face exists.
     */
    fun resolveHeadId(first: StickerEntity, mainCondition: Boolean): Long? {
        if (!mainCondition) return null
        if (HeadManager.getInstance()?.face == null || HeadManager.getInstance()?.character == null) return null
        if (first.gender == HeadManager.getInstance()?.character?.gender ||
            (first.gender == "all" || first.gender == "unisex"))
            return HeadManager.getInstance()?.face?.localId
        if (HeadManager.getInstance()?.alternateFace == null) return null
        return HeadManager.getInstance()?.alternateFace?.localId
    }

    /**
     * Returns null for a disabled entity. For an enabled entity it returns an Int, with 0 when
     * neither the sort order nor the cache key gives a head type.
     */
    fun parseHeadType(stickerEntity: StickerEntity?, headEligible: Boolean): Int? {
        if (!headEligible) return null
        // A sort order above MAX_RT_HEAD_VALUE is itself the head type. A null sort order counts
        // as 0 and falls through to the cache-key check.
        return if ((stickerEntity?.sortOrder ?: 0L) > Constants.MAX_RT_HEAD_VALUE) {
            stickerEntity?.sortOrder?.toInt() ?: 0
        } else if (stickerEntity?.cacheKey?.contains("HEAD") == true) {
            try {
                // the head type digits follow the last "HEAD" marker in the cache key
                val headIdPartIndex = stickerEntity.cacheKey?.lastIndexOf("HEAD")?.plus(4) ?: 0
                // If the last HEAD starts at index 3, reading starts at index 7 and takes
                // STICKER_BOBBLE_TYPE_CHARACTERS characters. Too few remaining characters, or
                // non-digit characters, make one of the catches return 0.
                @Suppress("MagicNumber")
                Integer.valueOf(
                    stickerEntity.cacheKey!!.substring(
                        headIdPartIndex, headIdPartIndex + BobbleConstants.STICKER_BOBBLE_TYPE_CHARACTERS))
            } catch (e: NumberFormatException) {
                e.printStackTrace(); 0
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace(); 0
            }
        } else 0
    }

    /**
     * An explicit impSourceId always wins. Without one, the app's own package name is used when
     * the keyboard is closed, and an empty string when it is open.
     */
    fun resolvePackageName(impSourceId: String?): String {
        if (impSourceId != null) return impSourceId
        return if (!KeyboardSwitcher.getInstance().isKeyboardOpen()) "hindi.keyboard.hindi.stickers.app"
        else ""
    }

    /**
     * Returns 1 when the sticker's otfTranslations JSON has a key for the current locale or for
     * that locale's language part, and 0 otherwise, including when the translations are not valid
     * JSON. The locale is picked by the same keyboard-or-settings rule as the batch methods.
     */
    fun resolveLanguageMatch(first: StickerEntity?): Int {
        val otfTranslations: String? = first?.otfTranslations

        return if (!StringUtils2.isValidJson(otfTranslations)) 0
        else {
            val langLocale: String? = if (KeyboardSwitcher.getInstance()?.isKeyboardOpen() == true &&
                    KeyboardSwitcher.getInstance()?.getPackageName()
                            ?.equals("hindi.keyboard.hindi.stickers.app", ignoreCase = true) != true
            ) {
                ActiveLanguages.getInstance()?.currentLayout?.languageLocale
            } else {
                BobbleApp.getInstance()?.settings?.languageLocale()?.get() as String?
            }

            // If LocaleUtils yields no locale, the language part is empty and the first branch
            // below returns 0.
            val langCode = (LocaleUtils.constructLocaleFromString(langLocale)
                ?.language ?: "")

            when {
                langCode.isNullOrBlank() -> 0
                // The full locale string is checked before the language part, and either match
                // gives 1.
                JSONObject(otfTranslations!!).has(langLocale) -> 1
                JSONObject(otfTranslations).has(langCode) -> 1
                else -> 0
            }
        }
    }

    /**
     * Uses the same lookup as resolveLanguageMatch but returns the key that matched. When the full
     * locale string is absent but its language part is present, the language part is returned, and
     * when neither key exists the result is an empty string.
     */
    fun resolveLanguageTag(first: StickerEntity?): String {
        val maybeNull = first?.otfTranslations
        if (!StringUtils2.isValidJson(maybeNull)) return ""

        val selfLang: String? = if (KeyboardSwitcher.getInstance().isKeyboardOpen() &&
                !KeyboardSwitcher.getInstance()
                    .getPackageName().equals("hindi.keyboard.hindi.stickers.app", ignoreCase = true)
        ) {
            ActiveLanguages.getInstance()?.currentLayout?.languageLocale
        } else {
            BobbleApp.getInstance()?.settings?.languageLocale()?.get() as String?
        }

        val nonParamLang = LocaleUtils.constructLocaleFromString(selfLang)
            ?.language ?: ""

        return when {
            nonParamLang.isNullOrBlank() -> ""
            JSONObject(maybeNull!!).has(selfLang) -> selfLang ?: ""
            JSONObject(maybeNull).has(nonParamLang) -> nonParamLang
            else -> ""
        }
    }

    // ── Static utilities ──────────────────────────────────────────────────────

    fun toFlag(languageId: Long?): Int = if (languageId == 1L) 1 else 0

    /**
     * Checks run in this order. A missing text style, or a language match of 1, gives an empty
     * string. A languageId of 1 gives the sticker's own text content. Otherwise the app-wide
     * on-the-fly text is used if it is set, and failing that, text cut from the cache key.
     */
    fun resolveOnTheFlyText(
        stickerEntity: StickerEntity?,
        languageId: Long?,
        langMatch: Int
    ): String {
        val textStyleMissing = try {
            // Reading textStyle can throw DaoException. That case counts as the style being
            // present, so the later checks still run.
            stickerEntity?.textStyle == null
        } catch (e: DaoException) {
            // a failed text style lookup does not stop the label resolution
            e.printStackTrace()
            false
        }
        return when {
            textStyleMissing -> {
                ""
            }
            langMatch == 1 -> {
                ""
            }
            toFlag(languageId) == 1 -> {
                stickerEntity?.textContent ?: ""
            }
            else -> {
                // A non-blank app-wide on-the-fly text takes priority over anything found in the
                // cache key.
                val selfLabel = BobbleApp.onTheFlyText ?: ""
                when {
                    !selfLabel.isNullOrBlank() -> selfLabel
                    stickerEntity?.cacheKey.isNullOrBlank() -> ""
                    stickerEntity?.cacheKey!!.contains("onTheFly", ignoreCase = true) -> {
                        // For the cache key abc_onTheFlyhello_12, the text starts at index 12,
                        // right after onTheFly, and the next underscore is at index 17, so hello
                        // is returned.
                        val filenameStart = stickerEntity.cacheKey!!
                            .indexOf("onTheFly") + "onTheFly".length
                        val filenameEnd = stickerEntity.cacheKey!!
                            .indexOf('_', filenameStart)
                        try {
                            // Any underscore found lies at or after filenameStart, so the index is
                            // positive; -1 means none was found. Without an underscore, the cut
                            // stops one character before the end, so onTheFlyhello yields hell.
                            if (filenameEnd > 0) stickerEntity.cacheKey!!.substring(filenameStart, filenameEnd)
                            else stickerEntity.cacheKey!!.substring(filenameStart, stickerEntity.cacheKey!!.length - 1)
                        } catch (e: IndexOutOfBoundsException) { "" }
                    }
                    else -> ""
                }
            }
        }
    }

    /**
     * Both non-null branches return stickerId, so the result is the entity's stickerId, or null
     * when it is absent, whether or not the entity is pending.
     */
    private fun resolveStickerId(first: StickerEntity): Long? =
        when {
            first.isPending -> first.stickerId
            first.stickerId != null -> first.stickerId
            else -> null
        }

    /** Prefers the app session id and falls back to the keyboard's unique session id. */
    fun resolveSessionId(): String {
        // An id is usable when it is not blank and is not "id_". If neither the app id nor the
        // keyboard's unique id is usable, cachedSessionId keeps its previous value and that value
        // is returned.
        val liveId = BobbleApp.getInstance().sessionId
        when {
            !liveId.isNullOrBlank() && liveId != "id_" -> cachedSessionId = liveId
            !BrireRa.sUniqueSessionId.isNullOrBlank()
                    && BrireRa.sUniqueSessionId != "id_" ->
                cachedSessionId = BrireRa.sUniqueSessionId
        }
        return cachedSessionId
    }

    /** Prefers the keyboard's unique session id and falls back to the app session id. */
    fun resolveUniqueSessionId(): String {
        // Uses the same usability rule as resolveSessionId, with the two sources checked in the
        // opposite order.
        val uniqueSessionId = BrireRa.sUniqueSessionId
        when {
            !uniqueSessionId.isNullOrBlank() && uniqueSessionId != "id_" ->
                cachedSessionId = uniqueSessionId
            !BobbleApp.getInstance().sessionId.isNullOrBlank()
                    && BobbleApp.getInstance().sessionId != "id_" ->
                cachedSessionId = BobbleApp.getInstance().sessionId
        }
        return cachedSessionId
    }
}
