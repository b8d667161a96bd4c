/*
 * Activity where icons (IconType) are arranged between a left strip, a right strip and a drag
 * pool, each shown in a DropRecycler. Setup and every resume copy the committed orders from
 * CustomisationPrefs into the App-suffixed working entries. On the way, fixed icons (CUSTOMISE and
 * STICKERS, or only CUSTOMISE on staging builds) are pulled out of the strip lists and remembered
 * per strip. Saving copies the working entries back to the committed ones, re-inserts those fixed
 * icons and logs the change once. String events posted on EventBus while the activity is started
 * show a short-lived alert.
 */
package hindi.keyboard.hindi.stickers.app.customisation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleBaseActivity;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;

public class CustomiseBase extends BobbleBaseActivity {
    AppCompatTextView saveButton;
    /**
     * Strip orders at setup (leftStripJson, rightStripJson) and the orders written on save
     * (leftStripSaved, rightStripSaved, dragViewJson) are passed together to the change log.
     */
    JSONArray leftStripJson, rightStripJson, dragViewJson, leftStripSaved, rightStripSaved;
    DropRecycler dragRecycler, leftStripRecycler, rightStripRecycler;
    LinearLayout alertMessage;
    private Context context;
    /**
     * While true, further alert events are ignored; showAlert sets it and hideAlert clears it.
     */
    private boolean alertShowing = false;
    private boolean showHints;
    private Handler hideHandler;
    private Runnable hideRunnable;
    /**
     * Fixed icons removed from each strip by moveFixedIcons, stored without duplicates and
     * re-added on save; they are never cleared, so they carry over across resumes.
     */
    private ArrayList<IconType> leftStripUserIcons;
    private ArrayList<IconType> rightStripUserIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_base);
        context = this;
        KeyboardSwitcher.getInstance().checkForKillSwitchChange();
        leftStripUserIcons = new ArrayList<>();
        rightStripUserIcons = new ArrayList<>();
        leftStripRecycler = (DropRecycler) findViewById(R.id.leftStripRecycler);
        rightStripRecycler = (DropRecycler) findViewById(R.id.rightStripRecycler);
        dragRecycler = (DropRecycler) findViewById(R.id.dragRecycler);
        saveButton = (AppCompatTextView) findViewById(R.id.save_button);
        // Staging builds hide the left strip and never set up its adapter, so leftStripJson stays
        // null there.
        if (AppUtils.isStagingBuild()) {
            leftStripRecycler.setVisibility(View.GONE);
        } else {
            setupRecycler(StripType.LEFT_STIRP);
        }
        setupRecycler(StripType.RIGHT_STRIP);
        setupRecycler(StripType.DRAG_VIEW);
        alertMessage = (LinearLayout) findViewById(R.id.alertMessage);
        saveButton.setOnClickListener(this::onSaveClick);
        showHints = CustomisationPrefs.getInstance().isLocalKillSwitch();
        hideRunnable = this::hideAlert;
        // Created on the main thread in onCreate, so the delayed hide runs on the UI thread.
        hideHandler = new Handler();
        CustomisationEvents.logApplicationScreenLanded();
        setupToolbar();
    }

    private void onSaveClick(View view) {
        saveCustomisation();
    }

    private void hideAlert() {
        alertShowing = false;
        if (alertMessage != null) {
            alertMessage.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_base);
        AppCompatImageButton buttonBack;
        TextView textViewTitle;

        textViewTitle = toolbar.findViewById(R.id.toolbar_title);
        Drawable upArrow = DisplayUtils2.getVectorDrawable(context, R.drawable.ic_arrow_back_black, context.getTheme());
        // When isHindiLanguage is true, the toolbar is white with a black title and arrow, and the
        // status bar is white. Otherwise the toolbar uses the themed colour with white text and
        // arrow.
        if (AppUtils.isHindiLanguage()) {
            findViewById(R.id.toolbar_base).setBackgroundColor(Color.WHITE);
            textViewTitle.setTextColor(Color.BLACK);
            textViewTitle.setGravity(Gravity.START);
            upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            setupStatusBar();
        } else {
            findViewById(R.id.toolbar_base).setBackgroundColor(getResources().getColor(R.color.top_bar_back));
            textViewTitle.setTextColor(Color.WHITE);
            upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            Window window = getWindow();
            if (window == null) {
                // Without a window the method returns here, before the back button, title and
                // action bar are set up.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // Translucent status bar
                window.clearFlags(flags);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Status bar color change
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.customisation_status_bar));
            }
        }
        buttonBack = toolbar.findViewById(R.id.btn_back);
        buttonBack.setImageDrawable(upArrow);
        textViewTitle.setText(R.string.customise_top_bar);
        setSupportActionBar(toolbar);
        buttonBack.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flagsKitKat = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Translucent status bar
            window.clearFlags(flagsKitKat);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Status bar color change to white
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Receives String messages from EventBus while registered between onStart and onStop. Other
     * messages are ignored, as is everything while an alert is visible. The message must be
     * non-null.
     */
    public void onEvent(String message) {
        if (alertShowing) {
            return;
        }
        if (message.equals("can_not_move")) {
            showAlert(context.getResources().getString(R.string.can_not_move));
        } else if (message.equals(CustomisationState.minLimitReachedKey)) {
            showAlert(context.getResources().getString(R.string.try_replacing));
        }

    }

    /**
     * The alert's action view is hidden, so only the text shows. The hide is scheduled 4000 ms
     * later, and until then alertShowing blocks new alerts.
     */
    private void showAlert(String messageText) {
        alertShowing = true;
        View action = alertMessage.findViewById(R.id.action);
        AppCompatTextView message = alertMessage.findViewById(R.id.alert_text);
        action.setVisibility(View.GONE);
        message.setText(messageText);
        alertMessage.setVisibility(View.VISIBLE);
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.postDelayed(hideRunnable, 4000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending hide so that hideAlert does not run after the activity is destroyed.
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration errors are logged and ignored; an exception without a message is dropped
        // silently.
        try {
            de.greenrobot.event.EventBus.getDefault().register(this);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("BusException ", e.getMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("BusException ", e.getMessage());
            }
        }
    }

    /**
     * Commits the working orders. Each App-suffixed list is loaded and written to its committed
     * entry, and its JSON is kept for logging. One list object is reused for the drag pool, the
     * left strip and the right strip in turn. Remembered fixed icons go back in: CUSTOMISE at
     * index 0; STICKERS right after a leading CUSTOMISE, or at 0, when sticker_icon_fixed_at_start
     * is true, and otherwise at the end.
     */
    private void saveCustomisation() {
        ArrayList<IconType> iconTypes = new ArrayList<>();

        CustomisationPrefs.getInstance().loadDragNDropApp(iconTypes);
        // The drag pool is saved as it is; fixed icons are only re-added to the strips.
        CustomisationPrefs.getInstance().saveDragNDrop(iconTypes);
        dragViewJson = CustomisationEvents.iconNamesToJson(iconTypes);
        CustomisationPrefs.getInstance().loadLeftStripOrderApp(iconTypes);
        // Example: strip [A, B] with remembered [CUSTOMISE, STICKERS] becomes [CUSTOMISE, A, B],
        // then [CUSTOMISE, STICKERS, A, B] when stickers are fixed at the start, or [CUSTOMISE, A,
        // B, STICKERS] otherwise.
        if (leftStripUserIcons.size()>0){
            for (IconType type:leftStripUserIcons)
            {
                if (type==IconType.CUSTOMISE)
                {
                    iconTypes.add(0,IconType.CUSTOMISE);
                }
                if (type ==IconType.STICKERS)
                {
                    if (getResources().getBoolean(R.bool.sticker_icon_fixed_at_start))
                    {
                        iconTypes.add(!iconTypes.isEmpty() && iconTypes.get(0)==IconType.CUSTOMISE ? 1 : 0,IconType.STICKERS);
                    }else
                    {
                        iconTypes.add(IconType.STICKERS);
                    }
                }
            }
        }
        leftStripSaved = CustomisationEvents.iconNamesToJson(iconTypes);
        CustomisationPrefs.getInstance().saveLeftStripOrder(iconTypes);
        CustomisationPrefs.getInstance().loadRightStripOrderApp(iconTypes);
        if (AppUtils.isStagingBuild()) {
            // On staging builds moveFixedIcons reversed the right strip before it was stored, so
            // reversing again here restores the order before the fixed icons go back in.
            Collections.reverse(iconTypes);
        }
        if (rightStripUserIcons.size()>0){
            for (IconType type:rightStripUserIcons)
            {
                if (type==IconType.CUSTOMISE)
                {
                    iconTypes.add(0,IconType.CUSTOMISE);
                }
                if (type ==IconType.STICKERS)
                {
                    if (getResources().getBoolean(R.bool.sticker_icon_fixed_at_start))
                    {
                        iconTypes.add(!iconTypes.isEmpty() && iconTypes.get(0)==IconType.CUSTOMISE ? 1 : 0,IconType.STICKERS);
                    }else
                    {
                        iconTypes.add(IconType.STICKERS);
                    }
                }
            }
        }
        rightStripSaved = CustomisationEvents.iconNamesToJson(iconTypes);
        CustomisationPrefs.getInstance().saveRightStripOrder(iconTypes);
        ToastManager.getInstance().showToast("Saved");
        // Set on every save, whether or not anything changed.
        CustomisationState.hasPendingLimit = true;
        commitPendingChanges();

    }

    private void commitPendingChanges() {
        // Logs at most once per set flag, because the flag is cleared first. The log compares the
        // setup JSON with what was just saved.
        if (CustomisationState.shouldLogCustomisation) {
            CustomisationState.shouldLogCustomisation = false;
            CustomisationEvents.logIconsChanged(false, leftStripSaved, rightStripSaved, leftStripJson, rightStripJson, dragViewJson);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRecyclers();
    }

    /**
     * Each recycler's own icon list is passed to the committed-order loader, stored as the working
     * copy and then redrawn.
     */
    private void refreshRecyclers() {

        if (dragRecycler != null) {
            ArrayList<IconType> currentApp;
            currentApp = dragRecycler.getIconList();

            if (currentApp != null) {
                CustomisationPrefs.getInstance().loadDropViewIcons(currentApp);
                CustomisationPrefs.getInstance().saveDragNDropApp(currentApp);
                dragRecycler.refresh();
            }
        }
        if (leftStripRecycler != null) {
            ArrayList<IconType> currentApp;
            // Any drag in progress is finished before the list is read, and the drag state is
            // reset after the reload.
            leftStripRecycler.finishDrag();
            currentApp = leftStripRecycler.getIconList();

            if (currentApp != null) {
                CustomisationPrefs.getInstance().loadLeftStripOrder(currentApp);
                // Strips lose their fixed icons again here; repeated runs add nothing new, because
                // the remembered lists skip duplicates.
                moveFixedIcons(StripType.LEFT_STIRP, currentApp);
                CustomisationPrefs.getInstance().saveLeftStripOrderApp(currentApp);
            }
            leftStripRecycler.resetDrag();
            leftStripRecycler.refresh();
        }
        if (rightStripRecycler != null) {
            ArrayList<IconType> currentApp;
            rightStripRecycler.finishDrag();
            currentApp = rightStripRecycler.getIconList();
            if (currentApp != null) {
                CustomisationPrefs.getInstance().loadRightStripOrder(currentApp);
                moveFixedIcons(StripType.RIGHT_STRIP, currentApp);
                CustomisationPrefs.getInstance().saveRightStripOrderApp(currentApp);
            }
            rightStripRecycler.resetDrag();
            rightStripRecycler.refresh();
        }
    }

    /**
     * Builds one StripAdapter per mode and binds it to the matching recycler. It also seeds the
     * working prefs entry from the committed one and captures each strip's initial JSON for the
     * change log.
     */
    private void setupRecycler(StripType mode) {
        StripAdapter adapter = new StripAdapter(false, context);
        ArrayList<IconType> iconTypes = new ArrayList<>();
        adapter.setStripMode(mode);
        switch (mode) {
            case RIGHT_STRIP:
                rightStripRecycler.setViewType(mode);
                if (AppUtils.isStagingBuild()) {
                    // Staging builds show the right strip as a 4-column grid with its width
                    // parameter set to MATCH_PARENT; other builds use a single horizontal row.
                    rightStripRecycler.setLayoutManager(new GridLayoutManager(context, 4));
                    adapter.setGridMode(false);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightStripRecycler.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                } else {
                    adapter.setGridMode(true);
                    // Horizontal scrolling is disabled, so the row itself cannot be scrolled.
                    rightStripRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
                        @Override
                        public boolean canScrollHorizontally() {
                            return false;
                        }
                    });
                }
                CustomisationPrefs.getInstance().loadRightStripOrder(iconTypes);
                moveFixedIcons(StripType.RIGHT_STRIP, iconTypes);
                CustomisationPrefs.getInstance().saveRightStripOrderApp(iconTypes);
                rightStripRecycler.setAdapter(adapter);
                adapter.setIconsForStrip(iconTypes);
                rightStripJson = CustomisationEvents.iconNamesToJson(iconTypes);

                break;
            case DRAG_VIEW:
                // Unlike the strips, the drag pool is null-checked. It uses a 4-column grid and is
                // never stripped of fixed icons.
                if (dragRecycler != null) {
                    dragRecycler.setViewType(mode);
                    dragRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    adapter.setGridMode(false);
                    CustomisationPrefs.getInstance().loadDropViewIcons(iconTypes);
                    CustomisationPrefs.getInstance().saveDragNDropApp(iconTypes);
                    dragRecycler.setAdapter(adapter);
                    adapter.setIconsForStrip(iconTypes);
                }
                break;
            case LEFT_STIRP:
                leftStripRecycler.setViewType(mode);
                leftStripRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
                CustomisationPrefs.getInstance().loadLeftStripOrder(iconTypes);
                moveFixedIcons(StripType.LEFT_STIRP, iconTypes);
                CustomisationPrefs.getInstance().saveLeftStripOrderApp(iconTypes);
                leftStripRecycler.setAdapter(adapter);
                adapter.setIconsForStrip(iconTypes);
                leftStripJson = CustomisationEvents.iconNamesToJson(iconTypes);

                // Here grid mode is set after the icons, whereas the right strip sets it before.
                adapter.setGridMode(true);
                break;
        }
    }

    /**
     * Removes fixed icons from a strip list in place and records them in that strip's remembered
     * list, skipping duplicates. Staging builds treat only CUSTOMISE as fixed and first reverse
     * the right strip; other builds move STICKERS as well. Any mode other than LEFT_STIRP records
     * into the right strip's list. Example: non-staging [STICKERS, A, CUSTOMISE] leaves [A] and
     * records [STICKERS, CUSTOMISE].
     */
    private void moveFixedIcons(StripType mode, ArrayList<IconType> iconTypes) {
        if (mode== StripType.RIGHT_STRIP &&  AppUtils.isStagingBuild())
        {
            Collections.reverse(iconTypes);
        }
        // Removing through the iterator keeps the walk valid while items are dropped.
        Iterator<IconType> iterator = iconTypes.iterator();
        while (iterator.hasNext()) {
            IconType icon = iterator.next();
            if (AppUtils.isStagingBuild()) {
                if (icon == IconType.CUSTOMISE) {
                    if (mode == StripType.LEFT_STIRP) {
                        if (!leftStripUserIcons.contains(icon)) {
                            leftStripUserIcons.add(icon);
                        }
                    } else {
                        if (!rightStripUserIcons.contains(icon)) {
                            rightStripUserIcons.add(icon);
                        }
                    }
                    iterator.remove();
                }
            } else {
                if (icon == IconType.CUSTOMISE || icon == IconType.STICKERS) {
                    if (mode == StripType.LEFT_STIRP) {
                        if (!leftStripUserIcons.contains(icon)) {
                            leftStripUserIcons.add(icon);
                        }
                    } else {
                        if (!rightStripUserIcons.contains(icon)) {
                            rightStripUserIcons.add(icon);
                        }
                    }
                    iterator.remove();
                }
            }
            if (iterator.hasNext()) {
                continue;
            } else {
                break;
            }
        }
    }
}
