/*
 * Walks the user through enabling and then selecting the app's keyboard, while a three-page pager
 * auto-advances through feature screens. onCreate sets up campaign branding, the buttons and two
 * polling runnables. Enable and Retry check the enabled input method list and the default input
 * method to pick a step. If the keyboard is not enabled, the input method settings open and
 * enableCheckRunnable polls every 100 ms, then relaunches the education activity once the service
 * appears. If it is enabled but not selected, the system picker opens and selectionCheckRunnable
 * polls every 300 ms until navigateToNextScreen can route onward. onResume repeats the check when
 * the user returns from settings, and the lifecycle callbacks cancel the pending polls.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.others.KeyBoardBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics3.CampaignEvents;
import hindi.keyboard.hindi.stickers.app.custom.AutoResizeTextView;
import hindi.keyboard.hindi.stickers.app.custom.infiniteviewpager.InfiniteViewPager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NotificationHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.UtmParams;

import org.greenrobot.greendao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyboardEducationActivity extends BobbleBaseActivity {



    /**
     * Holds this activity itself; it is used for preference checks, system services and the
     * intents built below.
     */
    private Context context;
    /**
     * Main-thread handler that runs selectionCheckRunnable; onPause, onStop and onDestroy all
     * clear it.
     */
    private Handler handler;
    /**
     * Separate handler for enableCheckRunnable so that pausing the activity does not stop the
     * enable poll. The user is inside the settings screen while that poll runs, so this activity
     * is paused.
     */
    private Handler enableHandler;
    private AppPreferences prefs;
    private Runnable selectionCheckRunnable;
    private Runnable enableCheckRunnable;
    /**
     * Compared case-insensitively with InputMethodInfo.getServiceName() of every enabled input
     * method to decide whether this keyboard is enabled.
     */
    private final String keyboardServiceName = "hindi.keyboard.hindi.stickers.app.services.BrireRa";
    /**
     * Created only in onResume when the keyboard is enabled but not selected; onPause cancels it
     * if it exists.
     */
    private CountDownTimer countDownTimer = null;
    private boolean enableClicked = false; // Flag to track if Enable button was clicked.
    private CirclePageIndicator pageIndicator;
    /**
     * Scratch value for advancePage; it is reloaded from the pager before each increment, so
     * manual swipes are respected.
     */
    private int currentPage = 0;
    private InfiniteViewPager viewPager;
    private Handler autoScrollHandler;
    /**
     * Milliseconds between automatic page advances, and also the pause after any scroll state
     * change.
     */
    final long autoScrollDelay = 3000;
    private Runnable autoScrollRunnable;
    /**
     * Read from the launching intent and forwarded to the next onboarding screens so they know the
     * flow started at the splash screen.
     */
    private boolean isFromSplash = false;
    /**
     * Security popup that onRetryClicked hides before it runs the enable/select check again.
     */
    private View securityPopupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_education_activity);
        context = KeyboardEducationActivity.this;
        prefs = BobbleApp.getInstance().getSettings();
        Button enableKBButton = findViewById(R.id.enableKBButton);
        securityPopupView = findViewById(R.id.keyboard_enable_security_popup);
        Button retryKeyboardButton = findViewById(R.id.retry_keyboard);
        Button skipButton = findViewById(R.id.skip);
        pageIndicator = findViewById(R.id.indicatorEnableKeyboard);
        RelativeLayout campaignLayout = (RelativeLayout) findViewById(R.id.rl_campaignContainer);
        TextView campaignContentTextView = (TextView) findViewById(R.id.tv_campaign);
        ImageView campaignImageView = (ImageView) findViewById(R.id.iv_campaign);
        viewPager = findViewById(R.id.pagerEnableKeyboard);
        // Both handlers are created here on the main thread, so their runnables post to the UI
        // looper and may touch views and start activities.
        handler = new Handler();
        enableHandler = new Handler();
        // The shared static screen list is replaced on each onCreate before the pager is built in
        // onResume.
        educationScreens = new ArrayList<>();
        loadEducationScreens();
        String intentSource;
        if(getIntent() != null ){
            intentSource = getIntent().getStringExtra("source");
            // A launch from the sticky enable-keyboard notification marks the notification as
            // clicked and logs it with the stored notification id.
            if (StringUtils2.isNotEmpty(intentSource) && intentSource.equalsIgnoreCase("Notification")) {
                BobbleApp.getInstance().getSettings().getNotificationClicked().setValue(true);
                long notificationId  = StateMachinePrefs.getInstance().getEnableKeyboardNotificationId();
                // Built by string concatenation; for example, id 42 gives {"notification_id":42}.
                String jsonProperties = "{\"notification_id\":" + notificationId + "}";
                EventTracker.getInstance().logEventAt("notification", "acquisition", "clicked_enable_kb_sticky_notification", jsonProperties, (System.currentTimeMillis()/1000), Constants.StepCount.THREE );
                // Clearing this flag sends the user through keyboard language selection again
                // after setup.
                UserPrefs.getInstance().setKeyboardLayoutsSelected(false);
            }
            isFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
        }
        // INVISIBLE rather than GONE keeps the skip button's space in the layout when skipping is
        // disabled.
        if (prefs.getSkipEnabled().get()) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Branding priority: a stored image file that exists is shown first. A stored path whose
        // file is missing is cleared and falls back to the HTML text. With neither, the campaign
        // container is hidden.
        String brandingImagePath = prefs.getCampaignImagePath().get();
        if (!brandingImagePath.isEmpty()) {
            File imgFile = new File(prefs.getCampaignImagePath().get());
            if (imgFile.exists()) {
                Bitmap brandingBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                campaignImageView.setImageBitmap(brandingBitmap);
                CampaignEvents.logCampaignBrandingShown("image", prefs.getCampaignImagePath().get(), "", UtmParams.getUtmCampaign());
            } else {
                // Clearing the stale path means later launches skip the file check and go straight
                // to the text branch.
                prefs.getCampaignImagePath().set("");
                if(!prefs.getCampaignHtmlText().get().isEmpty()){
                    campaignContentTextView.setVisibility(View.VISIBLE);
                    // From API 24 (N) the two-argument Html.fromHtml with compact mode is used;
                    // older devices only have the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        campaignContentTextView.setText(Html.fromHtml(prefs.getCampaignHtmlText().get(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        campaignContentTextView.setText(Html.fromHtml(prefs.getCampaignHtmlText().get()));
                    }
                    CampaignEvents.logCampaignBrandingShown("text", "", prefs.getCampaignHtmlText().get(), UtmParams.getUtmCampaign());
                }
                else{
                    campaignContentTextView.setVisibility(View.GONE);
                    campaignLayout.setVisibility(View.GONE);
                }
            }
        } else if(!prefs.getCampaignHtmlText().get().isEmpty()){
            campaignContentTextView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                campaignContentTextView.setText(Html.fromHtml(prefs.getCampaignHtmlText().get(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                campaignContentTextView.setText(Html.fromHtml(prefs.getCampaignHtmlText().get()));
            }
            CampaignEvents.logCampaignBrandingShown("text", "", prefs.getCampaignHtmlText().get(), UtmParams.getUtmCampaign());
        }
        else{
            campaignContentTextView.setVisibility(View.GONE);
            campaignLayout.setVisibility(View.GONE);
        }
        // Margins depend on whether the campaign container stayed visible: 20/17/20/80 dp with
        // branding, and 20/10/20/105 dp without it.
        if(campaignLayout.getVisibility() == View.VISIBLE)
            layoutParams.setMargins(DisplayUtils2.dpToPx(20, this), DisplayUtils2.dpToPx(17, this), DisplayUtils2.dpToPx(20, this), DisplayUtils2.dpToPx(80, this));
        else
            layoutParams.setMargins(DisplayUtils2.dpToPx(20, this), DisplayUtils2.dpToPx(10, this), DisplayUtils2.dpToPx(20, this), DisplayUtils2.dpToPx(105, this));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Polls until the keyboard has been chosen as the current input method.
        selectionCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // completed becomes true only after navigateToNextScreen returns. The finally
                // block therefore either reposts this check 300 ms later or logs the selection.
                boolean completed = false;
                try {
                    if (KeyboardStatus.isBobbleDefaultIme(context)) {
                        navigateToNextScreen();
                        completed = true;
                    }
                } finally {
                    if (!completed) {
                        handler.postDelayed(this, 300);
                    } else {
                        EventTracker.getInstance().logEvent("keyboard education", "Keyboard Selected", "keyboard_selected", "");
                        // Removes any other queued copy of this runnable. onResume and
                        // onStepTwoClicked can each post one, and without this a duplicate would
                        // navigate a second time.
                        handler.removeCallbacks(selectionCheckRunnable);
                    }
                    // Pending startup work is flushed on every poll, whether or not the keyboard
                    // was selected.
                    AppStartupHelper.flushPending(getApplicationContext());
                }
            }
        };

        // Polls until the keyboard shows up among the enabled input methods.
        enableCheckRunnable = new Runnable() {
            @Override
            public void run() {
                boolean completed = false;
                try {
                    // All enabled services are scanned with no early break; any case-insensitive
                    // match with keyboardServiceName counts as enabled.
                    final List<InputMethodInfo> enabledInputMethods = getEnabledInputMethods();
                    for (InputMethodInfo method : enabledInputMethods) {
                        String name = method.getServiceName();
                        if (name.equalsIgnoreCase(keyboardServiceName)) {
                            completed = true;
                        }
                    }
                } finally {
                    if (!completed) {
                        // Rechecks every 100 ms until the service appears. This keeps running
                        // while the settings screen is in front, because onPause leaves
                        // enableHandler alone.
                        enableHandler.postDelayed(this, 100);
                    } else {
                        enableHandler.removeCallbacks(enableCheckRunnable);
                        // Once the keyboard is enabled, this screen finishes and the education
                        // activity from AppUtils is started in a cleared task, carrying
                        // isFromSplash.
                        finish();
                        Intent intent = new Intent(context, AppUtils.getEducationActivityClass(context));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("isFromSplash", isFromSplash);
                        startActivity(intent);
                        EventTracker.getInstance().logEvent("keyboard education", "Keyboard Enabled", "keyboard_enabled", "");
                    }
                    AppStartupHelper.flushPending(getApplicationContext());
                }
            }
        };

        // Enable and Retry share the same enabled/selected decision; Retry also hides the security
        // popup and skips the outer guard.
        enableKBButton.setOnClickListener(this::onEnableClicked);
        skipButton.setOnClickListener((View v) -> onSkipClicked(v));
        retryKeyboardButton.setOnClickListener(this::onRetryClicked);
        EventTracker.getInstance().logEvent("keyboard education", "landed on keyboard education", "landed_on_keyboard_education", "");
        // Flushes pending startup work after the landing event is logged.
        AppStartupHelper.flushPending(getApplicationContext());
    }

    /**
     * Routes the user to the first unfinished step. Not enabled opens settings, enabled but not
     * default opens the picker, and both done goes to the next screen.
     */
    private void onEnableClicked(View view) {
        enableClicked = true;
        boolean enabled = false;
        boolean selected = false;
        // If the keyboard is already enabled and already the default, the outer guard lets nothing
        // happen on this click.
        if(!KeyboardStatus.isBobbleEnabled(context) || !KeyboardStatus.isBobbleDefaultIme(context)){
            final List<InputMethodInfo> enabledInputMethods = getEnabledInputMethods();
            for (final InputMethodInfo method: enabledInputMethods) {
                final String name = method.getServiceName();
                if (name.equalsIgnoreCase(keyboardServiceName)) {
                    enabled = true;
                }
            }
            // The default-IME check runs only after the enabled scan, so step one is chosen ahead
            // of step two when both are missing.
            selected = KeyboardStatus.isBobbleDefaultIme(context);
            if (!enabled) {
                onStepOneClicked();
            } else if (!selected) {
                onStepTwoClicked();
            } else {
                navigateToNextScreen();
            }
        }
    }

    private void onSkipClicked(View view) {
        // Skipping ends the education flow, so the in-progress flag is cleared before the user
        // leaves.
        prefs.getEducationInProgress().setValue(false);
        EventTracker.getInstance().logEventAt("keyboard education", "Skip tapped", "skip_tapped", "", (System.currentTimeMillis()/1000), Constants.StepCount.THREE );
        // Drops characters whose face image is missing on disk.
        Iterator<Character> characterIterator = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false),new WhereCondition[0]).whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1L),CharacterDao.Properties.CharacterCategoryId.eq(5L), new WhereCondition[0]).orderDesc(CharacterDao.Properties.Priority).list().iterator();
        while (characterIterator.hasNext()) {
            Character character = characterIterator.next();
            Face face = FaceRepository.findById(character.getFaceId());
            if (face == null || S2HeadCreator.Companion.getHeadPath(face) == null || !FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                characterIterator.remove();
            }
        }
        // Without a chosen keyboard layout the user goes to language selection; otherwise the main
        // screen opens in a new task.
        if (!UserPrefs.getInstance().isKeyboardLayoutsSelected()) {
            Intent intent = new Intent(context, SelectKeyboardLanguageActivity.class);
            intent.putExtra("isFromSplash", isFromSplash);
            startActivity(intent);
            finish();
        } else {
            openMainActivity();
        }
        finish();
    }

    /**
     * Hides the security popup, logs the retry, then applies the same enabled/selected branching
     * as the Enable button without its outer guard.
     */
    private void onRetryClicked(View view) {
        if (securityPopupView != null) {
            securityPopupView.setVisibility(View.GONE);
        }
        EventTracker.getInstance().logEventAt("keyboard education", "Retry enable keyboard tapped", "retry_enable_keyboard_tapped", "", (System.currentTimeMillis()/1000), Constants.StepCount.THREE );
        boolean enabled = false;
        boolean selected = false;
        final List<InputMethodInfo> enabledInputMethods = getEnabledInputMethods();
        for (final InputMethodInfo method: enabledInputMethods) {
            final String name = method.getServiceName();
            if (name.equalsIgnoreCase(keyboardServiceName)) {
                enabled = true;
            }
        }
        // The default-IME check runs after the enabled scan; as in onEnableClicked, step one wins
        // when both are missing.
        selected = KeyboardStatus.isBobbleDefaultIme(context);
        if (!enabled) {
            onStepOneClicked();
        } else if (!selected) {
            onStepTwoClicked();
        } else {
            navigateToNextScreen();
        }
    }

    /**
     * Maps each string in the education_screens array resource to a ScreenType in array order.
     * Unknown strings are silently ignored, and the pager shows only positions 0 to 2 of the
     * result.
     */
    private void loadEducationScreens() {
        String[] screenTypes = context.getResources().getStringArray(R.array.education_screens);
        for (String screenType : screenTypes) {
            switch (screenType) {
                case "offers":
                    educationScreens.add(ScreenType.OFFER);
                    break;

                case "sticker":
                    educationScreens.add(ScreenType.STICKER);
                    break;

                case "big_moji":
                    educationScreens.add(ScreenType.BIG_MOJI);
                    break;

                case "super_secure":
                    educationScreens.add(ScreenType.SUPER_SECURE);
                    break;

                case "new_fonts":
                    educationScreens.add(ScreenType.NEW_FONT);
                    break;
            }
        }
    }


    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task, so back from the main screen does not
     * return to onboarding.
     */
    private void openMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Marks step one done, then posts the enable poll before opening settings. The first check
     * therefore runs 200 ms later, while the settings screen is in front, and then every 100 ms.
     */
    private void onStepOneClicked() {
        prefs.getStepOneCompleted().setValue(true);
        prefs.getKeyboardEducationShown().setValue(true);
        EventTracker.getInstance().logEventAt("keyboard education", "Step 1 clicked", "step_1_clicked", "", (System.currentTimeMillis()/1000), Constants.StepCount.THREE );

        enableHandler.postDelayed(enableCheckRunnable, 200);
        openInputMethodSettings();
    }


    /**
     * Opens the system input method picker and starts polling for selection 300 ms later. If the
     * enable-keyboard notification is active (non-zero id), it is cancelled.
     */
    private void onStepTwoClicked() {
        prefs.getKeyboardEducationShown().setValue(true);
        showKeyboardPicker();
        handler.postDelayed(selectionCheckRunnable, 300);
        EventTracker.getInstance().logEventAt("keyboard education", "Step 2 Clicked", "step_2_clicked", "", (System.currentTimeMillis()/1000), Constants.StepCount.THREE );
        if (StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0) {
            NotificationHelper.cancelStateMachineNotification(context);
        }
    }

    /**
     * Builds the pager with the static-list adapter. An offscreen limit of 2 keeps all three pages
     * alive, and the adapter listens through the indicator to log page changes.
     */
    private void setupViewPager() {
        EducationPagerAdapter adapter = new EducationPagerAdapter(context);
        viewPager.setAdapter(adapter);
        // With three pages and a limit of two on each side, no page is ever destroyed and
        // re-inflated while paging.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(adapter);
        autoScrollHandler = new Handler();
        // advancePage does not repost itself. The next tick comes only from
        // onPageScrollStateChanged below, so a smooth scroll that reports state changes keeps the
        // cycle going.
        autoScrollRunnable = () -> advancePage();
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollDelay);
        // Any scroll state change restarts the auto-scroll delay.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag or settle resets the timer, so the next automatic advance comes 3000 ms
                // after the user's last interaction.
                autoScrollHandler.removeCallbacks(autoScrollRunnable);
                autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollDelay);
            }
        });
    }

    /**
     * Moves one page forward and wraps after the third page. For example, current item 1 becomes
     * 2, and current item 2 becomes 3, which is reset to 0.
     */
    private void advancePage() {
        currentPage = viewPager.getCurrentItem();
        currentPage++;
        // 3 matches the adapter's fixed page count.
        if (currentPage == 3) {
            currentPage = 0;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage, true);
        }
    }

    /**
     * Static so the static nested adapter can read it by position. It is shared by every instance
     * of this activity and replaced in onCreate.
     */
    private static ArrayList<ScreenType> educationScreens;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stops the selection poll, auto-scroll and picker timer while the user is away. The enable
     * poll is deliberately left running for the settings screen.
     */
    @Override
    protected void onPause() {
        handler.removeCallbacks(selectionCheckRunnable);
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        if (countDownTimer != null) countDownTimer.cancel();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Removes the selection poll again in case it was reposted after onPause.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacks(selectionCheckRunnable);
        super.onStop();
    }

    /**
     * On teardown, clears the in-progress flag, removes both polls so neither fires on a destroyed
     * activity, and flushes pending startup work.
     */
    @Override
    protected void onDestroy() {
        Log.d("KeyboardEducation", "onDestroy");
        prefs.getEducationInProgress().setValue(false);
        enableHandler.removeCallbacks(enableCheckRunnable);
        handler.removeCallbacks(selectionCheckRunnable);
        AppStartupHelper.flushPending(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Leaving with back also ends the education flow, so the in-progress flag is cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        prefs.getEducationInProgress().setValue(false);
        finish();
    }

    /**
     * Runs again when the user returns from settings or the picker. If the keyboard is now enabled
     * but not selected, the picker is reopened; if it is selected, the flow moves on.
     */
    @Override
    protected void onResume() {
            super.onResume();
            boolean enabled = false;
            boolean selected = false;
            final List<InputMethodInfo> enabledInputMethods = getEnabledInputMethods();
            // The list can be null when no InputMethodManager is available; in that case the
            // keyboard counts as not enabled.
            if (enabledInputMethods != null) {
                for (final InputMethodInfo method: enabledInputMethods) {
                    final String name = method.getServiceName();
                    if (name.equalsIgnoreCase(keyboardServiceName)) {
                        enabled = true;
                    }
                }
            }
            selected = KeyboardStatus.isBobbleDefaultIme(context);
            if(enabled){
                if(!selected){
                    prefs.getKeyboardEducationShown().setValue(true);
                    // Shows the picker once the window has focus, retrying until it does.
                    countDownTimer = new CountDownTimer(100, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (hasWindowFocus()) {
                                final InputMethodManager imm = (InputMethodManager) getApplicationContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showInputMethodPicker();
                                }
                                countDownTimer.cancel();
                            }else countDownTimer.start();
                        }

                    }.start();
                    // Starts the selection poll alongside the picker, just as onStepTwoClicked
                    // does.
                    handler.postDelayed(selectionCheckRunnable, 300);
                    EventTracker.getInstance().logEventAt("keyboard education", "Step 2 Clicked", "step_2_clicked", "", (System.currentTimeMillis()/1000), Constants.StepCount.THREE );
                }else if(selected){
                    navigateToNextScreen();
                }
            }
            // The pager and its auto-scroll handler are rebuilt on every resume; this matches
            // onPause removing the auto-scroll callback.
            setupViewPager();
            AppStartupHelper.flushPending(getApplicationContext());
    }

    /**
     * Final routing once the keyboard is the default. A pending campaign text or cloud sync goes
     * to the campaign success screen. Otherwise the user goes to language selection, or to the
     * main screen when a layout is already chosen.
     */
    private void navigateToNextScreen() {
        // A non-zero stored id means the enable-keyboard notification is still shown; it is
        // cancelled because the step is done.
        if (StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0) {
            NotificationHelper.cancelStateMachineNotification(context);
        }
        boolean isFacePresent = false;
        // Looks only at non-deleted category 1 characters by priority and stops at the first whose
        // face has a head drawable on disk.
        Iterator<Character> characterIterator = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false),new WhereCondition[0]).where(CharacterDao.Properties.CharacterCategoryId.eq(1L), new WhereCondition[0]).orderDesc(CharacterDao.Properties.Priority).list().iterator();
        while (characterIterator.hasNext()) {
            Character character = characterIterator.next();
            Face face = FaceRepository.findById(character.getFaceId());
            if (face != null && S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                isFacePresent = true;
                break;
            }
        }
        if (isFacePresent) {
            Logger.debug("DEBUGGING VIEW : OPENING MAIN ACTIVITY");
            // The campaign screen opens when campaign text is non-empty or a cloud sync is
            // pending, receiving the stored URL and text in a cleared task.
            if(!prefs.getCampaignText().get().isEmpty() || AppUtils.isCloudSyncPending()) {
                Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                intent.putExtra("url", prefs.getCampaignUrl().get());
                intent.putExtra("text", prefs.getCampaignText().get());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else {
                if (!UserPrefs.getInstance().isKeyboardLayoutsSelected()) {
                    Intent intent = new Intent(context, SelectKeyboardLanguageActivity.class);
                    intent.putExtra("isFromSplash", isFromSplash);
                    startActivity(intent);
                } else {
                    // When a face exists, the main screen opens on its sticker landing in a
                    // cleared task. The no-face branch below starts it plainly, without that extra
                    // or those flags.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("landing", "sticker");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        } else {
            if(!prefs.getCampaignText().get().isEmpty() || AppUtils.isCloudSyncPending()) {
                Intent intent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                intent.putExtra("url", prefs.getCampaignUrl().get());
                intent.putExtra("text", prefs.getCampaignText().get());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else {
                if (!UserPrefs.getInstance().isKeyboardLayoutsSelected()) {
                    Intent intent = new Intent(context, SelectKeyboardLanguageActivity.class);
                    intent.putExtra("isFromSplash", isFromSplash);
                    startActivity(intent);
                    finish();
                } else {
                    Logger.debug("DEBUGGING VIEW : OPENING KB EDUCATION ACTIVITY");
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
        // The activity finishes in every branch, so the user cannot navigate back to the education
        // screen.
        finish();
    }

    /**
     * Returns the system's enabled input methods, or null when the input method service is
     * unavailable.
     */
    private List<InputMethodInfo> getEnabledInputMethods() {
        final InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            return imeManager.getEnabledInputMethodList();
        }
        return null;
    }

    /**
     * Asks the system to show its input method chooser; nothing happens if the service is
     * unavailable.
     */
    private void showKeyboardPicker() {
        final InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    /**
     * The action string is the platform's input method settings action. If no activity can handle
     * it, this screen simply finishes.
     */
    private void openInputMethodSettings() {
        Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        boolean canHandleIntent = AppUtils.canHandleIntent(intent, getApplicationContext());
        if(canHandleIntent){
            startActivity(intent);
            scheduleCampaignRedirect();
        }
        else{
            finish();
        }
    }


    /**
     * Only when the campaign redirect preference is on, the bottom education overlay is opened 500
     * ms after settings, on the main looper.
     */
    private void scheduleCampaignRedirect() {
        if (!prefs.getCampaignRedirectEnabled().get()) return;

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            openBottomEducation();
        }, 500);
    }

    /**
     * NO_HISTORY keeps the overlay out of the back stack, and the resolveActivity check skips the
     * launch when nothing matches the intent.
     */
    private void openBottomEducation() {
        Intent i = new Intent(getApplicationContext(), KeyBoardBottomEducationActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
    }

    /**
     * The kinds of education pages; loadEducationScreens maps the resource strings to these
     * values.
     */
    public enum ScreenType {
        STICKER,
        OFFER,
        BIG_MOJI,
        SUPER_SECURE,
        NEW_FONT
    }

    /**
     * Static pager adapter with exactly three pages, each filled from the ScreenType at the same
     * position in the static educationScreens list. It also acts as a page listener so that page
     * changes reported through the indicator are logged.
     */
    public static class EducationPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private final Context context;

        EducationPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // The page is inflated without a parent and added to the container manually at the
            // end.
            View educationView = layoutInflater.inflate(R.layout.enable_keyboard_layout_new, null);
            AutoResizeTextView tabTitleTextView = (AutoResizeTextView) educationView.findViewById(R.id.tv_title);
            AutoResizeTextView tabDescriptionTextView = (AutoResizeTextView) educationView.findViewById(R.id.tv_subtitle);
            ImageView imageView = (ImageView) educationView.findViewById(R.id.image_view);
            // The layout params are modified and set back on the image view below, so that the
            // BIG_MOJI margin takes effect.
            LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            boolean testMode = AppUtils.isTestMode();
            ScreenType screenType = educationScreens.get(position);
            switch (screenType) {
                case STICKER:
                    tabTitleTextView.setText(context.getResources().getString(R.string.create_your_own_stickers));
                    tabDescriptionTextView.setText(context.getResources().getString(R.string.ten_thousand_plus_stickers));
                    tabDescriptionTextView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ek_4_image);
                    break;

                case OFFER:
                    tabTitleTextView.setText(R.string.best_offers);
                    tabDescriptionTextView.setText(context.getString(R.string.now_at_your_finger_tips));
                    tabDescriptionTextView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ek_3_image);
                    break;

                case BIG_MOJI:
                    tabTitleTextView.setText(context.getString(R.string.ek_0_title));
                    tabDescriptionTextView.setText(context.getString(R.string.ek_0_subtitle));
                    tabDescriptionTextView.setVisibility(View.VISIBLE);
                    // In test mode the image is pulled 5 dp to the start; otherwise it is inset by
                    // 15 dp.
                    imageViewParams.setMarginStart(testMode ? -(DisplayUtils2.dpToPx(5, context)) : DisplayUtils2.dpToPx(15, context));
                    imageView.setImageResource(R.drawable.ek_0_image);
                    break;

                case SUPER_SECURE:
                    tabTitleTextView.setText(context.getString(R.string.ek_1_title));
                    tabDescriptionTextView.setText(context.getString(R.string.ek_1_subtitle));
                    tabDescriptionTextView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ek_1_image);
                    // Padding values here are raw pixels, not dp.
                    imageView.setPadding(3, 0, 0, 0);
                    break;

                case NEW_FONT:
                    tabTitleTextView.setText(context.getString(R.string.ek_2_title));
                    tabDescriptionTextView.setText(context.getString(R.string.ek_2_subtitle));
                    tabDescriptionTextView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ek_2_image);
                    imageView.setPadding(7, 0, 0, -60);
                    break;
            }
            imageView.setLayoutParams(imageViewParams);
            // The inflated view is added to the pager and also returned as the page key;
            // isViewFromObject compares the two by identity.
            viewGroup.addView(educationView);
            return educationView;
        }

        @Override
        public int getCount() {
            // Fixed at three pages whatever the screen list length; advancePage's wrap at 3 relies
            // on this number.
            return 3;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object) {
            // Removes the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Logs a tutorial swipe event for each page change reported through the indicator.
         */
        @Override
        public void onPageSelected(int position) {
            EventTracker.getInstance().logEventAt("keyboard education", "Swipe on tutorial", "swipe_on_tutorial", "", (System.currentTimeMillis()/1000), Constants.StepCount.THREE );
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
