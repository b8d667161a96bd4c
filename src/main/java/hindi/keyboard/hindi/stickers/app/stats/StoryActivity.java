/*
 * Shows the user's stored keyboard expression stats as timed story pages, as a single
 * last-seven-days mood story, or as a direct share of the typing summary, chosen in onCreate from
 * intent extras. For the full stats, loadStats runs fetchStats on an IO thread, which parses the
 * stored stats JSON into a MyStat and saves the order of story types to preferences.
 * showStoryPages then builds a page for each stat that has data and adds pages in that saved
 * order. It keeps a parallel list of story names so the StoriesLayout callbacks can log analytics
 * by position. storyController is shared by the lifecycle callbacks and the StoryPage listener
 * callbacks, which pause and resume it.
 */
package hindi.keyboard.hindi.stickers.app.stats;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.Emoji;
import com.google.gson.Gson;

import com.brinetia.viewer.StoriesCallback;
import com.brinetia.viewer.StoriesLayout;
import com.brinetia.viewer.StoryItem;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodData;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodType;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.EmojiUsage;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.HeadUsage;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.Introduction;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.MoodIndex;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.MyStat;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.Stat;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.StickerUsage;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.TypingSummary;
import hindi.keyboard.hindi.stickers.app.stats.Views.BobbleHeadStatView;
import hindi.keyboard.hindi.stickers.app.stats.Views.EmojiStatView;
import hindi.keyboard.hindi.stickers.app.stats.Views.MoodStatView;
import hindi.keyboard.hindi.stickers.app.stats.Views.OverAllView;
import hindi.keyboard.hindi.stickers.app.stats.Views.StickerStatView;
import hindi.keyboard.hindi.stickers.app.stats.Views.StoryPage;
import hindi.keyboard.hindi.stickers.app.stats.Views.TypingStatView;
import hindi.keyboard.hindi.stickers.app.stats.Views.WhatIsMyMoodView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryActivity extends BobbleBaseActivity implements StoryPage.Listener {
    private Context context;
    private ConstraintLayout container;
    private ProgressBar progressBar;
    /**
     * Set only by showStoryPages, so it stays null on the mood and direct-share paths and until
     * stats load; every use checks for null. The mood story's StoriesLayout is a local, so pause
     * and resume never reach it.
     */
    private StoriesLayout storyController;
    private RelativeLayout retryLayout;
    private  String packageName;
    /**
     * Reused by onDestroy, which sets its action and field id before broadcasting.
     */
    private final Intent broadcastIntent = new Intent();
    /**
     * Assigned in loadStats' onSuccess just before showStoryPages, which dereferences it without a
     * null check, so showStoryPages must not run before a successful load.
     */
    private MyStat stats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        context = this;
        setTitle(getString(R.string.my_expression_stats));

        progressBar = findViewById(R.id.progressBar_story);
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        container = findViewById(R.id.container);
        retryLayout = findViewById(R.id.ll_retry_loading);
        TextView retryLoad = retryLayout.findViewById(R.id.retry);
        // The retry layout is only made visible by loadStats' onError, so this handler matters
        // only after a failed load.
        retryLoad.setOnClickListener(v -> retryLoad(v));

        if (getIntent() != null){
            packageName = getIntent().getStringExtra("package_name");

            // The mood flag wins over "direct_share_summary"; only when both are false does the
            // full stats story load.
            boolean storyType = getIntent().getBooleanExtra("Whats_my_mood", false);
            if (storyType){
                showMoodStory();
            }else {
                if (getIntent().getBooleanExtra("direct_share_summary", false)){
                    showDirectShareSummary();
                }else {
                    loadStats();

                }
            }
        }else loadStats();

        // Marked as viewed on every path, right away, before the asynchronous load has finished or
        // failed.
        UiPrefs.getInstance().setYearlyStoriesViewed(true);
    }

    /**
     * With network, swaps the retry layout for the progress bar and reruns loadStats. Without
     * network, it only shows a toast and leaves the retry layout visible.
     */
    private void retryLoad(View v) {
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            retryLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadStats();
        } else {
            ToastManager.getInstance().showToast("No Internet");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when opened from the keyboard, this broadcasts the open-keyboard action with the
        // caller's "field_id" extra, or -1 when that extra is missing.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromKeyboard", false)) {
            broadcastIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
            if (getIntent() != null)
                broadcastIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
            context.sendBroadcast(broadcastIntent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Replaces the whole layout with one typing-summary page and skips the stories controller,
     * then starts sharing at once. The listener finishes the activity once the share is launched.
     * Its background callbacks are empty because there is no running story to pause.
     */
    private void showDirectShareSummary() {
        progressBar.setVisibility(View.GONE);

        TypingSummary typingSummary = ExpressionStatsPrefs.getInstance().getTypingSummary();
        TypingStatView typingStatView = new TypingStatView(context, typingSummary);
        // Taken from the same intent extra that onDestroy checks; StoryPage receives it as well.
        boolean isFromKeyboard = getIntent() != null ? getIntent().getBooleanExtra("isFromKeyboard", false) : false;
        StoryPage typingPage = new StoryPage(context, typingStatView, typingSummary, this, isFromKeyboard);
        setContentView(typingPage);
        typingPage.prepareShare(new StoryPage.Listener() {
            @Override
            public void onShareLaunched() {
                finish();
            }

            @Override
            public void onBackgroundLoadStart() {
            }

            @Override
            public void onBackgroundLoadEnd() {
            }
        },"whats_my_mood", "mood_index");
    }

    /**
     * Called by StoryPage while it does background work, so the story does not auto-advance
     * meanwhile; onBackgroundLoadEnd resumes it.
     */
    @Override
    public void onBackgroundLoadStart() {
        if (storyController != null) {
            storyController.pauseStory(false);
        }
    }

    @Override
    public void onBackgroundLoadEnd() {
        if (storyController != null) {
            storyController.resumeStory();
        }
    }

    /**
     * Queries moods from exactly seven days before now up to now. The query runs on an IO thread,
     * while the mood view is placed in a one-item story immediately and filled once the results
     * arrive on the main thread.
     */
    private void showMoodStory(){
        progressBar.setVisibility(View.GONE);

        Date currentDate = Calendar.getInstance().getTime();
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        Date currentDateMinus7 = calendar.getTime();

        WhatIsMyMoodView view = new WhatIsMyMoodView(context);
        Single.fromCallable(new Callable<List<MoodData>>() {
            @Override
            public List<MoodData> call()  {
                return loadMoods();
            }

            public List<MoodData> loadMoods(){
                return BobbleRoomDB.Companion.getInstance().getMoodDao().getMoodsBetween(currentDateMinus7, currentDate);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<MoodData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<MoodData> list) {
                        updateMoodViews(list);
                    }

                    // Works in one pass over all moods. todayCount counts today's moods of every
                    // type. countMap counts all moods per day key, and countMapHappy counts only
                    // HAPPY moods per day key. The three lists collect moods by type. Example:
                    // today has happy, happy and sad, so todayCount=3, countMap{today=3},
                    // countMapHappy{today=2}, happyList has 2 entries and sadList has 1. Moods of
                    // any other type count in todayCount and countMap but go into no list.
                    public void updateMoodViews(List<MoodData> list){
                        List<MoodData> happyList = new ArrayList<>();
                        List<MoodData> romanticList = new ArrayList<>();
                        List<MoodData> sadList = new ArrayList<>();
                        int todayCount = 0;
                        Map<String, Integer> countMap = new TreeMap<>();
                        Map<String, Integer> countMapHappy = new TreeMap<>();
                        for (MoodData data: list){
                            // "Today" is judged by the view's own day-key format, while the map
                            // keys below come from formatDate.
                            if (view.isToday(view.formatDayKey(new Date(data.getTimestamp())))){
                                todayCount++;
                            }
                            String key = formatDate(new Date(data.getTimestamp()));
                            Integer count = 0;
                            // The first mood on a day stores 1, and each later mood on the same
                            // key stores the previous count plus one.
                            if (countMap.containsKey(key) && countMap.get(key) != null){
                                count = countMap.get(key) + 1;
                                countMap.put(key, count);
                            }else {
                                count = 1;
                                countMap.put(key, count);
                            }

                            if (data.getType() == MoodType.HAPPY){
                                Integer countHappy = 0;
                                if (countMapHappy.containsKey(key) && countMapHappy.get(key) != null){
                                    countHappy = countMapHappy.get(key) + 1;
                                    countMapHappy.put(key, countHappy);
                                }else {
                                    countHappy = 1;
                                    countMapHappy.put(key, countHappy);
                                }
                            }

                            if (data.getType() == MoodType.HAPPY){
                                happyList.add(data);
                            }else if (data.getType() == MoodType.ROMANTIC){
                                romanticList.add(data);
                            }else if (data.getType() == MoodType.SAD){
                                sadList.add(data);
                            }
                        }
                        // Happy data gets both per-day maps, while the romantic and sad views get
                        // only today's total across all types.
                        view.updateHappyData(happyList, countMapHappy, countMap);
                        view.updateRomanticData(romanticList, todayCount);
                        view.updateSadData(sadList, todayCount);

                    }

                    // Errors are ignored, so the mood view keeps whatever it showed before any
                    // data.
                    @Override
                    public void onError(Throwable e) {

                    }
                });


        List<StoryItem> storyItems = new ArrayList<>();
        // The only item in the mood story; it is given 5 here, against 10 for each stats page.
        storyItems.add(new StoryItem(view, 5));

        StoriesLayout moodStories = new StoriesLayout(context, storyItems, container, new StoriesCallback() {
            @Override
            public void onStoryStarted(int pos) {
                StatsAnalytics.logStoryViewed("mood_index", "whats_my_mood", packageName);
            }

            @Override
            public void onStoryAdvanced(boolean isAuto, int pos) {
                StatsAnalytics.logStorySwitched("mood_index", "whats_my_mood", packageName, "", "", isAuto);
            }

            @Override
            public void onPreviousRequested(int pos) {
                StatsAnalytics.logStorySwitched("mood_index", "whats_my_mood", packageName, "", "", true);
            }

            @Override
            public void onCloseRequested(int skippedAt) {
                StatsAnalytics.logStoryClosed("mood_index", "whats_my_mood", packageName);
                // Closing goes through onBackPressed, which also calls finish.
                onBackPressed();
            }

            @Override
            public void onAllStoriesFinished() {

            }

            @Override
            public void onStoryViewReady(View container, StoriesLayout story, int pos) {

            }
        });

        moodStories.hideBobble();
        moodStories.refreshStory();
    }

    /**
     * Builds the per-day key with two-digit day, two-digit month and four-digit year, using the
     * default time zone. All moods from one calendar day therefore share a key. A new formatter is
     * created on each call.
     */
    public String formatDate(Date date){
        return new SimpleDateFormat("ddMMyyyy").format(date);
    }

    /**
     * First builds each candidate page, leaving it null when its stat is missing or has nothing
     * displayable. Then it walks the saved story order so that only named, non-null pages are
     * added, in that order. storyNames is filled alongside storyItems, so index i in both refers
     * to the same page.
     */
    private void showStoryPages() {

        progressBar.setVisibility(View.GONE);

        boolean isFromKeyboard = getIntent() != null ? getIntent().getBooleanExtra("isFromKeyboard", false) : false;
        // The introduction page has no stat view; it is passed null and gets its content from the
        // Introduction model alone.
        StoryPage introductionPage = (stats.introduction != null) ? new StoryPage(
                context, null, stats.introduction, this, isFromKeyboard) : null;

        StoryPage typingSummaryPage = (stats.typingSummary != null) ? new StoryPage(
                context,
                new TypingStatView(context, stats.typingSummary),
                stats.typingSummary, this, isFromKeyboard) : null;


        StoryPage moodIndexPage = (stats.moodIndex != null)
                ? new StoryPage(context,
                new MoodStatView(context, stats.moodIndex.getMoodCategories()),
                stats.moodIndex, this, isFromKeyboard) : null;


        StoryPage emojiUsagePage = null;
        // Keeps only emojis that Emoji.isValid accepts. If none survive, the emoji page stays null
        // even though the stat had entries.
        if (stats.emojiUsage != null && (stats.emojiUsage.getEmojis().size() != 0)) {
            List<EmojiUsage.Emojis> validEmojiList = new ArrayList<>();
            for (EmojiUsage.Emojis emoji : stats.emojiUsage.getEmojis()) {
                if (Emoji.isValid(emoji.getEmoji(), 0)) {
                    validEmojiList.add(emoji);
                }
            }
            emojiUsagePage = (StringUtils2.isNotEmpty(validEmojiList)) ? new StoryPage(
                    context,
                    new EmojiStatView(context, validEmojiList, Stat.Type.STORY, true),
                    stats.emojiUsage, this, isFromKeyboard) : null;
        }

        StoryPage stickerUsagePage = null;
        // The sticker page needs stored characters and at least one sticker that can be resolved.
        // A sticker resolves either through StickerRepository or through a drawable file found on
        // disk. The loop stops at the first sticker that resolves, and the view still gets the
        // full sticker list, unresolved entries included.
        if (stats.stickerUsage != null
                && (stats.stickerUsage.getStickers().size() != 0)
                && UserStatus.hasStoredCharacters()) {
            List<StickerUsage.Sticker> stickerList = stats.stickerUsage.getStickers();
            boolean isExists = false;
            for (StickerUsage.Sticker sticker : stickerList) {
                if (StickerRepository.getById(sticker.getId()) != null) {
                    isExists = true;
                    break;
                } else {
                    // Taking data from local directory if data exists.
                    String reviewStickerPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "review_stickers";
                    // The file is looked up under <private dir>/resources/review_stickers/, named
                    // by the value ExpressionStatsPrefs stores for this sticker id.
                    String overviewSticker = reviewStickerPath + File.separator + ExpressionStatsPrefs.getInstance().getStickerStats((long) sticker.getId());
                    if (FileUtils2.drawableExists(context, overviewSticker)) {
                        isExists = true;
                        break;
                    }
                }
            }
           if (isExists) {
               stickerUsagePage = new StoryPage(
                       context,
                       new StickerStatView(
                               context,
                               stats.stickerUsage.getStickers(),
                               Stat.Type.STORY),
                       stats.stickerUsage,
                       this,
                       isFromKeyboard
               );
           }
        }

        StoryPage headUsagePage = null;
        // Uses the same two-step check as the stickers, but for the single relevant sticker id:
        // repository first, then the review_stickers file.
        if (stats.headUsage != null && UserStatus.hasStoredCharacters()) {
            boolean isExists = false;
            if (StickerRepository.getById(stats.headUsage.getReleventStickerId()) != null) {
                isExists = true;
            } else {
                // Taking data from local directory if data exists.
                String reviewStickerPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "review_stickers";
                String overviewSticker = reviewStickerPath + File.separator + ExpressionStatsPrefs.getInstance().getStickerStats(stats.headUsage.getReleventStickerId());
                if (FileUtils2.drawableExists(context, overviewSticker)) {
                    isExists = true;
                }
            }
            if (isExists){
                headUsagePage = new StoryPage(context,
                        new BobbleHeadStatView(context, stats.headUsage.getReleventStickerId()),
                        stats.headUsage,
                        this,isFromKeyboard
                );
            }
        }

        // Always built, but added only in the "overall" case below.
        OverAllView overAllView = new OverAllView(context, stats, isFromKeyboard);

        List<StoryItem> storyItems = new ArrayList<>();
        // If the stored order is not valid JSON, the error is logged and storyArray stays null.
        // The loop then runs zero times, so the controller gets an empty list.
        JSONArray storyArray = null;
        try {
            String storyString = ExpressionStatsPrefs.getInstance().getStoryOrder();
            storyArray = new JSONArray(storyString);
        } catch (JSONException e) {
            Log.e(StoryActivity.class.getName(),e.getMessage());
            e.printStackTrace();
        }
        
        ArrayList<String> storyNames = new ArrayList<>();

        for (int i = 0; i < (storyArray != null ? storyArray.length() : 0); i++) {
            String storyName = null;
            try {
                // A failure reading one entry shows a toast and skips only that entry. Names that
                // match no case are ignored.
                storyName = storyArray.get(i).toString();
                switch (storyName) {
                    case "introduction": {
                        if (introductionPage != null) {
                            storyNames.add("introduction");
                            storyItems.add(new StoryItem(introductionPage, 10));
                        }
                        break;
                    }
                    case "typing_summary": {
                        if (typingSummaryPage != null) {
                            storyNames.add("typing_summary");
                            storyItems.add(new StoryItem(typingSummaryPage, 10));
                        }
                        break;
                    }

                    case "mood_index": {
                        if (moodIndexPage != null) {
                            storyNames.add("mood_index");
                            storyItems.add(new StoryItem(moodIndexPage, 10));
                        }
                        break;
                    }

                    case "emoji_usage": {
                        if (emojiUsagePage != null && (stats.emojiUsage != null)
                                && (stats.emojiUsage.getEmojis().size() != 0)) {
                            storyNames.add("emoji_usage");
                            storyItems.add(new StoryItem(emojiUsagePage, 10));
                        }
                        break;
                    }

                    case "sticker_usage": {
                        if (stickerUsagePage != null && stats.stickerUsage != null
                                && (stats.stickerUsage.getStickers().size() != 0)) {
                            storyNames.add("sticker_usage");
                            storyItems.add(new StoryItem(stickerUsagePage, 10));
                        }
                        break;
                    }

                    case "head_usage": {
                        if (headUsagePage != null) {
                            storyNames.add("head_usage");
                            storyItems.add(new StoryItem(headUsagePage, 10));
                        }
                        break;
                    }

                    case "overall": {
                        // Overall needs its own stat plus at least one of emoji, mood, sticker or
                        // typing stats. Example: with only introduction and overall loaded, the
                        // overall page is left out.
                        if (stats.emojiUsage != null || stats.moodIndex != null || stats.stickerUsage!= null || stats.typingSummary != null) {
                            if (stats.overall != null) {
                                storyNames.add("overall");
                                storyItems.add(new StoryItem(overAllView, 10));
                            }
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastManager.getInstance().showToast("Server Error");
            }
        }




        // Callback positions index into storyNames, and each callback checks the bounds before
        // logging.
        storyController = new StoriesLayout(context, storyItems, container, new StoriesCallback() {
            @Override
            public void onStoryStarted(int pos) {
                if (storyNames != null && storyNames.size() != 0) {
                    if (pos < storyNames.size())
                        StatsAnalytics.logStoryViewed("year_review", storyNames.get(pos), packageName);
                }
            }

            @Override
            public void onStoryAdvanced(boolean isAuto, int pos) {
                if (storyNames != null && storyNames.size() != 0) {
                    if (pos < storyNames.size()) {
                        // Logs the current page with its neighbours, using "" at either end.
                        // Example: names [introduction, typing_summary, overall] at pos 1 log
                        // prev=introduction and next=overall; at pos 0, prev is "".
                        StatsAnalytics.logStorySwitched("year_review", storyNames.get(pos), packageName, ((pos -1) >= 0) ? storyNames.get(pos-1) : "", ((pos + 1) < storyNames.size() ? storyNames.get(pos + 1) : ""), isAuto);
                    }
                }
            }

            @Override
            public void onPreviousRequested(int pos) {
                if (storyNames != null && storyNames.size() != 0) {
                    if (pos < storyNames.size()) {
                        // Going back is always logged with true as the last argument, unlike
                        // forward moves, which pass isAuto.
                        StatsAnalytics.logStorySwitched("year_review", storyNames.get(pos), packageName, ((pos -1) >= 0) ? storyNames.get(pos-1) : "", ((pos + 1) < storyNames.size() ? storyNames.get(pos + 1) : ""), true);
                    }
                }
            }

            @Override
            public void onCloseRequested(int skippedAt) {
                if (storyNames != null && storyNames.size() != 0) {
                    if (skippedAt < storyNames.size())
                        StatsAnalytics.logStoryClosed("year_review", storyNames.get(skippedAt), packageName);
                }
                // Runs even when the position is out of range, so closing always leaves the
                // activity.
                onBackPressed();
            }

            @Override
            public void onAllStoriesFinished() {

            }

            @Override
            public void onStoryViewReady(View container, StoriesLayout story, int pos) {

            }
        });

        storyController.refreshStory();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the running story while the activity is not in the foreground; onResume restarts
        // it.
        if(storyController!=null) {
            storyController.pauseStory(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(storyController!=null) {
            storyController.resumeStory();
        }
    }

    /**
     * Creates a fresh order array on each call, which fetchStats fills on the IO thread. Results
     * are delivered on the main thread.
     */
    private void loadStats() {

        Gson gson = BobbleApp.getInstance().getGson();
        JSONArray storyArray = new JSONArray();

        Single.fromCallable(new Callable<MyStat>() {
            @Override
            public MyStat call() throws Exception {
                return  fetchStats(storyArray, gson);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MyStat>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MyStat myStat) {
                        stats = myStat;
                        // showStoryPages runs only if at least one stat was parsed. When none
                        // were, nothing on screen changes here.
                        if (stats.emojiUsage != null || stats.introduction != null
                                || stats.stickerUsage != null || stats.headUsage != null
                                || stats.overall != null || stats.typingSummary != null || stats.moodIndex != null) {
                            showStoryPages();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when fetchStats throws; for example, when the stored stats
                        // string is not a JSON object, the constructor fails outside the inner
                        // catch.
                        progressBar.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                });

    }

    @Override
    public void onShareLaunched() {

    }

    /**
     * Method to fetch the stats of user.
     *
     * @return MyStat instance
     * @throws JSONException
     */
    private static MyStat fetchStats(JSONArray storyArray, Gson gson) throws JSONException {
        ExpressionStatsPrefs expressionStatsPrefs = ExpressionStatsPrefs.getInstance();
        String statsString = expressionStatsPrefs.getMyStats();
        // Throws if the stored string is not a JSON object. That exception escapes to the caller's
        // onError.
        JSONObject jsonObject = new JSONObject(statsString);
        MyStat stats = new MyStat();
        // Without a "stories" key, this returns an empty MyStat and leaves the previously saved
        // story order untouched.
        if (jsonObject.has("stories")) {
            String storyName = "";
            try {
                JSONArray stories = jsonObject.getJSONArray("stories");
                for (int i = 0; i < stories.length(); i++) {
                    JSONObject story = (JSONObject) stories.get(i);
                    if (story.has("type")) {
                        storyName = story.getString("type");
                        String dataString = story.toString();
                        // Every type is recorded in the order, including types with no case below;
                        // showStoryPages later ignores those. A duplicated type replaces the
                        // earlier parsed stat, and its name appears twice in the order.
                        storyArray.put(storyName);
                        switch (storyName) {
                            case "introduction": {
                                // Each story object is re-serialised and parsed by Gson into its
                                // model class, as whole-object JSON.
                                stats.introduction = gson.fromJson(dataString, Introduction.class);
                                break;
                            }

                            case "typing_summary": {
                                stats.typingSummary = gson.fromJson(dataString, TypingSummary.class);
                                break;
                            }

                            case "mood_index": {
                                stats.moodIndex = gson.fromJson(dataString, MoodIndex.class);
                                break;
                            }

                            case "emoji_usage": {
                                stats.emojiUsage = gson.fromJson(dataString, EmojiUsage.class);
                                break;
                            }

                            case "sticker_usage": {
                                stats.stickerUsage = gson.fromJson(dataString, StickerUsage.class);
                                break;
                            }

                            case "head_usage": {
                                stats.headUsage = gson.fromJson(dataString, HeadUsage.class);
                                break;
                            }

                            case "overall": {
                                stats.overall = gson.fromJson(dataString, Stat.class);
                                break;
                            }
                        }
                    }
                }

                // Saved only when the whole loop succeeds, so a partly bad list keeps the older
                // saved order.
                expressionStatsPrefs.setStoryOrder(storyArray.toString());
                expressionStatsPrefs.apply();
            } catch (JSONException e) {
                // Logs the name of the last story type read before the failure. The stats parsed
                // so far are still returned.
                StatsAnalytics.logStoryDisplayed("year_review", storyName, KeyboardSwitcher.getInstance().getCurrentPackageName(), e.getMessage());
                e.printStackTrace();
            }
        }
        return stats;
    }
}
