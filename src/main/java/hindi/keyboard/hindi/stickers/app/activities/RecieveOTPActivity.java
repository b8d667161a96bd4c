/*
 * Runs the code-entry step of phone verification. A Timer ticks once a second and hops to the UI
 * thread to count down a 30-second gate on the resend button. The entered code is cleaned, checked
 * and sent with the stored country code and phone number to AnimationPackRequests.verifyUser.
 * While the screen is between onStart and onStop, EventBus delivers String events, which update
 * the status text, and TextHolder events, which fill in and submit a code. A successful
 * verification turns on cloud sync, syncs the profile and keyboard preferences, and then moves on
 * to the keyboard, the sync screen or the main screen.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.activities.others.DummyActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.analytics2.TextHolder;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdatedDao;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdated;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.SyncUpdatedRepository;
import hindi.keyboard.hindi.stickers.app.custom.OtpView;
import hindi.keyboard.hindi.stickers.app.services.CloudSyncService;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncFromServer;
import hindi.keyboard.hindi.stickers.app.syncapi.SyncToServer;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RecieveOTPActivity extends OpenKeyboardActivity implements View.OnClickListener {

    private static final String TAG = RecieveOTPActivity.class.getSimpleName();
    /**
     * Dimmed and disabled while a verification request is in flight; every String event turns it
     * back on.
     */
    private ImageView doneButton;
    private OtpView otpView;
    /**
     * resendButton stays disabled during each countdown, statusText shows progress and errors, and
     * labelView shows the code prompt.
     */
    private TextView resendButton, statusText, labelView;
    /**
     * Static and shared by all instances; only the value "notification" has an effect, through
     * updateLabelForSource.
     */
    public static String source;
    /**
     * Only used in the prompt label; it stays "" when the intent has no non-empty "mobilenumber"
     * extra.
     */
    private String mobileNumber;
    /**
     * Decremented once per tick; the resend button unlocks when it reaches 0.
     */
    private int secondsLeft = 30;
    /**
     * Cancelled and set to null once the countdown ends, and cancelled again in onDestroy.
     */
    private Timer timer;
    private Context context;
    /**
     * Static, so resend taps add up across instances of this screen; from the second tap on, the
     * skip option may appear.
     */
    public static int count = 0;
    /**
     * Hidden until a resend count of 2 or a send error, and then shown only if canSkipOtp allows
     * it.
     */
    private TextView skip;
    private AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The resend button starts disabled and the countdown starts straight away. The first tick
        // runs at delay 0, so the label reads 29 almost at once and the button unlocks about 29
        // seconds later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_otp);
        mobileNumber = "";
        context = this;
        appPreferences = BobbleApp.getInstance().getSettings();
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("mobilenumber"))) {
            mobileNumber = getIntent().getStringExtra("mobilenumber");
        }
        if (getIntent() != null) {
            // Decides in navigateAfterLogin whether a successful login goes back to the keyboard
            // through DummyActivity.
            openKeyboardOnExit = getIntent().getBooleanExtra("isFromKeyboard", false);
        }
        initViews();
        resendButton.setClickable(false);
        resendButton.setEnabled(false);
        secondsLeft = 30;
        timer = new Timer();
        timer.schedule(new ResendCountdownTask(), 0, 1000);

    }

    @Override
    protected void onStart(){
        // Registering here and unregistering in onStop means that both onEventMainThread handlers
        // only get events while the screen is visible.
        de.greenrobot.event.EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // With a network, the pending flush runs on the lightweight pool so that onStop does not
        // block the main thread.
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(this::resetState);
        }
        super.onStop();
    }

    /**
     * Runs on the Timer's background thread, so it never touches views itself and only forwards
     * each tick to the UI thread.
     */
    private class ResendCountdownTask extends TimerTask {

        @Override
        public void run() {
            Logger.log(TAG , "run");
            scheduleCountdownTick();
        }
    }

    /**
     * Returns Object so that the method reference can be submitted as a value-returning task. Its
     * only work is the flush.
     */
    private Object resetState() {
        AppStartupHelper.flushPending(getApplicationContext());
        return null;
    }

    @Override
    public void onBackPressed() {
        // The super call already closes the screen. The flag stored next is what canSkipOtp later
        // reads, so the skip option only becomes possible after the user has backed out of this
        // screen once.
        super.onBackPressed();
        appPreferences.otpBackPressed().put(true);
        supportFinishAfterTransition();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops background ticks from updating views of a destroyed activity.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back, done, skip and resend views registered in initViews.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDone:
                submitOtp();
                break;
            case R.id.skip:
                EventTracker.getInstance().logEventAt("enter_otp", "acquisition", "clicked_skip_otp_button", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                finish();
                break;
            case R.id.tvResendcode:
                // On the second resend and later, the skip button is shown if canSkipOtp allows
                // it. The "displayed" event is logged either way.
                count++;
                if (count >= 2) {
                    if (canSkipOtp()) {
                        skip.setVisibility(View.VISIBLE);
                    }
                    EventTracker.getInstance().logEventAt("enter_otp", "acquisition", "displayed_skip_otp_button", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(getResources().getColor(R.color.primary_color));
                statusText.setText(context.getResources().getString(R.string.sending_code));
                statusText.setVisibility(View.VISIBLE);
                // Asks for a new code, then locks the resend button and starts a fresh 30-second
                // countdown, just like onCreate.
                AnimationPackRequests.generateVerificationCode(context);
                resendButton.setClickable(false);
                resendButton.setEnabled(false);
                secondsLeft = 30;
                timer = new Timer();
                timer.schedule(new ResendCountdownTask(), 0, 1000);
                EventTracker.getInstance().logEventAt("Bobble login screen", "Resend code tapped", "resend_code_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                break;
        }
    }

    /**
     * Receives every String posted on EventBus while the screen is registered. The done button is
     * re-enabled first, because any event here ends the wait that submitOtp began. Whatever the
     * type, even one not matched below, the character-suggestion fetch and the pending flush run
     * at the end.
     */
    public void onEventMainThread(String type) {
        Logger.log(TAG, "onEventMainThread type : " + type);
        doneButton.setAlpha(1f);
        doneButton.setClickable(true);
        doneButton.setEnabled(true);
        if (type.equals("successFromCodeVerification")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(context.getResources().getString(R.string.loading));
            // If a different number had already been verified (a stored non-zero value that
            // differs from the new one), the old user's characters are marked for upload again
            // before the new number replaces the stored one.
            if (appPreferences.verifiedPhoneNumber().get() != 0l && !appPreferences.verifiedPhoneNumber().get().equals(BobbleApp.phoneNumberToVerify)) {
                Logger.log(TAG, "phoneNumber inside");
                markOldUserCharactersNotSent();
            }
            appPreferences.verifiedPhoneNumber().put(BobbleApp.phoneNumberToVerify);
            Setting enabled = PreferencesRepository.findByKey(context, "enable_cloud_sync");
            if (enabled != null) {
                enabled.setValue("true");
                PreferencesRepository.save(enabled);
            }
            appPreferences.cloudSyncLoggedIn().put(true);
            appPreferences.cloudSyncEnabled().put(true);
            // An account id of -1 means no cloud account is known yet, so the profile is pulled
            // from the server; otherwise the local profile is pushed.
            if (appPreferences.cloudAccountId().get() == -1l){
                SyncFromServer.getUserProfileFromServer(context);
            }
            else{
                SyncToServer.sendUserProfileToServer(context);
            }
            // If keyboard preferences have not been synced yet, navigation waits for the
            // "onKeyboardCloudSettingsSuccess" event. If that fetch fails,
            // "onKeyboardCloudSettingsError" shows an error and the user stays on this screen.
            if (!appPreferences.keyboardPreferencesSynced().get()){
                SyncFromServer.getUserPreferenceFromServer(context);
            }else {
                navigateAfterLogin();
            }
            EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Success", "successFromCodeVerification", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (type.equals("onKeyboardCloudSettingsSuccess")) {
            navigateAfterLogin();
        } else if (type.equals("onKeyboardCloudSettingsError")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.bobble_red));
            statusText.setText(context.getResources().getString(R.string.cloud_sync_verification_some_error_occured));
            EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "errorFromGetKeyboardUserPreferences", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (type.equals("invalidVerificationCode")) {

            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.bobble_red));
            statusText.setText(context.getResources().getString(R.string.invalid_verification_code));
            EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "invalidVerificationCode", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (type.equals("successFromGenerateVerification")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.primary_color));
            statusText.setText(context.getResources().getString(R.string.verification_code_sent));
            updateLabelForSource();
        } else if (type.equals("messageSendingFailed")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.bobble_red));
            statusText.setText(context.getResources().getString(R.string.cloud_sync_verification_message_sending_failed));
            if (canSkipOtp()) {
                skip.setVisibility(View.VISIBLE);
            }
            EventTracker.getInstance().logEventAt("enter_otp", "acquisition", "displayed_skip_otp_button", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "messageSendingFailed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (type.equals("invalidCountryCode")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.bobble_red));
            statusText.setText(context.getResources().getString(R.string.cloud_sync_verification_message_invalid_country_code));
            EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "invalidCountryCode", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (type.equals("invalidPhoneNumber")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.bobble_red));
            statusText.setText(context.getResources().getString(R.string.cloud_sync_verification_message_invalid_phone_number));
            EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "invalidPhoneNumber", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (type.equals("regenerateVerificationCode")) {
            // Clears the status and only shows a toast, so the user has to tap resend to get a new
            // code.
            statusText.setText("");
            statusText.setVisibility(View.INVISIBLE);
            Toast.makeText(context, "Maximum number of limit reached , please resend to generate new code", Toast.LENGTH_LONG).show();
            EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "regenerateVerificationCode", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (type.equals("limitReached")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.limit_reached_try_again_later);
            // Hiding the resend button here stops any further resend taps on this screen.
            resendButton.setVisibility(View.INVISIBLE);
            if (canSkipOtp()) {
                skip.setVisibility(View.VISIBLE);
            }
            EventTracker.getInstance().logEventAt("enter_otp", "acquisition", "displayed_skip_otp_button", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "limitReached", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        } else if (type.equals("deviceIsNotRegistered") || type.contains("errorFromCodeVerification") || type.contains("errorFromGenerateVerification")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.bobble_red));
            if (!NetworkInfoHelper.isNetworkAvailable(context)) {
                statusText.setText(context.getResources().getString(R.string.check_your_internet_connection));
                EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "errorFromCodeVerification", type, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else if (type.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")) {
                statusText.setText(context.getResources().getString(R.string.zero_internet_connnection));
                if (canSkipOtp()) {
                    skip.setVisibility(View.VISIBLE);
                }
                EventTracker.getInstance().logEventAt("enter_otp", "acquisition", "displayed_skip_otp_button", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "errorFromCodeVerification", type + ":unknown_connection_quality", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else {
                statusText.setText(context.getResources().getString(R.string.cloud_sync_verification_some_error_occured));
                if (canSkipOtp()) {
                    skip.setVisibility(View.VISIBLE);
                }
                EventTracker.getInstance().logEventAt("enter_otp", "acquisition", "displayed_skip_otp_button", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                EventTracker.getInstance().logEventAt("Bobble login screen", "OTP_Error", "errorFromCodeVerification", type, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        }
        AnimationPackRequests.fetchConnectionCharacterSuggestions(null);
        AppStartupHelper.flushPending(getApplicationContext());
    }

    /**
     * Cloud sync may start before any navigation. The keyboard path returns before finish(); the
     * other two paths start their screen and then finish this one.
     */
    private void navigateAfterLogin() {
        startCloudSyncIfDue();
        if (openKeyboardOnExit) {
            Intent activityIntent = new Intent(context, DummyActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (getIntent() != null) {
                activityIntent.putExtra("isFromKeyboard", openKeyboardOnExit);
                // Defaults to -1 when the launching intent had no "field_id" extra.
                activityIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                activityIntent.putExtra("source", getIntent().getStringExtra("source"));
            }
            startActivity(activityIntent);
            return;
        } else {
            // SyncActivity is opened with firstTimeLogin when there are local characters worth
            // syncing, or when a character sync has happened before; otherwise the user goes to
            // MainActivity.
            if (hasCharactersToSync()) {
                Intent activityIntent = new Intent(context, SyncActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activityIntent.putExtra("firstTimeLogin", true);
                startActivity(activityIntent);
            } else {
                Intent hs = new Intent(context, MainActivity.class);
                hs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(hs);
            }
        }
        finish();
    }

    /**
     * Looks up characters that are not deleted, in category 1 or 5, newest first, and drops any
     * whose face record, head path or head drawable is missing. For example, with two matches
     * where one face has no drawable, one remains and the result is true. When none remain, the
     * result is true only if lastCharacterSyncTime is non-zero.
     */
    private boolean hasCharactersToSync() {
        List<Character> characters = CharacterRepository.getDao().queryBuilder().where(CharacterDao.Properties.IsDeleted.eq(false))
                .whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1l), CharacterDao.Properties.CharacterCategoryId.eq(5l)).orderDesc(CharacterDao.Properties.CreatedAt)
                .list();
        Iterator<Character> iterator = characters.iterator();
        while (iterator.hasNext()) {
            Character character = iterator.next();
            Face face = FaceRepository.findById(character.getFaceId());
            // getHeadPath is called twice, once for the null check and once for the file-existence
            // check.
            if (face != null && S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(context, S2HeadCreator.Companion.getHeadPath(face))) {
                continue;
            }
            iterator.remove();
        }
        if (characters.size() > 0)
            return true;
        return appPreferences.lastCharacterSyncTime().get() == 0 ? false : true;
    }

    /**
     * Fills the OTP view from a non-empty TextHolder text and submits it straight away, with the
     * same checks as tapping done.
     */
    public void onEventMainThread(TextHolder holder) {
        if (holder != null && StringUtils2.isNotEmpty(holder.getText())) {
            otpView.setOTP(holder.getText());
            submitOtp();
        }
    }

    private void initViews() {
        ImageView backButton = (ImageView) findViewById(R.id.ivBack);
        doneButton = (ImageView) findViewById(R.id.ivDone);
        otpView = (OtpView) findViewById(R.id.otpView);
        resendButton = (TextView) findViewById(R.id.tvResendcode);
        statusText = (TextView) findViewById(R.id.textview);
        labelView = (TextView) findViewById(R.id.tvLabel);
        skip = (TextView) findViewById(R.id.skip);
        skip.setOnClickListener(this);
        // Fills the prompt with mobileNumber. updateLabelForSource then replaces it with a generic
        // prompt when source is "notification".
        labelView.setText(String.format(context.getResources().getString(R.string.enter_code_sync), mobileNumber));
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        updateLabelForSource();
    }

    /**
     * Starts CloudSyncService only when the "enable_cloud_sync" setting is exactly "true", a
     * network is available, and more than 60,000 ms have passed since the stored last sync time.
     * For example, with the last sync 45 s ago nothing happens. The time is saved before the
     * service starts, so repeated calls within a minute are skipped.
     */
    private void startCloudSyncIfDue() {
        try {
            Setting enabledSetting = PreferencesRepository.findByKey(context, "enable_cloud_sync");
            if (enabledSetting != null && enabledSetting.getValue().equals("true") && NetworkInfoHelper.isNetworkAvailable(context)
                    && System.currentTimeMillis() - appPreferences.lastCloudSyncTime().get() > 60_000
                    ) {
                appPreferences.lastCloudSyncTime().put(System.currentTimeMillis());

                Intent intent = new Intent(context, CloudSyncService.class);
                CloudSyncService.startSync(context, intent);
            }
        } catch (Exception he) {
            he.printStackTrace();
        }
    }

    /**
     * Finds category 1 characters that have a server sync id. For each one that has a face record,
     * it clears the server ids on both the face and the character and marks them "not_sent".
     * Characters with a null or missing face are left as they are.
     */
    private void markOldUserCharactersNotSent() {
        Logger.log(TAG, "setNotSentForOldUser");
        List<Character> characters = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.CharacterCategoryId.eq(1l))
                .where(CharacterDao.Properties.ServerSyncId.isNotNull()).list();
        for (Character character : characters) {
            if (character.getFaceId() != null) {
                Face face = FaceRepository.findById(character.getFaceId());
                if (face != null) {
                    face.setServerId(null);
                    face.setSyncStatus("not_sent");
                    FaceRepository.save(face);
                    character.setServerSyncId(null);
                    character.setSyncStatus("not_sent");
                    CharacterRepository.save(character);
                }
            }
        }
        try {
            // Only the first matching cloud_sync "userCharacterUpdatedAt" marker is changed. Its
            // createdAt is set to a fixed parsed timestamp, and if there is no marker nothing
            // changes.
            List<SyncUpdated> userProfileMarkersList = SyncUpdatedRepository.getDao().queryBuilder()
                    .where(SyncUpdatedDao.Properties.type.eq("cloud_sync"))
                    .where(SyncUpdatedDao.Properties.name.eq("userCharacterUpdatedAt"))
                    .list();
            SyncUpdated userProfileMarker = userProfileMarkersList.size() > 0 ? userProfileMarkersList.get(0) : null;
            if (userProfileMarker != null) {
                userProfileMarker.setCreatedAt(BobbleApp.dateFormat.parse("2015-02-02 13:26:37"));
                SyncUpdatedRepository.save(userProfileMarker);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initViews and again after a code is sent, so the prompt for the notification
     * source overrides the number-based label both times.
     */
    private void updateLabelForSource() {
        if (source != null && source.equals("notification")) {
            labelView.setText(context.getResources().getString(R.string.enter_the_code));
        }
    }

    // Runs the countdown tick on the UI thread
    private void scheduleCountdownTick() {
        // The Timer calls this from its background thread, so the tick is posted to the UI thread
        // before any view changes.
        bolts.Task.call(this::tickCountdown, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reaching 0 or less enables and restyles the resend button, logs activation and stops the
     * timer. Above 0, it shows, for example, "<resend-in text> 12 sec", formatted with
     * Locale.ENGLISH so the digits stay Western.
     */
    private Object tickCountdown() {
        secondsLeft--;
        if (secondsLeft <= 0) {
            resendButton.setClickable(true);
            resendButton.setEnabled(true);
            resendButton.setTextColor(getResources().getColor(R.color.resend_code));
            resendButton.setText(context.getResources().getString(R.string.resend_code));
            EventTracker.getInstance().logEventAt("Bobble login screen", "Resend button activated", "resent_button_activated", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else {
            resendButton.setTextColor(getResources().getColor(R.color.edit_text_base_line));
            resendButton.setText(String.format(Locale.ENGLISH, "%s %d sec", context.getResources().getString(R.string.sms_verification_resend_in), secondsLeft));
        }
        return null;
    }

    /**
     * No request is sent without a network. The done button is then locked until a String event
     * comes back, and the pending flush runs on every path that passes the network and length
     * checks.
     */
    private void submitOtp() {
        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.check_your_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }
        // The first pass keeps only digits and dots, and the second removes the dots. So "1 2.3a4"
        // becomes "12.34" and then "1234", which passes the exact length-4 check.
        String otpText = otpView.getOTP().replaceAll("[^0-9.]", "").replaceAll("[\\s.]", "");
        if (otpText.length() != 4){
            Toast.makeText(context, context.getResources().getString(R.string.enter_valid_code), Toast.LENGTH_LONG).show();
            return;
        }
        // Only reached when the cleaned text has 4 digits. The OTP view's own isValid check must
        // also pass before the request is sent.
        if (otpView.isValid()) {
            Logger.log(TAG, "otp send clicked");
            doneButton.setAlpha(0.5f);
            doneButton.setClickable(false);
            doneButton.setEnabled(false);
            statusText.setTextColor(getResources().getColor(R.color.primary_color));
            statusText.setText(context.getResources().getString(R.string.verifying_code));
            statusText.setVisibility(View.VISIBLE);
            HashMap<String,String> userInfoMap = new HashMap<>();
            userInfoMap.put("verificationCode", otpText);
            userInfoMap.put("countryCode", String.valueOf(appPreferences.countryCode().get()));
            // The phone number sent for verification is read from BobbleApp.phoneNumberToVerify, not from
            // the mobileNumber extra shown in the label.
            userInfoMap.put("phoneNumber", String.valueOf(BobbleApp.phoneNumberToVerify));
            // BobbleApp.mode is sent as the request "type" exactly as stored.
            userInfoMap.put("type", BobbleApp.mode);
            AnimationPackRequests.verifyUser(userInfoMap, context);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.enter_valid_code), Toast.LENGTH_LONG).show();
        }
        AppStartupHelper.flushPending(getApplicationContext());
    }

    /**
     * Both preferences must be true: the skip feature must be on, and the user must have backed
     * out of this screen before (stored by onBackPressed).
     */
    public boolean canSkipOtp() {
        return appPreferences.skipOtpEnabled().get() && appPreferences.otpBackPressed().get();
    }
}
