/*
 * Shows a popup offering two head-privacy choices, friends (0) and only me (1), and keeps the
 * choice in app preferences. show() configures the PopupWindow, marks the stored choice with its
 * selector image, wires a click handler on each row, logs a tap event and places the popup at the
 * top-end of the anchor's window at the anchor's screen top. Clicking the row that is not already
 * stored saves the new value, logs an event and notifies the listener (both only when a listener
 * was given), then dismisses. Clicking the stored row changes nothing and leaves the popup open.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.Constants;

public class PrivacyOptionsPopup {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private LayoutInflater inflater;
    /**
     * May be null; both click handlers then skip the event log and the callback.
     */
    private PrivacyOptionListener listener;

    private RelativeLayout friendsOptionLayout;
    private RelativeLayout onlyMeOptionLayout;

    private ImageView friendsOptionSelector;
    private ImageView onlyMeOptionSelector;

    public PrivacyOptionsPopup(Context context, PrivacyOptionListener listener) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent and reused across show() calls; the popup sizes it with
        // WRAP_CONTENT.
        contentView = inflater.inflate(R.layout.head_privacy_options_layout, null);

        friendsOptionLayout = (RelativeLayout) contentView.findViewById(R.id.friendsOptionLayout);
        onlyMeOptionLayout = (RelativeLayout) contentView.findViewById(R.id.onlyMeOptionLayout);

        friendsOptionSelector = (ImageView) contentView.findViewById(R.id.friendsOptionSelector);
        onlyMeOptionSelector = (ImageView) contentView.findViewById(R.id.onlyMeOptionSelector);
    }

    public void show(View anchor) {
        // The window is set up again on every show(), and the click listeners are replaced each
        // time.
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // With focus and outside touch enabled, a touch outside the popup dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.FaceQualityDialogAnimation);
        final AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        int selectedPrivacyOption = appPreferences.getHeadPrivacyOption().get();
        // Any stored value other than 0 is shown as only me.
        if (selectedPrivacyOption == 0) {
            friendsOptionSelector.setVisibility(View.VISIBLE);
            onlyMeOptionSelector.setVisibility(View.GONE);
        } else {
            friendsOptionSelector.setVisibility(View.GONE);
            onlyMeOptionSelector.setVisibility(View.VISIBLE);
        }

        friendsOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the preference at click time rather than using the value read when the
                // popup opened.
                int selectedPrivacyOption = appPreferences.getHeadPrivacyOption().get();
                if (selectedPrivacyOption != 0) {
                    friendsOptionSelector.setVisibility(View.VISIBLE);
                    onlyMeOptionSelector.setVisibility(View.GONE);
                    // The preference is written before the listener runs, so the callback sees the
                    // new value.
                    appPreferences.getHeadPrivacyOption().put(0);
                    if (listener != null) {
                        EventTracker.getInstance().logEventAt("Heads screen", "My heads tab menu option",
                                "get_my_head_option_selected",
                                "friends", System.currentTimeMillis()/1000, Constants.StepCount.THREE);
                        listener.onPrivacyOptionSelected(0);
                    }
                    // Dismisses only on a change; tapping the current choice keeps the popup open.
                    dismiss();
                }
            }
        });

        onlyMeOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedPrivacyOption = appPreferences.getHeadPrivacyOption().get();
                // Same flow as the friends row, with 1 as the stored value.
                if(selectedPrivacyOption != 1) {
                    friendsOptionSelector.setVisibility(View.GONE);
                    onlyMeOptionSelector.setVisibility(View.VISIBLE);
                    appPreferences.getHeadPrivacyOption().put(1);
                    if (listener != null) {
                        EventTracker.getInstance().logEventAt("Heads screen", "My heads tab menu option",
                                "get_my_head_option_selected",
                                "onlyMe", System.currentTimeMillis()/1000, Constants.StepCount.THREE);
                        listener.onPrivacyOptionSelected(1);
                    }
                    dismiss();
                }
            }
        });

        // A null location places the popup at y 0.
        Rect location = getLocationOnScreenRect(anchor);
        EventTracker.getInstance().logEventAt("Heads screen", "My heads tab menu option",
                "get_my_head_option_tapped",
                "", System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        // x is a 20 px offset from the end edge; y is the anchor's top on screen.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, 20,
                (location != null ? location.top : 0));
    }

    public void dismiss() {
        // Does nothing if the popup was never shown or is already closed.
        if (popupWindow == null || !popupWindow.isShowing())
            return;
        popupWindow.dismiss();
    }

    /**
     * Returns null for a null view, or when getLocationOnScreen throws NullPointerException.
     */
    public static Rect getLocationOnScreenRect(View view) {
        if (view == null)
            return null;

        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException ex) {
            return null;
        }

        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        // Right and bottom come from the view's size, e.g. an anchor at (900, 120) sized 48×48
        // gives (900, 120, 948, 168).
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    public interface PrivacyOptionListener {
        /**
         * Receives 0 for friends and 1 for only me.
         */
        void onPrivacyOptionSelected(int option);
    }
}
