/*
 * Drives the keyboard themes screen. It builds a vertical list of theme categories with a locally
 * stored "My Themes" group (id -1) always first, fills the rest from a themes API, and lets the
 * user pick, download, create or delete themes and try them in an inline preview field. The outer
 * ThemeListAdapter renders one row per category or banner ad and hosts a ThemeSectionAdapter grid
 * in each category row. Taps in a grid store the selected id in AppPreferences, tell
 * KeyboardThemeManager and KeyboardSwitcher, and open the preview editor. Banner and theme
 * impressions are gathered into fragment-level collections while the list scrolls, and
 * logImpressions sends and clears them on pause or flush. When the app's keyboard is not the
 * default input method, a two-step education panel is shown and Handler-posted runnables poll
 * until the user enables and selects it.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardSettingPrefs;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import de.greenrobot.event.EventBus;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.ads.BannerAdHolder;
import hindi.keyboard.hindi.stickers.app.ads.BannerAdViewHolder;
import hindi.keyboard.hindi.stickers.app.ads.GlideBannerViewHolder;
import hindi.keyboard.hindi.stickers.app.ads.PlaceholderViewHolder;
import hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager;
import hindi.keyboard.hindi.stickers.app.ads.ResourceReadyListener;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.analytics2.CustomThemeEvent;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UiPrefs;
import hindi.keyboard.hindi.stickers.app.activities.CustomThemeActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.util.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.KeyMetrics;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.NotificationHelper;
import hindi.keyboard.hindi.stickers.app.util.RequestParamsBuilder;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.api.ApiThemeResponse;
import hindi.keyboard.hindi.stickers.app.custom.CustomBindedEditText;
import hindi.keyboard.hindi.stickers.app.custom.CustomGridLayoutManager;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.model.EventModels;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;
import hindi.keyboard.hindi.stickers.app.model.SelectionPromptDetails;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.sync.ThemeResourceDownloader;
import hindi.keyboard.hindi.stickers.app.views.SelectionPromptView;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;
import hindi.keyboard.hindi.stickers.app.listeners.ContentListener;
import hindi.keyboard.hindi.stickers.app.listeners.ThemeDownloadCallback;
import hindi.keyboard.hindi.stickers.app.listeners.ThemeListListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeFragment extends Fragment implements CustomBindedEditText.OnBackPressedListener, ContentListener
{
    /**
     * Also used as the network request tag for both API calls made here.
     */
    public static final String TAG = "ThemeFragment";
    /**
     * Shared category list. After populateThemes runs, element 0 is the My Themes category, which
     * replaceThemeInList, removeTheme and getThemeListListener edit directly. Being static, it
     * outlives this fragment instance, and each populate replaces it with a new list.
     */
    private static List<ApiThemeResponse> themeResponses = new ArrayList<ApiThemeResponse>();
    /**
     * A value of 1 means a theme notification is waiting for showThemeNotification. The close and
     * apply buttons reset it to 0, and onResume reads it to decide how to hide an open preview.
     */
    public static int notificationState = 0;
    /**
     * Captured once at construction and used by the two toggle listeners. The other paths fetch
     * the instance again and null-check it.
     */
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    public CardView fabCard;
    RelativeLayout keyboardLayout;
    private RecyclerView themesRecyclerView;
    private Context context;
    private ThemeListListener themeListListener;
    private Button enableStep1Button;
    private Button enableStep2Button;
    private AppPreferences preferences;
    private RelativeLayout progressLayout;
    private AsyncQueryHandler queryHandler;
    private RelativeLayout rootLayout;
    private CustomBindedEditText editText;
    private ConstraintLayout keyboardContainer;
    private SelectionPromptView selectionPromptView;
    private Handler educationHandler;
    private Handler pollHandler;
    private Runnable keyboardCheckRunnable;
    private Runnable imeCheckRunnable;
    private ViewStub notificationStub;
    private View notificationView;
    private TextView notificationText;
    private SimpleDraweeView notificationPreview;
    private Theme selectedTheme;
    /**
     * Pixels of vertical scroll between impression passes. Set in onCreateView to half the
     * theme_item_height dimension.
     */
    private int scrollThreshold;

    private final int pendingOffset = 0;
    /**
     * Placeholder colors, shuffled once in onCreateView. Both adapters index into this list with a
     * modulo of its size.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    /**
     * Set by markImpressionsPending. onPause and flushPendingImpressions call logImpressions only
     * while it is true.
     */
    private boolean impressionsPending;

    /**
     * Becomes true only when the EventBus delivers the string "themes" and is never set back to
     * false. Until then trackBannerImpression logs nothing.
     */
    private boolean themesScreenActive = false;

    /**
     * Impression tracker lists for category banners, keyed by category id. A banner that loads
     * several times keeps a single entry until logImpressions clears the map.
     */
    private final HashMap<Integer, List<ImpressionTracker>> categoryImpressions = new HashMap<>();
    /**
     * Categories whose banner image finished loading, keyed by id. logImpressions reads this map
     * and clears it.
     */
    private final HashMap<Integer, ApiThemeResponse> categoryBanners = new HashMap<>();
    /**
     * Per-theme tracker lists gathered by ThemeSectionAdapter.trackImpressions. They are logged
     * and cleared together with previewedThemes.
     */
    private final HashMap<Theme, List<ImpressionTracker>> themeImpressions = new HashMap<>();
    /**
     * Themes seen on screen since the last flush. logImpressions sends them in batches of up to
     * ten.
     */
    private final HashSet<Theme> previewedThemes = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Exposes the preview keyboard area. Its visibility is what onResume and onPause test to
     * decide whether the preview is open.
     */
    public ConstraintLayout getKeyboardContainer()
    {
        return keyboardContainer;
    }

    /**
     * Requests one theme's details for the notification card, skipping the response cache, and
     * fills the card's name and preview once the JSON arrives. showThemeNotification must have
     * inflated the card first. When notificationPreview is null the view update is skipped, but
     * selectedTheme is still set, so the apply button can use it.
     */
    public void fetchThemeDetails(String url) {
        final HashMap<String, String> params = new HashMap<>();
        RequestParamsBuilder.addDeviceParams(context, params);

        AndroidNetworking.get(url)
                .setTag(TAG)
                .addQueryParameter(params)
                .setPriority(Priority.MEDIUM)
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // JSONObject.get throws JSONException when "theme" is absent, so that
                            // case ends in the catch block below and leaves selectedTheme
                            // unchanged.
                            if (object.get("theme") != null) {
                                selectedTheme = BobbleApp.getInstance().getGson().fromJson(object.getJSONObject("theme").toString()
                                        , new TypeToken<Theme>() {
                                        }.getType());

                                if (selectedTheme != null && notificationPreview != null) {
                                    notificationText.setText(selectedTheme.getThemeName());

                                    // Only the "image" and "color" types change the preview; any
                                    // other type sets just the name. A color string that
                                    // Color.parseColor rejects throws, and the catch block logs
                                    // it.
                                    if (selectedTheme.getThemeType().equals("image")) {
                                        notificationPreview.setImageURI(Uri.parse(selectedTheme.getThemeBackgroundImage()));
                                    }
                                    else if (selectedTheme.getThemeType().equals("color")) {
                                        notificationPreview.setBackgroundColor(Color.parseColor(selectedTheme.getKeyboardBackgroundColor()));
                                    }
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.log("getThemesList", "error");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Logger.logMessage("getting error while fetching the new notification theme");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard(editText);
    }

    /**
     * Does nothing unless notificationState is 1 and the stub has not been inflated yet, so
     * repeated calls while the card is up are no-ops. A non-zero themeId loads that theme from the
     * server. Otherwise a valid image path becomes the preview, and the apply button turns that
     * image into a custom theme.
     */
    public void showThemeNotification(int themeId, final String imagePath) {
        if (notificationState == 1) {
            // Fresco is initialized here, before the SimpleDraweeView inside the inflated card is
            // used.
            Fresco.initialize(context);

            if (notificationStub == null) {
                notificationStub = rootLayout.findViewById(R.id.new_theme_addition);
                notificationView = notificationStub.inflate();
                // The floating try-theme button stays hidden while the card is up. Both close and
                // apply restore it.
                fabCard.setVisibility(View.GONE);

                notificationText = (TextView) notificationView.findViewById(R.id.theme_text);
                notificationPreview = (SimpleDraweeView) notificationView.findViewById(R.id.keyboard_theme_preview);
                Button applyButton = (Button) notificationView.findViewById(R.id.button_apply);
                ImageView closeNotification = (ImageView) notificationView.findViewById(R.id.theme_notification_close);

                closeNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the stub and view fields, together with resetting the state to
                        // 0, lets a later showThemeNotification inflate a fresh card.
                        rootLayout.removeView(notificationView);
                        notificationStub = null;
                        notificationView = null;
                        notificationState = 0;
                        fabCard.setVisibility(View.VISIBLE);

                        EventTracker.getInstance().logEventAt("Themes tab home screen", "theme notification close button tapped",
                                "theme_notification_close_button_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                });

                if (themeId != 0) {
                    // The URL is FETCH_THEME_DETAIL, then the id, then "/details". For example, id
                    // 42 gives FETCH_THEME_DETAIL + "42/details".
                    String url = hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.FETCH_THEME_DETAIL + String.valueOf(themeId) + "/details";
                    fetchThemeDetails(url);

                } else if (StringUtils2.isValidFilePath(imagePath)) {
                    Uri imageUri = Uri.fromFile(new File(imagePath));
                    notificationPreview.setImageURI(imageUri);
                }

                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A valid image path wins over a fetched theme. The image is wrapped in a
                        // copy of the default theme JSON that fetchThemes stored, and saved as a
                        // new custom theme that replaces selectedTheme.
                        if (StringUtils2.isValidFilePath(imagePath)) {
                            preferences.storedBackgroundImage().set(imagePath);
                            preferences.imageThemeFlag().set(true);
                            preferences.pendingImagePath().set("");
                            Theme theme = BobbleApp.getInstance().getGson().fromJson((String) preferences.defaultThemeJson().get(), Theme.class);

                            if (theme != null) {
                                theme.setStoredThemeBackgroundImage(imagePath);
                                // Custom ids are taken from the stored counter minus one, and the
                                // result is written back as the next counter value. For example, a
                                // counter of -5 gives id -6, and the counter becomes -6.
                                theme.setThemeId((Integer) preferences.customThemeIdCounter().get() - 1);
                                preferences.customThemeIdCounter().set(theme.getThemeId());
                                theme.setThemePreviewImage(imagePath);
                                theme.setThemeType("image");
                                theme.setThemeName("customTheme");
                                AppUtils.saveTheme(theme, preferences);
                                selectedTheme = theme;
                            }
                        }

                        // selectedTheme is still null here when neither the image path nor a
                        // detail fetch produced a theme. In that case nothing is applied and the
                        // card stays open.
                        if (selectedTheme != null) {
                            // The current theme's feature subscriptions are dropped before the new
                            // id is stored as selected.
                            KeyboardThemeManager.getInstance().getTheme().unsubscribeToAllFeatureSubscriptions();
                            Theme instaTheme = selectedTheme;
                            preferences.selectedThemeId().set(instaTheme.getThemeId());

                            EventTracker.getInstance().logEventAt("Themes tab home screen", "theme notification apply button tapped",
                                    "theme_notification_apply_button_tapped", instaTheme != null ? instaTheme.getThemeName() : "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                            if (themesRecyclerView.getAdapter() != null) {
                                // replaceThemeInList returns true only when the theme was not yet
                                // in My Themes and has just been inserted at index 1. That is the
                                // only branch where an image theme is downloaded.
                                if (((ThemeListAdapter) themesRecyclerView.getAdapter()).replaceThemeInList(instaTheme, 1)) {

                                    if (instaTheme.getThemeType().equalsIgnoreCase("image")) {
                                        // downloadTheme's own callback saves, selects and previews
                                        // the theme. This listener only redraws the list
                                        // afterwards and ignores errors.
                                        downloadTheme(instaTheme, new DownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {
                                                themesRecyclerView.getAdapter().notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onError(ANError anError) {

                                            }
                                        });

                                    } else {
                                        //Then don't download.
                                        AppUtils.saveTheme(instaTheme, preferences);
                                        KeyboardThemeManager.getInstance().selectSavedTheme(context, instaTheme.getThemeId());
                                        EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme selected", "theme_selected"
                                                , instaTheme != null ? instaTheme.getThemeName() : "", System.currentTimeMillis() / 1000,
                                                Constants.StepCount.THREE);

                                        KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

                                        if (keyboardSwitcher != null) {
                                            keyboardSwitcher.updateOnThemeChange();
                                            showThemeEditor(editText, instaTheme);
                                        }
                                        themesRecyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                } else {
                                    // The theme is already in My Themes, so it is selected
                                    // directly, without saving or downloading it again.
                                    KeyboardThemeManager.getInstance().selectSavedTheme(context, instaTheme.getThemeId());

                                    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                                    EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme selected", "theme_selected"
                                            , instaTheme != null ? instaTheme.getThemeName() : "", System.currentTimeMillis() / 1000,
                                            Constants.StepCount.THREE);

                                    if (keyboardSwitcher != null) {
                                        keyboardSwitcher.updateOnThemeChange();
                                        showThemeEditor(editText, instaTheme);
                                    }
                                    themesRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                            }

                            // This dismissal runs right after any apply path. For image themes the
                            // download is still running when the card closes.
                            notificationState = 0;
                            fabCard.setVisibility(View.VISIBLE);
                            rootLayout.removeView(notificationView);
                            notificationStub = null;
                            notificationView = null;
                        }
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_theme, container, false);
        context = getActivity();
        // Half a theme row in pixels. For example, a 120 px row gives a 60 px scroll step between
        // impression passes.
        scrollThreshold = (int) (context.getResources().getDimension(R.dimen.theme_item_height) / 2f);

        themesRecyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.keyboard_themes_recycler_view_fragment);
        final SwitchCompat keyBordertoggle = (SwitchCompat) rootView.findViewById(R.id.keyBordertoggle);
        final SwitchCompat accentedToggle = (SwitchCompat) rootView.findViewById(R.id.accentedCharcterToggle);
        editText = (CustomBindedEditText) rootView.findViewById(R.id.editText);
        // Registers this fragment as the edit text's back listener; onDestroyView clears it again.
        editText.setOnViewListener(this);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);

        keyboardContainer = (ConstraintLayout) rootView
                .findViewById(R.id.KeyboardContainer);

        selectionPromptView = (SelectionPromptView) rootView
                .findViewById(R.id.selection_prompt_view);

        // A tap on the overlay outside the preview collapses the preview keyboard.
        rootView.findViewById(R.id.overlay_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(editText);
            }
        });

        fabCard = (CardView) rootView.findViewById(R.id.fab_card);

        rootView.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("keyboardThemesView", themesRecyclerView.toString());
                EventTracker.getInstance().logEventAt("Themes tab home screen", "Try theme float button tapped",
                        "try_theme_float_button_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                // The input type is reset before each preview so the soft keyboard opens in
                // sentence-capitalized text mode.
                editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                showThemeEditor(editText, KeyboardThemeManager.getInstance().getTheme());
            }
        });

        ImageView closeKeyboard = (ImageView) rootView.findViewById(R.id.collapse_keyboard);

        closeKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(editText);
                EventTracker.getInstance().logEventAt("Themes tab home screen", "collapse button tapped"
                        , "collapse_button_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        // Preferences must be assigned before fetchThemes below, because populateThemes reads the
        // saved themes from them.
        preferences = BobbleApp.getInstance().getAppPreferences();

        // The toggles are set from the stored settings before their listeners are attached, so
        // restoring their state does not log events or update the keyboard.
        keyBordertoggle.setChecked(AppPrefs.getBooleanSetting("keyBorderEnabled"));
        accentedToggle.setChecked(AppPrefs.getBooleanSetting("topKeyEnabled"));

        keyBordertoggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventTracker.getInstance().logEventAt("Themes tab home screen",
                        "Key border", "key_border",
                        String.valueOf(keyBordertoggle.isChecked()),
                        System.currentTimeMillis()/1000,
                        Constants.StepCount.THREE);
                // The new value is written and KeyboardSettingPrefs applied before the switcher is
                // told, so the keyboard update comes after the write.
                AppPrefs.setBooleanSetting("keyBorderEnabled", isChecked, false);
                KeyboardSettingPrefs.getInstance().apply();
                keyboardSwitcher.updateOnKeyBorderChange();
            }
        });

        accentedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventTracker.getInstance().logEventAt("Themes tab home screen", "Key Accented", "key_accented",
                        String.valueOf(isChecked),
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                AppPrefs.setBooleanSetting("topKeyEnabled", isChecked, false);
                KeyboardSettingPrefs.getInstance().apply();
                keyboardSwitcher.updateOnAccentedCharacterChange(isChecked);
            }
        });

        try {
            // If the color array cannot be read, the list keeps its empty default, and the shuffle
            // below does nothing.
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Collections.shuffle(placeholderColors);

        // First fetch, made at view creation. onResume fetches again, so the list is built more
        // than once on first show.
        fetchThemes();

        final RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.activity_keyboard_themes);

        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        layout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = layout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or
                        // device button.
                        // if keypad is shown, the r.bottom is smaller than
                        // that before.
                        int keypadHeight = screenHeight - (r.bottom - r.top);


                        // A gap over 100 px between the root height and the visible frame counts
                        // as the soft keyboard being open. For example, a 2000 px root with a 1200
                        // px visible frame gives 800. Below the threshold the toggles keep their
                        // current enabled state.
                        if (keypadHeight > 100) {
                            // keyboard is opened
                            if(KeyboardStatus.isBobbleDefaultIme(context)) {
                                // The toggles are editable only while the app's keyboard is the
                                // default input method, since they change that keyboard.
                                keyBordertoggle.setEnabled(true);
                                accentedToggle.setEnabled(true);
                            } else {
                                keyBordertoggle.setEnabled(false);
                                accentedToggle.setEnabled(false);
                            }
                        }
                    }
                });

        // The camera-image query runs until cameraQueryDoneFlag is set. Its results go to
        // getThemeListListener, and onPause cancels operation token 1 on the returned handler.
        if (!(Boolean) preferences.cameraQueryDoneFlag().get()) {
            queryHandler = AppUtils.queryCameraImages(getActivity(), getThemeListListener(), "Themes tab home screen");
        }

        keyboardLayout = (RelativeLayout) rootView.findViewById(R.id.keyboardLayout);
        enableStep1Button = (Button) rootView.findViewById(R.id.enable_step_1);
        enableStep2Button = (Button) rootView.findViewById(R.id.enable_step_2);

        // rootLayout and fabCard must be set before showThemeNotification, which uses both to
        // inflate the card and hide the button.
        rootLayout = (RelativeLayout) rootView;
        // The notification's theme id and image path come from static fields on MainActivity.
        int themeId = MainActivity.themeId;
        showThemeNotification(themeId, MainActivity.latestImagePath);

        return rootView;
    }

    /**
     * Lazily creates a one-shot listener that clears the field after running, so the next call
     * builds a new one. Each loaded theme goes to the end of My Themes. The position is recomputed
     * per theme: with 4 themes there, the first goes to index 4 and the next to 5. A theme is
     * persisted with AppUtils.insertTheme only when replaceThemeInList reports it as new.
     */
    public ThemeListListener getThemeListListener() {

        if (themeListListener == null) {
            themeListListener = new ThemeListListener() {
                @Override
                public void onThemesLoaded(final List<Theme> themes) {
                    if (getActivity() != null) {
                        // The list update is posted to the UI thread. Nothing happens if the
                        // fragment has no activity, and the field is then not cleared.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (themesRecyclerView != null && themesRecyclerView.getAdapter() != null) {
                                    if (themesRecyclerView.getAdapter() instanceof ThemeListAdapter) {
                                        for (int i = 0; i < themes.size(); i++) {
                                            int position = themeResponses.get(0).themes.size();
                                            if (((ThemeListAdapter) themesRecyclerView.getAdapter()).replaceThemeInList(themes.get(i), position)) {
                                                themesRecyclerView.getAdapter().notifyDataSetChanged();
                                                AppUtils.insertTheme(themes.get(i), preferences, position);
                                            }
                                        }
                                    }
                                }
                                themeListListener = null;
                            }
                        });
                    }
                }
            };
        }
        return themeListListener;
    }

    @Override
    public void flushPendingImpressions() {
        if (impressionsPending) logImpressions();
    }

    /**
     * Takes a last snapshot of visible themes, then sends three kinds of events: one per loaded
     * category banner, theme previews in batches, and the gathered impression trackers. All four
     * collections are cleared at the end, so each impression is sent once per collection cycle.
     */
    private void logImpressions() {
        trackVisibleImpressions();

        // Log category banner impressions
        for (Integer categoryId : categoryBanners.keySet()) {
            JSONObject eventParams = new JSONObject();

            try {
                eventParams.put("theme_category_id", categoryId);

                ApiThemeResponse banner = categoryBanners.get(categoryId);
                if (banner != null)
                    eventParams.put("brand_campaign_id", banner.brandCampaignId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            EventTracker.getInstance().logEvent("Themes tab home screen", "feature", "kb_theme_category_banner_displayed", eventParams.toString());
        }

        // Log theme preview impressions
        try {
            JSONObject eventParams = new JSONObject();
            JSONArray themes = new JSONArray();

            for (Theme theme : previewedThemes) {
                JSONObject themeIds = new JSONObject();
                themeIds.put("theme_id", theme.getThemeId());
                themeIds.put("brand_campaign_id", theme.brandCampaignId);
                themeIds.put("theme_category_id", theme.categoryId);
                themes.put(themeIds);
                // Previews are sent in chunks of ten. For example, 23 previewed themes give three
                // events with 10, 10 and 3 entries.
                if (themes.length() >= 10) {
                    eventParams.put("themes", themes);
                    EventTracker.getInstance().logEvent("Themes tab home screen", "feature", "kb_theme_preview_displayed", eventParams.toString());
                    eventParams = new JSONObject();
                    themes = new JSONArray();
                }
            }

            // Sends the last partial batch. It is skipped when the count was zero or an exact
            // multiple of ten.
            if (themes.length() > 0) {
                eventParams.put("themes", themes);
                EventTracker.getInstance().logEvent("Themes tab home screen", "feature", "kb_theme_preview_displayed", eventParams.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Log impression trackers
        for (List<ImpressionTracker> impressionTrackers : categoryImpressions.values()) {
            ImpressionTracker.logMultiple(impressionTrackers, null);
        }
        for (List<ImpressionTracker> impressionTrackers : themeImpressions.values()) {
            ImpressionTracker.logMultiple(impressionTrackers, null);
        }

        // Clear Pending
        categoryBanners.clear();
        previewedThemes.clear();
        categoryImpressions.clear();
        themeImpressions.clear();
    }

    @Override
    public void markImpressionsPending() {
        impressionsPending = true;
    }

    /**
     * The stored selection is passed through KeyboardThemeManager.resolveThemeId. Bind and click
     * code compare tiles against this resolved id, not the raw preference.
     */
    private int getSelectedThemeId() {
        int selectedThemeId = (int) preferences.selectedThemeId().get();
        return KeyboardThemeManager.resolveThemeId(context, selectedThemeId);
    }

    /**
     * The callers pass their section's sectionType as categoryId, so selections made in My Themes
     * log -1.
     */
    private void logThemeSelected(int categoryId, Theme theme) {
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put("theme_id", theme.getThemeId());
            eventParams.put("theme_category_id", categoryId);
            eventParams.put("brand_campaign_id", theme.brandCampaignId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventTracker.getInstance().logEvent("Themes tab home screen", "feature", "kb_theme_selected", eventParams.toString());
    }

    /**
     * Downloads a theme's resources and then makes it the active theme. Without storage permission
     * it only requests it and returns, and the listener is not called on that path. On success the
     * theme is saved, selected and previewed before onDownloadComplete. An exception while
     * applying reports onError(null), and a network failure reports onError with the ANError.
     */
    public void downloadTheme(final Theme theme, final DownloadListener downloadCallback) {
        if (!AppUtils.hasStoragePermission(context)) {
            AppUtils.requestStoragePermission(context);
            return;
        } else {
            AppUtils.initStorageDirectories("external", context);
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("themeId", String.valueOf(theme.getThemeId()));
            jsonObject.put("themeName", theme.getThemeName());
            EventTracker.getInstance().logEventAt("Themes tab home screen",
                    "Theme download started", "theme_download_started", jsonObject.toString()
                    , System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ThemeResourceDownloader.getInstance().downloadTheme(theme, new ThemeDownloadCallback() {
            @Override
            public void onThemeDownloaded(Theme downloadedTheme) {
                try {
                    // themeChangedFlag is set before the theme is saved and selected.
                    preferences.themeChangedFlag().set(true);
                    AppUtils.saveTheme(downloadedTheme, preferences);
                    KeyboardThemeManager.getInstance().selectSavedTheme(context, downloadedTheme.getThemeId());
                    EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme selected", "theme_selected",
                            downloadedTheme != null ? downloadedTheme.getThemeName() : "",
                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

                    // Input type and preview are set only when a KeyboardSwitcher instance exists;
                    // the listener is notified either way.
                    if (keyboardSwitcher != null) {
                        keyboardSwitcher.updateOnThemeChange();
                        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        showThemeEditor(editText, downloadedTheme);
                    }

                    if (downloadCallback != null) {
                        downloadCallback.onDownloadComplete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (downloadCallback != null) {
                        downloadCallback.onError(null);
                    }
                }
            }

            @Override
            public void onThemeDownloadFailed(Theme theme, ANError error) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("themeId", String.valueOf(theme.getThemeId()));
                    jsonObject.put("themeName", theme.getThemeName());
                    jsonObject.put("failureReson", error.getErrorBody());
                    EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme download failed",
                            "theme_download_failed", jsonObject.toString(), System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every download failure shows the same internet-related toast, whatever the
                // error.
                ToastManager.getInstance().showToast(R.string.sorry_couldnt_download_the_theme_due_to_Internet_issue);

                ErrorResponseHandler.logErrorDetails(error, "getThemesBackground");

                if (downloadCallback != null) {
                    downloadCallback.onError(error);
                }
            }
        });
    }

    /**
     * Runs on every resume. When the app's keyboard is already the default, it only shows the
     * floating button. Otherwise it shows the education panel, cancels runnables left from an
     * earlier call, and builds two pollers. keyboardCheckRunnable checks every 300 ms for the
     * keyboard becoming default and is started by showStepTwoState. imeCheckRunnable checks every
     * 100 ms for it in the enabled list and is started by step 1.
     */
    private void setupEducation() {
        if (!KeyboardStatus.isBobbleDefaultIme(context)) {
            fabCard.setVisibility(View.GONE);
            EventTracker.getInstance().logEventAt("Gif screen", "landed on keyboard education",
                    "landed_on_keyboard_education", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
            keyboardLayout.setVisibility(View.VISIBLE);
            // Old handlers are cleared before new ones replace them; otherwise runnables posted on
            // an earlier resume would keep polling through handlers no longer referenced.
            if (educationHandler != null) {
                educationHandler.removeCallbacksAndMessages(null);
            }

            if (pollHandler != null) {
                pollHandler.removeCallbacksAndMessages(null);
            }

            // Handlers made with new Handler() bind to the calling thread's looper. This method
            // runs from onResume, so both runnables run on the main thread.
            educationHandler = new Handler();
            pollHandler = new Handler();


            keyboardCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    // The finally block reposts whenever the check did not succeed, including when
                    // the check throws, so polling continues.
                    boolean isEnabled = false;
                    try {
                        if (KeyboardStatus.isBobbleDefaultIme(context)) {
                            showThemeContent();
                            isEnabled = true;
                        }
                    } finally {
                        if (!isEnabled) {
                            educationHandler.postDelayed(this, 300);
                        } else {
                            EventTracker.getInstance().logEventAt("Gif screen keyboard education", "Keyboard Selected",
                                    "keyboard_selected", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
                            // removeCallbacks drops any copy still queued. No new post is made on
                            // this path, so polling stops here.
                            educationHandler.removeCallbacks(keyboardCheckRunnable);
                        }
                    }
                }
            };

            imeCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    boolean isEnabled = false;
                    try {
                        List<InputMethodInfo> inputMethods = null;
                        // While the fragment is not attached, inputMethods stays null and the
                        // finally block polls again.
                        if (isFragmentReady()) {
                            inputMethods = AppUtils.getEnabledInputMethods(context.getApplicationContext());
                        }
                        if (inputMethods != null) {
                            for (InputMethodInfo aInputMethod : inputMethods) {
                                // Compares each enabled service name case-insensitively against
                                // the class name as written. Any matching entry sets the flag.
                                if (aInputMethod.getServiceName().equalsIgnoreCase("hindi.keyboard.hindi.stickers.app.services.BrireRa")) {
                                    isEnabled = true;
                                }
                            }
                        }
                    } finally {
                        if (!isEnabled) {
                            pollHandler.postDelayed(this, 100);
                        } else {
                            // Once the keyboard is enabled, the whole task restarts: this activity
                            // finishes and MainActivity opens in a new, cleared task with landing
                            // set to "themes".
                            pollHandler.removeCallbacks(imeCheckRunnable);
                            if (getActivity() != null) {
                                getActivity().finish();
                                Intent mainActIntent = new Intent(context, MainActivity.class);
                                mainActIntent.putExtra("landing", "themes");
                                mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainActIntent);
                                EventTracker.getInstance().logEventAt("Gif screen keyboard education", "Keyboard Enabled",
                                        "keyboard_enabled", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
                            }
                        }
                    }
                }
            };

            enableStep1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both step buttons record the education flag first.
                    preferences.keyboardEducationFlag().set(true);
                    EventTracker.getInstance().logEventAt("Gif screen keyboard education",
                            "Step 1 clicked", "step_1_clicked", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
                    // The enabled-list poll starts 200 ms ahead. Settings then opens only if some
                    // activity can handle the intent. FLAG_ACTIVITY_NO_HISTORY keeps the settings
                    // screen out of the back stack.
                    pollHandler.postDelayed(imeCheckRunnable, 200);
                    Intent openKeyboardIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    openKeyboardIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    if (AppUtils.canHandleIntent(openKeyboardIntent, context)) {
                        startActivity(openKeyboardIntent);
                    }
                }
            });

            enableStep2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.keyboardEducationFlag().set(true);
                    if (isFragmentReady()) {
                        AppUtils.showInputMethodPicker(getActivity().getApplicationContext());
                        // The pending enable-keyboard notification is cancelled only when its
                        // stored id is non-zero.
                        if(StateMachinePrefs.getInstance().getEnableKeyboardNotificationId()!=0) {
                            NotificationHelper.cancelStateMachineNotification(context);
                        }
                    }
                    EventTracker.getInstance().logEventAt("Gif screen keyboard education",
                            "Step 2 Clicked", "step_2_clicked", "", System.currentTimeMillis() / 1000, Constants.StepCount.ONE);
                }
            });


            // For the initial state, the enabled list is scanned once, synchronously, to choose
            // which step to highlight.
            List<InputMethodInfo> inputMethods = null;
            if (isFragmentReady()) {
                inputMethods = AppUtils.getEnabledInputMethods(getActivity().getApplicationContext());
            }

            boolean bobbleEnabled = false;

            if (inputMethods != null) {
                for (InputMethodInfo aInputMethod : inputMethods) {
                    if (aInputMethod.getServiceName().equalsIgnoreCase("hindi.keyboard.hindi.stickers.app.services.BrireRa")) {
                        bobbleEnabled = true;
                    }
                }
            }

            boolean bobbleInUse = KeyboardStatus.isBobbleDefaultIme(context);

            // Not enabled leads to step 1. Enabled but not default leads to step 2, which also
            // starts keyboardCheckRunnable. Enabled and default leaves the buttons as they are.
            if (!bobbleEnabled) {
                showStepOneState();
            } else {
                if (!bobbleInUse) {
                    showStepTwoState();
                }
            }
        } else {
            fabCard.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the education panel and shows the floating button. keyboardCheckRunnable calls it once
     * the keyboard is the default.
     */
    private void showThemeContent() {
        keyboardLayout.setVisibility(View.GONE);
        fabCard.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights step 1 and disables step 2. It starts no poller; the step 1 click does that.
     */
    private void showStepOneState() {
        enableStep1Button.setText(getString(R.string.keyboard_education_step1));
        enableStep1Button.setEnabled(true);
        enableStep2Button.setEnabled(false);
        enableStep2Button.setTypeface(Typeface.DEFAULT);
        enableStep1Button.setTextColor(getResources().getColor(R.color.white));
        enableStep2Button.setTextColor(getResources().getColor(R.color.white_opaque_keyboard));
        enableStep1Button.setBackgroundResource(R.drawable.background_enable_keyboard_active);
        enableStep2Button.setBackgroundResource(R.drawable.background_enable_keyboard_inactive);
    }

    /**
     * Marks step 1 as done with a checked label, activates step 2, and starts
     * keyboardCheckRunnable after 300 ms. educationHandler must already exist, and setupEducation
     * creates it before calling this.
     */
    private void showStepTwoState() {
        enableStep1Button.setEnabled(false);
        enableStep2Button.setEnabled(true);
        enableStep1Button.setTextColor(getResources().getColor(R.color.white_opaque_keyboard));
        enableStep2Button.setTextColor(getResources().getColor(R.color.white));
        enableStep2Button.setTypeface(Typeface.DEFAULT_BOLD);
        enableStep1Button.setText(isFragmentReady() ? AppUtils.buildCheckedTextSpan(getActivity().getApplicationContext()) : "");
        enableStep2Button.setText(getString(R.string.keyboard_education_step2));
        enableStep1Button.setBackgroundResource(R.drawable.background_enable_keyboard_inactive);
        enableStep2Button.setBackgroundResource(R.drawable.background_enable_keyboard_active);
        educationHandler.postDelayed(keyboardCheckRunnable, 300);
    }

    /**
     * Guard used before calls that need the host activity.
     */
    public boolean isFragmentReady() {
        return isAdded() && getActivity() != null;
    }

    /**
     * Registers for EventBus, redraws the education state and fetches themes again. Everything is
     * in one try block, so an exception from register also skips the rest of this method.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            EventBus.getDefault().register(this);
            setupEducation();
            fetchThemes();

            // An open preview is collapsed on return. With a notification pending, only the
            // container is hidden, and the floating button stays hidden behind the card.
            if (keyboardContainer != null && keyboardContainer.getVisibility() == View.VISIBLE) {
                if (notificationState == 0) {
                    onBackPressed();
                } else {
                    keyboardContainer.setVisibility(View.GONE);
                }
            }

            if (themesRecyclerView.getAdapter() != null)
            {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch ( Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onResume: it closes an open preview, cancels the camera query with token 1,
     * unregisters from EventBus and sends any pending impressions.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (keyboardContainer != null && keyboardContainer.getVisibility() == View.VISIBLE)
        {
            onBackPressed();
        }

        if (queryHandler != null)
        {
            queryHandler.cancelOperation(1);
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (impressionsPending) {
            logImpressions();
        }
    }

    /**
     * Detaches the back listener from the edit text and clears the banner ad helper held by the
     * list adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        editText.clearBackListener();

        if (themesRecyclerView != null) {

            ThemeListAdapter adapter = (ThemeListAdapter) themesRecyclerView.getAdapter();

            if (adapter != null) {
                adapter.releaseBannerAd();
            }
        }
    }

    /**
     * Handles the two-step custom theme flow. Request 0 is the gallery pick from
     * launchImagePicker; its image URI is passed to CustomThemeActivity under request 1. Request 1
     * returns the finished theme as JSON under "customTheme". A null data intent ends the method
     * for both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Uri imageUri = data.getData();

            if (imageUri != null) {
                Intent intent = new Intent(getActivity(), CustomThemeActivity.class);
                intent.putExtra(Constants.IMAGE_URI_KEY, imageUri);
                intent.putExtra("from", 2);
                startActivityForResult(intent, 1);
                EventTracker.getInstance().logEventAt("Themes tab home screen", "Custom theme image chosen", "custom_theme_image_chosen",
                        "gallery", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            KeyboardThemeManager.getInstance().getTheme().unsubscribeToAllFeatureSubscriptions();

            String themeJson = data.getStringExtra("customTheme");
            Theme customTheme = BobbleApp.getInstance().getGson().fromJson(themeJson, new TypeToken<Theme>() {
            }.getType());

            // The returned theme goes to index 1 of My Themes, right after the add tile at index
            // 0, and is then selected by id.
            if (themesRecyclerView.getAdapter() != null) {
                ((ThemeListAdapter) themesRecyclerView.getAdapter()).replaceThemeInList(customTheme, 1);
                themesRecyclerView.getAdapter().notifyDataSetChanged();
                KeyboardThemeManager.getInstance().selectSavedTheme(context, customTheme.getThemeId());

                KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

                if (keyboardSwitcher != null) {
                    keyboardSwitcher.updateOnThemeChange();
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    showThemeEditor(editText, customTheme);
                }
            }
            // customThemeApplied is recorded even when the adapter is missing and nothing was
            // inserted.
            UiPrefs.getInstance().setCustomThemeApplied(true);
            UiPrefs.getInstance().apply();
        }
    }

    /**
     * Opens a chooser over image pickers, and the result returns as request code 0. If no activity
     * resolves the pick intent, a toast is shown instead.
     */
    private void launchImagePicker() {
        Intent imagePicker = new Intent(Intent.ACTION_PICK);
        imagePicker.setType("image/*");

        if (imagePicker.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(imagePicker, "Select App"), 0);
        } else {
            ToastManager.getInstance().showToast("No app found to open");
        }
    }

    public void hideSoftKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These run in finally so the container hides and the floating button returns even
            // when the input manager call throws.
            keyboardContainer.setVisibility(View.GONE);
            fabCard.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the inline preview. It hides the floating button, focuses the edit text, asks for the
     * soft keyboard only if focus was granted, shows the theme's selection prompt when it has one,
     * and always shows the container.
     */
    private void showThemeEditor(View view, Theme theme) {
        fabCard.setVisibility(View.GONE);

        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }

        SelectionPromptDetails selectionPromptDetails = theme.getSelectionPromptDetails();

        if ( selectionPromptDetails != null )
        {
            // acknowledgeTheme is called each time a theme with prompt details is previewed.
            CricketPreferences.getInstance().acknowledgeTheme();
            selectionPromptView.setVisibility(View.VISIBLE);
            selectionPromptView.setSelectionPromptDetails(selectionPromptDetails);
        } else {
            selectionPromptView.setVisibility(View.GONE);
        }

        keyboardContainer.setVisibility(View.VISIBLE);
    }

    /**
     * position indexes the My Themes list directly, where index 0 is the add tile. The theme is
     * removed from memory and from stored preferences, then the list is redrawn.
     */
    public void removeTheme(int themeId, int position) {
        themeResponses.get(0).themes.remove(position);
        AppUtils.removeTheme(themeId, preferences);

        if (themesRecyclerView.getAdapter() != null) {
            themesRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread for events of the
     * matching type, while the fragment is registered between onResume and onPause.
     */
    public void onEventMainThread(EventModels.DeleteCustomThemeEvent event) {

        if (themesRecyclerView.getAdapter() != null) {
            removeTheme(event.getThemeId(), event.getPosition());

        }
    }

    /**
     * A custom theme posted elsewhere is placed at index 1 of My Themes.
     */
    public void onEventMainThread(CustomThemeEvent event) {
        if (event != null && event.getTheme() != null && themesRecyclerView.getAdapter() != null) {
            ((ThemeListAdapter) themesRecyclerView.getAdapter()).replaceThemeInList(event.getTheme(), 1);
            themesRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * String events: "campaignThemeDownloaded" only redraws the list, while "themes" also turns on
     * banner impression tracking. Any other string is ignored.
     */
    public void onEventMainThread(String event) {

        if (event != null && event.equalsIgnoreCase("campaignThemeDownloaded")) {

            if (themesRecyclerView != null && themesRecyclerView.getAdapter() != null) {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        if (event != null && event.equalsIgnoreCase("themes")) {
            themesScreenActive = true;
            if (themesRecyclerView != null && themesRecyclerView.getAdapter() != null) {
                themesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows My Themes at once by populating with an empty category list, then requests the full
     * category list. A successful response repopulates through populateThemes and stores the
     * default theme properties. An error repopulates with My Themes only. Both repopulates start
     * on the lightweight pool, and populateThemes moves the adapter work back to the main thread.
     */
    public void fetchThemes() {
        populateThemes(new ArrayList<ApiThemeResponse>());
        Logger.logMessage("fetching online Themes");

        final HashMap<String, String> params = new HashMap<>();
        // These use addRequestParams, while the detail fetch uses addDeviceParams.
        RequestParamsBuilder.addRequestParams(context, params);
        EventTracker.getInstance().logEventAt("Themes tab home screen", "fetching themeList started",
                "fetching_themeList_started", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        ANRequest.GetRequestBuilder loadableRequest;
        loadableRequest = new ANRequest.GetRequestBuilder<>(
                hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.FETCH_THEMES);
        // When offline, the request is answered from the cache. This happens only when no network
        // is available.
        if (!NetworkInfoHelper.isNetworkAvailable(context)) loadableRequest.getResponseOnlyIfCached();

        loadableRequest.addQueryParameter(params)
                .setTag(TAG)
                .setPriority(Priority.MEDIUM)
                .build()
                .setAnalyticsListener(new AnalyticsListener() {
                    @Override
                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                        // Timing and sizes are logged for each call. The label joins bytes sent,
                        // bytes received and the cache flag with underscores, for example
                        // "512_20480_true".
                        Logger.log(TAG, "api_call_" + hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.FETCH_THEMES + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent+" bytesReceived : "+bytesReceived+" isFromCache : "+isFromCache);
                        EventTracker.getInstance().logEventAt("api_call",
                                hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.FETCH_THEMES,
                                String.valueOf(timeTakenInMillis), bytesSent+"_"+bytesReceived+"_"+isFromCache, System.currentTimeMillis()/1000,
                                Constants.StepCount.THREE);
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // A response without "themeCategories" throws inside get, so the
                            // "defaultThemeProperties" read in the same try block is skipped as
                            // well.
                            if (object.get("themeCategories") != null) {
                                EventTracker.getInstance().logEventAt("Themes tab home screen", "fetching themeList completed",
                                        "fetching_themeList_completed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                final List<ApiThemeResponse> categories = BobbleApp.getInstance().getGson().fromJson(object.getJSONArray("themeCategories").toString()
                                        , new TypeToken<List<ApiThemeResponse>>() {
                                        }.getType());

                                // The preload task iterates this copy, while populateThemes later
                                // inserts My Themes at the front of the original list.
                                final List<ApiThemeResponse> copy = new ArrayList<>(categories);

                                ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
                                    @Override
                                    public Object call() throws Exception {
                                        if (categories == null)
                                            return null;

                                        // Preload the selection prompt logos
                                        for (ApiThemeResponse category : copy) {

                                            if (category.themes == null)
                                                continue;

                                            for (Theme theme : category.themes)
                                            {
                                                if (theme.getSelectionPromptDetails() != null)
                                                {
                                                    // Logos are preloaded into Glide's data disk cache
                                                    // with no target view.
                                                    com.bumptech.glide.Glide.with(BobbleApp.getInstance()).load(theme.getSelectionPromptDetails().logoURL)
                                                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                                            .preload();
                                                }
                                            }
                                        }


                                        return null;
                                    }
                                });

                                // populateThemes starts on the pool thread; observeOn inside it
                                // returns the adapter work to the main thread.
                                ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        populateThemes(categories);
                                    }
                                });
                            }

                            if(object.get("defaultThemeProperties") != null) {
                                // Stored as raw JSON. The notification apply path builds custom
                                // themes from it.
                                preferences.defaultThemeJson().set(object.getString("defaultThemeProperties"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.log("getThemesList", "error");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(new Runnable() {
                            @Override
                            public void run() {

                                // On failure the list still shows My Themes, because an empty
                                // category list is passed.
                                populateThemes(new ArrayList<ApiThemeResponse>());

                            }
                        });
                        EventTracker.getInstance().logEventAt("Themes tab home screen", "fetching themeList failed",
                                "fetching_themeList_failed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        ErrorResponseHandler.logErrorDetails(anError, "getThemesList");
                    }
                });
    }

    /**
     * Builds the My Themes category (id -1) from saved themes, with a generated add tile at index
     * 0, and inserts it at the front of the given list. The add tile is created on an io thread by
     * createDummyTheme. The rest runs in onSuccess on the main thread and installs a fresh
     * ThemeListAdapter. The given list is changed in place and becomes themeResponses.
     */
    public void populateThemes(List<ApiThemeResponse> categories) {

        // Insert Saved Themes before categories, and named 'My Themes'.
        String savedThemeJson = (String) preferences.savedThemes().get();
        final List<Theme> savedThemes = BobbleApp.getInstance().getGson().fromJson(savedThemeJson
                , new TypeToken<List<Theme>>(){}.getType());

        final ApiThemeResponse myThemesCategory = new ApiThemeResponse();
        myThemesCategory.themeCategoryId = -1;
        myThemesCategory.themeCategoryName = context.getString(R.string.my_theme_category_name);
        final List<ApiThemeResponse> categoryThemes = categories;
        // Every call creates a new adapter, so section expansion, edit mode and banner flags start
        // over each time.
        Single.fromCallable(this::createDummyTheme).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            // Runs on the main thread because of observeOn.
            @Override
            public void onSuccess(@NonNull Object o) {
                populateWithTheme((Theme)o);
            }

            public void populateWithTheme(Theme addTheme) {
                // When saved themes exist, the add tile goes first and the combined list is merged
                // back into preferences.
                if (savedThemes != null && savedThemes.size() > 0) {
                    savedThemes.add(0, addTheme);
                    AppUtils.mergeSavedThemes(savedThemes, preferences);
                    myThemesCategory.themes = savedThemes;
                    myThemesCategory.numPreviewThemes = savedThemes.size();
                } else {
                    // With no saved themes, the defaults from AppUtils.getSavedThemes are shown,
                    // and the first default is saved as a stored theme. The default list must not
                    // be empty, because get(0) is read before the add tile is inserted.
                    List<Theme> defaultThemeList = AppUtils.getSavedThemes();

                    Theme newTheme = defaultThemeList.get(0);
                    defaultThemeList.add(0, addTheme);

                    // This line is reached only when savedThemes is empty or null. A null list
                    // counts as not holding the theme.
                    if (savedThemes == null || !savedThemes.contains(newTheme)) {
                        if (savedThemes != null) savedThemes.add(newTheme);
                        AppUtils.saveTheme(newTheme, preferences);
                    }

                    myThemesCategory.themes = defaultThemeList;
                    myThemesCategory.numPreviewThemes = defaultThemeList.size();
                }

                if (myThemesCategory != null) {
                    categoryThemes.add(0, myThemesCategory);
                    // The static field now points at the same list the new adapter holds, so later
                    // edits made through themeResponses appear in the adapter.
                    themeResponses = categoryThemes;

                    // Assign Adapter.
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    themesRecyclerView.setLayoutManager(layoutManager);
                    final ThemeListAdapter adapter = new ThemeListAdapter(context, themeResponses, layoutManager);
                    themesRecyclerView.setAdapter(adapter);
                    themesRecyclerView.getAdapter().notifyDataSetChanged();

                    // Track impressions each time the list scrolls by half a theme row.
                    themesRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        int distance = 0;

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            distance += dy;
                            // distance sums the signed dy. With a 60 px threshold, scrolls of 25,
                            // 20 and 18 px reach 63, trigger a pass and reset to 0. Scrolling 40
                            // px down and then 40 px up returns to 0 and triggers nothing.
                            if (Math.abs(distance) >= scrollThreshold) {
                                trackVisibleImpressions();
                                distance = 0;
                            }
                        }
                    });
                }
            }

            // Errors from createDummyTheme are ignored, and the list stays as it was.
            @Override
            public void onError(@NonNull Throwable e) {

            }
        });
    }

    /**
     * Builds the add-custom-theme tile with id -1 and the latest camera image as both preview and
     * background. populateThemes runs it on Schedulers.io().
     */
    private Theme createDummyTheme()
    {
        Theme addTheme = new Theme();
        addTheme.setThemeId(-1);
        addTheme.setThemeName("dummyTheme");
        String latestImagePath = AppUtils.getLatestCameraImagePath(context);
        addTheme.setThemePreviewImage(latestImagePath);
        addTheme.setStoredThemeBackgroundImage(latestImagePath);
        return addTheme;
    }

    /**
     * Asks each on-screen category row's grid adapter to record its visible themes. Rows with no
     * holder at that position are skipped. It is called on each scroll step and at the start of
     * logImpressions.
     */
    void trackVisibleImpressions() {
        if (themesRecyclerView == null)
            return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) themesRecyclerView.getLayoutManager();
        if (layoutManager == null)
            return;

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            ThemeListAdapter.SectionViewHolder sectionViewHolder = (ThemeListAdapter.SectionViewHolder) themesRecyclerView.findViewHolderForAdapterPosition(i);
            if (sectionViewHolder != null) {
                ThemeSectionAdapter sectionAdapter = (ThemeSectionAdapter) sectionViewHolder.themesList.getAdapter();
                if (sectionAdapter != null) {
                    sectionAdapter.trackImpressions();
                }
            }
        }
    }

    /**
     * Stops both polling runnables so they do not keep reposting after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }

        if (educationHandler != null) {
            educationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Used around image theme downloads started from a section grid; both download callbacks call
     * hideLoading.
     */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Outer list adapter with one row per entry in categories: a category section (type 1) or a
     * banner ad row (type 2, when isBannerAd is set). It receives PlacementAdManager callbacks,
     * which append a banner placeholder to themeResponses. It logs one banner impression once the
     * screen is active, the banner is the last row and its image is ready.
     */
    private class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PlacementAdManager.AdLoadListener, ResourceReadyListener {
        private final Context context;
        private List<ApiThemeResponse> categories;
        private PlacementAdManager bannerAdHelper;
        /**
         * Last banner load result, passed to every banner holder's bindAd.
         */
        private boolean bannerFailed = false;
        private boolean resourceReady = false;
        /**
         * Limits the banner display log to once per adapter instance.
         */
        private boolean bannerShown = false;
        /**
         * Layout position of the last attached Glide banner holder; -1 until one attaches.
         */
        private int bannerPosition = -1;
        private final LinearLayoutManager layoutManager;
        /**
         * 10 dp converted to pixels, used for the banner image corners.
         */
        private int cornerRadius;

        ThemeListAdapter(Context context, List<ApiThemeResponse> categories, LinearLayoutManager layoutManager) {
            this.context = context;
            this.categories = categories;
            this.bannerAdHelper = new PlacementAdManager();
            this.layoutManager = layoutManager;
            this.cornerRadius = DisplayUtils2.dpToPx(10f, context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Banner rows pick a holder by provider. The BOBBLE_API provider uses the Glide
            // holder, which reports image readiness back to this adapter. If no provider branch
            // matches, the banner row falls through to the section layout.
            if (viewType == 2) {


                if (bannerAdHelper.getBannerDistributor() == Constants.AdProvider.BOBBLE_API) {
                    View bannerAdContainer = LayoutInflater.from(context).inflate(R.layout.layout_banner_ad, parent, false);
                    return new GlideBannerViewHolder(context, bannerAdContainer, Constants.ShareTarget.APP, "themes", this);
                }
                else if (bannerAdHelper.getBannerDistributor() == Constants.AdProvider.APPNEXT) {
                    View bannerAdContainer = LayoutInflater.from(context).inflate(R.layout.layout_banner_ad, parent, false);
                    return new BannerAdViewHolder(context, bannerAdContainer, Constants.ShareTarget.APP, "themes");
                }
                else if (bannerAdHelper.getBannerDistributor() == Constants.AdProvider.ADX) {
                    View bannerAdContainer = LayoutInflater.from(context).inflate(R.layout.layout_banner_ad, parent, false);
                    return new BannerAdHolder(context, bannerAdContainer, Constants.ShareTarget.APP, "themes");
                }
                else if (bannerAdHelper.getBannerDistributor() == Constants.AdProvider.NONE) {
                    View bannerAdContainer = LayoutInflater.from(context).inflate(R.layout.theme_invite_banner, parent, false);
                    return new PlaceholderViewHolder(context, bannerAdContainer, Constants.ShareTarget.APP, "themes");
                }
            }
            View v = LayoutInflater.from(context).inflate(R.layout.item_keyboard_theme_section, parent, false);
            return new SectionViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof SectionViewHolder) {

                final SectionViewHolder sectionViewHolder = (SectionViewHolder) viewHolder;

                final ApiThemeResponse category = categories.get(position);

                if (category == null) {
                    return;
                }

                try {
                    // My Themes (id -1) has no banner and shows at most 6 tiles while collapsed.
                    // For example, 9 themes give numPreviewThemes 6 and a visible view-all button.
                    if (category.themeCategoryId == -1) {


                        sectionViewHolder.bannerImage.setVisibility(View.GONE);

                        category.numPreviewThemes = Math.min(6, category.themes.size());

                        // A recycled holder still has its previous grid adapter, and its expanded
                        // flag carries over before a new adapter replaces it. A fresh holder takes
                        // displayExpandedView from the category.
                        ThemeSectionAdapter sectionAdapter = (ThemeSectionAdapter) ((SectionViewHolder) viewHolder).themesList.getAdapter();


                        if (category.themes.size() > 6) {
                            if ( sectionAdapter != null ) {

                                if (!sectionAdapter.isExpanded()) {
                                    sectionViewHolder.sectionButton.setText(getString(R.string.view_all));
                                    ((SectionViewHolder) viewHolder).sectionButton.setVisibility(View.VISIBLE);
                                    sectionViewHolder.expanded = false;
                                } else {
                                    sectionViewHolder.sectionButton.setText(getString(R.string.view_less));
                                    ((SectionViewHolder) viewHolder).sectionButton.setVisibility(View.VISIBLE);
                                    sectionViewHolder.expanded = true;
                                }
                            } else {
                                sectionViewHolder.expanded = category.displayExpandedView;
                                if (category.displayExpandedView) {
                                    sectionViewHolder.sectionButton.setText(getString(R.string.view_less));
                                } else {
                                    sectionViewHolder.sectionButton.setText(getString(R.string.view_all));
                                }
                            }

                        } else {
                            ((SectionViewHolder) viewHolder).sectionButton.setVisibility(View.GONE);
                        }

                        // A new grid adapter is built on every bind, so the grid's expanded state
                        // lives in the holder and is passed in here.
                        sectionViewHolder.themesList
                                .setAdapter(new ThemeSectionAdapter(context, category.themes, category.themeCategoryName, category.themeCategoryId, category.numPreviewThemes, sectionViewHolder.expanded));
                    } else {
                        // Other categories show the toggle button only when they have more than 6
                        // themes. Their preview count is left as the category data supplies it.
                        if (category.themes.size() <= 6) {
                            sectionViewHolder.sectionButton.setVisibility(View.GONE);
                        } else {
                            sectionViewHolder.sectionButton.setVisibility(View.VISIBLE);
                        }

                        // Banner images load only while the host activity is alive, because Glide
                        // refuses to start a load for a destroyed activity.
                        if(category.bannerImageURL != null && AppUtils.isActivityAlive(context))
                        {
                            sectionViewHolder.bannerImage.setVisibility(View.VISIBLE);

                            Drawable placeholder = ContextCompat.getDrawable(context, R.drawable.theme_banner_placeholder);

                            if(placeholder != null) {
                                // The placeholder tint is random: (int)(Math.random()*100) gives 0
                                // to 99, taken modulo the color count. For example, 73 with 5
                                // colors picks index 3.
                                placeholder.setColorFilter(placeholderColors.get((int) (Math.random()*100)%placeholderColors.size()), PorterDuff.Mode.SRC_OVER);
                            }

                            com.bumptech.glide.Glide.with(context)
                                    .load(category.bannerImageURL)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                    .placeholder(placeholder)
                                    .transform((new RoundedCorners(cornerRadius)))
                                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                                            // Banner impressions are recorded only after the image
                                            // has loaded, keyed by category id, and sent later by
                                            // logImpressions. Returning false lets Glide put the
                                            // image into the view as usual.
                                            if (category.impressionTrackers != null) {
                                                categoryImpressions.put(category.themeCategoryId, category.impressionTrackers);
                                            }

                                            categoryBanners.put(category.themeCategoryId, category);
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .into(sectionViewHolder.bannerImage);
                        }else {
                            sectionViewHolder.bannerImage.setVisibility(View.GONE);
                        }

                        ThemeSectionAdapter sectionAdapter = (ThemeSectionAdapter) ((SectionViewHolder) viewHolder).themesList.getAdapter();

                        if ( sectionAdapter != null ) {

                            if (!sectionAdapter.isExpanded()) {
                                sectionViewHolder.sectionButton.setText(getString(R.string.view_all));
                                sectionViewHolder.expanded = false;
                            } else {
                                sectionViewHolder.sectionButton.setText(getString(R.string.view_less));
                                sectionViewHolder.expanded = true;
                            }
                        } else {

                            sectionViewHolder.expanded = category.displayExpandedView;
                            if (category.displayExpandedView) {
                                sectionViewHolder.sectionButton.setText(getString(R.string.view_less));
                            } else {
                                sectionViewHolder.sectionButton.setText(getString(R.string.view_all));
                            }

                        }

                        sectionViewHolder.themesList
                                .setAdapter(new ThemeSectionAdapter(context, category.themes, category.themeCategoryName, category.themeCategoryId, category.numPreviewThemes, sectionViewHolder.expanded));
                    }
                    sectionViewHolder.sectionHeader.setText(category.themeCategoryName);
                    sectionViewHolder.sectionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ThemeSectionAdapter sectionAdapter = (ThemeSectionAdapter) sectionViewHolder.themesList.getAdapter();

                            // Expanding shows every theme, and collapsing goes back to
                            // numPreviewThemes. The section adapter's expanded flag is what the
                            // next bind reads.
                            if (!sectionAdapter.isExpanded()) {

                                sectionAdapter.setPreviewCount(category.themes.size());
                                sectionAdapter.notifyDataSetChanged();
                                sectionAdapter.setExpanded(true);

                                sectionViewHolder.sectionButton.setText(getString(R.string.view_less));
                                EventTracker.getInstance().logEventAt("Themes tab home screen",
                                        "View less themes tapped", "View less themes tapped",
                                        category.themeCategoryName, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            } else {
                                sectionAdapter.setPreviewCount(category.numPreviewThemes);
                                sectionAdapter.setExpanded(false);
                                sectionAdapter.notifyDataSetChanged();

                                sectionViewHolder.sectionButton.setText(getString(R.string.view_all));
                                EventTracker.getInstance().logEventAt("Themes tab home screen", "View more themes tapped",
                                        "View_more_themes_tapped", category.themeCategoryName, System.currentTimeMillis() / 1000,
                                        Constants.StepCount.THREE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (viewHolder instanceof GlideBannerViewHolder) {
                bindBobbleBanner((GlideBannerViewHolder) viewHolder, position);
            } else if (viewHolder instanceof BannerAdViewHolder) {
                bindAppnextBanner((BannerAdViewHolder) viewHolder, position);
            } else if (viewHolder instanceof PlaceholderViewHolder) {
                bindInviteBanner((PlaceholderViewHolder) viewHolder, position);
            } else if (viewHolder instanceof BannerAdHolder) {
                bindAdxBanner((BannerAdHolder) viewHolder, position);
            }
        }

        /**
         * Each time the Glide banner comes on screen, its position is stored and an impression is
         * attempted; bannerShown limits the log to one.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof GlideBannerViewHolder) {
                bannerPosition = holder.getLayoutPosition();
                trackBannerImpression(themesScreenActive, resourceReady, bannerPosition);
            }
        }

        /**
         * Guards all four banner binders: the position must be in range and hold a banner
         * placeholder.
         */
        private boolean isBannerPosition(int position) {
            return categories != null && position >= 0 && position < categories.size() && categories.get(position).isBannerAd;
        }

        private void bindInviteBanner(final PlaceholderViewHolder holder, int position) {
            if (!isBannerPosition(position)) return;
            holder.showPlaceholder();
        }

        private void bindAppnextBanner(final BannerAdViewHolder holder, int position) {
            if (!isBannerPosition(position)) return;
            holder.bindAd(bannerAdHelper, bannerFailed);
        }

        private void bindAdxBanner(final BannerAdHolder holder, int position) {
            if (!isBannerPosition(position)) return;
            holder.bindAd(bannerAdHelper, bannerFailed);
        }

        private void bindBobbleBanner(final GlideBannerViewHolder holder, int position) {
            if (!isBannerPosition(position)) return;
            holder.bindAd(bannerAdHelper, bannerFailed);
        }

        /**
         * The view type comes from the data: 2 for banner placeholders, 1 for categories.
         */
        @Override
        public int getItemViewType(int position) {
            return categories.get(position).isBannerAd ? 2 : 1;
        }


        /**
         * Puts a copy of the theme into My Themes (themeResponses element 0). If no theme there
         * has the same id, the copy is inserted at the given index and true is returned. If one
         * does, it is moved: the old entry is removed, the copy is added at the index clamped to
         * the new size, and false is returned. With 3 themes and a match, removal leaves 2, so
         * index 5 becomes 2. A missing adapter also returns false.
         */
        public boolean replaceThemeInList(Theme instaTheme, int position) {
            if (themesRecyclerView.getAdapter() == null) {
                return false;
            }
            // Copy so that the list holds its own instance
            Theme newInstaTheme = new Theme(instaTheme);
            // Returning straight after the remove and add ends the for-each, so iteration never
            // continues over the changed list.
            for (Theme theme : ((ApiThemeResponse) themeResponses.get(0)).themes) {
                if (theme.getThemeId() == newInstaTheme.getThemeId()) {
                    ((ApiThemeResponse) themeResponses.get(0)).themes.remove(theme);
                    ((ApiThemeResponse) themeResponses.get(0)).themes.add(Math.min(position, ((ApiThemeResponse) themeResponses.get(0)).themes.size()), newInstaTheme);
                    themesRecyclerView.getAdapter().notifyDataSetChanged();
                    return false;
                }
            }
            ((ApiThemeResponse) themeResponses.get(0)).themes.add(position, newInstaTheme);
            themesRecyclerView.getAdapter().notifyDataSetChanged();
            return true;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        // ----- AD LOAD LISTENER ----

        @Override
        public void onBannerAdLoadStart(PlacementAdManager placement) {
            // The placement is kept, and a banner placeholder is appended as the last row before
            // the ad loads. The success callback then redraws that last row.
            this.bannerAdHelper = placement;
            ApiThemeResponse bannerAdPlaceholder = new ApiThemeResponse();
            bannerAdPlaceholder.isBannerAd = true;
            themeResponses.add(bannerAdPlaceholder);
            notifyItemInserted(themeResponses.size() - 1); // show the last item as banner ad.
        }

        @Override
        public void onBannerAdLoadSuccess(PlacementAdManager placement) {
            notifyItemChanged(themeResponses.size() - 1); // update the banner ad.
            bannerFailed = false;
        }

        @Override
        public void onBannerAdLoadFailure(PlacementAdManager placement) {
            // Only the flag changes here. Banner holders read it the next time the banner row
            // binds.
            bannerFailed = true;
        }

        @Override
        public void onNativeAdLoadStart(PlacementAdManager placement) {

        }

        @Override
        public void onNativeAdLoadSuccess(PlacementAdManager placement) {

        }

        @Override
        public void onNativeAdLoadFailure(PlacementAdManager placement) {

        }

        @Override
        public void onResourceReady(boolean isResourceReady) {
            // Called by the Glide banner holder once its image state is known. A true value can
            // satisfy the last condition of the impression check.
            resourceReady = isResourceReady;
            trackBannerImpression(themesScreenActive, resourceReady, bannerPosition);
            Log.e(TAG, "isResourceReady: " + isResourceReady);
        }

        /**
         * Logs the banner display at most once. It needs an active themes screen, a banner
         * placeholder as the last entry of themeResponses, no earlier log, and a ready image. The
         * tracking event is sent only for the BOBBLE_API provider with a loaded ad, but
         * bannerShown is set for any provider once the other conditions hold.
         */
        public void trackBannerImpression(boolean themeScreenActive, boolean imageLoadComplete, int bannerPosition) {
            if (!themeScreenActive)
                return;
            if (StringUtils2.isNotEmpty(themeResponses) && isBannerPosition(themeResponses.size() - 1) && !bannerShown && imageLoadComplete) {
                if (bannerAdHelper != null && bannerAdHelper.getBobbleBannerAd() != null) {
                    if (bannerAdHelper.getBannerDistributor() == Constants.AdProvider.BOBBLE_API) {
                        Log.e(TAG, "NativeAd Banner Displayed: true");
                        bannerAdHelper.trackAdEvent("BobbleAPI", "banner", bannerAdHelper.getBannerEventId(), bannerAdHelper.getBobbleBannerAd().getTitle(), Constants.RequestStatus.DISPLAYED, bannerAdHelper.getBobbleBannerAd().getPreviewResourceType(), bannerAdHelper.getBobbleBannerAd().getRecommendationIdentifier(), "", bannerAdHelper.getBobbleBannerAd().getSource());
                    }
                }
                bannerShown = true;
            }
        }

        // ---- MISC ----
        public void releaseBannerAd() {
            // Called from onDestroyView.
            if (bannerAdHelper != null) bannerAdHelper.clear();
        }

        /**
         * Holds one category row. expanded is the row's view-all state and is copied into each new
         * grid adapter.
         */
        class SectionViewHolder extends RecyclerView.ViewHolder {
            private final TextView sectionHeader;
            private final TextView sectionButton;
            private final EmptyRecyclerView themesList;
            private final AppCompatImageView bannerImage;
            private boolean expanded = false;

            SectionViewHolder(View v) {
                super(v);
                sectionHeader = (TextView) v.findViewById(R.id.section_header);
                sectionButton = (TextView) v.findViewById(R.id.section_button);
                themesList = (EmptyRecyclerView) v.findViewById(R.id.each_section_themes);
                bannerImage = v.findViewById(R.id.bannerImage);

                // Every category grid uses three columns.
                themesList.setLayoutManager(new CustomGridLayoutManager(context, 3));
            }
        }
    }

    /**
     * Grid adapter for one category. It shows the first previewCount themes, or all of them when
     * expanded, and binds tiles by different rules for My Themes (sectionType -1) and other
     * sections. ThemeViewHolder handles selection, deletion and edit mode. Visible themes are
     * recorded into the fragment's impression collections.
     */
    private class ThemeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private CustomGridLayoutManager gridLayoutManager;
        private List<Theme> themes;
        private final Context context;
        /**
         * Edit mode shows delete buttons in My Themes. A long press turns it on, and any tile tap
         * turns it off.
         */
        private boolean inEditMode;
        private boolean expanded = false;
        private int previewCount;
        private int sectionType;
        private String sectionName;

        ThemeSectionAdapter(Context context, List<Theme> themes, String name, int type, int previewCount, boolean expanded) {
            this.context = context;
            this.themes = themes;
            this.sectionType = type;

            // The themes list is the category's own list, so this removal changes the category
            // too. Only the first native ad entry is removed, and the break stops iteration right
            // after the change.
            for (Theme theme : this.themes)
            {
                if (theme.isNativeAd())
                {
                    this.themes.remove(theme);
                    break;
                }
            }

            sectionName = name;
            this.previewCount = previewCount;
            this.setExpanded(expanded);

            logNativeAdThemes();
            Log.e(TAG, "SectionThemeAdapter: Section Name" + name);

            Log.e(TAG, "SectionThemeAdapter: size" + themes.size());
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        private void logNativeAdThemes() {
            for (Theme theme : themes) {
                if (theme.isNativeAd()) {
                    Logger.log("ThemeDebug", "Name:" + sectionName + ":id:" + theme.getThemeId());
                }
            }
        }

        public void setPreviewCount(int count) {
            this.previewCount = count;
        }

        @Override
        public int getItemCount() {
            // For example, 9 themes with previewCount 6 give 6 items collapsed and 9 expanded; 4
            // themes give 4 either way.
            return ((themes.size() > previewCount) && !isExpanded()) ? previewCount : themes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A placeholder holder is made first and replaced for view type 1, which
            // getItemViewType always returns.
            viewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent, false));

            if (viewType == 1) {

                // Inflated without a parent, so the inflater does not apply the layout params of
                // the item XML root.
                View v = inflater.inflate(R.layout.item_section_keyboard_theme, null);

                viewHolder = new ThemeViewHolder(v);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Theme theme = themes.get(position);

            if (viewHolder.getItemViewType() == 1) {
                bindThemeView((ThemeViewHolder) viewHolder, theme, position);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The grid's layout manager is captured here for trackImpressions. Before attachment
            // it is null, and tracking returns early.
            gridLayoutManager = (CustomGridLayoutManager) recyclerView.getLayoutManager();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        /**
         * A view counts as visible when it is shown and its global visible rectangle overlaps the
         * full display size taken from the system metrics.
         */
        public boolean isViewVisible(View view) {

            if (view == null) {
                return false;
            }
            if (!view.isShown()) {
                return false;
            }
            final Rect actualPosition = new Rect();
            view.getGlobalVisibleRect(actualPosition);
            final Rect screen = new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
            return actualPosition.intersect(screen);
        }

        /**
         * Adds every theme whose grid cell is on screen to previewedThemes, tagged with this
         * section's id, and stores its trackers. Negative ids are skipped, so the add tile (-1)
         * never counts.
         */
        public void trackImpressions() {
            if (gridLayoutManager == null || themes == null) {

                return;
            }

            int startingPoint = gridLayoutManager.findFirstVisibleItemPosition();
            int endPoint = gridLayoutManager.findLastVisibleItemPosition();
            // A position of -1 means the grid currently has no visible items.
            if (startingPoint < 0 || endPoint < 0) {

                return;
            }
            for (int i = startingPoint; i <= endPoint; i++) {

                // The range check skips visible positions that no longer exist in the list.
                if (i >= 0 && i < themes.size()) {

                    View theme = gridLayoutManager.findViewByPosition(i);
                    if (isViewVisible(theme)) {

                        Theme visibleTheme = themes.get(i);

                        if (visibleTheme != null && visibleTheme.getThemeId() >= 0) {
                            // categoryId is written onto the Theme object itself so logImpressions
                            // can report it.
                            visibleTheme.categoryId = sectionType;
                            previewedThemes.add(visibleTheme);

                            if (visibleTheme.impressionTrackers != null) {
                                themeImpressions.put(visibleTheme, visibleTheme.impressionTrackers);
                            }
                        }
                    }
                }
            }
        }

        void bindThemeView(final ThemeViewHolder themeViewHolder, Theme theme, int position) {
            try {
                if (theme != null) {
                    try {
                        if ( StringUtils2.isNotEmpty(placeholderColors)) {
                            // The progress image color cycles with position. For example, position
                            // 7 with 3 colors picks index 1.
                            themeViewHolder.previewImage.getHierarchy()
                                    .setProgressBarImage(new ColorDrawable(placeholderColors.get((int) (position % (long) placeholderColors.size()))));
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (sectionType == -1) {
                        // Delete buttons appear only in edit mode, never on the add tile at 0, and
                        // not for ids equal to KeyMetrics.KEY_HEIGHT or KeyMetrics.KEY_MARGIN.
                        if ((inEditMode)
                                && (position != 0) && theme.getThemeId() != KeyMetrics.KEY_HEIGHT && theme.getThemeId() != KeyMetrics.KEY_MARGIN) {
                            themeViewHolder.deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            themeViewHolder.deleteButton.setVisibility(View.GONE);
                        }

                        themeViewHolder.addThemeIcon.setVisibility(View.GONE);
                        themeViewHolder.addThemeLabel.setVisibility(View.GONE);

                        // Position 0 is the add tile. Its preview is a local file when
                        // imageThemeFlag is set and a URI string otherwise. It gets the add icon
                        // and label and no selected badge.
                        if (position == 0) {
                            if ((boolean) preferences.imageThemeFlag().get()) {
                                themeViewHolder.previewImage.setImageURI(Uri.fromFile(new File(theme.getThemePreviewImage())));
                            } else {
                                themeViewHolder.previewImage.setImageURI(Uri.parse(theme.getThemePreviewImage()));
                            }

                            themeViewHolder.addThemeIcon.setVisibility(View.VISIBLE);
                            themeViewHolder.addThemeLabel.setVisibility(View.VISIBLE);
                            themeViewHolder.deleteButton.setVisibility(View.GONE);

                            themeViewHolder.selectedBadge.setVisibility(View.GONE);
                            themeViewHolder.dummyFrame.setVisibility(View.VISIBLE);
                        } else {
                            // Themes named "customTheme" hold a file path as their preview, so it
                            // is wrapped with Uri.fromFile; other themes hold a URI string.
                            if (theme.getThemeName().equalsIgnoreCase("customTheme")) {
                                themeViewHolder.previewImage.setImageURI(Uri.fromFile(new File(theme.getThemePreviewImage())));
                            } else {
                                themeViewHolder.previewImage.setImageURI(Uri.parse(theme.getThemePreviewImage()));
                            }

                            int selectedTheme = getSelectedThemeId();

                            // The badge compares against the resolved selected id, which is read
                            // again for every bound tile.
                            if (theme.getThemeId() == selectedTheme) {
                                themeViewHolder.selectedBadge.setVisibility(View.VISIBLE);
                            } else {
                                themeViewHolder.selectedBadge.setVisibility(View.GONE);
                            }
                        }

                    } else {


                        themeViewHolder.addThemeIcon.setVisibility(View.GONE);
                        themeViewHolder.deleteButton.setVisibility(View.GONE);
                        themeViewHolder.addThemeLabel.setVisibility(View.GONE);

                        themeViewHolder.selectedBadge.setVisibility(View.GONE);
                        themeViewHolder.previewImage.setImageURI(Uri.parse(theme.getThemePreviewImage()));

                        themeViewHolder.previewImage.setBackground(null);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * One tile. A tap on the preview selects a theme or starts creating one, the delete button
         * removes a custom theme, and a long press enters edit mode in My Themes.
         */
        public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            SimpleDraweeView previewImage;
            public AppCompatImageView selectedBadge;
            ImageView deleteButton, addThemeIcon;
            TextView addThemeLabel;
            LinearLayout dummyFrame;

            ThemeViewHolder(View v) {
                super(v);
                previewImage = (SimpleDraweeView) v.findViewById(R.id.themes);
                selectedBadge = (AppCompatImageView) v.findViewById(R.id.themeSelected);
                deleteButton = (ImageView) v.findViewById(R.id.delete_custom_theme_btn);

                addThemeIcon = (ImageView) v.findViewById(R.id.add_custom_theme_im);
                addThemeLabel = (TextView) v.findViewById(R.id.add_custom_theme_tv);
                dummyFrame = (LinearLayout) v.findViewById(R.id.keyboard_theme_dummy_black_frame);
                deleteButton.setOnClickListener(this);
                previewImage.setOnClickListener(this);
                previewImage.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // The adapter position is checked because it is -1 while a change is pending and
                // can exceed the list after removals.
                if (getAdapterPosition() < themes.size() && getAdapterPosition() >= 0) {
                    if (v == previewImage) {
                        // The current theme's feature subscriptions are dropped on every preview
                        // tap, even when the tap only leaves edit mode or ends in a toast.
                        KeyboardThemeManager.getInstance().getTheme().unsubscribeToAllFeatureSubscriptions();

                        if (sectionType == -1) {
                            if (!inEditMode) {
                                Theme theme = themes.get(getAdapterPosition());
                                theme.subscribeToAllFeatureSubscriptions();
                                logThemeSelected(sectionType, theme);

                                // Position 0 is the add tile; every other position is a selectable
                                // theme.
                                if (getAdapterPosition() != 0) {

                                    // Selecting from My Themes is allowed only while the app's
                                    // keyboard is the default input method. themeChangedFlag is
                                    // set only when the id actually changes.
                                    if (KeyboardStatus.isBobbleDefaultIme(context)) {
                                        if(getSelectedThemeId() != theme.getThemeId()) {
                                            preferences.themeChangedFlag().set(true);
                                        }
                                        preferences.selectedThemeId().set(theme.getThemeId());
                                        KeyboardPref.getInstance().setIsUserChooseTheDefaultTheme(true);
                                        KeyboardPref.getInstance().applyStagedEdits();

                                        KeyboardThemeManager.getInstance().selectSavedTheme(context, theme.getThemeId());
                                        EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme selected", "theme_selected"
                                                , theme != null ? theme.getThemeName() : "", System.currentTimeMillis() / 1000,
                                                Constants.StepCount.THREE);
                                        KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                                        if (keyboardSwitcher != null) {
                                            keyboardSwitcher.updateOnThemeChange();
                                            editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                            showThemeEditor(editText, theme);
                                        }

                                        notifyDataSetChanged();
                                    } else {
                                        ToastManager.getInstance().showToast(getString(R.string.enable_bobble_keyboard_first));
                                    }
                                } else {
                                    //Check for permission
                                    if (!AppUtils.hasStoragePermission(context)) {
                                        // The add tile needs storage permission. Without it, the
                                        // permission is requested and the tap ends, so the user
                                        // must tap again after granting it.
                                        AppUtils.requestStoragePermission(context);
                                        return;
                                    } else {
                                        AppUtils.initStorageDirectories("external", context);
                                    }

                                    launchImagePicker();
                                    KeyboardPref.getInstance().setIsUserTapOnCreateCustomThemeButton(true);
                                    KeyboardPref.getInstance().applyStagedEdits();
                                    EventTracker.getInstance().logEventAt("Themes tab home screen",
                                            "Create custom theme tapped", "create_custom_theme_tapped", "",
                                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                }

                            } else {
                                inEditMode = false;
                                notifyDataSetChanged();
                            }
                        } else {// Sections other than My Themes
                            if (!StringUtils2.isNotEmpty(themes)) {
                                return;
                            }
                            if (getAdapterPosition() < themes.size() && getAdapterPosition() >= 0) {
                                if (!inEditMode) {
                                    Theme theme = themes.get(getAdapterPosition());
                                    theme.subscribeToAllFeatureSubscriptions();
                                    logThemeSelected(sectionType, theme);

                                    // Image themes need storage permission before anything else.
                                    // Without it, nothing is selected.
                                    if (theme != null && theme.getThemeType() != null && theme.getThemeType().equalsIgnoreCase("image")) {
                                        //Check for permission
                                        if (!AppUtils.hasStoragePermission(context)) {
                                            AppUtils.requestStoragePermission(context);
                                            return;
                                        } else {
                                            AppUtils.initStorageDirectories("external", context);
                                        }
                                    }

                                    if (themesRecyclerView.getAdapter() != null) {
                                        // A true result means the theme is new to My Themes, with
                                        // a copy added at index 1. Image themes are then
                                        // downloaded, and downloadTheme saves and selects them;
                                        // other types are saved and selected here.
                                        if (((ThemeListAdapter) themesRecyclerView.getAdapter()).replaceThemeInList(theme, 1)) {

                                            // Image themes are downloaded before they are applied.
                                            if (theme != null && theme.getThemeType() != null && theme.getThemeType().equalsIgnoreCase("image")) {
                                                // The id is stored before the download starts, so it
                                                // is already selected in preferences while loading.
                                                preferences.selectedThemeId().set(theme.getThemeId());

                                                showLoading();
                                                downloadTheme(theme, new DownloadListener() {
                                                    @Override
                                                    public void onDownloadComplete() {
                                                        hideLoading();
                                                        ThemeSectionAdapter.this.notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onError(ANError anError) {
                                                        hideLoading();
                                                    }
                                                });

                                            } else if (theme != null) {
                                                preferences.selectedThemeId().set(theme.getThemeId());
                                                preferences.themeChangedFlag().set(true);
                                                AppUtils.saveTheme(theme, preferences);
                                                KeyboardThemeManager.getInstance().selectSavedTheme(context, theme.getThemeId());
                                                EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme selected", "theme_selected"
                                                        , theme != null ? theme.getThemeName() : "", System.currentTimeMillis() / 1000,
                                                        Constants.StepCount.THREE);
                                                KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

                                                if (keyboardSwitcher != null) {
                                                    keyboardSwitcher.updateOnThemeChange();
                                                    editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                                    showThemeEditor(editText, theme);
                                                }

                                                notifyDataSetChanged();
                                            }

                                        } else {
                                            // A false result means the theme is already in My
                                            // Themes, so it is selected without saving or
                                            // downloading.
                                            if (theme != null) {
                                                preferences.selectedThemeId().set(theme.getThemeId());
                                                preferences.themeChangedFlag().set(true);
                                                KeyboardThemeManager.getInstance().selectSavedTheme(context, theme.getThemeId());

                                                KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                                                EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme selected", "theme_selected"
                                                        , theme != null ? theme.getThemeName() : "", System.currentTimeMillis() / 1000,
                                                        Constants.StepCount.THREE);

                                                if (keyboardSwitcher != null) {
                                                    keyboardSwitcher.updateOnThemeChange();
                                                    editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                                                    showThemeEditor(editText, theme);
                                                }

                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {
                                    inEditMode = false;
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    // Runs only for the delete button, which is visible in edit mode. Deleting the
                    // selected theme first loads the theme with id KeyMetrics.KEY_WIDTH and
                    // notifies the switcher, and only then removes the theme from storage and from
                    // the list.
                    if (v == deleteButton) {
                        int themeDeleted = themes.get(getAdapterPosition()).getThemeId();
                        int selectedTheme = getSelectedThemeId();
                        if (themeDeleted == selectedTheme) {
                            preferences.selectedThemeId().set(selectedTheme);
                            KeyboardThemeManager.getInstance().loadThemeById(context, KeyMetrics.KEY_WIDTH);
                            KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
                            if (keyboardSwitcher != null) {
                                keyboardSwitcher.updateOnCustomThemeDelete();
                            }
                        }
                        AppUtils.removeTheme(themeDeleted, preferences);
                        // Removing from themes also removes the theme from the My Themes category,
                        // since both hold the same list.
                        themes.remove(getAdapterPosition());
                        notifyDataSetChanged();

                        ToastManager.getInstance().showToast(R.string.custom_theme_deleted);

                        EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme long press deleted",
                                "theme_long_press_deleted", "" + themeDeleted, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }

                }
            }

            @Override
            public boolean onLongClick(View v) {
                // Long press turns on edit mode only in My Themes. There it is consumed so the
                // normal click does not also reach onClick.
                if (sectionType == -1) {
                    int id = themes.get(getAdapterPosition()).getThemeId();
                    // Edit mode belongs to this section adapter. Each outer bind builds a new
                    // adapter, so edit mode ends whenever the row is bound again.
                    inEditMode = true;
                    notifyDataSetChanged();
                    EventTracker.getInstance().logEventAt("Themes tab home screen", "Theme long pressed",
                            "theme_long_pressed", "" + id, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    return true;
                }
                return false;
            }
        }
    }
}
