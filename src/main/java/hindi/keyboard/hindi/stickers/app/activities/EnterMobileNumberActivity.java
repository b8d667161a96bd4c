/*
 * Collects a mobile number and calling code, asks the server to send a verification code, and
 * opens the OTP screen once a String event on the greenrobot EventBus reports success. On creation
 * it reads the country code and keyboard flag from the intent, wires the views, and launches the
 * Google phone-number hint picker (request 1000). A picked number is parsed with libphonenumber,
 * filled in and sent at once; the country picker returns on request 1001. Sending checks the
 * network, then a stored block-until time, then the input, before it disables Done and fires the
 * request; onEventMainThread handles the reply and re-enables Done. The skip button can appear
 * only when canSkip() holds, and several failure paths set the preference it depends on.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.i18n.phonenumbers.NumberParseException;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.Constants.StepCount;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

public class EnterMobileNumberActivity extends OpenKeyboardActivity implements View.OnClickListener {
    private static final String TAG = "EnterMobileNumberActivity";
    private ImageView doneButton;
    private TextView errorMessageView;
    private View baseLine;
    private EditText mobileNumberInput;
    private TextView countryCodeView;
    private TextView errorTypeView;

    /**
     * Holds this activity; the helpers use it for resources, system services and network checks.
     */
    private Context context;
    /**
     * Created again on each send that schedules a skip-button timer; it is bound to the main
     * thread that creates it.
     */
    private Handler handler;
    private AppPreferences appSettings;
    private TextView skipButton;
    /**
     * Calling code digits without the '+', taken from the intent, the country picker or a parsed
     * hint. It goes through Integer.valueOf when sending and is returned to the caller by
     * finishWithResult.
     */
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_mobile_number);
        context = this;

        appSettings = BobbleApp.getInstance().getSettings();
        // Only a non-empty extra replaces the field; otherwise it stays null and initViews leaves
        // the country code label blank.
        if (getIntent() !=null&& !TextUtils.isEmpty(getIntent().getStringExtra("countryCode")))
            countryCode = getIntent().getStringExtra("countryCode");
        if (getIntent() != null)
            openKeyboardOnExit = getIntent().getBooleanExtra("isFromKeyboard", false);

        initViews();
        // Runs on every onCreate, so the hint picker also reappears when the activity is
        // recreated.
        requestPhoneNumberHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The skip button shows on resume only if an earlier back press, block or send failure
        // stored the show preference and skipping is enabled.
        if (appSettings.showSkipEnterNumber().get() && canSkip()) {
            skipButton.setVisibility(View.VISIBLE);
            EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "displayed_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
        }

        showKeyboard();
    }

    @Override
    protected void onStart() {
        // Registration must happen here because onStop unregisters; replies that arrive while the
        // activity is stopped do not reach onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            // flushPending runs on a background pool, only when a network is available.
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(this::resetAppState);
        }
        super.onStop();
    }

    /**
     * Returns Object so the method reference matches a Callable for submit.
     */
    private Object resetAppState() {
        AppStartupHelper.flushPending(getApplicationContext());
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View view) {
        // Each case is identified by the view id set up in initViews.
        switch (view.getId()) {
            case R.id.ivBack:
                hideKeyboard();

                // A visible skip button is remembered in preferences, so onResume shows it
                // straight away next time.
                if (skipButton.getVisibility() == View.VISIBLE) {
                    appSettings.showSkipEnterNumber().put(true);
                    EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "displayed_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
                }

                // Sets RESULT_CANCELED with the current country code before the activity finishes.
                finishWithResult(true);
                supportFinishAfterTransition();
                break;
            case R.id.ivCountrycode:
            case R.id.tvCountrycode:
                // The picked country comes back in onActivityResult under request code 1001.
                startActivityForResult(SelectCountryActivity.createIntent(context), 1001);
                break;
            case R.id.ivDone:
                sendVerificationCode();
                break;
            case R.id.skip:
                // Skipping sets the skip-login preference and returns RESULT_OK with shouldSkip,
                // with no exit animation.
                appSettings.getSkipLoginPref().put(true);
                EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "clicked_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
                Intent intent = new Intent();
                intent.putExtra("shouldSkip", true);
                setResult(RESULT_OK, intent);
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }

    /**
     * The checks run in a fixed order: network, then an active block, then input validation; each
     * failure returns before any request is made.
     */
    private void sendVerificationCode() {
        EventTracker.getInstance().logEventAt("Bobble login screen", "Entered phone number", "entered_phone_number", "", System.currentTimeMillis() / 1000, StepCount.THREE);

        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
            ToastManager.getInstance().showToast(context.getResources().getString(R.string.check_your_internet_connection));
            EventTracker.getInstance().logEventAt("Bobble login screen", "internet not connected toast", "internet_not_connected_toast", "", System.currentTimeMillis() / 1000, StepCount.THREE);
            return;
        }
        // A stored value of 0 means no block. Remaining time is shown in whole minutes by integer
        // division: 150000 ms left gives 2 and "minutes", 90000 ms gives 1 and "minute", and 45000
        // ms gives 0, so the seconds branch shows 45.
        if (appSettings.verificationBlockedUntil().get()!=0 && System.currentTimeMillis() <= appSettings.verificationBlockedUntil().get()) {
            if ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000 / 60 == 0) {
                ToastManager.getInstance().showToast(context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000) + " " + getString(R.string.sec));
            } else if ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000 / 60 == 1) {
                ToastManager.getInstance().showToast(context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000 / 60) + " " + context.getResources().getString(R.string.minute));
            } else {
                ToastManager.getInstance().showToast(context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000 / 60) + " " + context.getResources().getString(R.string.minutes));
            }
            if (canSkip()) {
                skipButton.setVisibility(View.VISIBLE);
            }
            // The show preference is stored even when canSkip() is false, so the button appears
            // later if skipping becomes enabled.
            appSettings.showSkipEnterNumber().put(true);
            EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "displayed_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
            return;
        }
        if (validatePhoneNumber()) {
            // Done stays disabled until onEventMainThread receives a reply, which stops repeated
            // requests for one tap.
            doneButton.setAlpha((float) 0.5);
            doneButton.setClickable(false);
            doneButton.setEnabled(false);
            hideErrorState();
            hideKeyboard();
            errorMessageView.setTextColor(getResources().getColor(R.color.primary_color));
            errorMessageView.setText(context.getResources().getString(R.string.sending_code));
            errorMessageView.setVisibility(View.VISIBLE);
            // Patterns.PHONE in validatePhoneNumber accepts characters such as '+', '-' or a
            // space, so only the digits are passed to Long.parseLong.
            BobbleApp.phoneNumberToVerify = Long.parseLong(mobileNumberInput.getText().toString().replaceAll("[^0-9]", ""));
            // Stores the calling code as an integer preference, for example "91" becomes 91.
            appSettings.userCountryCode().put(Integer.valueOf(countryCode));
            // SMS Retriever is started before the code is requested, so listening is already
            // active when the message arrives.
            startSmsRetriever();
            // The outcome comes back asynchronously as a String event to onEventMainThread.
            AnimationPackRequests.generateVerificationCode(context);

            // The delay is in seconds and is scaled to milliseconds below, so 30 becomes 30000 ms.
            int resendTimer = BobbleApp.getInstance().getSettings().skipButtonDelay().get();
            // A delay of 1000 means the skip button is never revealed by timer
            if (resendTimer != 1000) {

                // Reveal the skip button after the configured number of seconds
                handler = new Handler();
                handler.postDelayed(this::onResendTimeout, resendTimer * 1000);
                // The "done" event is logged only when the timer is scheduled.
                EventTracker.getInstance().logEventAt("Bobble login screen", "Done", "done", "normal", System.currentTimeMillis() / 1000, StepCount.THREE);
            }
        }
    }

    private static void onRetrieverFailure(final Exception e) {
    }

    private static void onRetrieverSuccess(final Void aVoid) {
    }

    /**
     * Runs on the main thread after the configured delay. It does not set the show preference, so
     * the button appears only if canSkip() already holds, though the display event is logged
     * either way.
     */
    private void onResendTimeout() {
        if (canSkip())
            skipButton.setVisibility(View.VISIBLE);

        EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "displayed_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
        handler.removeCallbacks(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results from either picker are ignored, leaving the fields unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001 && data != null) {
                // The country picker returns digits without '+', which are prefixed with the plus
                // sign for display.
                countryCode = data.getExtras().getString("countryCode");
                countryCodeView.setText(String.format("%s%s", getString(R.string.plus_sign), countryCode));
            } else if (requestCode == 1000 && data != null) {
                // Reads the credential from the extra key that Google's Credential API uses for
                // hint results.
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (credential == null) {
                    return;
                }
                String phoneNumber = credential.getId();
                try {
                    // With an empty region, libphonenumber accepts only numbers in international
                    // '+' form; others throw NumberParseException, which is caught below. For
                    // example, "+919876543210" gives country code 91 and national number
                    // 9876543210.
                    com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().parse(phoneNumber, "");
                    if (number == null) {
                        return;
                    }
                    countryCode = String.valueOf(number.getCountryCode());
                    mobileNumberInput.setText(String.valueOf(number.getNationalNumber()));
                    countryCodeView.setText(countryCode != null ? getString(R.string.plus_sign) + countryCode : "");
                    // A picked hint sends the code at once, without waiting for a tap on Done.
                    sendVerificationCode();
                } catch (NumberParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        finishWithResult(true);
        super.onBackPressed();
        supportFinishAfterTransition();
    }

    /**
     * The country code is returned even on cancel, so the caller can keep the chosen country.
     */
    private void finishWithResult(boolean isCancelled) {
        Intent intent = new Intent();
        intent.putExtra("countryCode", countryCode);
        setResult(isCancelled ? RESULT_CANCELED : RESULT_OK, intent);
    }

    /**
     * Both preferences must be true; enableSkipEnterNumber is only read here, while
     * showSkipEnterNumber is set by several failure paths.
     */
    public boolean canSkip() {
        return appSettings.enableSkipEnterNumber().get() && appSettings.showSkipEnterNumber().get();
    }

    private void hideErrorState() {
        errorMessageView.setVisibility(View.INVISIBLE);
        errorTypeView.setVisibility(View.INVISIBLE);
        baseLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Only the field-level error and underline change; errorMessageView keeps whatever it was
     * showing.
     */
    private void showErrorState() {
        errorTypeView.setVisibility(View.VISIBLE);
        baseLine.setBackgroundColor(getResources().getColor(R.color.bobble_dark_red));
    }

    /**
     * Checks run in order and the first failure sets its own message. "" fails as empty, "12345"
     * fails the six-character minimum, and "123456" passes on to Patterns.PHONE. The length check
     * counts separators as well as digits.
     */
    private boolean validatePhoneNumber() {

        if (TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
            errorTypeView.setText(getResources().getString(R.string.enter_mobile_number));
            showErrorState();
            return false;
        } else if (mobileNumberInput.getText().toString().length() < 6) {
            errorTypeView.setText(R.string.mobile_number_validation);
            showErrorState();
            return false;
        } else if (!Patterns.PHONE.matcher(mobileNumberInput.getText().toString()).matches()) {
            errorTypeView.setText(R.string.enter_valid_mobile_number);
            showErrorState();
            return false;
        }
        return true;
    }

    private void initViews() {
        ImageView selectCountry = (ImageView) findViewById(R.id.ivCountrycode);
        ImageView back = (ImageView) findViewById(R.id.ivBack);
        baseLine = findViewById(R.id.baseLine);
        errorTypeView = (TextView) findViewById(R.id.tvErrorType);
        errorMessageView = (TextView) findViewById(R.id.tvErrorMessage);
        countryCodeView = (TextView) findViewById(R.id.tvCountrycode);
        mobileNumberInput = (EditText) findViewById(R.id.etMobileNumber);
        doneButton = (ImageView) findViewById(R.id.ivDone);
        skipButton = (TextView) findViewById(R.id.skip);
        // Focus may not be set yet; any exception from showKeyboard is caught and printed.
        showKeyboard();

        baseLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // A null country code leaves the label empty until the picker or a hint fills it in.
        countryCodeView.setText(countryCode != null ? getString(R.string.plus_sign) + countryCode : "");

        doneButton.setOnClickListener(this);
        back.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        selectCountry.setOnClickListener(this);
        skipButton.setOnClickListener(this);

    }

    /**
     * greenrobot EventBus calls this on the main thread for every String posted while the activity
     * is registered. Done is re-enabled first, whatever the type, including types that match no
     * branch.
     */
    public void onEventMainThread(String type) {
        Logger.log(TAG, "onEventMainThread type : " + type);
        doneButton.setAlpha((float) 1);
        doneButton.setClickable(true);
        doneButton.setEnabled(true);
        // Success opens the OTP screen without finishing this activity, so going back from there
        // returns here.
        if (type.equals("successFromGenerateVerification")) {
            hideErrorState();
            openOtpScreen();
            EventTracker.getInstance().logEventAt("Bobble login screen", "Login_Success", "successFromGenerateVerification", "", System.currentTimeMillis() / 1000, StepCount.THREE);

        } else if (type.equals("messageSendingFailed")) {
            errorMessageView.setTextColor(getResources().getColor(R.color.bobble_dark_red));
            errorMessageView.setText(context.getResources().getString(R.string.cloud_sync_verification_message_sending_failed));
            // A send failure stores the show preference, so the skip button also appears on later
            // visits when enabled.
            appSettings.showSkipEnterNumber().put(true);
            if (canSkip())
                skipButton.setVisibility(View.VISIBLE);
            EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "displayed_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
            EventTracker.getInstance().logEventAt("Bobble login screen", "Login_Error", "messageSendingFailed", "", System.currentTimeMillis() / 1000, StepCount.THREE);
        } else if (type.equals("invalidCountryCode")) {
            errorMessageView.setTextColor(getResources().getColor(R.color.bobble_dark_red));
            errorMessageView.setText(context.getResources().getString(R.string.cloud_sync_verification_message_invalid_country_code));
            EventTracker.getInstance().logEventAt("Bobble login screen", "Login_Error", "invalidCountryCode", "", System.currentTimeMillis() / 1000, StepCount.THREE);
        } else if (type.equals("invalidPhoneNumber")) {
            errorMessageView.setTextColor(getResources().getColor(R.color.bobble_dark_red));
            errorMessageView.setText(context.getResources().getString(R.string.cloud_sync_verification_message_invalid_phone_number));
            EventTracker.getInstance().logEventAt("Bobble login screen", "Login_Error", "invalidPhoneNumber", "", System.currentTimeMillis() / 1000, StepCount.THREE);
        } else if (type.equals("limitReached")) {
            errorMessageView.setTextColor(getResources().getColor(R.color.bobble_dark_red));
            // The message line is cleared because the block time is reported in a toast instead,
            // using the same minute and second formatting as sendVerificationCode.
            errorMessageView.setText("");
            appSettings.showSkipEnterNumber().put(true);
            if (canSkip())
                skipButton.setVisibility(View.VISIBLE);
            EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "displayed_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
            if ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000 / 60 == 0) {
                ToastManager.getInstance().showToast(context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000) + " " + getString(R.string.sec));
            } else if ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000 / 60 == 1) {
                ToastManager.getInstance().showToast(context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000 / 60) + " " + context.getResources().getString(R.string.minute));
            } else {
                ToastManager.getInstance().showToast(context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) ((appSettings.verificationBlockedUntil().get() - System.currentTimeMillis()) / 1000 / 60) + " " + context.getResources().getString(R.string.minutes));
            }
            EventTracker.getInstance().logEventAt("Bobble login screen", "Login_Error", "limitReached", "", System.currentTimeMillis() / 1000, StepCount.THREE);
        } else if (type.equals("deviceIsNotRegistered") || (type.contains("errorFromGenerateVerification"))) {
            errorMessageView.setTextColor(getResources().getColor(R.color.bobble_dark_red));
            appSettings.showSkipEnterNumber().put(true);

            // With no network, the skip button is not shown in this branch, although the show
            // preference was already stored above.
            if (!NetworkInfoHelper.isNetworkAvailable(context)) {
                errorMessageView.setText(context.getResources().getString(R.string.no_internet_connection));
                EventTracker.getInstance().logEventAt("Bobble login screen", "Login_Error", "errorFromGenerateVerification", type, System.currentTimeMillis() / 1000, StepCount.THREE);

            } else if (type.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")) {
                errorMessageView.setText(context.getResources().getString(R.string.zero_internet_connnection));
                if (canSkip())
                    skipButton.setVisibility(View.VISIBLE);
                EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "displayed_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
                EventTracker.getInstance().logEventAt("Bobble login screen", "Login_Error", "errorFromGenerateVerification", type + ":unknown_connection_quality", System.currentTimeMillis() / 1000, StepCount.THREE);
            } else {
                errorMessageView.setText(context.getResources().getString(R.string.cloud_sync_verification_some_error_occured));
                if (canSkip())
                    skipButton.setVisibility(View.VISIBLE);
                EventTracker.getInstance().logEventAt("enter_phone_number", "acquisition", "displayed_skip_enter_number_button", "", System.currentTimeMillis() / 1000, StepCount.THREE);
                EventTracker.getInstance().logEventAt("Bobble login screen", "Login_Error", "errorFromGenerateVerification", type, System.currentTimeMillis() / 1000, StepCount.THREE);
            }
        }
        // Runs after every event type, on the main thread.
        AppStartupHelper.flushPending(context);
    }

    private void startSmsRetriever() {
        // The Task completes asynchronously; the listeners below pass its result to the static
        // handlers.
        com.google.android.gms.tasks.Task<Void> task = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(this)
                .startSmsRetriever();
        task.addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<Void>) result -> {
            onRetrieverSuccess(result);
        });
        task.addOnFailureListener((OnFailureListener) error -> {
            onRetrieverFailure(error);
        });
    }

    /**
     * Passes the raw text as typed, including any separators, not the digits-only number stored in
     * BobbleApp.
     */
    private void openOtpScreen() {
        Intent recieveIntent = new Intent(EnterMobileNumberActivity.this, RecieveOTPActivity.class);
        recieveIntent.putExtra("countryCode", countryCode);
        recieveIntent.putExtra("mobilenumber", mobileNumberInput.getText().toString());
        recieveIntent.putExtra("isFromKeyboard", openKeyboardOnExit);
        if (getIntent() != null) {
            // The caller's field_id, source and landing extras are forwarded unchanged; field_id
            // defaults to -1 when absent.
            recieveIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
            recieveIntent.putExtra("source", getIntent().getStringExtra("source"));
            recieveIntent.putExtra("landing", getIntent().getStringExtra("landing"));
        }
        startActivity(recieveIntent);
    }

    /**
     * A null focused view makes getCurrentFocus() throw, which is caught and printed, so the call
     * has no effect.
     */
    private void showKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same guard as showKeyboard; with no focused view the keyboard is left as it is.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The hint picker lists phone numbers known to the device, and the choice returns to
     * onActivityResult under request code 1000.
     */
    private void requestPhoneNumberHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        com.google.android.gms.auth.api.credentials.CredentialsOptions options = new com.google.android.gms.auth.api.credentials.CredentialsOptions.Builder()
                .forceEnableSaveDialog()
                .build();

        PendingIntent mCredentialIntent = com.google.android.gms.auth.api.credentials.Credentials.getClient(BobbleApp.getInstance().getApplicationContext(), options).getHintPickerIntent(hintRequest);
        // If the picker cannot be launched, the exception is printed and the user can still type a
        // number by hand.
        try {
            this.startIntentSenderForResult(mCredentialIntent.getIntentSender(),
                    1000, null, 0, 0, 0, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
