/*
 * Runs the splash screen's startup work and decides which screen the attached view opens next.
 * proceedWithActivity runs a fixed sequence of steps. It reads the launching intent's data URI,
 * records the screen size and prepares storage folders. It also bumps the launch counter, queues
 * background downloads and cleanup, and opens a Branch session and an Install Referrer connection.
 * The callbacks of those two connections store referral and UTM values in preferences and keep the
 * pack, template and animation ids they get back. onViewStarted sets isFaceMatched from stored
 * characters, and most deep-link targets depend on that flag. onSplashFinished then, on the UI
 * thread, either routes the stored deep link or falls back to navigateDefault, passing along
 * whatever ids the Branch callback captured.
 */
package hindi.keyboard.hindi.stickers.app.ui.splash;

import bolts.Task;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import de.greenrobot.event.EventBus;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.ReferralDownloader;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager2;
import hindi.keyboard.hindi.stickers.app.render3.CharacterShareEvent;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prefs.ReferralPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.StateMachinePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.ui.base.BasePresenter;
import hindi.keyboard.hindi.stickers.app.util.AnimationPackCleaner;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BackupManager;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.NotificationHelper;
import hindi.keyboard.hindi.stickers.app.util.StartupTasks;
import hindi.keyboard.hindi.stickers.app.util.StickerCleaner;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Fields below are written by asynchronous callbacks and by the lifecycle methods, then read
 * during navigation. They start at null, zero or empty string, so routing still works if a
 * callback has not arrived yet.
 */
public class SplashPresenter2<V extends SplashView> extends BasePresenter<V> implements SplashPresenter<V> {
    /**
     * Set in proceedWithActivity from the intent's data and passed to Branch initSession. It stays
     * null when the activity was launched without data, which makes onSplashFinished take
     * navigateDefault.
     */
    private Uri deepLinkUri = null;
    /**
     * Written only by handleDeepLink. navigateDefault uses only whether it is null: non-null opens
     * the selfie screen instead of the download flow.
     */
    private String deepLinkTarget;
    /**
     * Created in initInstallReferrer. It stays null if that step never ran or the builder threw,
     * which is why detach checks it before ending the connection.
     */
    private InstallReferrerClient installReferrerClient;
    /**
     * Starts false and is set by checkFaceMatches. It gates most deep-link targets and is also
     * handed to every ReferralDownloader call in the Branch callback.
     */
    private boolean isFaceMatched = false;
    private AppPreferences preferences;
    /**
     * These three ids come back from ReferralDownloader in the Branch callback and are passed
     * unchanged to openDownloadFlow. They stay 0 if the callback has not run or errored first.
     */
    private long downloadPackId = 0;
    private long downloadTemplateId = 0;
    private long downloadAnimationId = 0;
    /**
     * Both begin empty, so the CharacterShareEvent below is posted only once both values have been
     * read from referral params.
     */
    private String characterShareKey = "";
    private String characterShareId = "";

    /**
     * Branch session callback, registered through initSession in initBranch. On success with
     * non-empty params it starts the referral downloads, stores the share keys and UTM values, and
     * may trigger user registration and config refreshes. On error it only logs the message.
     */
    private Branch.BranchReferralInitListener branchCallback = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            if (error == null) {
                try {
                    Logger.log("BranchTesting", "referral " + referringParams.toString());
                    // A params object that serializes to an empty JSON object carries no referral
                    // data, so nothing is downloaded or stored.
                    if (!referringParams.toString().equals("{}")) {
                        // These are substring tests on the whole serialized JSON, so a key name
                        // that appears inside any value also matches. When none of the three
                        // download keys is present, the progress and total counters are zeroed
                        // before the download calls.
                        if (!(referringParams.toString().contains("downloadPacks") || referringParams.toString().contains("downloadTemplates") || referringParams.toString().contains("downloadAnimationPacks"))) {
                            ReferralDownloader.getInstance().setProgressCount(0);
                            ReferralDownloader.getInstance().setTotalCount(0);
                        }

                        // Each call reads its own keys from the params and returns an id kept for
                        // navigateDefault. isFaceMatched must already be set by onViewStarted for
                        // the value passed here to reflect stored characters.
                        downloadPackId = ReferralDownloader.getInstance().downloadStickerPacks(referringParams, isFaceMatched);
                        downloadTemplateId = ReferralDownloader.getInstance().downloadAnimationPacks(referringParams, isFaceMatched);
                        downloadAnimationId = ReferralDownloader.getInstance().downloadStories(referringParams, isFaceMatched);
                        // getString throws JSONException when the key itself is absent, for
                        // example when the text matched only inside a value. The catch below then
                        // skips every remaining step, including the preference writes.
                        if (referringParams.toString().contains("characterShareKey")) {
                            characterShareKey = referringParams.getString("characterShareKey");
                        }

                        if (referringParams.toString().contains("characterShareId")) {
                            characterShareId = referringParams.getString("characterShareId");
                        }

                        // The fields persist between callbacks, so the event fires as soon as both
                        // are non-empty, even if they arrived in different callbacks.
                        if(StringUtils2.isNotEmpty(characterShareId) && StringUtils2.isNotEmpty(characterShareKey)){
                            EventBus.getDefault().post(new CharacterShareEvent(characterShareId, characterShareKey));
                        }

                        ReferralPrefs referralPrefs = ReferralPrefs.getInstance();
                        // The incoming utmCampaign is compared to the stored campaign before it is
                        // overwritten, ignoring case. Stored "Summer" and incoming "summer" count
                        // as the same campaign and do not force the refresh below.
                        boolean isDifferentCampaign = false;
                        if (referringParams.toString().contains("utmCampaign")) {
                            if (!referringParams.getString("utmCampaign").equalsIgnoreCase(referralPrefs.getCampaign())) {
                                isDifferentCampaign = true;
                            }
                            referralPrefs.setUtmCampaign(referringParams.getString("utmCampaign"));
                            referralPrefs.setCampaign(referringParams.getString("utmCampaign"));
                        }
                        if (referringParams.toString().contains("utmMedium")) {
                            referralPrefs.setUtmMedium(referringParams.getString("utmMedium"));
                        }
                        if (referringParams.toString().contains("utmSource")) {
                            referralPrefs.setUtmSource(referringParams.getString("utmSource"));
                        }
                        if (referringParams.toString().contains("utmTerm")) {
                            referralPrefs.setUtmTerm(referringParams.getString("utmTerm"));
                        }
                        if (referringParams.toString().contains("utmContent")) {
                            referralPrefs.setUtmContent(referringParams.getString("utmContent"));
                        }

                        // The referral-pending flag is cleared only after params were processed.
                        // referralPrefs.apply then persists all the UTM setters above together.
                        preferences.getReferralPendingPref().put(false);
                        referralPrefs.apply();

                        // getUtmSource may hold a value stored on an earlier launch, so
                        // registration can run even when this callback carried no utmSource.
                        if (StringUtils2.isNotEmpty(referralPrefs.getUtmSource())) {
                            AnimationPackRequests.registerUserInBackground(BobbleApp.getInstance().getApplicationContext(),true,null,true);
                        }
                        // User config, intent definitions and intent settings are refetched
                        // together when the campaign changed or AppUtils reports a refresh is due.
                        if (isDifferentCampaign || AppUtils.shouldRefreshUserConfig()) {
                            AnimationPackRequests.getUserConfig(BobbleApp.getInstance().getApplicationContext(), true, true);
                            AnimationPackRequests.getIntentDefinitions(true);
                            AnimationPackRequests.getIntentSettings(true);
                        }
                    }
                } catch (Exception e) {
                    // Every failure inside the callback ends here. Anything after the throwing
                    // line is skipped, including referralPrefs.apply if the failure came before
                    // it.
                    e.printStackTrace();
                }
            } else { Logger.log("BranchTesting", "referral " + error.getMessage()); }
        }
    };


    /**
     * Install Referrer callbacks. Only an OK response is handled; every other response code falls
     * through the switch and does nothing.
     */
    private InstallReferrerStateListener installReferrerListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    try {
                        // installReferrerClient is read here, so initInstallReferrer must have
                        // assigned it before startConnection reported back.
                        ReferrerDetails referrerDetails = installReferrerClient.getInstallReferrer();
                        String referrerURL = referrerDetails.getInstallReferrer();

                        String referrer = null;
                        AppPreferences preferences = BobbleApp.getInstance().getSettings();
                        try {
                            Logger.log("SplashPresenter", "referrer received : " + referrerURL);
                            // The URL-decoded referrer is stored and then parsed. If decoding
                            // throws, the catch stores and parses the raw string instead, and
                            // registerUser runs in both branches.
                            referrer = java.net.URLDecoder.decode(referrerURL, "UTF-8");
                            preferences.getReferrerPref().put(referrer);
                            // Reads back the value just stored, so UTM parsing sees the decoded
                            // string.
                            AppUtils.saveUtmParameters(preferences.getReferrerPref().get());
                            AnimationPackRequests.registerUser(BobbleApp.getInstance().getApplicationContext(),false,null,true);
                        } catch (Exception e) {
                            preferences.getReferrerPref().put(referrerURL);
                            AppUtils.saveUtmParameters(referrerURL);
                            AnimationPackRequests.registerUser(BobbleApp.getInstance().getApplicationContext(),false,null,true);
                            AppUtils.logException("SplashPresenter", e);
                        }
                        Log.e("SplashPresenter", "onInstallReferrerSetupFinished: "+referrerURL);
                        // The connection is closed once the referrer has been read, so each
                        // successful read is done once per connection.
                        installReferrerClient.endConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            // Reconnects with the same listener after a disconnect, which leads back to
            // onInstallReferrerSetupFinished and a fresh read.
            try {
                installReferrerClient.startConnection(installReferrerListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Despite its name this returns the attached view. Every screen change and every activity
     * lookup below goes through it, so attach must have run first.
     */
    private V getPresenter() {
        return getView();
    }

    /**
     * Settings are looked up once here and shared by every method and callback of this instance.
     */
    public SplashPresenter2() {
        preferences = BobbleApp.getInstance().getSettings();
    }

    @Override
    public void attach(V view) {
        super.attach(view);
    }

    @Override
    public void detach() {
        // The referrer connection is ended only if initInstallReferrer created a client, and then
        // onCleanup runs.
        super.detach();
        if (installReferrerClient != null) {
            installReferrerClient.endConnection();
        }

        onCleanup();
    }

    @Override
    public void handleDeepLink(String deepLinkValue) {
        // Only stores the value. navigateDefault reads it later, when the splash finishes.
        deepLinkTarget = deepLinkValue;
    }


    /**
     * checkFaceMatches runs here so isFaceMatched is set before the Branch callback and routing
     * read it. The stored state-machine notification is then cancelled only when the keyboard is
     * enabled or default and a non-zero notification id was saved.
     */
    @Override
    public void onViewStarted() {
        try {
            checkFaceMatches();
            if ((KeyboardStatus.isBobbleDefaultIme(getPresenter().getActivity()) || KeyboardStatus.isBobbleEnabled(getPresenter().getActivity())) && StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0) {
                NotificationHelper.cancelStateMachineNotification(getPresenter().getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logException("SplashPresenter", e);
        }
    }

    /**
     * The order matters. deepLinkUri is read before initBranch hands it to initSession, and
     * createAnimationFolder checks the launch count before the increment below. Any exception ends
     * the sequence, so a failure in, say, createStorageFolders also skips Branch, referrer and
     * sync setup.
     */
    @Override
    public void proceedWithActivity(Activity activity) {
        try {
            AppUtils.updateNetworkState();
            deepLinkUri = activity.getIntent().getData();
            cancelNotification();
            storeScreenMetrics(activity);
            createAnimationFolder();
            // Increments the stored launch count by one; on the first launch it goes from 0 to 1.
            preferences.getLaunchCountPref().put(preferences.getLaunchCountPref().get() + 1);
            preferences.getSplashShownPref().put(false);
            preferences.getSyncPendingPref().put(false);
            createStorageFolders();
            // Submits work to the lightweight pool and returns at once; later steps do not wait
            // for it.
            runBackgroundSetup();
            StartupTasks.run();
            BobbleApp.getInstance().setAppVisible(false);
            initBranch(activity);
            fetchStickerPacks();
            setupOptionalFeatures();
            setNextCheckTime();
            syncPacks();
            AppStartupHelper.flushPending(BobbleApp.getInstance().getApplicationContext());
            initInstallReferrer(activity);
            DataSeeder.updatePopTexts(activity);
            DataSeeder.updateWhiteListPopTexts(activity);
            // Language layouts are refreshed on each launch until the user has selected keyboard
            // layouts.
            if (!UserPrefs.getInstance().isKeyboardLayoutsSelected()) {
                AnimationPackRequests.refreshLanguageLayouts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewResumed() {
        // Checked on every resume, so accepting the policy sends the next resume to the main
        // screen instead of onboarding.
        if (preferences.privacyPolicyAccepted().get()) { getPresenter().openMainScreen(); }
        else { getPresenter().openOnboarding(); }
    }

    @Override
    public void onPolicyAccepted() {
        getPresenter().openMainScreen();
    }

    @Override
    public void onSplashFinished() {
        // UI_THREAD_EXECUTOR runs the routing on the main thread, where the view opens its
        // screens.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                if (deepLinkUri != null) {
                    // deep link present
                    String uri = deepLinkUri.toString();
                    // check if deep link uri is valid
                    if (StringUtils2.isNotEmpty(uri)) {
                        routeDeepLink(uri);
                    }
                }
                else { navigateDefault(); }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Substring tests in a fixed order, where the first match wins. The tests are case-sensitive,
     * so "keyboardSettings" does not match "settings" and "gifStore" does not match "store".
     * "stickerPackDetail" contains "stickerPack" and "storyEdit" contains "story", hence the
     * explicit exclusions. Apart from the selfie and webview targets, every target needs
     * isFaceMatched; otherwise the link falls through to navigateDefault.
     */
    private void routeDeepLink(String uri) {
        long id;
        if (uri.contains("selfieActivity")) { getPresenter().openSelfie(); }
        else if (isFaceMatched && uri.contains("stickerActivity")) { getPresenter().openTarget("sticker", 0); }
        else if (uri.contains("webview")) { getPresenter().openWebView(uri); }
        else if (isFaceMatched && uri.contains("stickerPack") && !uri.contains("stickerPackDetail")) {
            // The id is parsed from the URI using the given marker and passed with the target
            // name.
            id = AppUtils.parseTrailingLong(uri, "stickerPack");
            getPresenter().openTarget("sticker", id);
        }
        else if (isFaceMatched && uri.contains("story") && !uri.contains("storyEdit")) {
            id = AppUtils.parseTrailingLong(uri, "story");
            getPresenter().openTarget("story", id);
        }
        else if (isFaceMatched && uri.contains("stickerPackDetail")) {
            id = AppUtils.parseTrailingLong(uri, "stickerPackDetail");
            getPresenter().openTarget("sticker_pack_detail", id);
        }
        else if (isFaceMatched && uri.contains("storyEdit")) {
            id = AppUtils.parseTrailingLong(uri, "storyEdit");
            getPresenter().openTarget("story_edit", id);
        }
        else if (isFaceMatched && uri.contains("store")) { getPresenter().openTarget("store", 0); }
        else if (isFaceMatched && uri.contains("settings")) { getPresenter().openTarget("settings", 0);}
        else if (isFaceMatched && uri.contains("keyboardTutorial")) { getPresenter().openTarget("keyboard_tutorial", 0);}
        else if (isFaceMatched && uri.contains("cloudSync")) { getPresenter().openTarget("cloud_sync", 0); }
        else if (isFaceMatched && uri.contains("enableKeyboard")) { getPresenter().openTarget("enable_keyboard", 0);}
        else if (isFaceMatched && uri.contains("keyboardLanguages")) { getPresenter().openTarget("keyboard_languages", 0);}
        else if (isFaceMatched && uri.contains("socialLogin")) { getPresenter().openTarget("social_login", 0);}
        else if (isFaceMatched && uri.contains("gifStore")) { getPresenter().openTarget("gif_store", 0);}
        else if (isFaceMatched && uri.contains("keyboardSettings")) { getPresenter().openTarget("keyboard_settings", 0);}
        else { navigateDefault(); }
    }

    /**
     * Decision ladder for navigation without a usable deep link. A user who is not logged in goes
     * to the welcome screen if a language is selected, or the language screen if not. A returning
     * user goes to the download flow. Otherwise, skip-login or an enabled keyboard leads on, and
     * the enable-keyboard screen is the last fallback.
     */
    private void navigateDefault() {
        if (!preferences.getUserLoggedInPref().get()) {
            if (AppUtils.isLanguageSelected()) {
                getPresenter().openWelcomeScreen(); }
            else { getPresenter().openLanguageScreen(); }
        }
        else if (preferences.getReturningUserFlag().get()) {
            getPresenter().openDownloadFlow(downloadPackId, downloadTemplateId, downloadAnimationId, characterShareKey, characterShareId);
        }
        else if (preferences.getSkipLoginPref().get()
                || KeyboardStatus.isBobbleEnabled(BobbleApp.getInstance().getApplicationContext())) {
            // A null deepLinkTarget opens the download flow with the ids and share values from the
            // Branch callback; a non-null one opens the selfie screen instead.
            if(deepLinkTarget==null){ getPresenter().openDownloadFlow(downloadPackId,downloadTemplateId,downloadAnimationId,characterShareKey,characterShareId);}
            else { getPresenter().openSelfie(); }
        }
        else { getPresenter().openEnableKeyboardScreen(); }
    }

    /**
     * Returns early when AppUtils reports Branch disabled. The ReferralDownloader counters are
     * zeroed and its events enabled before initSession, so the callback starts from zero counts.
     */
    private void initBranch(Activity activity) {
        if (!AppUtils.isBranchEnabled()) { return; }
        Branch.getInstance(BobbleApp.getInstance().getApplicationContext());

        Branch.getAutoInstance(BobbleApp.getInstance().getApplicationContext());
        ReferralDownloader.getInstance().setProgressCount(0);
        ReferralDownloader.getInstance().setTotalCount(0);
        ReferralDownloader.getInstance().setEventsEnabled(true);

        // deepLinkUri must already be set by proceedWithActivity, because initSession receives it
        // here along with branchCallback.
        Branch.getAutoInstance(BobbleApp.getInstance().getApplicationContext()).initSession(branchCallback, deepLinkUri, activity);
    }

    private void initInstallReferrer(Activity activity) {
        try {
            // Failures are only printed, which leaves installReferrerClient null or unconnected;
            // detach handles the null case.
            installReferrerClient = InstallReferrerClient.newBuilder(activity).build();
            installReferrerClient.startConnection(installReferrerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks at non-deleted characters in category 1 or 5. isFaceMatched becomes true if any of
     * them has a face whose head path resolves to an existing drawable. If the DAO is null or an
     * exception is thrown, the flag keeps its previous value.
     */
    private void checkFaceMatches() {
        try {
            CharacterDao characterDao = CharacterRepository.getDao();
            if (characterDao != null) {
                // The empty WhereCondition arrays fill greenDAO's trailing varargs parameters.
                List<Character> characters = characterDao.queryBuilder()
                    .where(CharacterDao.Properties.IsDeleted.eq(false), new org.greenrobot.greendao.query.WhereCondition[0]).whereOr(
                        CharacterDao.Properties.CharacterCategoryId.eq(1L),
                        CharacterDao.Properties.CharacterCategoryId.eq(5L),
                        new org.greenrobot.greendao.query.WhereCondition[0]).list();


                boolean exists = false;

                for (Character character : characters) {
                    Face face = FaceRepository.findById(character.getFaceId());
                    // getHeadPath is called twice, once for the null check and once for the
                    // drawable lookup.
                    if (face != null && S2HeadCreator.Companion.getHeadPath(face) != null && FileUtils2.drawableExists(getPresenter().getActivity(), S2HeadCreator.Companion.getHeadPath(face))) {
                        exists = true;
                        break;
                    }
                }

                isFaceMatched = exists;

                // With no matching face the prompt count is reset to 0 and the other campaign and
                // share values return to their defaults. The zero count also stops syncPacks from
                // fetching connection characters.
                if (!isFaceMatched) {
                    preferences.getPromptCountPref().put(0);
                    preferences.getDefaultRelationPref().put("personal");
                    preferences.getCampaignDaysPref().put(7L);
                    preferences.getLastShareCodePref().put("");
                    preferences.getLastShareUrlPref().put("");
                }
            }
        } catch (Exception e) {
            AppUtils.logException("SplashPresenter", e);
        }
    }

    private void syncPacks() {
        // Both conditions are needed. The prompt count keeps its stored value only when
        // checkFaceMatches found a face, so without one neither fetch runs.
        if (preferences.getPromptCountPref().get() > 0 && preferences.getFaceMatchPendingPref().get()) {
            AnimationPackRequests.fetchConnectionCharacterSuggestions(null);
            AnimationPackRequests.fetchConnectionCharacters(null);
        }

        // User config is requested on every launch, without the forced flags used by the Branch
        // callback.
        AnimationPackRequests.getUserConfig(BobbleApp.getInstance().getApplicationContext(), false, true);
    }

    /**
     * Deletes the bobbleAnimations resources folder under the stored private directory only while
     * the launch count is still 0. Because proceedWithActivity increments the count right after
     * this call, that happens on the very first launch only.
     */
    private void createAnimationFolder() {
        // check for first launch
        int launches = preferences.getLaunchCountPref().get();
        if (launches == 0) {
            String resourcesDirectory = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimations";
            FileUtils2.deleteFile(resourcesDirectory);
        }
    }

    private void createStorageFolders() {
        // The kb_hindi folder under the MediaSaver storage root is stored as both the private and
        // the sharing directory.
        String root = MediaSaver.getStorageRoot().getAbsolutePath();

        File directory = new File(root + File.separator + "kb_hindi");
        // The mkdirs result is ignored; an existing folder simply stays as it is.
        directory.mkdirs();
        AppPrefs.getInstance().setPrivateDirectory(directory.getAbsolutePath());
        AppPrefs.getInstance().setSharingDirectory(directory.getAbsolutePath());
        // createNewFile returns false without throwing when .nomedia already exists, so repeat
        // launches are harmless. Only an IOException is logged.
        File noMediaFile = new File(root + File.separator + "kb_hindi" + File.separator + ".nomedia");
        try {
            noMediaFile.createNewFile();
        } catch (IOException e) {
            AppUtils.logException("SplashPresenter", e);
        }

        // The public folder sits under the shared Pictures directory, named by the R.string.bobble
        // resource.
        File publicDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getPresenter().getActivity().getResources().getString(R.string.bobble));
        publicDirectory.mkdirs();
        AppPrefs.getInstance().setPublicDirectory(publicDirectory.getAbsolutePath());

        // Persists the private, sharing and public paths together.
        AppPrefs.getInstance().apply();
    }

    /**
     * Background setup runs on the lightweight pool, and any exception is logged rather than
     * reaching the caller. It reads preferences shared with the UI-thread code.
     */
    private void runBackgroundSetup() {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
            @Override
            public Object call() {
                try {
                    Context context = BobbleApp.getInstance().getApplicationContext();
                    AutoDownloadManager2.startAutoDownload(context);
                    AutoDownloadManager.startAutoDownload(context);
                    AppStartupHelper.initialize(context);
                    AnimationPackCleaner.clearAllAnimationPacks(context);
                    StickerCleaner.removeTemporaryStickers(context);

                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        AppStartupHelper.sendLastKnownLocation(context);
                    }

                    // populate langauge packs if network exists
                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        // Translations are downloaded only with a network and a non-empty content
                        // language. They cover all sticker categories and all stored animation
                        // packs.
                        String language = preferences.getContentLanguagePref().get();
                        if (StringUtils2.isNotEmpty(language)) {
                            List<StickerCategoryEntity> categories = StickerCategoryRepository.getAll();
                            AnimationPackRequests.downloadGifTranslations(language, "", true, BobbleAnimationPackRepository.loadAll(), null);
                            AnimationPackRequests.downloadStickerTranslations(language, "", true, categories, null);
                        }
                    }

                    if (AppUtils.canLogToCrashlytics(BobbleApp.getInstance())) {
                        AppUtils.setCrashlyticsKeys(context);
                    }
                } catch (Exception e) {
                    AppUtils.logException("SplashPresenter", e);
                }

                return null;
            }
        });
    }

    /**
     * Two independent preference checks: the campaign-popup value triggers a backup now, and the
     * watermark value schedules one through BackupManager.
     */
    private void setupOptionalFeatures() {
        if (StringUtils2.isTrue(preferences.getCampaignPopupPref().get())) {
            BackupManager.triggerBackup(getPresenter().getActivity().getApplicationContext());
        }
        if (StringUtils2.isEnabled(preferences.getWatermarkPref().get())) {
            BackupManager.scheduleBackup(getPresenter().getActivity(), preferences);
        }
    }

    /**
     * Cancels the notification with id 1020. A null manager or any exception just ends the method.
     */
    private void cancelNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) getPresenter().getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1020);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The DisplayMetrics feed only the density bucket. The display size from getSize is stored as
     * both screen and device height and width, then persisted with apply.
     */
    private void storeScreenMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        KeyboardPref.getInstance().setScreenHeight(point.y);
        KeyboardPref.getInstance().setScreenWidth(point.x);
        KeyboardPref.getInstance().setDeviceHeight(point.y);
        KeyboardPref.getInstance().setDeviceWidth(point.x);
        KeyboardPref.getInstance().apply();
        DeviceUtils.setDensityBucket(BobbleApp.getInstance().getApplicationContext(), dm);
    }

    /**
     * Runs only while the pack sync count is 0, and returns without waiting for the submitted
     * task.
     */
    private void fetchStickerPacks() {
        final long packCount = preferences.getPackSyncCountPref().get();

        if (packCount == 0) {
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                @Override
                public Object call() {
                    String mGoogleAdIf = null;
                    // The ad id is read on the pool thread. Background registration happens only
                    // when the result is non-null.
                    mGoogleAdIf = AppUtils.getGoogleAdId(preferences);
                    if (StringUtils2.isNotNull(mGoogleAdIf)) {
                        AnimationPackRequests.registerUserInBackground(BobbleApp.getInstance().getApplicationContext(), false, mGoogleAdIf, true);
                    }
                    return null;
                }
            });
        }
    }

    private void onCleanup() {

    }

    /**
     * Stores the time exactly 24 hours from now in epoch milliseconds. Called at 10:00, it stores
     * 10:00 on the next day.
     */
    private void setNextCheckTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 24);

        long calendarInMillis = calendar.getTimeInMillis();
        preferences.getNextCheckTimePref().put(calendarInMillis);
    }
}
