/*
 * Shows a small layout as its own window docked to the screen bottom and closes it on a touch or
 * after a delay. Window flags let touches outside the layout reach whatever lies behind it, and a
 * handler on this thread's looper posts the timed finish.
 */
package hindi.keyboard.hindi.stickers.app.activities.others;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import hindi.keyboard.hindi.stickers.app.R;

/**
 * A short tip at the bottom of the screen while the gallery opens for a head photo (pick a clear,
 * front-facing selfie). Touches go through to the gallery; the tip closes on the first touch or
 * after three seconds.
 */
public class GalleryBottomEducationActivity extends AppCompatActivity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Not touch-modal: touches outside this window go to the windows behind it instead of
        // being held here.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Also asks the system for an ACTION_OUTSIDE event when the user touches outside the
        // window.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.activity_gallery_bottom_education);
        // Attributes are changed after setContentView: bottom gravity, full width, and height
        // fitted to the layout.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        handler.postDelayed(this::finish, 3000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch inside the window closes it; returning true consumes the event, so the
        // layout's views never receive it.
        finish();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timed finish so it does not run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
