/*
 * Stores keyboard-theme prompts from a server JSON array in the Room table and picks which one to
 * show next based on keyboard session counts. updatePrompts parses the array and preloads each
 * logo through Glide. It copies over the stored localConfig of any row with the same id, so local
 * progress survives the server refresh, then inserts the rows and runs deleteExhausted. nextPrompt
 * returns the first stored prompt that passes its session and count limits. markPromptShown
 * updates that prompt's counters, logs its impression trackers and writes it back on the io
 * scheduler.
 */
package hindi.keyboard.hindi.stickers.app.prompts

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker
import hindi.keyboard.hindi.stickers.app.model.ThemePrompts
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

object ThemePromptManager {
	@JvmStatic
	fun updatePrompts(data: String) {
		// Stored rows are read before the insert so their localConfig can be copied onto the fresh
		// server objects.
		val settingsList = BobbleRoomDB.getInstance().getThemePromptsDao().getAll()
		val scriptsList = parsePrompts(data)
		
		for (script in scriptsList) {
			
			// preload the prompt logo
			Glide.with(BobbleApp.getInstance())
					.load(script.logoURL)
					.diskCacheStrategy(DiskCacheStrategy.DATA)
					.preload()
			
			// If several stored rows share an id, the last one in the list wins.
			for (localSettings in settingsList) {
				if (localSettings.id == script.id) {
					script.localConfig = localSettings.localConfig
				}
			}
		}
		
		BobbleRoomDB.getInstance().getThemePromptsDao().insertAll(scriptsList)
		BobbleRoomDB.getInstance().getThemePromptsDao().deleteExhausted()
	}
	
	@JvmStatic
	val nextPrompt: ThemePrompts?
		get() {
			val scriptsList = BobbleRoomDB.getInstance().getThemePromptsDao().getAll()
			
			// Order follows getAll, and the first prompt that passes wins.
			for (stickerPrompt in scriptsList) {
				val kbCount = KeyboardPref.getInstance().keyboardSessions
				// A lastShown value of 0 means never shown. Example: min 5, repeat 10, max 3,
				// kbCount 12: lastShown 0 passes; lastShown 8 gives 12-8=4<10 and fails;
				// countShown 3 fails.
				if (kbCount >= stickerPrompt.minKBSessionCount && (stickerPrompt.localConfig.lastShownKeyboardCount == 0L || kbCount - stickerPrompt.localConfig.lastShownKeyboardCount >= stickerPrompt.repeatKBSessionCount) && stickerPrompt.localConfig.countShown < stickerPrompt.maxCount)
					return stickerPrompt
			}
			
			return null
		}
	
	/**
	 * Returns an empty list when the input is empty or on any parse exception, so updatePrompts
	 * then inserts nothing.
	 */
	private fun parsePrompts(response: String): MutableList<ThemePrompts> {
		if (StringUtils2.isEmpty(response)) {
			return ArrayList()
		}
		try {
			val scriptArray = JSONArray(response)
			val stickerPrompts = ArrayList<ThemePrompts>()
			for (i in 0 until scriptArray.length()) {
				if (scriptArray.getJSONObject(i) != null) {
					// getString throws when "type" is missing, and the catch below then discards
					// the whole array.
					val promptType = scriptArray.getJSONObject(i).getString("type")
					if (promptType != null && promptType == "keyboardTheme") {
						// Only keyboardTheme entries are kept, each mapped to ThemePrompts by
						// re-serialising the object for gson.
						val prompt = BobbleApp.getInstance().gson.fromJson(scriptArray.getJSONObject(i).toString(), ThemePrompts::class.java)
						stickerPrompts.add(prompt)
					}
				}
			}
			return stickerPrompts
		} catch (e: Exception) {
			e.printStackTrace()
		}
		
		return ArrayList()
	}
	
	@JvmStatic
	fun savePrompt(themePrompt: ThemePrompts) {
		// The insert runs on the io scheduler and no result is observed.
		BobbleRoomDB.getInstance().getThemePromptsDao().insert(themePrompt).subscribeOn(Schedulers.io()).subscribe()
	}
	
	
	@JvmStatic
	fun markPromptShown(themePrompt: ThemePrompts) {
		val settings = themePrompt.localConfig
		settings.countShown = settings.countShown + 1
		// Recording the session number here makes the repeat interval in nextPrompt count from
		// this showing.
		themePrompt.localConfig.lastShownKeyboardCount = KeyboardPref.getInstance().keyboardSessions.toLong()
		val impressionTrackers = themePrompt.impressionTrackers
		if (impressionTrackers != null) {
			ImpressionTracker.logMultiple(impressionTrackers, null)
		}
		BobbleRoomDB.getInstance().getThemePromptsDao().update(themePrompt).subscribeOn(Schedulers.io()).subscribe()
	}
}
