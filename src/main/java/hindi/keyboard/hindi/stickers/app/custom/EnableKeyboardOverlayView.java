/*
 * An overlay that guides the user through two steps: enabling the app's input method in system
 * settings, then choosing it as the current keyboard. startEducation shows the overlay only when
 * that keyboard isn't already the default. It sets the active button from the enabled input-method
 * list and builds two Runnables that poll on Handlers created on its calling thread. Clicking step
 * one starts the enabled-list poll before opening settings. The step-two state starts the
 * default-keyboard poll, which hides the overlay and stops both polls once it succeeds.
 * KeyboardEnableListener is told about each result.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.widget.Button;
import android.widget.RelativeLayout;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

import java.util.List;

public class EnableKeyboardOverlayView extends RelativeLayout {
    private Button enableStepOneButton;
    private Button enableStepTwoButton;

    /**
     * Created in startEducation and null until then, which is why the click handler and
     * stopPolling check for null.
     */
    private Handler stepOneHandler;
    private Handler stepTwoHandler;

    private Runnable stepOnePoller;
    private Runnable stepTwoPoller;

    private Context context;
    private KeyboardEnableListener keyboardListener;

    public interface KeyboardEnableListener{
        void onEducationStepDone();
        void onKeyboardEnabled();
    }

    public EnableKeyboardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setupViews();
    }
    public void setEnableKeyboardInterface(KeyboardEnableListener listener){

        keyboardListener = listener;
    }

    public EnableKeyboardOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        setupViews();
    }

    private void setupViews() {
        View overlayView = LayoutInflater.from(context).inflate(R.layout.enable_keyboard_layout,this);
        enableStepOneButton = (Button) overlayView.findViewById(R.id.enable_step_1);
        enableStepTwoButton = (Button) overlayView.findViewById(R.id.enable_step_2);
        final AppPreferences settings = BobbleApp.getInstance().getSettings();
        enableStepOneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.keyboardEducationClicked().put(true);
                EventTracker.getInstance().logEventAt("Language Screen Keyboard Education", "Step 1 clicked", "step_1_clicked", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);

                // Starts the enabled-list poll 200ms after the click, so it is already running
                // while the user is in settings. It reposts every 100ms until the input method
                // shows up.
                if(stepTwoHandler != null && stepTwoPoller != null) {
                    stepTwoHandler.postDelayed(stepTwoPoller, 200);
                }

                Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                // NO_HISTORY means the settings screen isn't kept in the back stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (AppUtils.canHandleIntent(intent, context)) {
                    context.startActivity(intent);
                }

            }
        });
        enableStepTwoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.keyboardEducationClicked().put(true);
                AppUtils.showInputMethodPicker(context);
                EventTracker.getInstance().logEventAt("Language Screen Keyboard Education", "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
            }
        });
    }

    public void startEducation() {
        if(!KeyboardStatus.isBobbleDefaultIme(context)) {
            EventTracker.getInstance().logEventAt("language screen", "landed on keyboard education", "landed_on_keyboard_education", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);

            setVisibility(View.VISIBLE);
            stepOneHandler = new Handler();
            stepTwoHandler = new Handler();

            // Checks every 300ms whether the app's keyboard is the default. The finally block
            // reposts even if the check throws. On success it hides the overlay, stops both polls,
            // notifies the listener and logs one event.
            stepOnePoller = new Runnable() {
                @Override
                public void run() {
                    boolean done = false;
                    try {
                        if(KeyboardStatus.isBobbleDefaultIme(context)){
                            onStepOneDone();
                            done = true;
                            if(keyboardListener != null){
                                keyboardListener.onEducationStepDone();
                            }
                        }
                    } finally {
                        if(!done) {
                            stepOneHandler.postDelayed(this, 300);
                        } else {
                            EventTracker.getInstance().logEventAt("Language Screen Keyboard Education", "Keyboard Selected", "keyboard_selected", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);

                            stepOneHandler.removeCallbacks(stepOnePoller);
                        }
                    }
                }
            };

            // Scans the enabled input methods every 100ms for the app's service name. On a match
            // it stops reposting and calls onKeyboardEnabled. If the scan throws, the finally
            // block still reposts.
            stepTwoPoller = new Runnable() {
                @Override
                public void run() {
                    boolean enabled = false;
                    try {
                        List<InputMethodInfo> enabledImes = AppUtils.getEnabledInputMethods(context.getApplicationContext());
                        if (enabledImes != null) {
                            for (InputMethodInfo ime : enabledImes) {
                                if (ime.getServiceName().equalsIgnoreCase("hindi.keyboard.hindi.stickers.app.services.BrireRa")) {
                                    enabled = true;
                                }
                            }
                        }
                    } finally {
                        if(!enabled) {
                            stepTwoHandler.postDelayed(this, 100);
                        } else {
                            stepTwoHandler.removeCallbacks(stepTwoPoller);
                            if(keyboardListener!=null) {
                                keyboardListener.onKeyboardEnabled();
                            }
                        }
                    }
                }
            };

            // Runs the same scan as the poller once, to choose the starting button state.
            List<InputMethodInfo> enabledImes = AppUtils.getEnabledInputMethods(context);
            boolean enabledOwnIme = false;
            if (enabledImes != null) {
                for (InputMethodInfo ime : enabledImes) {
                    if (ime.getServiceName().equalsIgnoreCase("hindi.keyboard.hindi.stickers.app.services.BrireRa")) {
                        enabledOwnIme = true;
                    }
                }
            }
            boolean isKeyboardSet = KeyboardStatus.isBobbleDefaultIme(context);
            if (isKeyboardSet) {
                if(keyboardListener!=null) {
                    keyboardListener.onKeyboardEnabled();
                }
            }
            // If the input method isn't enabled, step one is shown. If it is enabled but not the
            // default, step two is shown and the default-keyboard poll starts. When both checks
            // pass, neither state is applied.
            if (!enabledOwnIme) {
                showStepOneState();
            } else if (!isKeyboardSet) {
                showStepTwoState();
            }

        }
    }

    private void onStepOneDone() {
        setVisibility(View.GONE);
        stopPolling();
    }

    /**
     * Removes any queued runs of both polls; the null checks let it run before startEducation.
     */
    public void stopPolling() {
        if (stepOneHandler != null && stepOnePoller != null) {
            stepOneHandler.removeCallbacks(stepOnePoller);
        }
        if (stepTwoHandler != null && stepTwoPoller != null) {
            stepTwoHandler.removeCallbacks(stepTwoPoller);
        }
    }

    /**
     * Step one becomes the active, highlighted button; step two is disabled and dimmed at normal
     * weight.
     */
    private void showStepOneState() {
        enableStepOneButton.setText(context.getString(R.string.keyboard_education_step1));
        enableStepOneButton.setEnabled(true);
        enableStepTwoButton.setEnabled(false);
        enableStepTwoButton.setTypeface(Typeface.DEFAULT);
        enableStepOneButton.setTextColor(getResources().getColor(R.color.white));
        enableStepTwoButton.setTextColor(getResources().getColor(R.color.white_opaque_keyboard));
        enableStepOneButton.setBackgroundResource(R.drawable.background_enable_keyboard_active);
        enableStepTwoButton.setBackgroundResource(R.drawable.background_enable_keyboard_inactive);
    }

    /**
     * Marks step one as done with a checked label and makes step two active and bold. The
     * default-keyboard poll starts only here, so it runs only once the input method is enabled.
     */
    private void showStepTwoState() {
        enableStepOneButton.setEnabled(false);
        enableStepTwoButton.setEnabled(true);
        enableStepOneButton.setTextColor(getResources().getColor(R.color.white_opaque_keyboard));
        enableStepTwoButton.setTextColor(getResources().getColor(R.color.white));
        enableStepTwoButton.setTypeface(Typeface.DEFAULT_BOLD);
        enableStepOneButton.setText(AppUtils.buildCheckedTextSpan(context));
        enableStepTwoButton.setText(context.getString(R.string.keyboard_education_step2));
        enableStepOneButton.setBackgroundResource(R.drawable.background_enable_keyboard_inactive);
        enableStepTwoButton.setBackgroundResource(R.drawable.background_enable_keyboard_active);
        stepOneHandler.postDelayed(stepOnePoller, 300);
    }
}
