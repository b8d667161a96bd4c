/*
 * Accumulates per-session typing statistics in static fields and reports them as one analytics
 * event. Input handlers call the track methods and processInput to bump counters, per-algorithm
 * maps, rank buckets and keystroke-interval lists. trackTyping then reads all of that state, sends
 * a typing_summary event, adds the session's typing minutes to the stored typing summary and
 * clears everything through resetTrackingData. Each summary therefore covers only what was tracked
 * since the previous trackTyping call. The three dictionary methods stand apart, each logging one
 * local event with the session id, layout and version.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.util.Pair;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardUsagePrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.Stat;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.TypingSummary;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TypingStats {
	private static final String TAG = "TypingStats";

	/* typing stats */
	private static int wordCount = 0;
    private static int emojiCount = 0;
    private static int emojiBarEmojiCount = 0;
    private static int firstUnusedCount = 0;
    private static int secondUnusedCount = 0;

	/* autocorrect stats */
	private static int autocorrectCount = 0;
	private static int autocorrectUndoCount = 0;
	private static int autocorrectDeleteCount = 0;
	/**
	 * Per-algorithm counters keyed by the algorithm name; a missing key means zero, and the
	 * increment helpers create the entry on first use.
	 */
	private static final HashMap<String, Integer> autocorrectAlgoCounts = new HashMap<>();
	private static final HashMap<String, Integer> autocorrectAlgoUndoCounts = new HashMap<>();
	private static final HashMap<String, Integer> autocorrectAlgoDeleteCounts = new HashMap<>();
	private static final HashMap<String, Integer> unusedAutocorrectMap = new HashMap<>();
	private static String autocorrectMode = "";
	private static float autocorrectThreshold = 0;

    private static final HashSet<String> unusedSet = new LinkedHashSet<>();

	/* swipe stats */
	private static int swipeCount = 0;
	private static int swipeUndoCount = 0;

	/* suggestions stats */
	private static int suggestCount = 0;
	private static int suggestShownCount = 0;

	/* predictions stats */
	private static int predictCount = 0;
	private static int predictShownCount = 0;

	/* transliteration stats */
	private static int transCount = 0;
	private static int transUndoCount = 0;

	/**
	 * suggestionCharsCount sums the lengths of the typed words passed to trackSuggestion, and
	 * suggestionCharsSaved sums the character differences it computes for them.
	 */
	private static int suggestionCharsCount = 0;
	private static int suggestionCharsSaved = 0;

	/* keystroke timings */
	private static final List<Long> overallKeyStrokes = new LinkedList<>();
	private static final List<Long> functionalKeyStrokes = new LinkedList<>();
	private static final List<Long> spaceKeyStrokes = new LinkedList<>();
	private static final List<Long> alphanumKeyStrokes = new LinkedList<>();

	/**
	 * Seven rank buckets: indexes 0 to 5 hold ranks 0 to 5, and index 6, labelled "5+", collects
	 * every rank above 5. Both count arrays share this length so the labels line up with them when
	 * they are written out.
	 */
	private static final String[] POSITION_LABELS = {"0", "1", "2", "3", "4", "5", "5+"};
	private static final int[] suggestPosCounts = new int[POSITION_LABELS.length];
	private static final int[] predictPosCounts = new int[POSITION_LABELS.length];
	private static final HashMap<String, Integer> suggestAlgoCounts = new HashMap<>();
	private static final HashMap<String, Integer> suggestAlgoShownCounts = new HashMap<>();
	private static final HashMap<String, Integer> unusedSuggestAlgoMap = new HashMap<>();
	/**
	 * The generated sets only record which algorithms produced output at least once; LinkedHashSet
	 * drops duplicates and keeps the order of first appearance.
	 */
	private static final HashSet<String> suggestAlgoGenerated = new LinkedHashSet<>();

	private static final HashMap<String, Integer> predictAlgoCounts = new HashMap<>();
	private static final HashMap<String, Integer> predictAlgoShownCounts = new HashMap<>();
	private static final HashSet<String> predictAlgoGenerated = new LinkedHashSet<>();

    private static final HashMap<String, Integer> transAlgoCounts = new HashMap<>();
	private static final HashMap<String, Integer> transAlgoUndoCounts = new HashMap<>();
	private static final HashSet<String> transAlgoGenerated = new LinkedHashSet<>();

	public static void trackWord() {
		++wordCount;
	}

    public static void trackEmoji() {
        ++emojiCount;
    }

    public static void trackEmojiWithinEmojiBar() {
        ++emojiBarEmojiCount;
    }

	public static void trackAutocorrect() {
		++autocorrectCount;
	}

	public static void trackAutocorrectUndo() {
        ++autocorrectUndoCount;
	}

	public static void trackAutocorrectDelete() {
        ++autocorrectDeleteCount;
	}
	
	/**
	 * Read the count, treat absent as 0, store it plus one. For "x", the first call stores 1 and
	 * the second stores 2. The same pattern is used by every per-algorithm tracker below.
	 */
	public static void trackAutocorrectAlgo(String algoType) {
		Integer algoTypeCount = autocorrectAlgoCounts.get(algoType);
		algoTypeCount = (algoTypeCount != null ? algoTypeCount : 0);
		autocorrectAlgoCounts.put(algoType, ++algoTypeCount);
	}
	
	public static void trackAutocorrectUndoAlgo(String algoType) {
		Integer countUndo = autocorrectAlgoUndoCounts.get(algoType);
		countUndo = (countUndo != null ? countUndo : 0);
		autocorrectAlgoUndoCounts.put(algoType, ++countUndo);
	}
	
	public static void trackAutocorrectDeleteAlgo(String algoType) {
		Integer countDelete = autocorrectAlgoDeleteCounts.get(algoType);
		countDelete = (countDelete != null ? countDelete : 0);
		autocorrectAlgoDeleteCounts.put(algoType, ++countDelete);
	}
	
	/**
	 * Reads autoCorrectMode and falls back to autoCorrectionMode when that is empty, caching
	 * whichever was read in the static field. trackTyping calls this at send time, so the value
	 * reported is the setting current at that moment.
	 */
	public static String getTrackingAutocorrectMode() {
        autocorrectMode = BobbleApp.getInstance().getSettings().autoCorrectMode().get();
        if (StringUtils2.isEmpty(autocorrectMode)) {
            autocorrectMode = BobbleApp.getInstance().getSettings().autoCorrectionMode().get();
        }
		return autocorrectMode;
	}

	public static void setTrackingAutocorrectThreshold(float threahold) {
		autocorrectThreshold = threahold;
	}

	public static void trackTypingSwipe() {
		++swipeCount;
	}

	public static void trackTypingSwipeUndo() {
		++swipeUndoCount;
	}

	/**
	 * Example: actual "helo" and suggested "hello" give minLength 4; only index 3 ('o' vs 'l')
	 * differs, plus a length difference of 1, so accuracy is 2. suggestionCharsCount grows by 4
	 * and suggestionCharsSaved by 2. A null word counts as an empty string.
	 */
	public static void trackSuggestion(String actual, String suggested, int pos) {
		//counts differing characters at the same positions plus the length difference
		++suggestCount;
		actual = (actual != null ? actual : "");
		suggested = (suggested != null ? suggested : "");
		int actualLength = actual.length();
		int suggestedLength = suggested.length();
		int minLength = Math.min(actualLength, suggestedLength);

		int accuracy = 0;
		for (int i = minLength - 1; i >= 0; i--) {
			if (actual.charAt(i) != suggested.charAt(i)) {
				++accuracy;
			}
		}
		accuracy += Math.abs(actual.length() - suggested.length());
		suggestionCharsCount += actualLength;
		suggestionCharsSaved += accuracy;

        // A negative pos still counts toward suggestCount but lands in no rank bucket.
        if (pos >= 0 && pos <=5) {
            ++suggestPosCounts[pos];
        } else if (pos >= 0) { //(>5)
            ++suggestPosCounts[6];
        }
	}

	public static void trackSuggestionAlgo(String suggestionAlgo) {
        //Algo type incremented here
		Integer suggestionCount = suggestAlgoCounts.get(suggestionAlgo);
		suggestionCount = (suggestionCount != null ? suggestionCount : 0);
		suggestAlgoCounts.put(suggestionAlgo, ++suggestionCount);
	}

	public static void trackSuggestionShownAlgo(String suggestionListAlgo) {
		Integer suggestionCount = suggestAlgoShownCounts.get(suggestionListAlgo);
		suggestionCount = (suggestionCount != null ? suggestionCount : 0);
		suggestAlgoShownCounts.put(suggestionListAlgo, ++suggestionCount);
	}

	public static void trackSuggestionGeneratedAlgo(String suggestionAlgo) {
		suggestAlgoGenerated.add(suggestionAlgo);
	}

	public static void trackSuggestionShown() {
        //Suggestion UI displayed
		++suggestShownCount;
	}

	/**
	 * Unlike trackSuggestion, a negative rank is counted, in the 5+ bucket, and predictCount rises
	 * on every call.
	 */
	public static void trackCandidate(int predictionRank) {
		if (predictionRank >= 0 && predictionRank <= 5) {
			++predictPosCounts[predictionRank];
		} else { //(>5 or negative)
			++predictPosCounts[6];
		}
		++predictCount;
	}

	public static void trackCandidateShown() {
        //Prediction UI displayed
		++predictShownCount;
	}

	public static void trackCandidateAlgo(String predictionAlgo) {
        //Algo type incremented here
		Integer candidateCount = predictAlgoCounts.get(predictionAlgo);
		candidateCount = (candidateCount != null ? candidateCount : 0);
		predictAlgoCounts.put(predictionAlgo, ++candidateCount);
	}

	public static void trackCandidateShownAlgo(String predictionListAlgo) {
		Integer candidateCount = predictAlgoShownCounts.get(predictionListAlgo);
		candidateCount = (candidateCount != null ? candidateCount : 0);
		predictAlgoShownCounts.put(predictionListAlgo, ++candidateCount);
	}

	public static void trackCandidateGeneratedAlgo(String predictionAlgo) {
		predictAlgoGenerated.add(predictionAlgo);
	}

	public static void trackTransliteration() {
		++transCount;
	}

    public static void trackTransliterationUndo() {
        ++transUndoCount;
    }

	public static void trackTransliterationAlgo(String algoType) {
		Integer algoTypeCount = transAlgoCounts.get(algoType);
		algoTypeCount = (algoTypeCount != null ? algoTypeCount : 0);
		transAlgoCounts.put(algoType, ++algoTypeCount);
	}

    public static void trackTransliterationUndoAlgo(String algoType) {
        Integer algoTypeCount = transAlgoUndoCounts.get(algoType);
        algoTypeCount = (algoTypeCount != null ? algoTypeCount : 0);
        transAlgoUndoCounts.put(algoType, ++algoTypeCount);
    }

	public static void trackTransliterationGeneratedAlgo(String algoType) {
		transAlgoGenerated.add(algoType);
	}

	/**
	 * The space key is matched by its code point 32, and every non-negative code other than space
	 * counts as alphanumeric.
	 */
	public static void processInput(int primaryCode, long timeDiff) {
		//negative codes are functional keys, 32 is space
		if(primaryCode <= -1){
			functionalKeyStrokes.add(timeDiff);
		} else if(primaryCode == 32){
			spaceKeyStrokes.add(timeDiff);
		} else {
			alphanumKeyStrokes.add(timeDiff);
		}
		overallKeyStrokes.add(timeDiff);	
	}

	//BEGIN: private methods
	private static void resetTrackingData() {
		wordCount = 0;
        emojiCount = 0;
        emojiBarEmojiCount = 0;
        firstUnusedCount = 0;
        secondUnusedCount = 0;
        autocorrectCount = 0;
		autocorrectUndoCount = 0;
		autocorrectDeleteCount = 0;
		autocorrectAlgoCounts.clear();
		autocorrectAlgoUndoCounts.clear();
		autocorrectAlgoDeleteCounts.clear();
        unusedAutocorrectMap.clear();
        autocorrectMode = "";
		autocorrectThreshold = 0;
		unusedSet.clear();
		swipeCount = 0;
		swipeUndoCount = 0;
		suggestCount = 0;
		suggestShownCount = 0;
		suggestAlgoCounts.clear();
		suggestAlgoShownCounts.clear();
        unusedSuggestAlgoMap.clear();
        suggestAlgoGenerated.clear();
		predictCount = 0;
		predictShownCount = 0;
		predictAlgoCounts.clear();
		predictAlgoShownCounts.clear();
        predictAlgoGenerated.clear();
		transCount = 0;
		transUndoCount = 0;
		transAlgoCounts.clear();
		transAlgoUndoCounts.clear();
        transAlgoGenerated.clear();
		suggestionCharsCount = 0;
		suggestionCharsSaved = 0;
		overallKeyStrokes.clear();
		functionalKeyStrokes.clear();
		spaceKeyStrokes.clear();
		alphanumKeyStrokes.clear();
		Arrays.fill(suggestPosCounts, 0);
		Arrays.fill(predictPosCounts, 0);
	}

	/**
	 * Builds a small JSON payload of session id, dictionary version and layout id and logs it
	 * locally; any exception is printed and the event is dropped.
	 */
	public static void trackDictionaryUpdated(long layoutId, long version) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", BrireRa.sessionId);
			jsonObject.put("dictionary_version",version);
			jsonObject.put("layout",layoutId);

			EventTracker.getInstance().logEventLocally("feature",
					"kb_home", "dictionary_updated", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same payload as trackDictionaryUpdated, logged under the transliteration_dictionary
	 * name.
	 */
	public static void trackTransliterationDictionary(long layoutId, long version) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", BrireRa.sessionId);
			jsonObject.put("dictionary_version",version);
			jsonObject.put("layout",layoutId);

			EventTracker.getInstance().logEventLocally(AnalyticsKeys.feature,
					"kb_home", "transliteration_dictionary", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same payload again; note that this call passes the event names to logEventLocally in a
	 * different argument order from the two methods above.
	 */
	public static void trackTransliterationMappingDictionary(long layoutId, long version) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", BrireRa.sessionId);
			jsonObject.put("dictionary_version",version);
			jsonObject.put("layout",layoutId);

			EventTracker.getInstance().logEventLocally(AnalyticsKeys.feature,
					"transliteration_character_mapping_dictionary", "kb_home", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A session with no alphanumeric keystrokes, no emojis of either kind and no swipes is
	 * discarded. It is only reset, so no event is sent and no typing duration is stored, even if
	 * space or functional keys were pressed.
	 */
	public static void trackTyping() {
		if (alphanumKeyStrokes.size() == 0 && emojiBarEmojiCount == 0 && emojiCount == 0 && swipeCount == 0) {
			//no typing, so avoid the message
			resetTrackingData();
			return;
		}

        final LayoutsModel currentLayout = ActiveLanguages.getInstance().getCurrentLayout();
        final Pair<String, String> languagePair =  LanguageUtils.buildMergedCodeAndVersion(currentLayout);

        // putAverage writes {"avg": value}; putPositionCounts writes all seven labels with their
        // bucket counts; putAlgoCounts copies each algorithm name and count into the object.
        final EventTracker.JsonPopulator<Long> putAverage = (Long value, JSONObject object) -> {
            object.put("avg", value);
        };
        final EventTracker.JsonPopulator<int[]> putPositionCounts = (int[] value, JSONObject object) -> {
            for (int i = 0, c = POSITION_LABELS.length; i < c; ++i) {
                object.put(POSITION_LABELS[i], value[i]);
            }
        };
        final EventTracker.JsonPopulator<HashMap> putAlgoCounts = (HashMap value, JSONObject object) -> {
                HashMap<String, Integer> map = value;
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
        };

        // The most-used language is updated only after at least 10 words on a layout whose
        // language code does not start with "en"; both setters receive the language name.
        if(wordCount >= 10 && !(currentLayout.getLanguageCode().startsWith("en"))) {
            KeyboardUsagePrefs.getInstance().setMostUsedLanguage(currentLayout.getLanguageName());
            KeyboardUsagePrefs.getInstance().setMostUsedLanguageName(currentLayout.getLanguageName());
        }

		// computeAverage returns null for an empty interval list, and getNonZeroCounts returns
		// null when every rank bucket is zero; each count is passed with 0 as its comparison
		// value.
		EventTracker.newBuilder()
			.withName("typing_summary").withScreen("kb_home").withAction("typing")
			.put("session_id", BrireRa.sessionId)
			.put("package_name", BrireRa.packageName)
			.putObject("overall_key_stroke", computeAverage(overallKeyStrokes), putAverage)
			.putObject("functional_key_stroke", computeAverage(functionalKeyStrokes), putAverage)
			.putObject("space_key_stroke", computeAverage(spaceKeyStrokes), putAverage)
			.putObject("alphanum_key_stroke", computeAverage(alphanumKeyStrokes), putAverage)
			.put("theme_id", KeyboardThemeManager.getInstance().getTheme().getThemeId())
			.put("layout_id", currentLayout.getId())
			.put("language_code", languagePair.first)
			.put("language_version", languagePair.second)
			.putIntegerIfChanged("word_count", wordCount, 0)
            .putIntegerIfChanged("emoji_count", emojiCount, 0)
            .putIntegerIfChanged("emoji_bar_emoji_count ", emojiBarEmojiCount, 0)
			.putIntegerIfChanged("autocorrect_count", autocorrectCount, 0)
			.putIntegerIfChanged("autocorrect_undo_count", autocorrectUndoCount, 0)
			.putIntegerIfChanged("autocorrect_delete_count", autocorrectDeleteCount, 0)
			.putObject("autocorrect_algo_count", autocorrectAlgoCounts, putAlgoCounts)
			.putObject("autocorrect_algo_undo_count", autocorrectAlgoUndoCounts, putAlgoCounts)
			.putObject("autocorrect_algo_delete_count", autocorrectAlgoDeleteCounts, putAlgoCounts)
			.put("autocorrect_mode", getTrackingAutocorrectMode())
			.put("autocorrect_threshold", autocorrectThreshold)
			.putIntegerIfChanged("swipe_count", swipeCount, 0)
			.putIntegerIfChanged("swipe_undo_count", swipeUndoCount, 0)
			.putIntegerIfChanged("suggest_count", suggestCount, 0)
			.putIntegerIfChanged("suggest_shown_count", suggestShownCount, 0)
			.putObject("suggest_pos_count", getNonZeroCounts(suggestPosCounts), putPositionCounts)
			.putObject("suggest_algo_count", suggestAlgoCounts, putAlgoCounts)
			.putObject("suggest_algo_shown_count", suggestAlgoShownCounts, putAlgoCounts)
            .put("suggest_algo_generated", suggestAlgoGenerated)
			.putIntegerIfChanged("predict_count", predictCount, 0)
			.putIntegerIfChanged("predict_shown_count", predictShownCount, 0)
			.putObject("predict_pos_count", getNonZeroCounts(predictPosCounts), putPositionCounts)
			.putObject("predict_algo_count", predictAlgoCounts, putAlgoCounts)
			.putObject("predict_algo_shown_count", predictAlgoShownCounts, putAlgoCounts)
            .put("predict_algo_generated", predictAlgoGenerated)
			.putIntegerIfChanged("trans_count", transCount, 0)
			.putIntegerIfChanged("trans_undo_count", transUndoCount, 0)
			.putObject("trans_algo_count", transAlgoCounts, putAlgoCounts)
			.putObject("trans_algo_undo_count", transAlgoUndoCounts, putAlgoCounts)
			.put("trans_algo_generated", transAlgoGenerated)
			.putIntegerIfChanged("suggestion_chars_count", suggestionCharsCount, 0)
			.putIntegerIfChanged("suggestion_chars_saved", suggestionCharsSaved, 0)
			.send();
		// The duration must be stored before resetTrackingData, which clears overallKeyStrokes;
		// reversing the two calls would always add zero minutes.
		storeTypingDuration();
		resetTrackingData();
	}

	/**
	 * The session's typing time (its keystrokes' intervals, in minutes begun) is added to the
	 * typing summary the stats screens show.
	 */
	private static void storeTypingDuration() {
		// Typing time is the sum of all recorded keystroke intervals, so it covers only the gaps
		// between keys and not idle time outside them.
		long typingMillis = 0;
		for (long interval : overallKeyStrokes) {
			typingMillis += interval;
		}
		TypingSummary summary = ExpressionStatsPrefs.getInstance().getTypingSummary();
		// With no stored summary yet, a fresh one tagged as the typing-summary stat is created so
		// the first session's minutes have somewhere to go.
		if (summary == null) {
			summary = new TypingSummary();
			summary.setType(Stat.TYPING_SUMMARY);
		}
		// Adding 59999 before dividing rounds up to whole minutes: 0 ms adds 0, 60000 ms adds 1,
		// and 61000 ms adds 2.
		summary.setTotalTypingDuration(summary.getTotalTypingDuration() + (int) ((typingMillis + 59999) / 60000));
		ExpressionStatsPrefs.getInstance().setTypingSummary(summary);
		ExpressionStatsPrefs.getInstance().apply();
	}

	/**
	 * Returns the same array if any bucket is non-zero, otherwise null, so an all-zero histogram
	 * is passed on as null rather than as seven zeros.
	 */
	private static int[] getNonZeroCounts(int[] list) {
		for(int count : list) {
			if (count != 0) {
				return list;
			}
		}
		return null;
	}

	/**
	 * Returns null for an empty list; otherwise the mean rounded half up, so [100, 101] gives
	 * 100.5 and then 101, and [100, 101, 101] gives 100.67 and then 101.
	 */
	private static Long computeAverage(List<Long> list) {
		long sum = 0;
		long count = list.size();
		if (count == 0) {
			return null;
		}
		for (long val : list) {
			sum += val;
		}
		// sum * 1F makes the division floating point; integer division would truncate 100.5 to 100
		// before any rounding.
		double avg = sum * 1F / count; //round of average
		return (long) (avg + 0.5);
	}
}
