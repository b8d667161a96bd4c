/*
 * Shows a line chart of daily happiness percentages and today's happy, romantic and sad shares,
 * with a button that shares a screenshot of the view. The view starts in the empty state.
 * updateHappyData fills the chart entries from per-day maps keyed by ddMMyyyy strings and switches
 * to the data state once any entries exist. updateRomanticData and updateSadData count records per
 * day and keep only today's share. The three percent fields feed the share text, so the update
 * calls should run before a share. Sharing hides the button, captures and saves the view after a
 * delay, opens the share activity, and then restores the button.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.roomDB.model.MoodData;
import hindi.keyboard.hindi.stickers.app.stats.StatsAnalytics;
import hindi.keyboard.hindi.stickers.app.stats.StatsShareActivity;
import hindi.keyboard.hindi.stickers.app.stats.StoryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class WhatIsMyMoodView extends ConstraintLayout {
    LineChart chart;
    LinearLayout shareLayout, hashtagLayout;
    ImageView noChartView;
    ItemEmojiProgress happyProgress, sadProgress, romanticProgress;
    TextView myHappinessText, quotesText, moodText;
    AppCompatTextView happyText, romanticText, sadText, monthText;
    /**
     * Kept between calls and read by the share text; happyPercent keeps its earlier value when
     * today is missing from either map.
     */
    int romanticPercent = 0, happyPercent = 0, sadPercent = 0;
    /**
     * Reused by each updateHappyData call, which clears it first, and read by setupChart.
     */
    ArrayList<Entry> entries = new ArrayList<>();
    /**
     * Created lazily on the thread that first shares, and shared by the capture step and the
     * restore step.
     */
    Handler shareHandler;
    private Context context;


    public WhatIsMyMoodView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WhatIsMyMoodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.whatsmymood, this);
        chart = view.findViewById(R.id.chart);
        happyProgress = view.findViewById(R.id.happyProgress);
        sadProgress = view.findViewById(R.id.sadProgress);
        romanticProgress = view.findViewById(R.id.romanticProgress);
        myHappinessText = view.findViewById(R.id.myHappinessText);
        quotesText = view.findViewById(R.id.quotesText);
        noChartView = view.findViewById(R.id.noChartView);
        shareLayout = view.findViewById(R.id.share_ll);
        hashtagLayout = view.findViewById(R.id.hashtag);
        moodText = view.findViewById(R.id.moodText);
        happyText = view.findViewById(R.id.happyText);
        romanticText = view.findViewById(R.id.romanticText);
        sadText = view.findViewById(R.id.sadText);
        monthText = view.findViewById(R.id.monthText);
        // Each progress item gets a fixed emoji here; only the percentages change later.
        happyProgress.setEmoji("\uD83D\uDE00");
        romanticProgress.setEmoji("\uD83D\uDE0D");
        sadProgress.setEmoji("\uD83D\uDE2D");
        // The whole inflated view, not only the button, is what the share flow captures.
        shareLayout.setOnClickListener((click) -> handleShareClick(view, click));
        showEmptyState();
    }

    private void handleShareClick(View view, View click) {
        startShareAnimation(view);
    }

    /**
     * Leaves shareLayout as it is; only showDataState makes it visible.
     */
    private void showEmptyState() {
        chart.setVisibility(GONE);
        noChartView.setVisibility(VISIBLE);
        myHappinessText.setVisibility(GONE);
        quotesText.setText(R.string.mood_keyboard);
        quotesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hashtagLayout.setVisibility(GONE);
        noChartView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_no_mood));
        moodText.setVisibility(GONE);
        monthText.setText("");

    }

    private void showDataState() {
        noChartView.setVisibility(GONE);
        chart.setVisibility(VISIBLE);
        myHappinessText.setVisibility(VISIBLE);
        quotesText.setText(R.string.life_is_short);
        moodText.setVisibility(VISIBLE);
        shareLayout.setVisibility(VISIBLE);
    }

    /**
     * Builds the chart from the current entries, so it has to run after entries is filled. The
     * line is a smoothed cubic curve over a gradient fill, with values drawn on each point and no
     * Y labels or grid.
     */
    private void setupChart() {
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        LineDataSet dataSet = new LineDataSet(entries, "This is y bill");
        dataSet.setLineWidth(2f);
        dataSet.setColor(Color.WHITE);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setCircleHoleColor(R.color.white);
        dataSet.setHighLightColor(Color.RED);
        dataSet.setDrawCircles(false);
        dataSet.setCircleRadius(10f);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setCubicIntensity(0.3f);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.BLACK);
        dataSet.setFillAlpha(80);
        dataSet.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.chart_gradient));
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(true);
        chart.getLegend().setEnabled(false);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.BLACK);
        YAxis leftAxis = chart.getAxisLeft();
        XAxis xAxis = chart.getXAxis();
        // Forcing the label count to the entry count gives one X label per plotted day.
        xAxis.setLabelCount(entries.size(), true);
        xAxis.setEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(15f);
        leftAxis.setDrawGridLines(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawLabels(true);
        chart.setDrawBorders(false);
        leftAxis.setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);
        xAxis.setDrawAxisLine(false);
        // The Y range is fixed to 0–100 because every entry's Y value is a percentage.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        chart.setExtraOffsets(10, 0, 10, 0);
        chart.setData(data);
        chart.invalidate();
    }


    /**
     * moodMap gives the total records per day and happyMap the happy records per day, both keyed
     * by ddMMyyyy. Each moodMap day becomes one chart point. moodList is checked only for
     * emptiness; an empty list leaves no entries and shows the empty state.
     */
    public void updateHappyData(List<MoodData> moodList, Map<String, Integer> happyMap, Map<String, Integer> moodMap) {
        entries.clear();

        if (moodList.size() != 0) {
            boolean key = false;
            for (String day : moodMap.keySet()) {
                // Only the first key in the map's iteration order sets the month label. A key that
                // fails to parse leaves the label as a single space.
                if (!key) {
                    String month = "";
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
                        Date date = formatter.parse(day);
                        Calendar cal = Calendar.getInstance();
                        if (date != null) {
                            cal.setTime(date);
                            month = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    monthText.setText(month + " ");
                    key = true;
                }
                // Unboxing to int needs a non-null total for every key in moodMap.
                int total = moodMap.get(day);
                int happyCount = happyMap.containsKey(day) ? happyMap.get(day) : 0;
                // Float division avoids integer truncation to zero, and the cast then truncates
                // the result. For example, 3 happy of 4 total gives 75, and 1 of 3 gives 33.
                int percent = (int) ((happyCount / (float) total) * 100);
                // X is the day of month from the key's first two characters, so a key starting
                // with 07 plots at x = 7.
                entries.add(new Entry(Integer.parseInt(day.substring(0, 2)), percent));
            }
        }

        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");

        String currentDate = df.format(Calendar.getInstance().getTime());

        // Today's key is built with the same ddMMyyyy pattern as the map keys, so the lookup only
        // matches when today has records in both maps.
        if (moodMap.containsKey(currentDate) && happyMap.containsKey(currentDate) && moodMap.get(currentDate) != null && happyMap.get(currentDate) != null) {
            happyPercent = (int) (((float) happyMap.get(currentDate) / moodMap.get(currentDate)) * 100);
        }

        // a single point cannot draw a line, so a placeholder point is put before it
        if (entries.size() == 1) {
            // For example, a lone point at x = 12 gains a point at x = 11, y = 10, so the chart
            // has two points to connect.
            entries.add(0, new Entry(entries.get(0).getX() - 1, 10));
        }
        String text = String.format(Locale.ENGLISH, "%d%% ", happyPercent) + context.getResources().getString(R.string.happy);

        // The happy percentage and its label are set in both branches. The progress bar is set to
        // 0 in the empty state, even if happyPercent holds a value.
        if (entries.isEmpty()) {
            showEmptyState();
            happyProgress.setProgress(0);
            happyText.setText(text);

        } else {
            showDataState();
            // Same figure as the label below, but with a line break before the word.
            String month = String.format(Locale.ENGLISH, "%d%%\n", happyPercent) + context.getResources().getString(R.string.happy);
            moodText.setText(month);
            happyProgress.setProgress(happyPercent);
            happyText.setText(text);
            updateQuote(happyPercent);
            setupChart();

        }
    }

    /**
     * Values below 40 and above 70 pick their own text, and 40 to 70 inclusive falls to the middle
     * case. For example, 75 selects life_is_short.
     */
    private void updateQuote(int happyPercent) {
        if (happyPercent < 40) {
            quotesText.setText(context.getResources().getString(R.string.difficult_roads));
        } else if (happyPercent > 70) {
            quotesText.setText(context.getResources().getString(R.string.life_is_short));

        } else {
            quotesText.setText(context.getResources().getString(R.string.try_to_find_happiness));
        }
    }

    /**
     * Counts the records per ddMMyyyy day and sets the romantic bar to today's count as a share of
     * todaysTotalMood. For example, 2 of 8 gives 25.
     */
    public void updateRomanticData(List<MoodData> moodData, int todaysTotalMood) {
        Map<String, Integer> romanticMood = new TreeMap<>();
        for (MoodData data : moodData) {
            String day = formatDayKey(new Date(data.getTimestamp()));
            if (romanticMood.containsKey(day) && romanticMood.get(day) != null) {
                romanticMood.put(day, romanticMood.get(day) + 1);
            } else {
                romanticMood.put(day, 1);
            }
        }
        float percent = 0;
        // A zero total skips the division and leaves the share at 0.
        if (todaysTotalMood != 0) {
            for (String day : romanticMood.keySet()) {
                // formatDayKey and isToday use the same pattern, so at most one counted key equals
                // today.
                if (isToday(day))
                    percent = romanticMood.get(day) / (float) todaysTotalMood * 100;
            }
        }

        romanticPercent = (int) percent;

        romanticProgress.setProgress((int) percent);
        String text = String.format(Locale.ENGLISH, "%d%% ", (int) percent) + context.getResources().getString(R.string.romantic);
        romanticText.setText(text);
    }

    /**
     * Works the same way as updateRomanticData, but the result goes to the sad fields and label.
     */
    public void updateSadData(List<MoodData> moodData, int todaysTotalMood) {
        Map<String, Integer> romanticMood = new TreeMap<>();
        for (MoodData data : moodData) {
            String day = formatDayKey(new Date(data.getTimestamp()));
            if (romanticMood.containsKey(day) && romanticMood.get(day) != null) {
                romanticMood.put(day, romanticMood.get(day) + 1);
            } else {
                romanticMood.put(day, 1);
            }
        }
        float percent = 0;
        if (todaysTotalMood != 0) {
            for (String day : romanticMood.keySet()) {
                if (isToday(day))
                    percent = romanticMood.get(day) / (float) todaysTotalMood * 100;
            }
        }

        sadPercent = (int) percent;

        sadProgress.setProgress((int) percent);
        String text = String.format(Locale.ENGLISH, "%d%% ", (int) percent) + context.getResources().getString(R.string.sad);
        sadText.setText(text);
    }

    /**
     * Compares by string, so the key must be in the exact ddMMyyyy form that formatDayKey
     * produces.
     */
    public boolean isToday(String key) {
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");

        String currentTime = df.format(Calendar.getInstance().getTime());
        return currentTime.equals(key);
    }

    public String formatDayKey(Date time) {
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
        return df.format(time);
    }

    /**
     * The 100 ms delay lets the hidden button and the shown hashtag be laid out before the view is
     * captured, so the screenshot shows the hashtag instead of the button.
     */
    public void startShareAnimation(final View view) {
        shareLayout.setVisibility(INVISIBLE);
        hashtagLayout.setVisibility(VISIBLE);
        if (shareHandler == null) {
            shareHandler = new Handler();
        }
        shareHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatsAnalytics.logStoryShareIconClicked("mood_index", "whats_my_mood", KeyboardSwitcher.getInstance().getCurrentPackageName());
                // The string returned by saveScreenshot is passed to the share activity under the
                // screenshot.png extra.
                Bitmap screenshotBitmap = BitmapUtils.captureView(view);
                String screenshot = BitmapUtils.saveScreenshot(context, screenshotBitmap);

                Intent intent = new Intent(context, StatsShareActivity.class);
                intent.putExtra("screenshot.png", screenshot);
                intent.putExtra("share_text", "I feel " + happyPercent +
                        "% happy, " + romanticPercent + "% romantic and " + sadPercent + "% sad today." +
                        " Find out what’s your mood on Sample Typing Tool typing-tool.example");
                intent.putExtra("card_type", "mood_index");
                intent.putExtra("story_type", "whats_my_mood");

                ActivityOptions options = null;
                // The cast requires the context to be a StoryActivity on these API levels. The
                // captured view is the shared element under the name screenshot.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    options = ActivityOptions.
                            makeSceneTransitionAnimation((StoryActivity) context, view, "screenshot");
                }
                if (options != null)
                    context.startActivity(intent, options.toBundle());
                else
                    context.startActivity(intent);

                // Drops any pending posts before scheduling the restore, so only one restore runs.
                shareHandler.removeCallbacksAndMessages(null);
                if (shareHandler == null) {
                    shareHandler = new Handler();
                }

                // About 100 ms after the activity starts, the button comes back and the hashtag is
                // hidden again, returning the view to its normal look.
                shareHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareLayout.setVisibility(VISIBLE);
                        hashtagLayout.setVisibility(INVISIBLE);
                        shareHandler.removeCallbacksAndMessages(null);
                    }
                }, 100);
            }
        }, 100);

    }


}
