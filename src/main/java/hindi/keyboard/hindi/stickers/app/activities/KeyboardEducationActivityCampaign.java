/*
 * Runs the keyboard setup screen with campaign branding: it guides the user first to enable the
 * input method whose service class is held in brireRaService, then to select it as the current
 * keyboard, and then moves on to the next screen. onCreate wires the buttons and two polling
 * runnables. onResume checks both conditions again each time the user comes back from system
 * settings and picks the matching step. Polls run on uiHandler and step1Handler until their
 * condition holds, and onPause, onStop and onDestroy remove them. A timer drives an auto-advancing
 * tutorial pager, and ConnectionsResponse events delivered through EventBus fill a
 * friend-suggestion banner.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.greenrobot.event.EventBus;

import com.androidnetworking.widget.ANImageView;
import com.viewpagerindicator.CirclePageIndicator;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.activities.others.KeyBoardBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.UtmParams;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics3.CampaignEvents;
import hindi.keyboard.hindi.stickers.app.custom.AutoResizeTextView;
import hindi.keyboard.hindi.stickers.app.custom.infiniteviewpager.InfiniteViewPager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.model.Connection;
import hindi.keyboard.hindi.stickers.app.model.ConnectionsResponse;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Setup flow state is shared between click handlers, lifecycle callbacks and posted runnables
 * through the fields below, all touched on the main thread except the slide timer's background
 * task.
 */
public class KeyboardEducationActivityCampaign extends AppCompatActivity {


    private Context context;
    private Button enableKeyboardButton;
    private Handler uiHandler;
    private Handler step1Handler;
    private View securityPopup;
    private Button retryButton;
    /**
     * Settings store read and written throughout; most flow decisions (skip button, campaign
     * content, retry popup, success screen) are taken from it.
     */
    private AppPreferences preferences;
    private CirclePageIndicator pageIndicator;
    private InfiniteViewPager viewPager;
    private Timer slideTimer;
    private Handler slideHandler;
    private Runnable slideRunnable;
    /**
     * Full class name matched case-insensitively against InputMethodInfo.getServiceName() to
     * decide whether the keyboard is enabled; the same loop appears in onCreate's runnable, both
     * click handlers and onResume.
     */
    private final String brireRaService = "hindi.keyboard.hindi.stickers.app.services.BrireRa";
    /**
     * Created only in onResume when the keyboard is enabled but not selected; onPause checks for
     * null because earlier resumes may never have made one.
     */
    private CountDownTimer pickerTimer = null;
    /**
     * Set by the enable button so that onResume shows the security popup only after the user has
     * actually tried to enable the keyboard, not on the first resume after launch.
     */
    private boolean retryRequested = false;
    /**
     * Page index shared by the timer task, which refreshes it from the pager, and slideRunnable,
     * which advances it; it cycles 0, 1, 2 and back to 0.
     */
    private int currentPage = 0;

    /**
     * Milliseconds before the first auto-slide tick, and milliseconds between ticks, passed to
     * Timer.schedule in onAttachedToWindow.
     */
    final long startDelay = 500;
    final long pageInterval = 3000;
    private RelativeLayout campaignContainer;
    private TextView campaignText;
    private ImageView campaignImage;

    /**
     * Binds views, sets up the campaign banner from preferences, builds both polling runnables and
     * the three click handlers, logs the landing event and starts the connections fetch. Nothing
     * is polled until a click or onResume posts a runnable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_education_activity_campaign);
        context = this;
        preferences = BobbleApp.getInstance().getSettings();
        enableKeyboardButton = findViewById(R.id.enableKBButton);
        securityPopup = findViewById(R.id.keyboard_enable_security_popup);
        retryButton = findViewById(R.id.retry_keyboard);
        Button skip = findViewById(R.id.skip);
        pageIndicator = findViewById(R.id.indicatorEnableKeyboard);
        campaignContainer=findViewById(R.id.rl_campaignContainer);
        campaignText=findViewById(R.id.tv_campaign);
        campaignImage=findViewById(R.id.iv_campaign);
        viewPager = findViewById(R.id.pagerEnableKeyboard);
        // Two separate handlers let the step-2 poll be cancelled in onPause and onStop without
        // also cancelling the step-1 poll, which must keep running while system settings covers
        // this screen.
        uiHandler = new Handler();
        step1Handler = new Handler();
        if (preferences.showSkipButton().get()) {
            skip.setVisibility(View.VISIBLE);
        } else {
            skip.setVisibility(View.INVISIBLE);
        }

        // White backgrounds for the pager and the popup's parent; the cast assumes securityPopup
        // sits directly inside a FrameLayout in the layout.
        viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
        ((FrameLayout) securityPopup.getParent()).setBackgroundColor(Color.parseColor("#ffffff"));
        pageIndicator.setVisibility(View.INVISIBLE);
        // Banner choice: a stored image path whose file exists shows the image; otherwise
        // non-empty campaign text is shown as HTML; with neither, both the text and its container
        // are hidden. Each branch that shows something logs a branding event tagged "image" or
        // "text".
        if(!preferences.campaignImagePath().get().isEmpty()){
            File file = new File(preferences.campaignImagePath().get());
            if (file.exists()) {
                Bitmap bitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
                campaignImage.setImageBitmap(bitmap);
                CampaignEvents.logCampaignBrandingShown("image",preferences.campaignImagePath().get(),"",UtmParams.getUtmCampaign());
            } else {
                // Clears a path whose file is gone so later launches go straight to the text
                // fallback instead of checking the file again.
                preferences.campaignImagePath().set("");
                if(preferences.campaignText().get().isEmpty()){
                    campaignText.setVisibility(View.GONE);
                    campaignContainer.setVisibility(View.GONE);
                }
                else {
                    campaignText.setVisibility(View.VISIBLE);
                    // The two-argument Html.fromHtml exists only from API 24 (N); older devices
                    // use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        campaignText.setText(Html.fromHtml(preferences.campaignText().get(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        campaignText.setText(Html.fromHtml(preferences.campaignText().get()));
                    }
                    CampaignEvents.logCampaignBrandingShown("text","",preferences.campaignText().get(),UtmParams.getUtmCampaign());
                }
            }
        }
        else {
            if(preferences.campaignText().get().isEmpty()){
                campaignText.setVisibility(View.GONE);
                campaignContainer.setVisibility(View.GONE);
            }
            else {
                campaignText.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    campaignText.setText(Html.fromHtml(preferences.campaignText().get(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    campaignText.setText(Html.fromHtml(preferences.campaignText().get()));
                }
                CampaignEvents.logCampaignBrandingShown("text","",preferences.campaignText().get(),UtmParams.getUtmCampaign());
            }
        }
        // Polls until the keyboard is selected as the current input method
        keyboardCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run checks once; if the keyboard is not yet the default input method the
                // finally block posts the runnable again after 300 ms, so the poll continues until
                // it succeeds or a lifecycle callback removes it.
                boolean fini = false;
                try {
                    // openNextScreen finishes this activity; fini is set only after it returns, so
                    // an exception thrown there still reschedules the poll through the finally
                    // block.
                    if (KeyboardStatus.isBobbleDefaultIme(context)) {
                        openNextScreen();
                        fini = true;
                    }

                } finally {
                    if (!fini) {
                        uiHandler.postDelayed(keyboardCheckRunnable, 300);
                    } else {
                        EventTracker.getInstance().logEventAt(
                                "keyboard education",
                                "Keyboard Selected",
                                "keyboard_selected",
                                "",
                                System.currentTimeMillis() / 1000,
                                StepCount.THREE
                        );
                        // Removes any copy queued by an overlapping postDelayed, for example when
                        // both handleStep2 and onResume started a poll.
                        uiHandler.removeCallbacks(keyboardCheckRunnable);
                    }
                    // Runs on every poll tick, success or not, because it sits in the finally
                    // block.
                    AppStartupHelper.flushPending(KeyboardEducationActivityCampaign.this.getApplicationContext());
                }
            }
        };
        // Polls until the keyboard shows up among the enabled input methods
        enabledCheckRunnable = new Runnable() {
            @Override
            public void run() {
                boolean fini = false;

                try {
                    // Step-1 poll: scans the enabled input methods every 100 ms; unlike the
                    // selection poll, onPause and onStop leave it running, because the user is in
                    // system settings while it waits.
                    List<InputMethodInfo> enabledEntries = getEnabledInputMethods();
                    for (InputMethodInfo entry : enabledEntries) {
                        String serviceName = entry.getServiceName();

                        // Matched case-insensitively against the full service class name in
                        // brireRaService; a renamed or moved service class would never
                        // match, and this poll would keep running.
                        if (serviceName.equalsIgnoreCase(brireRaService)) {
                            fini = true;
                        }
                    }
                } finally {
                    // Any tick without a match, including one where the loop threw, schedules the
                    // next check after 100 ms.
                    if (!fini) {
                        step1Handler.postDelayed(enabledCheckRunnable, 100);
                    } else {
                        step1Handler.removeCallbacks(enabledCheckRunnable);
                        // Closes this screen as soon as the service appears in the enabled list,
                        // then opens the next setup step and logs the event.
                        finish();
                        // context is this activity, which finish() has only flagged for finishing,
                        // so it can still start the next settings screen.
                        KeyboardStatus.openKeyboardSettings(context);
                        EventTracker.getInstance().logEventAt(
                                "keyboard education",
                                "Keyboard Enabled",
                                "keyboard_enabled",
                                "",
                                System.currentTimeMillis() / 1000,
                                StepCount.THREE
                        );
                    }
                    AppStartupHelper.flushPending(KeyboardEducationActivityCampaign.this.getApplicationContext());

                }
            }
        };

        // The enable button and the retry button choose the same way: not enabled leads to step 1,
        // enabled but not selected leads to step 2, and both done leads straight to
        // openNextScreen.
        enableKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembered for onResume so the security popup can follow a failed attempt.
                retryRequested = true;
                boolean candle = false;
                // The loop does not break on a match; a duplicate entry just sets the flag again.
                List<InputMethodInfo> enabledEntries = getEnabledInputMethods();
                for (InputMethodInfo entry : enabledEntries) {
                    String serviceName = entry.getServiceName();
                    if (serviceName.equalsIgnoreCase(brireRaService)) {
                        candle = true;
                    }
                }
                boolean keyboardSelected = KeyboardStatus.isBobbleDefaultIme(context);
                if (!candle) {
                    handleStep1();
                } else if (!keyboardSelected) {
                    handleStep2();
                } else {
                    openNextScreen();
                }
            }
        });


        // Skip clears the education flag, logs the tap and then routes by how many usable stickers
        // exist locally.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.educationActive().set(false);
                EventTracker.getInstance().logEventAt(
                        "keyboard education",
                        "Skip tapped",
                        "skip_tapped",
                        "",
                        System.currentTimeMillis() / 1000,
                        StepCount.THREE
                );
                // Same query as openNextScreen: characters that are not deleted and belong to
                // category 1, newest first.
                List<Character> stickers = CharacterRepository.getDao().queryBuilder()
                        .where(CharacterDao.Properties.IsDeleted.eq(false))
                        .where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                        .orderDesc(CharacterDao.Properties.CreatedAt).list();
                // Drops each character whose face row is missing, whose head path is null, or
                // whose path does not exist as a drawable; what survives is the list of usable
                // stickers.
                Iterator<Character> it = stickers.iterator();
                while (it.hasNext()) {
                    Character currentSticker = it.next();
                    Face stickerFace = FaceRepository.findById(currentSticker.getFaceId());
                    if (stickerFace == null || (S2HeadCreator.Companion.getHeadPath(stickerFace) == null || !FileUtils2
                            .drawableExists(context, S2HeadCreator.Companion.getHeadPath(stickerFace)))) {
                        it.remove();
                    }
                }

                // With no usable stickers, a non-zero lastCloudSyncTime sends the user to the sync
                // screen and zero sends them to MainActivity; with at least one, MainActivity
                // opens as a fresh task.
                if (!(stickers.size() > 0)) {
                    if (preferences.lastCloudSyncTime().get() != 0) {
                        openSyncActivity();
                    } else {
                        Intent mainIntent = new Intent(KeyboardEducationActivityCampaign.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                } else {
                    // NEW_TASK with CLEAR_TASK empties the existing task so the user cannot
                    // navigate back into the setup flow.
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    finish();
                }
                KeyboardEducationActivityCampaign.this.finish();
            }
        });

        // Dismisses the security popup, logs the retry, then re-checks the state in the same way
        // as the enable button.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check guards the popup view that findViewById returned in onCreate.
                if (securityPopup != null) {
                    securityPopup.setVisibility(View.GONE);
                }
                EventTracker.getInstance().logEventAt(
                        "keyboard education",
                        "Retry enable keyboard tapped",
                        "retry_enable_keyboard_tapped",
                        "",
                        System.currentTimeMillis() / 1000,
                        StepCount.THREE
                );
                // Fresh check on every tap, because the user may have enabled the keyboard in
                // settings between the popup appearing and this click.
                boolean fini = false;
                List<InputMethodInfo> enabledEntries = getEnabledInputMethods();
                for (InputMethodInfo entry : enabledEntries) {
                    String serviceName = entry.getServiceName();

                    if (serviceName.equalsIgnoreCase(brireRaService)) {
                        fini = true;
                    }
                }
                boolean keyboardSelected = KeyboardStatus.isBobbleDefaultIme(context);
                if (!fini) {
                    handleStep1();
                } else if (!keyboardSelected) {
                    handleStep2();
                } else {
                    openNextScreen();
                }
            }
        });


        // Timestamps passed to the event tracker are whole seconds, from currentTimeMillis divided
        // by 1000.
        EventTracker.getInstance().logEventAt(
                "keyboard education",
                "landed on keyboard education",
                "landed_on_keyboard_education",
                "",
                System.currentTimeMillis() / 1000,
                StepCount.THREE
        );

        AppStartupHelper.flushPending(KeyboardEducationActivityCampaign.this.getApplicationContext());
        // Starts the connections request; ConnectionsResponse events come back through
        // onEventMainThread while the activity is registered between onStart and onStop.
        AnimationPackRequests.fetchConnections(context, "bobble_welcome_connections", "bobble_welcome", 3);
    }

    /**
     * Step 1: marks setup as pending, starts the enabled-list poll 200 ms later, and opens the
     * system input method settings where the user can switch the keyboard on.
     */
    private void handleStep1() {
        preferences.keyboardSetupPending().set(true);
        EventTracker.getInstance().logEventAt(
                "keyboard education",
                "Step 1 clicked",
                "step_1_clicked",
                "",
                System.currentTimeMillis() / 1000,
                StepCount.THREE
        );
        // The poll is posted before settings opens so it is already queued when this activity
        // pauses; enabledCheckRunnable finishes this screen itself once the service shows up.
        step1Handler.postDelayed(enabledCheckRunnable, 200);
        openInputMethodSettings();
    }

    /**
     * Step 2: marks setup as pending, opens the system keyboard picker and polls every 300 ms
     * until the keyboard becomes the default input method.
     */
    private void handleStep2() {
        preferences.keyboardSetupPending().set(true);
        showInputMethodPicker();
        uiHandler.postDelayed(keyboardCheckRunnable, 300);
        EventTracker.getInstance().logEventAt(
                "keyboard education",
                "Step 2 Clicked",
                "step_2_clicked",
                "",
                System.currentTimeMillis() / 1000,
                StepCount.THREE
        );
    }

    /**
     * Fills the friend banner from a connections response. It is shown only when preferences
     * exist, suggestions are not hidden, the network is available and the response is non-null;
     * otherwise the banner is made invisible.
     */
    private void updateFriendSuggestions(ConnectionsResponse call) {
        RelativeLayout friendSuggestionLayout = findViewById(R.id.friendSuggestionLayout);
        if (preferences != null && !StringUtils2.isTrue(preferences.friendSuggestionsHidden().get()) && NetworkInfoHelper.isNetworkAvailable(context) && call != null) {
            TextView friendSuggestionCountText = findViewById(R.id.friendSuggestionCountText);
            ANImageView friendSuggestion1 = findViewById(R.id.friendSuggestion1);
            ANImageView friendSuggestion2 = findViewById(R.id.friendSuggestion2);
            ANImageView friendSuggestion3 = findViewById(R.id.friendSuggestion3);
            TextView friendsText = findViewById(R.id.friendsText);
            List<Connection> connections = call.getConnectionList();
            // A non-null, non-empty list shows up to three avatars; a null or empty list shows the
            // invite text and logs "nofriends".
            if (StringUtils2.isNotNull(connections) && StringUtils2.isFalse(connections.isEmpty())) {
                // totalCount comes from the response, not the list, so the logged label can exceed
                // the three avatars shown: for a 5-item list with a count of 40, three slots fill
                // and the event label is "friends_40".
                int totalCount = call.getConnectionCount();
                int totalConnections = connections.size();
                // One, two or more connections fill that many slots from the front of the list and
                // hide the rest; extra connections past the third are ignored.
                if (totalConnections == 1) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.INVISIBLE);
                    friendSuggestion3.setVisibility(View.INVISIBLE);
                    Connection connection1 = connections.get(0);
                    // Thumbnail URL wins over preview URL, and each kind has its own placeholder
                    // image; if both are empty the slot stays visible with no URL or placeholder
                    // set.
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
                } else if (totalConnections == 2) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.VISIBLE);
                    friendSuggestion3.setVisibility(View.INVISIBLE);
                    Connection connection1 = connections.get(0);
                    Connection connection2 = connections.get(1);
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

                } else if (totalConnections > 2) {
                    friendSuggestion1.setVisibility(View.VISIBLE);
                    friendSuggestion2.setVisibility(View.VISIBLE);
                    friendSuggestion3.setVisibility(View.VISIBLE);

                    Connection connection1 = connections.get(0);
                    if (StringUtils2.isNotEmpty(connection1.getConnectionThumbnailImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.original_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(connection1.getConnectionPreviewImageURL())) {
                        friendSuggestion1.setDefaultImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setErrorImageResId(R.drawable.bobble_head_placeholder1);
                        friendSuggestion1.setImageUrl(connection1.getConnectionPreviewImageURL());
                    }

                    Connection connection2 = connections.get(1);
                    if (StringUtils2.isNotEmpty(connection2.getConnectionThumbnailImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.original_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionThumbnailImageURL());
                    } else if (StringUtils2.isNotEmpty(connection2.getConnectionPreviewImageURL())) {
                        friendSuggestion2.setDefaultImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setErrorImageResId(R.drawable.bobble_head_placeholder2);
                        friendSuggestion2.setImageUrl(connection2.getConnectionPreviewImageURL());
                    }

                    Connection connection3 = connections.get(2);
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
                // Shared by the 1, 2 and 3+ cases: shows the count text and banner and hides the
                // invite text.
                friendSuggestionCountText.setVisibility(View.VISIBLE);
                friendSuggestionLayout.setVisibility(View.VISIBLE);
                friendsText.setVisibility(View.INVISIBLE);
                EventTracker.getInstance().logEventAt(
                        "keyboard education",
                        "keyboard education social banner",
                        "keyboard_education_social_banner",
                        "friends_" + totalCount,
                        System.currentTimeMillis() / 1000,
                        StepCount.THREE
                );
            } else {
                // Empty list: shows the invite text (parsed as HTML) and hides all avatar slots
                // and the count text.
                friendsText.setText(Html.fromHtml(context.getResources().getString(R.string.first_to_discover_bobble_among_friends)));
                friendSuggestionLayout.setVisibility(View.VISIBLE);
                friendsText.setVisibility(View.VISIBLE);
                friendSuggestion1.setVisibility(View.INVISIBLE);
                friendSuggestion2.setVisibility(View.INVISIBLE);
                friendSuggestion3.setVisibility(View.INVISIBLE);
                friendSuggestionCountText.setVisibility(View.INVISIBLE);
                EventTracker.getInstance().logEventAt(
                        "keyboard education",
                        "keyboard education social banner",
                        "keyboard_education_social_banner",
                        "nofriends",
                        System.currentTimeMillis() / 1000,
                        StepCount.THREE
                );
            }
        } else {
            friendSuggestionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the tutorial pager and its auto-slide runnable; it is called from every onResume, so
     * each resume replaces the adapter, the handler and the runnable.
     */
    private void setupPager() {
        EnableKeyboardPagerAdapter pagerAdapter = new EnableKeyboardPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);
        // The adapter also serves as the page-change listener, set through the indicator so swipe
        // events can be logged.
        pageIndicator.setOnPageChangeListener(pagerAdapter);
        // Created here on the main thread, so slideRunnable, which the timer thread posts to it,
        // changes the pager on the UI thread.
        slideHandler = new Handler();
        slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Advances and wraps at 3: a current page of 2 becomes 3 and is reset to 0.
                currentPage++;
                if (currentPage == 3) {
                    currentPage = 0;
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(currentPage, true);
                }
            }
        };

    }

    /**
     * Starts the auto-slide timer once the window is attached: the first tick after startDelay
     * (500 ms), then every pageInterval (3000 ms).
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread: it reads the pager's current item so manual
                // swipes are respected, then hands the view change to slideHandler.
                if (viewPager != null) {
                    currentPage = viewPager.getCurrentItem();
                    slideHandler.post(slideRunnable);
                }
            }
        }, startDelay, pageInterval);
    }

    /**
     * Stops the selection poll, auto-slide and picker retry while another screen is in front. The
     * step-1 poll on step1Handler is left running so it can detect enabling in system settings.
     */
    @Override
    protected void onPause() {
        uiHandler.removeCallbacks(keyboardCheckRunnable);
        slideHandler.removeCallbacks(slideRunnable);
        // Timer.cancel is final; a cancelled Timer cannot schedule again, and only
        // onAttachedToWindow creates a new one.
        slideTimer.cancel();
        if (pickerTimer != null) {
            pickerTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Registering in onStart and unregistering in onStop limits ConnectionsResponse delivery to
     * the time the activity is visible.
     */
    @Override
    protected void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        uiHandler.removeCallbacks(keyboardCheckRunnable);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Clears the education flag and removes both polls so no queued runnable runs against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        Log.d("KeyboardEducation", "onDestroy");
        preferences.educationActive().set(false);
        step1Handler.removeCallbacks(enabledCheckRunnable);
        uiHandler.removeCallbacks(keyboardCheckRunnable);
        AppStartupHelper.flushPending(KeyboardEducationActivityCampaign.this.getApplicationContext());
        super.onDestroy();
    }

    /**
     * Back press also clears the education flag before finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        preferences.educationActive().set(false);
        finish();
    }

    /**
     * Re-evaluates setup on every return to the screen and picks the next step. Not enabled may
     * show the retry popup; enabled but not selected opens the picker and starts the selection
     * poll; both done goes straight to the next screen. It then rebuilds the pager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean bobbleEnabled = false;
        List<InputMethodInfo> enabledEntries = getEnabledInputMethods();
        for (InputMethodInfo entry : enabledEntries) {
            String serviceName = entry.getServiceName();

            if (serviceName.equalsIgnoreCase(brireRaService)) {
                bobbleEnabled = true;
            }
        }
        boolean keyboardSelected = KeyboardStatus.isBobbleDefaultIme(context);
        if (!bobbleEnabled) {
            // The popup needs both an earlier enable tap in this activity instance and the
            // retryPopupPending preference; clearing the preference means it is shown once until
            // something sets it again.
            if (retryRequested && preferences.retryPopupPending().get()) {
                securityPopup.setVisibility(View.VISIBLE);
                preferences.retryPopupPending().set(false);
                EventTracker.getInstance().logEventAt(
                        "keyboard education",
                        "Retry enable keyboard popup shown",
                        "retry_enable_keyboard_popup_shown",
                        "",
                        System.currentTimeMillis() / 1000,
                        StepCount.THREE
                );
            }
        } else if (!keyboardSelected) {
            // Enabled but not selected: this is the same step 2 as the button, but the picker
            // waits for window focus.
            preferences.keyboardSetupPending().set(true);
            // A 100 ms one-tick timer: onFinish shows the picker only when this window has focus,
            // and otherwise restarts itself, so it checks every 100 ms until focus returns or
            // onPause cancels it.
            pickerTimer = new CountDownTimer(100, 100) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (hasWindowFocus()) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.showInputMethodPicker();
                        }
                        // Cancelling here stops the retry after the picker has been requested
                        // once.
                        pickerTimer.cancel();
                    } else {
                        pickerTimer.start();
                    }
                }
            };
            pickerTimer.start();
            // The 300 ms selection poll runs alongside the picker and calls openNextScreen once
            // the user picks the keyboard.
            uiHandler.postDelayed(keyboardCheckRunnable, 300);
            EventTracker.getInstance().logEventAt(
                    "keyboard education",
                    "Step 2 Clicked",
                    "step_2_clicked",
                    "",
                    System.currentTimeMillis() / 1000,
                    StepCount.THREE
            );

        } else {
            openNextScreen();
        }
        // Runs even when openNextScreen has just finished the activity.
        setupPager();

        AppStartupHelper.flushPending(KeyboardEducationActivityCampaign.this.getApplicationContext());

    }

    /**
     * Decides where setup ends and always finishes this activity. Having at least one usable
     * sticker, or not, chooses between two branches. In both, empty successText plus no pending
     * cloud sync leads to a plain route, and anything else opens the success screen with the
     * stored URL and text as extras.
     */
    private void openNextScreen() {
        boolean canOpenMainActivity = false;
        // Same query and usability test as the skip handler, but it stops at the first usable
        // character instead of filtering the whole list.
        List<Character> stickers = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.IsDeleted.eq(false))
                .where(CharacterDao.Properties.CharacterCategoryId.eq(1L))
                .orderDesc(CharacterDao.Properties.CreatedAt).list();
        Iterator<Character> it = stickers.iterator();
        while (it.hasNext()) {
            Character currentSticker = it.next();
            Face stickerFace = FaceRepository.findById(currentSticker.getFaceId());
            // A character counts as usable only when its face exists, its head path is non-null
            // and that path exists as a drawable.
            if (stickerFace != null && S2HeadCreator.Companion.getHeadPath(stickerFace) != null && FileUtils2.drawableExists
                    (context, S2HeadCreator.Companion.getHeadPath(stickerFace))) {
                canOpenMainActivity = true;
                break;
            }
        }
        if (canOpenMainActivity) {
            Logger.log("DEBUGGING VIEW : OPENING MAIN ACTIVITY");

            // With usable stickers, the plain route is MainActivity as a fresh task (NEW_TASK with
            // CLEAR_TASK).
            if (preferences.successText().get().isEmpty() && !AppUtils.isCloudSyncPending()) {
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);

            } else {
                Intent mainIntent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                mainIntent.putExtra("url", preferences.successUrl().get());
                mainIntent.putExtra("text", preferences.successText().get());
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);

            }
        } else {
            // Without usable stickers, the plain route depends on lastCloudSyncTime: non-zero
            // opens the sync screen and zero opens MainActivity.
            if (preferences.successText().get().isEmpty()  && !AppUtils.isCloudSyncPending()) {
                if (preferences.lastCloudSyncTime().get() != 0) {
                    Logger.log("DEBUGGING VIEW : OPENING SYNC ACTIVITY");
                    openSyncActivity();
                } else {
                    Logger.log("DEBUGGING VIEW : OPENING KB EDUCATION ACTIVITY");
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            } else {
                Intent mainIntent = new Intent(context, SuccessEnableKeyboardCampaign.class);
                mainIntent.putExtra("url", preferences.successUrl().get());
                mainIntent.putExtra("text", preferences.successText().get());
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);

            }

        }

        // Reached on every branch, so this activity never stays behind the screen it opened.
        finish();
    }


    /**
     * Returns the enabled input method list, or null if the input method service cannot be
     * obtained; every caller iterates the result directly.
     */
    private List<InputMethodInfo> getEnabledInputMethods() {
        List<InputMethodInfo> enabledEntries = null;
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            enabledEntries = inputMethodManager.getEnabledInputMethodList();
        }
        return enabledEntries;
    }


    /**
     * Asks the system to show its input method chooser; it does nothing if the service is
     * unavailable.
     */
    private void showInputMethodPicker() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showInputMethodPicker();
        }
    }

    /**
     * EventBus calls methods with this name on the main thread for each posted
     * ConnectionsResponse, which is why the banner views can be touched directly.
     */
    public void onEventMainThread(ConnectionsResponse connectionsResponse) {
        if (connectionsResponse != null) {
            updateFriendSuggestions(connectionsResponse);
        }
    }


    /**
     * Assigned in onCreate and re-posted by themselves; declared as fields so the anonymous
     * classes can refer to themselves and the lifecycle callbacks can remove them.
     */
    private Runnable keyboardCheckRunnable;
    private Runnable enabledCheckRunnable;

    /**
     * Opens the system input method settings; if no activity can handle that intent, this screen
     * finishes instead, which also drops the step-1 poll in onDestroy.
     */
    private void openInputMethodSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // NEW_TASK is needed for CLEAR_TASK to apply; together they open settings as the root of a
        // fresh task.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (AppUtils.canHandleIntent(settingsIntent, getApplicationContext())) {

            startActivity(settingsIntent);
            showBottomEducation();
        } else {
            finish();
        }
    }

    /**
     * Shows an overlay guide on top of the settings screen, only when the bottomEducationEnabled
     * preference is true.
     */
    private void showBottomEducation() {
        if (!preferences.bottomEducationEnabled().get()) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // The 500 ms delay lets the settings activity come up first so the guide is launched after
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent customInputMethodEducationIntent = new Intent(getApplicationContext(), KeyBoardBottomEducationActivity.class);
                // NO_HISTORY keeps the guide out of the back stack once the user leaves it.
                customInputMethodEducationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Starting only when resolveActivity finds a match avoids a launch failure if the
                // guide activity cannot be resolved.
                final ResolveInfo resolveInfo = KeyboardEducationActivityCampaign.this.getPackageManager().resolveActivity(customInputMethodEducationIntent, 0);
                if (resolveInfo != null) {
                    KeyboardEducationActivityCampaign.this.startActivity(customInputMethodEducationIntent);
                }
            }
        }, 500);
    }

    /**
     * Opens the sync screen with isFromSplash set to true and finishes this activity.
     */
    private void openSyncActivity(){
        Intent i= new Intent(this,SyncActivity.class);
        i.putExtra("isFromSplash",true);
        startActivity(i);
        finish();
    }

    /**
     * Pager adapter for the tutorial slides that also logs swipes as the page-change listener. Its
     * three views hold those of the most recently inflated page.
     */
    public class EnableKeyboardPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private Context pagerContext;
        private ImageView imageView;
        private AutoResizeTextView titleView;
        private AutoResizeTextView subtitleView;

        public EnableKeyboardPagerAdapter(Context pagerContext) {
            this.pagerContext = pagerContext;
        }


        /**
         * Reports one page, so the pager only asks instantiateItem for position 0 and the layouts
         * for positions 1 and 2 are not built.
         */
        @Override
        public int getCount() {
            return 1;
        }

        /**
         * Each position inflates the same slide layout with its own title, subtitle, image and
         * padding; position 2 leaves the subtitle text and visibility as the layout defines them.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater layoutInflater = LayoutInflater.from(this.pagerContext);
            View layout = null;
            switch (position) {
                case 0:
                    // Inflated with a null parent and then attached below through
                    // container.addView, which is the order PagerAdapter requires.
                    layout = layoutInflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    titleView = layout.findViewById(R.id.tv_title);
                    titleView.setText(this.pagerContext.getString(R.string.ek_0_title));
                    subtitleView = layout.findViewById(R.id.tv_subtitle);
                    subtitleView.setText(this.pagerContext.getString(R.string.ek_0_subtitle));
                    subtitleView.setVisibility(View.VISIBLE);
                    imageView = layout.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_0_image);
                    imageView.setPadding(25,0,0,0);
                    break;
                case 1:
                    layout = layoutInflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    titleView = layout.findViewById(R.id.tv_title);
                    titleView.setText(this.pagerContext.getString(R.string.ek_1_title));
                    subtitleView = layout.findViewById(R.id.tv_subtitle);
                    subtitleView.setText(this.pagerContext.getString(R.string.ek_1_subtitle));
                    subtitleView.setVisibility(View.VISIBLE);
                    imageView = layout.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_1_image);
                    imageView.setPadding(3,0,0,0);
                    break;
                case 2:
                    layout = layoutInflater.inflate(R.layout.enable_keyboard_layout_new, null);
                    titleView = layout.findViewById(R.id.tv_title);
                    titleView.setText(this.pagerContext.getString(R.string.ek_2_title));
                    subtitleView = layout.findViewById(R.id.tv_subtitle);
                    imageView = layout.findViewById(R.id.image_view);
                    imageView.setImageResource(R.drawable.ek_2_image);
                    imageView.setPadding(7,0,0,-60);
                    break;
            }
            // The inflated view itself is the key object, which is why isViewFromObject compares
            // identity.
            container.addView(layout);
            return layout;
        }

        /**
         * Removes the page view that instantiateItem added, keeping the container in step with the
         * pager's page cache.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
         * Logs a tutorial swipe event each time the selected page changes.
         */
        @Override
        public void onPageSelected(int position) {
            EventTracker.getInstance().logEventAt(
                    "keyboard education",
                    "Swipe on tutorial",
                    "swipe_on_tutorial",
                    "",
                    System.currentTimeMillis() / 1000,
                    StepCount.THREE
            );
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
