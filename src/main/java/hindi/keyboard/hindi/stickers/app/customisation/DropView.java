/*
 * Shows the top-bar customisation screen inside the keyboard: a four-column grid of draggable
 * icons loaded from CustomisationPrefs, an alert banner and a list of stats cards. While attached,
 * it switches the keyboard to a customisation theme, listens on the EventBus for string events
 * that raise short-lived alerts, and may play a tutorial that slides a grid icon toward a top-bar
 * strip. On detach, it restores the earlier theme, cancels pending handler work, removes dummy
 * entries from both strip adapters and, if a change was flagged, logs the new strip layout against
 * the snapshot taken at build time. It may also fetch a quick-reply category order from the server
 * and reload the grid from it.
 */
package hindi.keyboard.hindi.stickers.app.customisation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import de.greenrobot.event.EventBus;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.LocationDataCollector;
import hindi.keyboard.hindi.stickers.app.util.RequestKeys;
import hindi.keyboard.hindi.stickers.app.util.PromptPolicy;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.adapters2.StatsCardAdapter;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.model.LocationData;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;
import hindi.keyboard.hindi.stickers.app.topbar.LeftStripView;
import hindi.keyboard.hindi.stickers.app.topbar.RightStripView;
import hindi.keyboard.hindi.stickers.app.topbar.StripIconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropView extends ConstraintLayout {
    /**
     * Both handlers are created with no arguments on the thread that builds the view, so their
     * runnables run on that thread's looper. Detach removes both runnables.
     */
    Handler tutorialHandler, alertHandler;
    Runnable tutorialRunnable, hideAlertRunnable;
    LinearLayout alertLayout;
    /**
     * Set by showAlert and cleared by hideAlertRunnable. While it is true, onEvent ignores new
     * events, so a showing alert is never replaced or extended.
     */
    private boolean alertShowing = false;
    DropRecycler recycler;
    /**
     * Snapshot of the left and right strip orders taken in initView. It is sent as the "previous"
     * layout when the change is logged on detach.
     */
    JSONArray initialLeftIcons, initialRightIcons;
    ArrayList<IconType> dragIcons;
    /**
     * The theme active at attach time. Detach restores it unless it was already one of the two
     * customisation themes.
     */
    Theme currentTheme = null;
    boolean canShowTutorial;
    private Context context;
    private StripAdapter dropAdapter;
    AppCompatTextView dragTextView;

    public DropView(Context context) {
        super(context);
        initView(context);
    }

    public DropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        currentTheme = KeyboardThemeManager.getInstance().getTheme();
        // Switch to the customisation theme (67 light, 68 dark) while this view is shown
        if(currentTheme != null && currentTheme.getThemeId() != 68 && currentTheme.getThemeId() != 67){
            if (currentTheme.isLightTheme()) {
                KeyboardThemeManager.getInstance().selectSavedTheme(context, 67);
            }else {
                KeyboardThemeManager.getInstance().selectSavedTheme(context, 68);
            }
            // Once the saved theme is switched, the keyboard is told to reload and the right strip
            // is repainted with the new theme's bar colour, so the top bar matches the grid.
            KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
            if (switcher != null) {
                switcher.updateOnThemeChange();
                switcher.updateRightStripTheme(Color.parseColor(KeyboardThemeManager.getInstance().getTheme().getBobbleBar()));
            }
        }
        try {
            // Registering lets onEvent receive String events posted on the default bus. A failure
            // here is only logged, and the rest of the attach work still runs.
            EventBus.getDefault().register(this);
        }catch (Exception e){
            Log.e("DropView", e.getMessage());
        }
        // Counts every attach, including a later re-attach of the same view.
        CustomisationPrefs.getInstance().incrementCustomisationShownCount();
        // The tutorial check runs 700 ms after attach and only then asks PromptPolicy. A view
        // detached sooner never shows it, because detach removes this callback.
        if (tutorialHandler != null && tutorialRunnable != null){
            tutorialHandler.postDelayed(tutorialRunnable, 700);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CustomisationState.isDropViewAttached = false;
        // Restore the theme that was active before the customisation screen
        if(currentTheme != null && currentTheme.getThemeId() != 67 && currentTheme.getThemeId() != 68){
            KeyboardThemeManager.getInstance().selectSavedTheme(context, currentTheme.getThemeId());
            KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
            if (switcher != null) {
                switcher.updateRightStripTheme(Color.parseColor(KeyboardThemeManager.getInstance().getTheme().getBobbleBar()));
                switcher.updateOnThemeChange();
            }
        }
        updateCustomiseIcon(false);
        // The flag is cleared before logging, so a later detach does not log the same session a
        // second time.
        if (CustomisationState.shouldLogCustomisation) {
            CustomisationState.shouldLogCustomisation = false;
            logIconsCustomized();
        }
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            Log.e("DropView", e.getMessage());
        }
        // Pending hide and tutorial runnables are removed so neither touches this view after it
        // has left the window.
        if (alertHandler != null && hideAlertRunnable != null) {
            alertHandler.removeCallbacks(hideAlertRunnable);
        }
        if (tutorialHandler != null && tutorialRunnable != null) {
            tutorialHandler.removeCallbacks(tutorialRunnable);
        }
        // Runs last and reaches both strips through the top bar.
        refreshDropAdapters();
    }

    private void refreshDropAdapters() {
        // Requires KeyboardSwitcher, its getBrireRa result, the top bar view and both strip views
        // to be non-null at detach time; a null anywhere in this chain throws.
        LeftStripView leftStrip= KeyboardSwitcher.getInstance().getBrireRa().getTopBarView().mLeftStripView;
        RightStripView rightStrip= KeyboardSwitcher.getInstance().getBrireRa().getTopBarView().mRightStripView;
        StripAdapter leftAdpt = leftStrip.getDropAdapter();
        StripAdapter rightAdpt = rightStrip.getDropAdapter();
        // A strip may have no drop adapter; each adapter that exists has its dummy entries
        // removed.
        if (leftAdpt != null)
            leftAdpt.removeDummies();
        if (rightAdpt != null)
            rightAdpt.removeDummies();
    }

    private void updateCustomiseIcon(boolean isActive) {
        StripIconView customiseIcon = KeyboardSwitcher.getInstance().getBrireRa().getTopBarView().getIconByType(IconType.CUSTOMISE);
        if (customiseIcon != null) {
            customiseIcon.updateIconImage(true);
        }
    }

    private void initView(Context context) {
        this.context = context;
        canShowTutorial = CustomisationPrefs.getInstance().isLocalKillSwitch();
        LayoutInflater.from(context).inflate(R.layout.drop_view, this);
        dragTextView = findViewById(R.id.drag_text_view);
        // Theme lightness is read once here. The grid colours, dark mode and background set below
        // are not updated while the view stays built.
        boolean isLightTheme = KeyboardThemeManager.getInstance().isLightTheme2();
        alertLayout = findViewById(R.id.custom_alert);
        dragIcons = new ArrayList<>();
        // Fills dragIcons in place from the saved drop-view list. The same list backs the adapter
        // and is later logged as the available icons.
        CustomisationPrefs.getInstance().loadDropViewIcons(dragIcons);
        recycler = findViewById(R.id.iconRecyclerView);
        recycler.setViewType(StripType.DRAG_VIEW);
        recycler.setLayoutManager(new GridLayoutManager(context, 4));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets DRAG_VIEW mode, the icon list, non-grid mode and dark mode before it is
        // attached to the recycler.
        dropAdapter = new StripAdapter(true, context);
        dropAdapter.setStripMode(StripType.DRAG_VIEW);
        dropAdapter.setIconsForStrip(dragIcons);
        dropAdapter.setGridMode(false);
        // Dark mode is the inverse of the light-theme flag.
        dropAdapter.setDarkMode(!isLightTheme);
        recycler.setAdapter(dropAdapter);
        // The landing event is sent every time a DropView is built, with the icons just loaded.
        CustomisationEvents.logScreenLanded(dragIcons);
        // Must run before the user can edit anything, because it is the baseline that the detach
        // log compares against.
        getInitialLists();
        if (isLightTheme) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
            dragTextView.setTextColor(Color.DKGRAY);
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
            dragTextView.setTextColor(Color.parseColor("#7C8487"));
        }
        setupCardRecycler();
        alertHandler = new Handler();
        tutorialHandler = new Handler();
        // Posted from onAttachedToWindow. PromptPolicy is consulted when the runnable runs, not
        // when the view is built.
        tutorialRunnable = new Runnable() {
            @Override
            public void run() {
                if (PromptPolicy.shouldShowPrompt()) {
                    showTutorial();
                }
            }
        };
        hideAlertRunnable = new Runnable() {
            @Override
            public void run() {
                alertShowing = false;
                if (alertLayout != null) {
                    alertLayout.setVisibility(GONE);
                }
            }
        };
        // The server fetch is attempted only while the saved quick-reply order holds at most two
        // entries.
        if (CustomisationPrefs.getInstance().getQuickReplyOrder().size() <= 2) {
            getIndexesForQiuckReply();
        }
    }

    private void getInitialLists() {
        ArrayList<IconType> leftIcons = new ArrayList<>();
        CustomisationPrefs.getInstance().loadLeftStripOrder(leftIcons);
        initialLeftIcons = CustomisationEvents.iconNamesToJson(leftIcons);
        // One list serves both strips, so it is cleared between loads to keep the right-strip
        // snapshot from also holding the left icons.
        leftIcons.clear();
        CustomisationPrefs.getInstance().loadRightStripOrder(leftIcons);
        initialRightIcons = CustomisationEvents.iconNamesToJson(leftIcons);
    }

    private void getIndexesForQiuckReply() {
        // Returns without sending any request unless AppUtils allows a campaign popup.
        if (!AppUtils.shouldShowCampaignPopup()) return;
        // Language ids are joined with commas after a leading "1". For example, ids "2" and "5"
        // give "1,2,5".
        String enabledLanguages = "1";
        final String[] latinLanguageIds = LanguageUtils.getLatinLanguageIds();
        for(String languageId: latinLanguageIds){
            enabledLanguages += ","+languageId;
        }
        final AppPreferences preferences = BobbleApp.getInstance().getSettings();
        HashMap<String, String> params = new HashMap<>();
        params.put(RequestKeys.deviceIdKey, DevicePrefs.getInstance().getDeviceId());
        params.put(RequestKeys.deviceTypeKey, "android");
        params.put(RequestKeys.appVersionKey, preferences.getAppVersion().get().toString());
        params.put(RequestKeys.sdkVersionKey, Build.VERSION.RELEASE);
        params.put("keyboardLanguageId", String.valueOf(ActiveLanguages.getInstance().getCurrentLayout().getLanguageId()));
        params.put("keyboardLanguageIds", enabledLanguages);
        // Location fields are added only when collection returns data; otherwise the request goes
        // out without them.
        LocationData locationData = LocationDataCollector.collectLocationData(context, true);
        if (locationData != null) {
            params.put("countryCode", locationData.getCountryCode());
            params.put("geoLocationCountryCode", locationData.getGeoLocationCountryCode());
            params.put("geoLocationAdmin1", locationData.getGeoLocationAdmin1());
            params.put("geoLocationAdmin2", locationData.getGeoLocationAdmin2());
            params.put("geoipLocationCountryCode", locationData.getGeoipLocationCountryCode());
            params.put("geoipLocationAdmin1", locationData.getGeoipLocationAdmin1());
            params.put("geoipLocationAdmin2",  locationData.getGeoipLocationAdmin2());
            params.put("latitude",  locationData.getLatitude());
            params.put("longitude",  locationData.getLongitude());
            params.put("locationAccuracy",  locationData.getLocationAccuracy());
            params.put("locationPermissionStatus",  locationData.getLocationPermissionStatus());
        }
        params.put("clientId", AppPrefs.getInstance().getAppClientId());

        // The request sends the bearer token from settings and all params as query parameters. The
        // reply arrives in the listener below, off this call's flow.
        com.androidnetworking.AndroidNetworking.get(ApiEndPoint.FETCH_DYNAMIC_TAB_QUICKREPLY)
                .addHeaders("Authorization", "Bearer " + preferences.getAuthToken().get())
                .addQueryParameter(params)
                .setTag((Object) "")
                .setPriority(com.androidnetworking.common.Priority.IMMEDIATE)
                .setMaxAgeCacheControl(365, TimeUnit.SECONDS)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                        // A missing or empty categories array leaves both the saved order and the
                        // grid unchanged.
                        if (response.has("categories") &&
                                response.getJSONArray("categories").length() > 0) {
                            HashMap<IconType, Integer> order = new HashMap<>();
                            order.put(IconType.FONT, 0);
                            order.put(IconType.SHORTCUTS, 1);
                            JSONArray categories = response.getJSONArray("categories");
                            // Quick reply categories follow FONT and SHORTCUTS
                            for (int i = 0; i < categories.length(); i++) {
                                JSONObject category = categories.getJSONObject(i);
                                if (category.has("name")) {
                                    String categoryName = category.getString("name");
                                    if (categoryName.toLowerCase().equals("quotes")) {
                                        order.put(IconType.QUOTES, i + 2);
                                    } else if (categoryName.toLowerCase().equals("shayari")) {
                                        order.put(IconType.SHAYARIS, i + 2);
                                    } else if (categoryName.toLowerCase().equals("jokes")) {
                                        order.put(IconType.JOKES, i + 2);
                                    }
                                }
                            }
                            // Saved only after the whole loop, so a JSONException partway through
                            // leaves no partial order stored.
                            CustomisationPrefs.getInstance().saveQuickReplyOrder(order);
                            if (dropAdapter != null){
                                ArrayList<IconType> iconArrayList = dropAdapter.getIcons();
                                if (iconArrayList != null) {
                                    // Refills the adapter's own list object in place, hands it
                                    // back to the adapter and redraws the whole grid.
                                    CustomisationPrefs.getInstance().loadDropViewIcons(iconArrayList);
                                    dropAdapter.setIconsForStrip(iconArrayList);
                                    dropAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                } catch (JSONException e) {
                    Logger.log("DropView", "Error Parsing response for Qiuck Reply");
                }
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
            }
        });

    }

    /**
     * Shows a full-screen popup over the keyboard and slides a copy of a visible grid icon from
     * its grid bounds to a strip's drop slot, hiding the real icon during the move. It returns
     * before showing anything if no visible grid icon, top bar, strip or drop slot is found. The
     * show_tutorial_left resource flag chooses which strip is used.
     */
    private void showTutorial() {
        Rect dragViewPosition = new Rect();
        Rect iconViewPosition = new Rect();
        Rect stripIconPosition = new Rect();
        // Fills iconViewPosition with the found icon's bounds; its left and top become the start
        // point x1, y1.
        View dragView = recycler.findVisibleIcon(iconViewPosition, false);
        if (KeyboardSwitcher.getInstance().getBrireRa() == null || KeyboardSwitcher.getInstance().getBrireRa().getTopBarView() == null)
            return;
        View stripView;
        // The strip lookup fills dragViewPosition; its left and top become the end point x2, y2.
        if (context.getResources().getBoolean(R.bool.show_tutorial_left)) {
            LeftStripView leftStrip = KeyboardSwitcher.getInstance().getBrireRa().getTopBarView().mLeftStripView;
            if (leftStrip == null) return;
            stripView = leftStrip.getDropView(dragViewPosition, true);
        }else {
            RightStripView rightStrip = KeyboardSwitcher.getInstance().getBrireRa().getTopBarView().mRightStripView;
            if (rightStrip == null) return;
            stripView = rightStrip.findDropView(dragViewPosition, true);
        }
        if (dragView == null || stripView == null) return;
        StripIconView iconView = dragView.findViewById(R.id.icon_view);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(
                R.layout.customisation_tutorial, null);
        MainKeyboardView keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        final PopupWindow popup = new PopupWindow(
                container, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The popup does not take focus and ignores outside touches. It is anchored at the
        // top-start corner of the main keyboard view.
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.showAtLocation(keyboardView, Gravity.START | Gravity.TOP, 0, 0);
        ConstraintLayout animatedView = container.findViewById(R.id.animatedView);
        StripIconView animatedIcon = container.findViewById(R.id.iconView);
        float x1 = iconViewPosition.left;
        float x2 = dragViewPosition.left;
        float y1 = iconViewPosition.top;
        float y2 = dragViewPosition.top;
        Rect shownArea = new Rect();
        keyboardView.getGlobalVisibleRect(shownArea);

        Log.d("DropView", "x1 :: " + x1 + " x2 " + x2 + " y1 " + y1 + " y2 " + y2);
        // A left edge of exactly zero for either rect ends the tutorial. The popup is dismissed
        // before the grid icon is hidden and before the dismiss listener is set, so nothing needs
        // restoring.
        if (x1 == 0.0f || x2 == 0.0f){
            popup.dismiss();
            return;
        }
        // With this 700 ms duration and the 1000 ms start offset set below, the copy moves between
        // 1000 and 1700 ms after this call.
        TranslateAnimation poppupAnimation = createTranslateAnimation(x1, x2, y1, y2, 700, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // At start the grid icon is looked up again. If its bounds differ from those
                // recorded earlier, the popup is dismissed so the copy does not start from a stale
                // position.
                if (!isTargetReached(stripIconPosition, iconViewPosition)) {
                    popup.dismiss();
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a run that reaches its end is counted and logged as shown.
                CustomisationPrefs.getInstance().incrementTutorialShownCount();
                CustomisationEvents.logTutorialShown();
                popup.dismiss();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        animatedView.setAnimation(poppupAnimation);
        // The real grid icon is hidden so only the moving copy is seen; resetTutorial makes it
        // visible again.
        iconView.setVisibility(View.INVISIBLE);
        animatedIcon.setViewType(StripType.DRAG_VIEW);
        animatedIcon.setForKeyboard(true);
        // The copy shows the same icon type as the hidden grid icon, in drag-grid style.
        animatedIcon.setIconByType(iconView.getmIconType());
        animatedView.setVisibility(View.VISIBLE);
        poppupAnimation.setStartOffset(1000);
        poppupAnimation.startNow();
        // The move runs only while the popup is drawn: when its time is over the popup goes and the
        // icon comes back, also if no frame of it was drawn (its end then never comes).
        tutorialHandler.postDelayed(popup::dismiss, poppupAnimation.getStartOffset() + poppupAnimation.getDuration());

        // Set last, but it covers every dismiss that can follow: the start check, the animation
        // end and the timed fallback. Each of these runs resetTutorial.
        popup.setOnDismissListener(() -> resetTutorial(animatedView, iconView, stripView));
    }

    /**
     * Clears the animation and hides the copy, then makes the grid icon and the strip's drop slot
     * visible. It is static, so it works only on the views passed in.
     */
    private static void resetTutorial(ConstraintLayout animatedView, StripIconView iconView, View stripView) {
        animatedView.clearAnimation();
        animatedView.setVisibility(GONE);
        iconView.setVisibility(View.VISIBLE);
        stripView.setVisibility(View.VISIBLE);
    }

    /**
     * Refills the given rect with the bounds of a currently visible grid icon. Returns true only
     * if such an icon is found and its bounds equal those recorded when the tutorial was set up.
     */
    private boolean isTargetReached(Rect stripIconPosition, Rect iconViewPosition) {
        stripIconPosition.setEmpty();
        View visibleIcon = recycler.findVisibleIcon(stripIconPosition, false);
        if (visibleIcon == null)
            return false;
        if (!stripIconPosition.equals(iconViewPosition))
            return false;
        return true;
    }

    /**
     * Passes from-x, to-x, from-y and to-y to TranslateAnimation as deltas, and attaches the
     * listener and duration before returning it.
     */
    private TranslateAnimation createTranslateAnimation(float x1, float x2, float y1, float y2, long duration, Animation.AnimationListener listener) {
        TranslateAnimation arrowAnim = new TranslateAnimation(
                x1, x2, y1, y2);
        arrowAnim.setAnimationListener(listener);
        arrowAnim.setDuration(duration);
        return arrowAnim;
    }

    /**
     * EventBus calls this with any String posted while the view is registered. "can_not_move" and
     * the min-limit key each show their message; other strings are ignored.
     */
    public void onEvent(String event){
        if (alertShowing) return;
        if (event.equals("can_not_move")) {
            showAlert(context.getResources().getString(R.string.can_not_move));
        }else {
            if (event.equals(CustomisationState.minLimitReachedKey)) {
                showAlert(context.getResources().getString(R.string.try_replacing));
            }
        }
    }

    private void showAlert(String text){
        alertShowing = true;
        // The alert's action view is hidden, so the banner shows text only.
        alertLayout.findViewById(R.id.action).setVisibility(GONE);
        ((AppCompatTextView)alertLayout.findViewById(R.id.alert_text)).setText(text);
        alertLayout.setVisibility(VISIBLE);
        if (alertHandler != null && hideAlertRunnable != null) {
            // The alert hides itself after 4000 ms, which also clears alertShowing so onEvent
            // reacts again.
            alertHandler.postDelayed(hideAlertRunnable, 4000);
        }
    }

    /**
     * Reads the current strip orders and logs them against the snapshot taken in initView. A null
     * icon list is sent as an empty array.
     */
    private void logIconsCustomized() {
        ArrayList<IconType> leftIcons = new ArrayList<>();
        CustomisationPrefs.getInstance().loadLeftStripOrder(leftIcons);
        JSONArray leftIcodns = CustomisationEvents.iconNamesToJson(leftIcons);
        leftIcons.clear();
        CustomisationPrefs.getInstance().loadRightStripOrder(leftIcons);
        JSONArray rightIcodns = CustomisationEvents.iconNamesToJson(leftIcons);
        JSONArray availableIcons = dragIcons != null? CustomisationEvents.iconNamesToJson(dragIcons): new JSONArray();
        CustomisationEvents.logIconsChanged(true, leftIcodns, rightIcodns, initialLeftIcons, initialRightIcons, availableIcons);
    }

    private void setupCardRecycler() {
        RecyclerView recyclerView = findViewById(R.id.card_recycler);
        final StatsCardAdapter adapter = new StatsCardAdapter(context, false, true, "my_expression_stats_kb", KeyboardSwitcher.getInstance(), true);
        recyclerView.setNestedScrollingEnabled(false);
        // Adds 16 dp of padding on the left and right of the card list.
        recyclerView.setPadding(DisplayUtils2.dpToPx(16.0f, context),0,DisplayUtils2.dpToPx(16.0f, context),0);
        // In landscape, cards sit two per row, except view types 4 and 5, which span both columns.
        // In portrait the cards form a single vertical list.
        if (isLandscape()){
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)){
                        case 4:
                        case 5:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        }else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }

        recyclerView.setAdapter(adapter);
    }

    private boolean isLandscape(){
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
