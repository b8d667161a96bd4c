/*
 * Hosts the personalization fragment and a done button. The fragment gets the field_id and source
 * extras as its arguments, and done writes personalizationDone before the screen leaves.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.os.Bundle;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.fragment.SettingsKeyboardPersonalization;

/**
 * Onboarding step after the keyboard is enabled: the keyboard's look-and-feel settings
 * (SettingsKeyboardPersonalization) with a done button. Done records the step and goes on to the
 * app, or back to the keyboard when the keyboard opened this screen.
 */
public class KeyboardPersonalizationActivity extends BobbleBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_personalization);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it with its arguments.
        if (savedInstanceState == null) {
            SettingsKeyboardPersonalization fragment = new SettingsKeyboardPersonalization();
            Bundle args = new Bundle();
            // This is -1 when the extra is absent, and source may be null.
            args.putInt("field_id", getIntent().getIntExtra("field_id", -1));
            args.putString("source", getIntent().getStringExtra("source"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.personalizationContainer, fragment).commit();
        }
        findViewById(R.id.personalizationDone).setOnClickListener(v -> onDone());
    }

    private void onDone() {
        BobbleApp.getInstance().getSettings().personalizationDone().put(true);
        if (!getIntent().getBooleanExtra("isFromKeyboard", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK empties the task first, so MainActivity becomes its only
            // screen and back does not return to this step.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
