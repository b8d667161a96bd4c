/*
 * Base activity whose subclasses can ask for the keyboard to reopen when they close. When
 * openKeyboardOnExit is true, onDestroy broadcasts the openKeyboard action with the field_id taken
 * from the launching intent.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.os.Bundle;

public abstract class OpenKeyboardActivity extends BobbleBaseActivity {
    /**
     * Stays false unless a subclass sets it before the activity is destroyed.
     */
    protected boolean openKeyboardOnExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (openKeyboardOnExit) {
            Intent openKeyboardIntent = new Intent();
            openKeyboardIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
            if (getIntent() != null) {
                openKeyboardIntent.putExtra(
                        "field_id",
                        getIntent().getIntExtra("field_id", -1));
            }
            sendBroadcast(openKeyboardIntent);
        }
    }
}
