/*
 * Collects written feedback and an email for a keyboard rating and posts them, with device and app
 * details, through AnimationPackRequests.sendFeedback. The star count arrives as the "starCount"
 * intent extra. Two text watchers enable the submit button only while the typed text passes
 * isNotEmpty and isValidEmail. The activity registers itself as the request's result callback, so
 * success closes it and a failure shows a toast once submit was pressed. It broadcasts the
 * open-keyboard action with the caller's "field_id" extra when it submits, and again whenever it
 * is destroyed.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.util.HashMap;

public class BobbleFeedbackActivity extends AppCompatActivity implements AnimationPackRequests.ResultCallback {

    /**
     * Receiver of the feedback request's outcome; onCreate sets it to this activity, so onSuccess
     * and onFailure below handle the result.
     */
    private AnimationPackRequests.ResultCallback callback;
    private TextView charCountView;
    /**
     * Set by the submit click; onFailure shows its toast only once this is true.
     */
    private boolean submitted = false;
    private EditText emailEdit;
    /**
     * Reused for every open-keyboard broadcast; its action and "field_id" extra are set again
     * before each send.
     */
    private Intent openKeyboardIntent;
    /**
     * Sent as the "ratings" field; stays -1 when the launching intent has no "starCount" extra,
     * and is then sent as "-1".
     */
    private int starCount = -1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_feedback);

        final EditText messageEdit = (EditText) findViewById(R.id.container_text);
        final TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        final Button submitButton = (Button) findViewById(R.id.button_request);
        charCountView = (TextView) findViewById(R.id.request_text_Tag);
        emailEdit = (EditText) findViewById(R.id.email_edit_text);
        openKeyboardIntent = new Intent();
        setCallback(this);
        // The button starts disabled because both fields start empty.
        setSubmitEnabled(submitButton, false);
        // The window pans instead of resizing, so the focused field stays visible above the soft
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        starCount = getIntent().getIntExtra("starCount" ,-1);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitted = true;
                // The typed email is passed in and submitFeedback puts it in the "email" field.
                submitFeedback(starCount, emailEdit.getText().toString(), messageEdit.getText().toString());
            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter is refreshed on every edit, before the button state is recomputed.
                updateCharCount(charSequence.length());
                if (isNotEmpty(charSequence) && isValidEmail(emailEdit.getText())) {
                    setSubmitEnabled(submitButton, true);
                }
                else {
                    setSubmitEnabled(submitButton, false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Here charSequence is the email itself, so the check depends only on the email
                // field. This listener calls setEnabled directly instead of going through
                // setSubmitEnabled.
                if (isNotEmpty(charSequence) && isValidEmail(emailEdit.getText())) {
                    submitButton.setEnabled(true);
                }
                else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        setupToolbar();
    }
    @Override  protected void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, whether after success or after either back path, and sends
        // "field_id" as -1 when the intent lacks it.
        openKeyboardIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
        if (getIntent() != null) {
            openKeyboardIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        }
        sendBroadcast(openKeyboardIntent);
    }

    private void submitFeedback(int starCount, final String email, final String message) {
        // Every value is a plain string: appVersion is the numeric version code and sdkVersion the
        // Android release string.
        final HashMap<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("deviceId", DevicePrefs.getInstance().getDeviceId());
        stringMap.put("appVersion", String.valueOf(BobbleApp.getInstance().getSettings().getVersionCode()));
        stringMap.put("sdkVersion", Build.VERSION.RELEASE);
        stringMap.put("email", email);
        stringMap.put("message" , message);
        stringMap.put("type", "keyboardRating");
        stringMap.put("deviceType", "android");
        stringMap.put("ratings", String.valueOf(starCount));
        // The result arrives later through callback; the broadcast below is sent right away,
        // without waiting for it.
        AnimationPackRequests.sendFeedback(this, stringMap, callback);

        openKeyboardIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
        if (getIntent() != null) {
            openKeyboardIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        }
        sendBroadcast(openKeyboardIntent);
    }

    private void updateCharCount(int length) {
        // With 25 characters typed, this shows the request label followed by "(25/140)".
        charCountView.setText(String.format("%s (%d/%d)", getString(R.string.request), length, 140));
    }
    private boolean isValidEmail(final CharSequence charSequence) {
                // True when StringUtils2.isValidText accepts the text, or else when the text is
                // non-empty and matches the platform email pattern.
                return StringUtils2.isValidText(charSequence.toString())
                || !TextUtils.isEmpty(charSequence) && Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
    }
    private boolean isNotEmpty(
            final CharSequence charSequence) {
        // Null and zero-length input both count as empty.
        return charSequence != null && charSequence.length() != 0 ? true : false;
    }
    public void setCallback(AnimationPackRequests.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onFailure() {
        if (submitted) {
            ToastManager.getInstance().showToast(getString(R.string.request_failed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result returned to this screen closes it, whatever the request or result code.
        finish();
    }

    private void setupToolbar() {
        final Toolbar material_toolbar = (Toolbar) findViewById(R.id.toolbar);
        final AppCompatImageButton back_button = (AppCompatImageButton) material_toolbar.findViewById(R.id.btn_back);
        setSupportActionBar(material_toolbar);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }

    private void setSubmitEnabled(Button button, boolean enabled) {
        // The text is white in both branches, and the same background is applied each time; only
        // the enabled flag differs.
        button.setBackground(getResources().getDrawable(R.drawable.button_background_disable_enable_light));
        if (enabled) {
            button.setEnabled(true);
            button.setTextColor(0xffffffff);
        }
        else {
            button.setEnabled(false);
            button.setTextColor(0xffffffff);
        }
    }
}
