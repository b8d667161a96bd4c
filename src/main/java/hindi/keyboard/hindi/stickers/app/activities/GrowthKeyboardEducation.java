/*
 * Walks the user through turning on this app's input method and making it the default, then sends
 * them on to the next screen. Each entry point (the enable button, the retry button and onResume)
 * checks two things: whether the service named by keyboardServiceName is in the system's enabled
 * list, and whether it is the current default. If it is not enabled, step one opens system input
 * settings and enableCheckTask polls every 100 ms. If it is enabled but not the default, step two
 * shows the system picker and keyboardCheckTask polls every 300 ms. Once the keyboard is the
 * default, navigateNext chooses the following screen. The handlers and runnables are built in
 * onCreate and cancelled from lifecycle callbacks, and friend suggestions arrive over EventBus
 * only between onStart and onStop.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.widget.ANImageView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.growthapps.GrowthPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.activities.others.KeyBoardBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.NotificationHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.custom.infiniteviewpager.InfiniteViewPager;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.model.Connection;
import hindi.keyboard.hindi.stickers.app.model.ConnectionsResponse;

import java.util.List;

public class GrowthKeyboardEducation extends BobbleBaseActivity {

    private static final String TAG = "KeyboardEducation";
    /**
     * Compared case-insensitively against each InputMethodInfo.getServiceName() to decide whether
     * the keyboard is enabled; it is not used to decide whether the keyboard is the default, which
     * KeyboardStatus.isBobbleDefaultIme answers.
     */
    private final String keyboardServiceName = "hindi.keyboard.hindi.stickers.app.services.BrireRa";
    private Context context;
    /**
     * keyboardCheckHandler and keyboardCheckTask poll for "is the default input method";
     * enableCheckHandler and enableCheckTask poll for "is in the enabled list". They are kept as
     * separate pairs so each poll can be cancelled on its own.
     */
    private Handler keyboardCheckHandler;
    private Handler enableCheckHandler;
    private Runnable keyboardCheckTask;
    private Runnable enableCheckTask;
    /**
     * Hidden again when the retry button is tapped; nothing in this class makes it visible.
     */
    private View securityPopup;
    /**
     * Stays null until onResume finds the keyboard enabled but not selected; onPause cancels it
     * only if it exists.
     */
    private CountDownTimer keyboardPickerTimer = null;
    private AppPreferences preferences;
    /**
     * Read from the launching intent and forwarded to the personalization and language-selection
     * screens that navigateNext may open.
     */
    private boolean isFromSplash = false;
    /**
     * Created only by playSelectSound. onPause and playSelectSound stop and release it inside
     * try/catch blocks that discard any exception thrown there.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The auto-scroll handler and task exist only once setupPager has built the tutorial pager; in
     * growth-education mode they stay null, which is why onPause null-checks the handler.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollTask;
    final long autoScrollDelay = 3000;
    private InfiniteViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Rewritten from the pager's current item on every advance, so a manual swipe is never
     * overridden by a stale index.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_keyboard_education);
        context = GrowthKeyboardEducation.this;
        preferences = BobbleApp.getInstance().getSettings();
        Button enableKeyboard = findViewById(R.id.enableKBButton);
        securityPopup = findViewById(R.id.keyboard_enable_security_popup);
        Button retryKeyboard = findViewById(R.id.retry_keyboard);
        pageIndicator = findViewById(R.id.indicatorEnableKeyboard);
        viewPager = findViewById(R.id.pagerEnableKeyboard);

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so both polling tasks run on the UI thread and may touch views and start
        // activities.
        keyboardCheckHandler = new Handler();
        enableCheckHandler = new Handler();

        // For a launch from the sticky notification, the click is logged with the stored
        // notification id, and then the id is reset to 0. Because navigateNext cancels the
        // notification only when that id is non-zero, the reset means it skips cancellation for
        // launches that came from the notification.
        if (getIntent() != null) {
            String source = getIntent().getStringExtra("source");
            if (StringUtils2.isNotEmpty(source) && source.equalsIgnoreCase("Notification")) {
                long notificationId = StateMachinePrefs.getInstance().getEnableKeyboardNotificationId();
                // The payload is built by hand as JSON; a stored id of 42 gives
                // {"notification_id":42}. The timestamp is in seconds, not milliseconds.
                EventTracker.getInstance().logEventAt("notification", "acquisition", "clicked_enable_kb_sticky_notification",
                        "{\"notification_id\":" + String.valueOf(notificationId) + "}", System.currentTimeMillis() / 1000, StepCount.THREE);
                StateMachinePrefs.getInstance().setEnableKeyboardNotificationId(0);
                StateMachinePrefs.getInstance().apply();
            }
            isFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Polls every 300 ms until the keyboard becomes the default input method, then hands off
        // to navigateNext. The reschedule-or-stop decision sits in finally, so it runs however the
        // try block ends.
        keyboardCheckTask = new Runnable() {

            @Override
            public void run() {
                boolean keyboardEnabled = false;
                try {
                    if (KeyboardStatus.isBobbleDefaultIme(context)) {
                        // navigateNext starts the next activity and finishes this one; the flag is
                        // set afterwards only to steer the finally block toward stopping the poll.
                        navigateNext();
                        keyboardEnabled = true;
                    }
                } finally {
                    if (!keyboardEnabled) {
                        keyboardCheckHandler.postDelayed(this, 300);
                    } else {
                        EventTracker.getInstance().logEvent("keyboard education", "Keyboard Selected", "keyboard_selected", "");
                        // removeCallbacks clears any other queued copy of this task. This matters
                        // because onResume and startEnableStepTwo can each post one, and a
                        // leftover copy would call navigateNext a second time.
                        keyboardCheckHandler.removeCallbacks(keyboardCheckTask);
                    }
                    AppStartupHelper.flushPending(getApplicationContext());
                }
            }
        };

        // Polls every 100 ms until the service appears in the enabled list. This poll is not
        // removed in onPause or onStop, so it keeps running while the system settings screen
        // covers this activity. Once the service is enabled, this activity finishes and the
        // activity class returned by AppUtils.getEducationActivityClass is started in a fresh
        // task, carrying the isFromSplash extra.
        enableCheckTask = new Runnable() {

            @Override
            public void run() {
                boolean enabled = false;
                try {
                    List<InputMethodInfo> iMeList = getEnabledInputMethods();
                    if (iMeList != null) {
                        for (InputMethodInfo imeInfo : iMeList) {
                            // The loop does not break, so any matching entry in the list is enough
                            // to set the flag.
                            if (imeInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                                enabled = true;
                            }
                        }
                    }
                } finally {
                    if (!enabled) {
                        enableCheckHandler.postDelayed(this, 100);
                    } else {
                        enableCheckHandler.removeCallbacks(enableCheckTask);
                        finish();
                        Intent intent = new Intent(context, AppUtils.getEducationActivityClass(context));
                        // CLEAR_TASK together with NEW_TASK discards every activity in the task,
                        // including the settings screen launched from it, before the education
                        // screen is shown.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isFromSplash", getIntent().getBooleanExtra("isFromSplash", false));
                        startActivity(intent);
                        EventTracker.getInstance().logEvent("keyboard education", "Keyboard Enabled", "keyboard_enabled", "");
                    }
                    AppStartupHelper.flushPending(getApplicationContext());
                }
            }
        };

        // The decision has three outcomes. If the keyboard is not enabled, step one runs. If it is
        // enabled but another keyboard is the default, step two runs. If it is both enabled and
        // the default, navigateNext runs. For example, enabled with a different keyboard selected
        // leads to startEnableStepTwo.
        enableKeyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<InputMethodInfo> iMeList = getEnabledInputMethods();

                boolean enabled = false;
                if (iMeList != null) {
                    for (InputMethodInfo imeInfo : iMeList) {
                        if (imeInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                            enabled = true;
                        }
                    }
                }

                boolean isKeyboardSelected = KeyboardStatus.isBobbleDefaultIme(context);
                if (!enabled) {
                    startEnableStepOne();
                } else if (!isKeyboardSelected) {
                    startEnableStepTwo();
                } else {
                    navigateNext();
                }
            }

        });

        // Hides the security popup, logs the retry, and then makes the same three-way decision as
        // the enable button.
        retryKeyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (securityPopup != null) {
                    securityPopup.setVisibility(View.GONE);
                }
                EventTracker.getInstance().logEventAt("keyboard education", "Retry enable keyboard tapped", "retry_enable_keyboard_tapped", "", System.currentTimeMillis() / 1000, StepCount.THREE);
                List<InputMethodInfo> iMeList = getEnabledInputMethods();

                boolean enabled = false;
                if (iMeList != null) {
                    for (InputMethodInfo imeInfo : iMeList) {
                        if (imeInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                            enabled = true;
                        }
                    }
                }

                boolean isKeyboardSelected = KeyboardStatus.isBobbleDefaultIme(context);
                if (!enabled) {
                    startEnableStepOne();
                } else if (!isKeyboardSelected) {
                    startEnableStepTwo();
                } else {
                    navigateNext();
                }
            }
        });

        EventTracker.getInstance().logEvent("keyboard education", "landed on keyboard education", "landed_on_keyboard_education", "");
        AppStartupHelper.flushPending(getApplicationContext());

        // Outside Hindi mode, friend connections are fetched asynchronously and the result comes
        // back through onEventMainThread. Hindi mode skips the fetch and shows a static welcome
        // text instead, so the friend-suggestion area is never filled in that mode.
        if(!AppUtils.isHindiLanguage()) {
            AnimationPackRequests.fetchConnections(context, "bobble_welcome_connections", "bobble_welcome", 3);
        } else {
            TextView welcomeText = findViewById(R.id.welcomeTextView);
            welcomeText.setVisibility(View.VISIBLE);
        }

        // Growth-education mode replaces the tutorial pager with the launcher icon and, if the
        // keyboard is not yet enabled, jumps straight into step one without waiting for a tap.
        if(AppUtils.isGrowthEducationEnabled()) {
            viewPager.setVisibility(View.GONE);
            AppCompatImageView logo = findViewById(R.id.logo);
            logo.setVisibility(View.VISIBLE);

            // Glide refuses to load into a destroyed activity, so the load is skipped unless
            // AppUtils reports the activity alive.
            if(AppUtils.isActivityAlive(context))
                com.bumptech.glide.Glide.with(context).load(R.mipmap.ic_launcher).into(logo);

            if(!isKeyboardEnabled())
                startEnableStepOne();
        }
    }

    /**
     * Returns false both when the service is missing from the enabled list and when the input
     * method manager is unavailable, because getEnabledInputMethods then returns null.
     */
    private boolean isKeyboardEnabled() {
        List<InputMethodInfo> iMeList = getEnabledInputMethods();
        if (iMeList != null) {
            for (InputMethodInfo imeInfo : iMeList) {
                if (imeInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Supplies the three fixed tutorial pages. It also acts as the page-change listener handed to
     * the indicator, which is used only to log swipes.
     */
    public class GrowthPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private Context context;

        GrowthPagerAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent so that it is not attached twice; it is added to the
            // container explicitly below.
            View layout = inflater.inflate(R.layout.item_enable_growth, null);

            TextView headingText = layout.findViewById(R.id.heading_text);
            TextView subHeadingText = layout.findViewById(R.id.subheading_text);
            ImageView bannerImage = layout.findViewById(R.id.bannerImage);

            switch (position) {
                case 0:
                    headingText.setText(getString(R.string.enable_keyboard_title_1));
                    subHeadingText.setText(getString(R.string.enable_keyboard_subtitle_1));
                    if(AppUtils.isActivityAlive(context))
                        com.bumptech.glide.Glide.with(context).load(R.drawable.ek_0_image).placeholder(R.drawable.default_theme_new).into(bannerImage);
                    break;
                case 1:
                    headingText.setText(getString(R.string.enable_keyboard_title_2));
                    subHeadingText.setText(getString(R.string.enable_keyboard_subtitle_2));
                    if(AppUtils.isActivityAlive(context))
                        com.bumptech.glide.Glide.with(context).load(R.drawable.ek_1_image).placeholder(R.drawable.default_theme_new).into(bannerImage);
                    break;
                case 2:
                    headingText.setText(getString(R.string.enable_keyboard_title_3));
                    subHeadingText.setText(getString(R.string.enable_keyboard_subtitle_3));
                    if(AppUtils.isActivityAlive(context))
                        com.bumptech.glide.Glide.with(context).load(R.drawable.ek_2_image).placeholder(R.drawable.default_theme_new).into(bannerImage);
                    break;
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public int getCount() {
            // Must stay equal to the wrap-around value in advancePage; otherwise auto-scroll would
            // skip pages or go past the last one.
            return 3;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key returned by instantiateItem is the view itself, so it can be cast and
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Logged on every selection that the indicator forwards; the position is not included
            // in the event.
            EventTracker.getInstance().logEventAt("keyboard education", "Swipe on tutorial", "swipe_on_tutorial", "", System.currentTimeMillis() / 1000, StepCount.THREE);
        }
    }

    /**
     * Marks the enable flow as started. It posts the enable poll 200 ms ahead and then opens
     * system input settings, so the poll is already queued when this activity goes behind the
     * settings screen.
     */
    private void startEnableStepOne() {
        preferences.keyboardEnableStarted().put(true);
        EventTracker.getInstance().logEventAt("keyboard education", "Step 1 clicked", "step_1_clicked", "", System.currentTimeMillis() / 1000, StepCount.THREE);
        enableCheckHandler.postDelayed(enableCheckTask, 200);
        openInputMethodSettings();
    }

    /**
     * The picker appears over this activity, and the 300 ms poll notices the moment the user picks
     * this keyboard.
     */
    private void startEnableStepTwo() {
        preferences.keyboardEnableStarted().put(true);
        showInputMethodPicker();
        keyboardCheckHandler.postDelayed(keyboardCheckTask, 300);
        EventTracker.getInstance().logEventAt("keyboard education", "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000, StepCount.THREE);
    }

    /**
     * Fills the friend banner from a connections response. The whole layout becomes invisible,
     * keeping its space, when preferences are missing, the feature is switched off, there is no
     * network, or the response is null. Otherwise up to three avatars are shown. Each avatar
     * prefers the thumbnail URL, falls back to the preview URL, and uses a matching placeholder
     * for its slot.
     */
    private void showFriendSuggestions(ConnectionsResponse connectionsResponse) {
        RelativeLayout friendSuggestionLayout = findViewById(R.id.friendSuggestionLayout);

        if (preferences == null || StringUtils2.isFalse(preferences.friendSuggestionsEnabled().get())
                || !NetworkInfoHelper.isNetworkAvailable(context)
                || connectionsResponse == null) {
            friendSuggestionLayout.setVisibility(View.INVISIBLE);

        } else {
            TextView friendSuggestionCountText = findViewById(R.id.friendSuggestionCountText);
            ANImageView friendSuggestion1 = findViewById(R.id.friendSuggestion1);
            ANImageView friendSuggestion2 = findViewById(R.id.friendSuggestion2);
            ANImageView friendSuggestion3 = findViewById(R.id.friendSuggestion3);
            TextView friendsText = findViewById(R.id.friendsText);
            List<Connection> connectionList = connectionsResponse.getConnectionList();

            // A null or empty list takes the else branch and shows the "be the first" message
            // instead of avatars.
            if (StringUtils2.isNotNull(connectionList) && StringUtils2.isFalse(connectionList.isEmpty())) {
                // The logged count comes from the response's own total, not from the list size. A
                // response reporting 5 friends with 3 entries in the list logs "friends_5" and
                // shows three avatars.
                int connectionCount = connectionsResponse.getConnectionCount();
                int size = connectionList.size();
                // The list size picks how many slots become visible: 1 shows the first slot only,
                // 2 shows the first two, and any size above 2 shows all three and ignores entries
                // past the third.
                if (size == 1) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.INVISIBLE);
                    friendSuggestion3.setVisibility(View.INVISIBLE);

                    Connection connection1 = connectionList.get(0);
                    // When an entry has neither URL, the slot stays visible but gets no URL or
                    // placeholder from this code.
                    if (StringUtils2.isNotEmpty(connection1.getConnectionThumbnailImageURL())) {
                        friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                        friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                    } else if (StringUtils2.isNotEmpty(connection1.getConnectionPreviewImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    }
                    friendSuggestionCountText.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));
                } else if (size == 2) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.VISIBLE);
                    friendSuggestion3.setVisibility(View.INVISIBLE);

                    Connection connection1 = connectionList.get(0);
                    Connection connection2 = connectionList.get(1);
                    if (StringUtils2.isNotEmpty(connection1.getConnectionThumbnailImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(connection1.getConnectionPreviewImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    }

                    if (StringUtils2.isNotEmpty(connection2.getConnectionThumbnailImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(connection2.getConnectionPreviewImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionPreviewImageURL());
                    }
                    friendSuggestionCountText.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));
                } else if (size > 2) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.VISIBLE);
                    friendSuggestion3.setVisibility(View.VISIBLE);

                    Connection connection1 = connectionList.get(0);
                    if (StringUtils2.isNotEmpty(connection1.getConnectionThumbnailImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(connection1.getConnectionPreviewImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    }

                    Connection connection2 = connectionList.get(1);
                    if (StringUtils2.isNotEmpty(connection2.getConnectionThumbnailImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(connection2.getConnectionPreviewImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionPreviewImageURL());
                    }

                    Connection connection3 = connectionList.get(2);
                    if (StringUtils2.isNotEmpty(connection3.getConnectionThumbnailImageURL())) {
                        friendSuggestion3.setDefaultImageResId(R.drawable.original_head_placeholder3);
                        friendSuggestion3.setErrorImageResId(R.drawable.original_head_placeholder3);
                        friendSuggestion3.setImageUrl(connection3.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(connection3.getConnectionPreviewImageURL())) {
                        friendSuggestion3.setDefaultImageResId(R.drawable.bobble_head_placeholder3);
                        friendSuggestion3.setErrorImageResId(R.drawable.bobble_head_placeholder3);
                        friendSuggestion3.setImageUrl(connection3.getConnectionPreviewImageURL());
                    }
                    friendSuggestionCountText.setText(context.getResources().getString(R.string.friends_are_using_bobble_keyboard));
                }
                friendSuggestionCountText.setVisibility(View.VISIBLE);
                friendSuggestionLayout.setVisibility(View.VISIBLE);
                friendsText.setVisibility(View.INVISIBLE);
                EventTracker.getInstance().logEventAt("keyboard education", "keyboard education social banner", "keyboard_education_social_banner", "friends_" + connectionCount,System.currentTimeMillis()/1000,StepCount.THREE);
            } else {
                // The string resource holds markup, so it is parsed with Html.fromHtml instead of
                // being set as plain text.
                friendsText.setText(Html.fromHtml(context.getResources().getString(R.string.first_to_discover_bobble_among_friends)));
                friendSuggestionLayout.setVisibility(View.VISIBLE);
                friendsText.setVisibility(View.VISIBLE);
                friendSuggestion1.setVisibility(View.INVISIBLE);
                friendSuggestion2.setVisibility(View.INVISIBLE);
                friendSuggestion3.setVisibility(View.INVISIBLE);
                friendSuggestionCountText.setVisibility(View.INVISIBLE);
                EventTracker.getInstance().logEventAt("keyboard education", "keyboard education social banner", "keyboard_education_social_banner", "nofriends",System.currentTimeMillis()/1000, StepCount.THREE);
            }
        }
    }

    /**
     * Called on every onResume. In growth-education mode it only swaps the pager for the logo.
     * Otherwise it attaches a new adapter and starts auto-advancing every autoScrollDelay
     * milliseconds, and any scroll-state change by the user restarts that countdown.
     */
    private void setupPager() {
        if(AppUtils.isGrowthEducationEnabled()) {
            viewPager.setVisibility(View.GONE);
            AppCompatImageView logo = findViewById(R.id.logo);
            logo.setVisibility(View.VISIBLE);
        } else {
            GrowthKeyboardEducation.GrowthPagerAdapter adapter = new GrowthKeyboardEducation.GrowthPagerAdapter(context);
            viewPager.setAdapter(adapter);
            // A limit of 2 around the current page covers all three pages, so none is destroyed
            // and re-inflated while cycling.
            viewPager.setOffscreenPageLimit(2);
            pageIndicator.setViewPager(viewPager);
            // The adapter's listener is given to the indicator, not to the pager, so the indicator
            // forwards page changes to it.
            pageIndicator.setOnPageChangeListener(adapter);

            autoScrollHandler = new Handler();
            autoScrollTask = () -> {
                advancePage();
            };
            // First advance after 3000 ms. Later advances are posted only from the scroll-state
            // listener below, which fires as the animated page change from advancePage settles.
            autoScrollHandler.postDelayed(autoScrollTask, autoScrollDelay);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // restart the auto-scroll countdown whenever the user interacts with the pager
                    autoScrollHandler.removeCallbacks(autoScrollTask);
                    autoScrollHandler.postDelayed(autoScrollTask, autoScrollDelay);
                }
            });
        }
    }

    /**
     * Moves one page forward and wraps after the last page. From page 2 the index becomes 3, which
     * resets to 0; from page 0 it becomes 1. The move is animated.
     */
    private void advancePage() {
        pageIndex = viewPager.getCurrentItem();
        pageIndex = pageIndex + 1;
        if (pageIndex == 3)
            pageIndex = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(pageIndex, true);
        }
    }

    /**
     * Stops the selection poll, sound, auto-scroll and picker retry loop while the activity is
     * hidden. The enable poll is left running on purpose, because the user flips to system
     * settings during step one and that poll must see the change.
     */
    @Override
    protected void onPause() {
        keyboardCheckHandler.removeCallbacks(keyboardCheckTask);

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();

        } catch (Exception e) {

        }
        if(autoScrollHandler != null)
            autoScrollHandler.removeCallbacks(autoScrollTask);
        if (keyboardPickerTimer != null) {
            keyboardPickerTimer.cancel();
        }

        super.onPause();
    }

    @Override
    protected void onStart() {
        // EventBus delivers connection responses only while registered, so a fetch that completes
        // after onStop is not shown on this screen.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Removed here as well as in onPause so that a copy posted between the two cannot survive
        // into the stopped state.
        keyboardCheckHandler.removeCallbacks(keyboardCheckTask);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clears the education-active flag and removes both polls. Otherwise a pending task could
        // call navigateNext or finish on a destroyed activity.
        preferences.keyboardEducationActive().put(false);
        enableCheckHandler.removeCallbacks(enableCheckTask);
        keyboardCheckHandler.removeCallbacks(keyboardCheckTask);
        AppStartupHelper.flushPending(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the flag is cleared here too, so it
        // is reset even before onDestroy runs.
        super.onBackPressed();
        preferences.keyboardEducationActive().put(false);
        finish();
    }

    /**
     * Releases any previous player before creating a new one, so repeated onResume calls do not
     * pile up players.
     */
    private void playSelectSound() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } catch (Exception e) {

        }

        // A non-empty "selectKB" growth preference is treated as a URI for a custom sound;
        // otherwise the bundled raw sound is used. MediaPlayer.create returns null when it cannot
        // prepare the source, which the check below guards against.
        String selectKB = GrowthPrefs.getInstance().getPref("selectKB");
        if (StringUtils2.isNotEmpty(selectKB)) {
            Uri uri = Uri.parse(selectKB);
            mediaPlayer = MediaPlayer.create(context, uri);
        } else {
            mediaPlayer = MediaPlayer.create(context, R.raw.select_kb);
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Runs on first show and every time the user comes back from settings or the picker. If the
     * keyboard is enabled but not the default, it plays the prompt sound, retries the picker until
     * the window has focus, and starts the selection poll. If it is enabled and already the
     * default, it goes straight to navigateNext. If it is not enabled, only the pager is set up.
     */
    @Override
    protected void onResume() {
        super.onResume();

        List<InputMethodInfo> iMeList = getEnabledInputMethods();

        boolean enabled = false;
        if (iMeList != null) {
            for (InputMethodInfo imeInfo : iMeList) {
                if (imeInfo.getServiceName().equalsIgnoreCase(keyboardServiceName)) {
                    enabled = true;
                }
            }
        }
        boolean isKeyboardSelected = KeyboardStatus.isBobbleDefaultIme(context);

        if (enabled) {
            if (!isKeyboardSelected) {
                playSelectSound();
                preferences.keyboardEnableStarted().put(true);
                final InputMethodManager imm = (InputMethodManager)
                        getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                // the picker can only be shown once the window has focus, so retry until it does
                keyboardPickerTimer = new CountDownTimer(100, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (hasWindowFocus()) {
                            if (imm != null) {
                                imm.showInputMethodPicker();
                            }
                            keyboardPickerTimer.cancel();
                        } else {
                            keyboardPickerTimer.start();
                        }
                    }
                };
                keyboardPickerTimer.start();
                // Posted alongside the picker, as in startEnableStepTwo, so the choice made in the
                // picker is picked up within about 300 ms.
                keyboardCheckHandler.postDelayed(keyboardCheckTask, 300);
                EventTracker.getInstance().logEventAt("keyboard education", "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000, StepCount.THREE);
            } else {
                navigateNext();
            }
        }
        setupPager();
        AppStartupHelper.flushPending(getApplicationContext());
    }

    /**
     * Chooses the screen that follows a successful setup and always finishes this one. The order
     * of checks is: personalization not done leads to personalization; an empty campaign text with
     * no cloud sync pending leads to language selection when no layouts are chosen, and otherwise
     * to the main screen; anything else leads to the campaign success screen carrying the campaign
     * URL and text.
     */
    private void navigateNext() {
        if(StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0) {
            NotificationHelper.cancelStateMachineNotification(context);
        }

        // A character counts as available only if it is non-deleted, has category 1, and has a
        // face whose thumbnail file exists locally. Characters are checked in descending priority
        // and the loop stops at the first match. For example, if the top character's thumbnail
        // file is missing and the second one's exists, the result is true.
        boolean isCharactersAvailable = false;
        //Check if characters are available
        List<hindi.keyboard.hindi.stickers.app.database.Character> characterList = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.IsDeleted.eq(false))
                .where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                .orderDesc(CharacterDao.Properties.Priority)
                .list();
        for (hindi.keyboard.hindi.stickers.app.database.Character c : characterList) {
            Face face = FaceRepository.findById(c.getFaceId());
            // A character whose face id finds no Face row is skipped in the same way as one with a
            // missing thumbnail.
            if (face != null) {
                if (face.getThumbnailUrl() == null
                        || !FileUtils2.drawableExists(context, face.getThumbnailUrl())) {
                    continue;
                }
                isCharactersAvailable = true;
                break;
            }
        }
        if (isCharactersAvailable) {
            Logger.log("DEBUGGING VIEW : OPENING MAIN ACTIVITY");
            if(!preferences.personalizationDone().get()) {
                Intent intent = new Intent(context, KeyboardPersonalizationActivity.class);
                intent.putExtra("isFromSplash", isFromSplash);
                startActivity(intent);
                finish();
                return;
            }

            if (preferences.campaignText().get().isEmpty() && !AppUtils.isCloudSyncPending()) {
                if(!UserPrefs.getInstance().isKeyboardLayoutsSelected()) {
                    Intent intent = new Intent(context, SelectKeyboardLanguageActivity.class);
                    intent.putExtra("isFromSplash", isFromSplash);
                    startActivity(intent);
                } else {
                    // When characters are available, the main screen opens in a cleared task with
                    // the "landing" extra set to "sticker"; the branch without characters opens it
                    // with no extras or flags.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("landing", "sticker");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                intent.putExtra("url", preferences.campaignUrl().get());
                intent.putExtra("text", preferences.campaignText().get());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {
            if(!preferences.personalizationDone().get()) {
                Intent intent = new Intent(context, KeyboardPersonalizationActivity.class);
                intent.putExtra("isFromSplash", isFromSplash);
                startActivity(intent);
                finish();
                return;
            }

            if (preferences.campaignText().get().isEmpty() && !AppUtils.isCloudSyncPending()) {
                if (!UserPrefs.getInstance().isKeyboardLayoutsSelected()) {
                    Intent intent = new Intent(context, SelectKeyboardLanguageActivity.class);
                    intent.putExtra("isFromSplash", isFromSplash);
                    startActivity(intent);
                    finish();
                } else {
                    Logger.log("DEBUGGING VIEW : OPENING KB EDUCATION ACTIVITY");
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            } else {
                Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                intent.putExtra("url", preferences.campaignUrl().get());
                intent.putExtra("text", preferences.campaignText().get());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Returns null when the input method manager cannot be obtained; every caller treats null as
     * "not enabled".
     */
    private List<InputMethodInfo> getEnabledInputMethods() {
        final InputMethodManager imm = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            return imm.getEnabledInputMethodList();
        return null;
    }

    private void showInputMethodPicker() {
        final InputMethodManager imm = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread for each posted
     * event of the parameter type, here the response of the connections fetch started in onCreate.
     */
    public void onEventMainThread(ConnectionsResponse connectionsResponse) {
        if(connectionsResponse != null)
            showFriendSuggestions(connectionsResponse);
    }

    /**
     * Opens the system input-method settings in its own cleared task. The bottom education overlay
     * is shown only after a successful launch. If no activity can handle the settings action, this
     * screen simply finishes.
     */
    private void openInputMethodSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (AppUtils.canHandleIntent(intent, getApplicationContext())) {
            startActivity(intent);
            showBottomEducation();
        } else {
            finish();
        }
    }

    /**
     * Gated by a preference. The overlay is launched 500 ms after the settings screen was started,
     * with NO_HISTORY so that it leaves no entry in the back stack. The resolveActivity check
     * stops it from starting when the activity cannot be resolved.
     */
    private void showBottomEducation() {
        boolean autoEducationEnabled = preferences.bottomEducationEnabled().get();
        if (!autoEducationEnabled) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), KeyBoardBottomEducationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }, 500);
    }
}
