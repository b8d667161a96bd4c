/*
 * Shows SecurityWarningFragment in a small window pinned to the bottom of the screen and closes
 * quickly. It closes after three seconds, on a later resume, on stop, on any touch, or when a
 * local ACTION_CLOSE_DEFAULT_SETTING_SELF broadcast arrives. The receiver is registered in
 * onCreate and unregistered in onDestroy on the same application-level LocalBroadcastManager.
 */
package hindi.keyboard.hindi.stickers.app.activities.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.fragment.SecurityWarningFragment;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

public class KeyBoardBottomEducationActivity extends AppCompatActivity {
    private SecurityWarningFragment educationFragment;
    boolean dismissed = false;
    private boolean hasResumed;

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not-touch-modal lets touches outside the window reach whatever is behind it.
        // Watch-outside-touch still delivers an outside event here, which dispatchTouchEvent turns
        // into a finish.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        int width = KeyboardPref.getInstance().getScreenWidth();
        int height;
        // With growth education on, the height is a scaled dimension in pixels truncated to int;
        // otherwise it is a fixed 348 pixels. The width is the screen width stored in
        // KeyboardPref.
        height = AppUtils.isGrowthEducationEnabled() ? (int) getResources().getDimension(R.dimen._95sdp) : 348;
        educationFragment = new SecurityWarningFragment();

        Window window = getWindow();
        WindowManager.LayoutParams windowAttr = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        windowAttr.gravity = Gravity.BOTTOM;
        windowAttr.width = width;
        windowAttr.height = height;
        window.setAttributes(windowAttr);

        // getFragmentManager is the framework manager, so SecurityWarningFragment must be an
        // android.app.Fragment; it replaces the activity's content view.
        getFragmentManager().beginTransaction().replace(android.R.id.content, educationFragment).commit();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BobbleApp.getInstance().getApplicationContext()).registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE_DEFAULT_SETTING_SELF"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag; any later resume closes the window one second after
        // it.
        if (hasResumed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
        hasResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches reach the fragment's views only when growth education is on, and every touch,
        // inside or outside the window, ends the activity.
        if (AppUtils.isGrowthEducationEnabled()) {
            super.dispatchTouchEvent(ev);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BobbleApp.getInstance().getApplicationContext()).unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
