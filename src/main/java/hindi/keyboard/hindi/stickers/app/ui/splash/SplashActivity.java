/*
 * Acts as the splash screen: it routes the user onward once storage permission is held and the
 * language layouts have been seeded and migrated. onCreate builds and attaches a SplashPresenter2
 * and passes it the "selfieMode" extra. The presenter then drives this activity through the
 * SplashView callbacks: the open* navigation methods, the privacy dialog and the storage check.
 * After permission is confirmed (in onStart, in the permission result or on return from settings),
 * proceedWithActivity runs and ensureDefaultLanguage chains seedDefaultLanguages into
 * seedLocalData on the io scheduler. Each of those steps is skipped when its LanguagePreferences
 * flag is already set, and the chain always ends in finishSplash, which hands control back through
 * onSplashFinished. A load timer started in onStart is logged in onStop unless a permission result
 * cleared it first.
 */
package hindi.keyboard.hindi.stickers.app.ui.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.OnboardingV3Activity;
import hindi.keyboard.hindi.stickers.app.activities.WebViewActivity;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;
import hindi.keyboard.hindi.stickers.app.growthapps.GrowthOnboarding;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiKeyboardLanguages;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiLanguageLayouts;
import hindi.keyboard.hindi.stickers.app.languages.data.network.model.ApiLanguageSchema;
import hindi.keyboard.hindi.stickers.app.listeners.ConfirmCallback;
import hindi.keyboard.hindi.stickers.app.managers.LocaleHelper;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.ui.base.BaseActivity;
import hindi.keyboard.hindi.stickers.app.ui.base.MvpPresenter;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BackupManager;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Implements SplashView so the presenter can navigate; every open method finishes this activity,
 * so the splash is not left on the back stack behind the next screen.
 */
public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, SplashView {

    /**
     * Created and attached in setupPresenter, created again in onStart if it is null, and detached
     * and cleared in onDestroy; dialog and seeding callbacks call it directly.
     */
    private SplashPresenter presenter;
    private View progressView;
    /**
     * Stamped at the start of checkStorageAndPermissions and read by finishSplash to report
     * elapsed milliseconds as the splash time.
     */
    private long launchTime = 0;

    /**
     * Zero means the timer is not running; startLoadTimer sets it only when it is zero, and
     * logLoadTime and resetLoadTimer put it back to zero.
     */
    private long loadStartTime = 0;
    /**
     * Kept so onStop can dismiss the privacy dialog; showPrivacyPolicy replaces it with a fresh
     * dialog each time.
     */
    private Dialog policyDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher relaunch while the app's task already exists yields a splash that is not the
        // task root; finishing at once returns the user to the running task instead of starting a
        // second splash flow.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        // From KitKat on, the window may lay out beyond the screen decor; older versions fall back
        // to plain full screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);

        progressView = findViewById(R.id.progressView);

        // The presenter must exist and be attached here, because onStart and onResume call into it
        // right after.
        setupPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the newest intent makes the later getIntent reads of the "landing", "id" and
        // "selfieMode" extras see the latest launch; a null intent keeps the previous one.
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Keeps the first start time when onStart runs again without an intervening stop log.
        startLoadTimer();

        if (presenter == null) {
            presenter = new SplashPresenter2<>();
        }
        presenter.onViewStarted();

        BobbleApp.getInstance().getSettings();
        // If storage permission is already held and the campaign check passes, no permission
        // result is awaited and the flow continues straight to language seeding.
        if (AppUtils.shouldShowCampaignPopup() && AppUtils.hasStoragePermission(this)) {
            presenter.proceedWithActivity(this);
            ensureDefaultLanguage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onViewResumed();
    }

    @Override
    protected void onStop() {
        // Dismissed on every stop, so no dialog stays shown over a stopped activity; the next
        // showPrivacyPolicy builds a new one.
        if (policyDialog != null) {
            policyDialog.dismiss();
            policyDialog = null;
        }

        // Logs at most once per timer start, because logLoadTime clears the timer after reporting.
        logLoadTime();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Copied to a local so the null check and the detach act on the same object before the
        // field is cleared.
        SplashPresenter current = presenter;
        if (current != null) {
            current.detach();
            presenter = null;
        }
        super.onDestroy();
    }

    public void setupPresenter() {
        SplashPresenter2 current = new SplashPresenter2();
        this.presenter = current;
        current.attach(this);
        // The view is attached before handleDeepLink, so the presenter can call back into this
        // activity during that call.
        presenter.handleDeepLink(getSelfieMode());
    }

    /**
     * Yields null when there is no intent or the intent has no "selfieMode" extra.
     */
    private String getSelfieMode(){
        Intent intent = getIntent();
        if(intent != null){
            return intent.getStringExtra("selfieMode");
        }
        return null;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void openMainForDeeplink(long stickerId, long animationId, long
            personaId, String shareKey, String shareId) {
        // The incoming "landing" extra is copied first; each nonzero id then overrides landing and
        // id in the order sticker, animation, persona, so the last nonzero one wins. For example,
        // stickerId 5 with personaId 9 gives landing "story" and id 9.
        Intent intent = new Intent(this, MainActivity.class);

        String landing = getIntent().getStringExtra("landing");
        intent.putExtra("landing", landing);
        intent.putExtra("from", "splashScreen");
        if (stickerId != 0) {
            intent.putExtra("landing", "sticker");
            intent.putExtra("id", stickerId);
        }
        if (animationId != 0) {
            intent.putExtra("landing", "bobbleAnimation");
            intent.putExtra("id", animationId);
        }
        if (personaId != 0) {
            intent.putExtra("landing", "story");
            intent.putExtra("id", personaId);
        }
        // A "sticker" landing without a deep-link sticker id falls back to the launching intent's
        // "id" extra, or to 0 when that extra is absent.
        if (landing != null && landing.equals("sticker") && stickerId == 0) {
            intent.putExtra("id", Long.valueOf(getIntent().getLongExtra("id", 0)));
        }

        // The referral pair is passed only when both values are non-empty; if either is null or
        // empty, neither is sent.
        if (!TextUtils.isEmpty(shareKey) && !TextUtils.isEmpty(shareId)) {
            intent.putExtra("referal_character_share_key", shareKey);
            intent.putExtra("referal_character_share_id", shareId);
        }

        startActivity(intent);
        finish();
        // Finishing with a zero-duration transition makes the switch from splash to the next
        // screen appear instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public void openMainForLanding(String landing, long id) {
        // Unlike openMainForDeeplink, the landing and id come only from the presenter's arguments,
        // not from the launching intent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("landing", landing);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        // Forwards the launching intent's "selfieMode" extra to the camera, or null when it is
        // absent.
        intent.putExtra("selfieMode", getIntent().getStringExtra("selfieMode"));
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openHomeScreen() {
        Intent homeIntent = new Intent(this, AppUtils.getEducationActivityClass(this));
        // AppUtils chooses the target class; the clear-task flags start it as the root of a fresh
        // task, so nothing remains beneath it.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        homeIntent.putExtra("isFromSplash", true);
        startActivity(homeIntent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openGrowthOnboarding() {
        Intent obIntent = new Intent(this, GrowthOnboarding.class);
        obIntent.putExtra("isFromSplash", true);
        startActivity(obIntent);
        // Unlike the other exits, no zero-duration transition override follows the finish.
        finish();
    }

    @Override
    public void resolveLanguageAndOpen() {
        // Reads all stored layouts on the io scheduler and maps them to a single layout, or to
        // none, before switching to the main thread to navigate.
        LanguageLocalDataSource.getInstance().getAllLayouts()
                .subscribeOn(Schedulers.io())
                .map(layoutsModels -> {
                    // An empty list, an English system locale, or no matching language code all
                    // end at OnboardingV3Activity, the same place a read failure leads.
                    if (!layoutsModels.isEmpty()) {
                        Locale locale = Resources.getSystem().getConfiguration().locale;
                        if (!locale.getLanguage().startsWith("en")) {
                            for (LayoutsModel layoutsModel : layoutsModels) {
                                // Uses an exact string match against the system language code, and
                                // the first matching layout in stored order wins.
                                if (layoutsModel.getLanguageCode().equals(locale.getLanguage())) {
                                    return layoutsModel;
                                }
                            }
                        }
                    }
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LayoutsModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LayoutsModel layoutsModel) {
                        if (layoutsModel != null) {
                            // Applies the matched language to the app, stores its uid, locale and
                            // name as the current regional language, and marks the app language as
                            // chosen before opening the education screen.
                            LocaleHelper.localizeWithLanguage(SplashActivity.this, layoutsModel.getLanguageCode());
                            LanguagePreferences.getInstance().setCurrentRegionalLanguageUid((int) layoutsModel.getLanguageId());
                            LanguagePreferences.getInstance().setCurrentRegionalLanguageId(layoutsModel.getLanguageLocale());
                            // The settings language code is overwritten only when
                            // AppUtils.isHindiLanguage returns false.
                            if (!AppUtils.isHindiLanguage()) {
                                BobbleApp.getInstance().getSettings().languageCode().put(layoutsModel.getLanguageCode());
                            }
                            String[] languageNameSplit = layoutsModel.getLanguageName().split("/");
                            // A name containing a slash keeps the trimmed text after the first
                            // slash, so "X / Y" gives "Y"; a name without a slash is kept whole
                            // but trimmed.
                            String language_name = languageNameSplit.length > 1 ? languageNameSplit[1].trim() : languageNameSplit[0].trim();
                            LanguagePreferences.getInstance().setCurrentRegionalLanguageName(language_name);
                            UserPrefs.getInstance().setAppLanguageSelected(true);
                            Intent localizedLangIntent = new Intent(SplashActivity.this, AppUtils.getEducationActivityClass(SplashActivity.this));
                            localizedLangIntent.putExtra("isFromSplash", true);
                            startActivity(localizedLangIntent);
                        } else {
                            Intent homeIntent = new Intent(SplashActivity.this, OnboardingV3Activity.class);
                            homeIntent.putExtra("isFromSplash", true);
                            startActivity(homeIntent);
                        }
                        // Every successful outcome finishes the splash without a transition
                        // animation.
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure while reading layouts opens onboarding, the same screen as
                        // the no-match case.
                        Intent homeIntent = new Intent(SplashActivity.this, OnboardingV3Activity.class);
                        homeIntent.putExtra("isFromSplash", true);
                        startActivity(homeIntent);

                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
    }

    @Override
    public void openWebView(String link) {
        Intent webviewIntent = new Intent(this, WebViewActivity.class);
        // A link in neither webview form passes an empty string as web_url; link must not be null,
        // because contains is called on it.
        String url = "";
        if (link.contains("stickerapp://webview?url=")) {
            url = link.replace("stickerapp://webview?url=", "");
        } else if (link.contains("stickerapp.example/webview?")) {
            url = link.replace("www.stickerapp.example/webview?url=", "");
        }
        webviewIntent.putExtra("web_url", url);
        startActivity(webviewIntent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void showPrivacyPolicy() {
        // The shown event carries a timestamp in seconds and is logged before the dialog is built.
        EventTracker.getInstance().logEventAt("Application Privacy Policy Popup",
                "Popup Shown",
                "popup_shown",
                "",
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE);
        policyDialog = DialogUtil.showPrivacyPolicyDialog(this, new ConfirmCallback() {
            @Override
            public void onPositive() {

                EventTracker.getInstance().logEvent("Application Privacy Policy Popup",
                        "Accept"
                        , "accept"
                        , "");
                // Acceptance is the only path in this dialog that hands control back to the
                // presenter; denial only shows a reminder.
                presenter.onPolicyAccepted();

            }

            @Override
            public void onNegative() {
                EventTracker.getInstance().logEvent("Application Privacy Policy Popup",
                        "Deny",
                        "deny",
                        "");

                // Inflates the custom toast layout so the reminder uses the app's styled view
                // rather than plain toast text.
                View layout = getLayoutInflater().inflate(R.layout.custom_toast,
                        (ViewGroup) findViewById(R.id.custom_toast_layout));

                TextView txt = (TextView) layout.findViewById(R.id.toastText);
                txt.setText(getString(R.string.please_accept_privacy_policy_to_n_proceed_further));

                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600 is the request code used when opening system app settings; on return, permission is
        // rechecked, and the settings prompt reappears until storage is granted.
        if (requestCode == 600) {
            if (!(AppUtils.hasStoragePermission(this))) {
                showPermissionDialog(true);
            } else {
                ensureDefaultLanguage();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 3000 is the code passed by requestStoragePermission.
        if (requestCode == 3000) {
            // Time spent in the system prompt is excluded: with the timer cleared, logLoadTime
            // skips until startLoadTimer runs again.
            resetLoadTimer();

            // Checks only that both arrays are non-empty; the actual grant is read from
            // grantResults[0] below.
            boolean allPermissionsGranted = permissions.length >= 1 && grantResults.length >= 1;

            // Acts only on a result for the single storage permission; empty arrays, as from an
            // interrupted request, or a result for any other permission set are ignored.
            if (allPermissionsGranted
                    && permissions.length == 1
                    && grantResults.length == 1
                    && permissions[0].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                logStoragePermissionResult(permissionGranted);

                if (!permissionGranted) {
                    handlePermissionDenied(permissions[0], grantResults[0]);
                } else {
                    onPermissionsGranted();
                }
            }
        }
    }

    @Override
    public void checkStorageAndPermissions() {

        // The splash-time clock starts here, so finishSplash measures from the storage check
        // onward.
        launchTime = System.currentTimeMillis();
        EventTracker.getInstance().logEvent("Splash screen", "App Launch", "splash_launch", "");

        // Ensure that SDCard is correctly mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // When permission is already held, no request is made here.
            if (!(AppUtils.hasStoragePermission(this))) {
                requestStoragePermission();
            }

        } else {
            // Unmounted storage only shows a toast and logs device info with a seconds timestamp;
            // no permission request follows.
            showSdCardError();
            EventTracker.getInstance().logEventAt("Splash screen",
                    "App Launch SD Card Error",
                    "app_launch_sd_card_error",
                    DeviceUtils.getDeviceInfo(this),
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        }
    }

    /**
     * Pre-bundled installs require no permissions, so the list stays empty and nothing is
     * requested; otherwise only permissions not yet granted are requested under code 3000.
     */
    private void requestStoragePermission() {

        String[] requiredPermissions;
        if (AppPrefs.getInstance().isAppPrebundled()) {
            requiredPermissions = new String[]{};
        } else {
            requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        ArrayList<String> notGrantedPermissions = new ArrayList<>(requiredPermissions.length);

        for (String permission : requiredPermissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission);
            }
        }

        if (notGrantedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(
                    this,
                    notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]),
                    3000);
        }
    }

    /**
     * Shows a full-screen, non-cancelable explanation whose button either opens the system
     * settings for this app with result code 600 (redirectSettings true) or asks for storage
     * again.
     */
    private void showPermissionDialog(final boolean redirectSettings) {

        final LayoutInflater vi = LayoutInflater.from(this);

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // A dialog without a window cannot be sized, so nothing is shown in that case.
        if (dialog.getWindow() == null)
            return;

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getAttributes().dimAmount = (float) 0.4;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // NOT_TOUCH_MODAL lets touches outside the dialog window pass to the windows behind it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        View contentView = vi.inflate(R.layout.popup_permission_education, null);
        dialog.setContentView(contentView);

        CustomButton proceed = (CustomButton) dialog.findViewById(R.id.positiveButton);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (redirectSettings) {
                    final String packageName = getPackageName();
                    Intent intent;

                    // If the per-app details screen is unavailable, the general application list
                    // opens instead, still with code 600 so onActivityResult rechecks permission.
                    try {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivityForResult(intent, 600);
                    } catch (ActivityNotFoundException e) {
                        intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivityForResult(intent, 600);
                    }
                } else {
                    requestStoragePermission();
                }
            }
        });

        // Not shown while the activity is finishing; any exception from show is swallowed and the
        // dialog simply does not appear.
        if (!isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                // dont show dialog
            }
        }
    }

    private void showSdCardError() {
        ToastManager.getInstance().showToast(R.string.text_sd_card_corrupt);
    }

    private void logStoragePermissionResult(boolean granted) {
        if (granted) {
            EventTracker.getInstance().logEventAt("Android 6.0 permissions", "Storage Permission",
                    "storage_permission",
                    "allow",
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        } else {
            EventTracker.getInstance().logEventAt("Android 6.0 permissions",
                    "Storage Permission",
                    "storage_permission",
                    "deny",
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        }
    }

    /**
     * On devices before M, or when the system offers no rationale (permanently denied), the user
     * is sent to settings; if a rationale is still allowed for storage, the in-app prompt asks
     * again.
     */
    private void handlePermissionDenied(String permission, int result) {
        if (result == PackageManager.PERMISSION_DENIED) {
            boolean shouldRedirectSettings = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shouldRedirectSettings = !shouldShowRequestPermissionRationale(permission);
            }

            if (shouldRedirectSettings) {
                showPermissionDialog(true);
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                showPermissionDialog(false);
            }
        }
    }

    private void onPermissionsGranted() {
        Logger.log("SplashActivity","onPermissionsGranted");

        // The same continuation as the already-granted branch in onStart.
        presenter.proceedWithActivity(this);

        ensureDefaultLanguage();
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * The single exit of the seeding chain: it logs the splash time and calls onSplashFinished,
     * unless onDestroy has already cleared the presenter.
     */
    private void finishSplash() {
        EventTracker.getInstance().logEvent("Splash screen",
                "Splash Time",
                "splash_time",
                String.valueOf(System.currentTimeMillis() - launchTime));

        if (presenter != null) {
            presenter.onSplashFinished();
        }
    }

    /**
     * If languages are already seeded, this goes straight to migration; otherwise it builds
     * layouts on the io scheduler behind the progress view and sets the seeded flag only on
     * success, so a failure ends the splash and seeding is retried on a later run.
     */
    private void seedDefaultLanguages() {
        if (LanguagePreferences.getInstance().isLanguageSeeded()) {
            seedLocalData();
            return;
        }
        showProgress();
        Single.fromCallable(SplashActivity::buildDefaultLanguages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<LayoutsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<LayoutsModel> layouts) {
                        LanguagePreferences.getInstance().setLanguageSeeded(true);
                        LanguagePreferences.getInstance().apply();
                        seedLocalData();

                        Logger.log("LanguageDBDebug","seedDefaultLanguage:3");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideProgress();
                        finishSplash();
                    }
                });
    }

    /**
     * Runs on the io scheduler: it parses the bundled language JSON, stores one LayoutsModel per
     * layout, activates the enabled layouts and returns the full list, or null when there are no
     * languages.
     */
    private static List<LayoutsModel> buildDefaultLanguages() {
        final String jsonContent = DataSeeder.readSeededLanguageJson(BobbleApp.getInstance().getAppContext());
        final ApiLanguageSchema languageSchema = BobbleApp.getInstance().getGson().fromJson(jsonContent, ApiLanguageSchema.class);

        List<ApiKeyboardLanguages> keyboardLanguagesList = languageSchema != null ? languageSchema.getKeyboardLanguages() : null;
        if (keyboardLanguagesList == null) {
            return null;
        }

        int size = keyboardLanguagesList.size();
        if (size <= 0) {
            return null;
        }

        List<LayoutsModel> layoutsList = new ArrayList<>();

        // Set transliteration mapping url for keyboard language locale level
        int keyboardLanguageIndex = 0;
        // Copies each layout's non-null transliteration URLs and checksums onto its language, so
        // when several layouts set the same field, the last layout in order wins.
        for (ApiKeyboardLanguages keyboardLanguages : keyboardLanguagesList) {
            List<ApiLanguageLayouts> languageLayoutList = keyboardLanguages.getLayouts();
            if (languageLayoutList != null) {
                for (ApiLanguageLayouts languageLayouts : languageLayoutList) {
                    if (languageLayouts.getTransliterationMappingURL() != null) {
                        keyboardLanguages.setTransliterationMappingURL(languageLayouts.getTransliterationMappingURL());
                    }

                    if (languageLayouts.getTransliterationRegexMappingURL() != null) {
                        keyboardLanguages.setTransliterationRegexMappingURL(languageLayouts.getTransliterationRegexMappingURL());
                    }

                    if (languageLayouts.getTransliterationCharacterMappingURL() != null) {
                        keyboardLanguages.setTransliterationCharacterMappingURL(languageLayouts.getTransliterationCharacterMappingURL());
                    }

                    if (languageLayouts.getTransliterationMappingFileChecksum() != null) {
                        keyboardLanguages.setTransliterationMappingFileChecksum(languageLayouts.getTransliterationMappingFileChecksum());
                    }

                    if (languageLayouts.getTransliterationCharacterMappingFileChecksum() != null) {
                        keyboardLanguages.setTransliterationCharacterMappingFileChecksum(languageLayouts.getTransliterationCharacterMappingFileChecksum());
                    }
                    // Writes the same object back at its own index, which leaves the list size
                    // unchanged while it is being iterated.
                    keyboardLanguagesList.set(keyboardLanguageIndex, keyboardLanguages);
                }
            }
            keyboardLanguageIndex++;
        }

        // Each layout across all languages gets the next power of two in list order: 1, 2, 4, 8
        // and so on. In an int, the 32nd layout's value reaches the sign bit, and from the 33rd
        // layout on the value is 0.
        int flag = 1;
        for (ApiKeyboardLanguages languages : keyboardLanguagesList) {
            List<ApiLanguageLayouts> layouts = languages.getLayouts();
            if (layouts != null) {
                for (ApiLanguageLayouts layout : layouts) {
                    LayoutsModel layoutsModel = LayoutsModel.fromLanguageLayout(layout, languages, flag);
                    // Layouts of the primary language are marked as already downloaded.
                    if (layoutsModel.getLanguageId() == LanguageUtils.getPrimaryLanguageId()) {
                        layoutsModel.setDownloaded(true);
                    }
                    flag *= 2;
                    layoutsList.add(layoutsModel);
                }
            }
        }

        Logger.log("LanguageDBDebug","seedDefaultLanguage:1:" + layoutsList.size());
        // The layouts must be cached before listEnabledLayouts reads them back.
        LanguageLocalDataSource.getInstance().cacheLayouts(layoutsList);

        List<LayoutsModel> enabledLayouts = LanguageLocalDataSource.getInstance().listEnabledLayouts();
        ActiveLanguages.getInstance().setLayouts(enabledLayouts, true);
        // The first enabled layout in transliteration mode becomes the saved current language; if
        // there is none, the current language is left unchanged.
        for (LayoutsModel layouts : enabledLayouts) {
            if (layouts.isTransliterationMode()) {
                LanguagePreferences.getInstance().setCurrentLanguage(layouts.getId());
                LanguagePreferences.getInstance().apply();
                ActiveLanguages.getInstance().selectSavedLayout();
                break;
            }
        }
        return layoutsList;
    }

    /**
     * Runs BackupManager.migrate once on the io scheduler and saves the migrated flag only on
     * success; success and failure both hide the progress view and finish the splash.
     */
    private void seedLocalData() {
        if(LanguagePreferences.getInstance().isLanguageMigrated()) {
            hideProgress();
            finishSplash();
            return;
        }

        Single.fromCallable(
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        BackupManager.migrate();
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        LanguagePreferences.getInstance().setLanguageMigrated(true);
                        LanguagePreferences.getInstance().apply();

                        hideProgress();
                        finishSplash();

                        Logger.log("LanguageDBDebug","seedDefaultLanguage:3");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideProgress();
                        finishSplash();
                    }
                });
    }

    private void ensureDefaultLanguage() {
        Logger.log("LanguageDBDebug","seedDefaultLanguage");
        // With both flags set, the splash finishes immediately; otherwise seeding starts, and its
        // steps skip whatever is already done.
        if (LanguagePreferences.getInstance().isLanguageSeeded() && LanguagePreferences.getInstance().isLanguageMigrated()) {
            finishSplash();
            return;
        }
        seedDefaultLanguages();

    }

    private void startLoadTimer() {
        if (loadStartTime == 0) {
            loadStartTime = System.currentTimeMillis();
        }
    }

    private void resetLoadTimer() {
        if (loadStartTime != 0) {
            loadStartTime = 0;
        }
    }

    /**
     * Reports the milliseconds since startLoadTimer, for example start 1000 and stop 3500 gives
     * 2500, to the log and to analytics, then clears the timer.
     */
    private void logLoadTime() {
        if (loadStartTime != 0) {
            long timeTaken = System.currentTimeMillis() - loadStartTime;

            Logger.log("NON_USER_INITIATED_LOG",
                    "Splash load time: " + timeTaken);

            EventTracker.getInstance().logEventAt(
                    "Non user initiated log",
                    "Splash loading time",
                    "splash_loading_time",
                    String.valueOf(timeTaken),
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);

            loadStartTime = 0;
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

}
