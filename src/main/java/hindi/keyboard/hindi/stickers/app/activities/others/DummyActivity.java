/*
 * Opens briefly, finishing itself 500 milliseconds after creation. When it was started with
 * isFromKeyboard set, onDestroy broadcasts the openKeyboard action with the source and field_id it
 * was launched with.
 */
package hindi.keyboard.hindi.stickers.app.activities.others;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import hindi.keyboard.hindi.stickers.app.util.Logger;

public class DummyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested only below Android O (API 26); from O on, the orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Logger.log("HeadDebugging", "Opened Dummy Activity");
        new Handler().postDelayed(this::finish, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the broadcast is sent from onDestroy, it follows the timed finish and any other
        // way the activity closes. field_id falls back to -1, and source is null when that extra
        // is absent.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromKeyboard", false)) {
            String source = getIntent().getStringExtra("source");
            int fieldId = getIntent().getIntExtra("field_id", -1);
            Logger.log("HeadDebugging",
                    "Opening Keyboard from dummy activity : source:" + source + ":fieldId:" + fieldId);
            Intent openKeyboardIntent = new Intent();
            openKeyboardIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
            openKeyboardIntent.putExtra(
                    "field_id",
                    fieldId);
            openKeyboardIntent.putExtra(
                    "source",
                    source);
            sendBroadcast(openKeyboardIntent);
        }
    }
}
