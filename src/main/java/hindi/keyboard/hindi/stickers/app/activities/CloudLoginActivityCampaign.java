/*
 * Login screen that lets the user sign in through the Truecaller SDK (when that app is installed
 * and enabled in preferences), hand off to the phone-number entry screen, or skip. onCreate
 * decides which options are visible, onResume holds back layout setup until storage permission is
 * granted, and clicks either start an SDK profile request or open the phone-number activity. A
 * shared profile arrives in onSuccesProfileShared, which starts a server login. Its outcome comes
 * back over EventBus to one of the two onEventMainThread overloads, which is why the activity
 * registers in onStart and unregisters in onStop. On success the device is switched to the new
 * account, cloud sync is turned on, and the user is routed on according to the splash,
 * isFromKeyboard and selfieMode intent extras.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.AppStartupHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdated;
import hindi.keyboard.hindi.stickers.app.database.SyncUpdatedDao;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.SyncUpdatedRepository;
import hindi.keyboard.hindi.stickers.app.services.CloudSyncService;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Acts as its own click listener, permission-result callback and Truecaller callback, so the SDK
 * reports profile outcomes straight to onSuccesProfileShared and onFailureProfileShared.
 */
public class CloudLoginActivityCampaign extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, com.truecaller.android.sdk.ITrueCallback {

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage permission
     * prompt raised from onResume.
     */
    private static final int REQUEST_PERMISSION_ACCESSSTORAGE = 1000;
    /**
     * Random value handed to the SDK as the request nonce; the login button replaces it before
     * every profile request.
     */
    private String nonce = UUID.randomUUID().toString();
    private ProgressDialog progressDialog;
    /**
     * Copied from the splash and isFromKeyboard intent extras in onCreate. They decide where the
     * user goes after skipping or after a successful login, and are forwarded to the phone-number
     * screen.
     */
    boolean fromSplash = false, fromKeyboard = false;
    private TrueClient trueClient;
    private AppPreferences userPrefs;
    private Button truecallerLoginButton;
    private Button loginWithPhoneNumberButton;

    /**
     * Only ever set to false in this class; forwarded as isFromFacebook to the phone-number
     * screen.
     */
    boolean fromFacebook = false;
    private LinearLayout loginWithNumberLayout;
    private LinearLayout trueCallerLayout;
    private TextView loginWithPhoneNumberTextView;
    private TextView skipTextView;
    /**
     * Holds this activity and is assigned in onCreate; toasts, repository lookups and intents use
     * it, so it is null before onCreate runs.
     */
    private Context context;
    /**
     * Default dialling code forwarded to the phone-number screen; nothing in this class changes
     * it.
     */
    private String countryCode = "91";

    /**
     * Detects the app by asking the package manager for its application info. The lookup throws
     * NameNotFoundException when the package is absent, which leaves the flag false.
     */
    private boolean isTrueCallerInstalled() {
        boolean isTCPresent = false;
        try {
            this.getPackageManager().getApplicationInfo("com.truecaller", 0);
            isTCPresent = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isTCPresent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloud_login_campaign);

        // setStatusBarColor exists only from API 21, the first level above KITKAT_WATCH, so older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#7ad3cb"));
        }

        context = this;
        userPrefs = BobbleApp.getInstance().getSettings();

        BobbleApp.mode = "normal";
        trueCallerLayout = (LinearLayout) findViewById(R.id.llTrueCaller);
        loginWithNumberLayout = (LinearLayout) findViewById(R.id.llLoginWithNumber);

        skipTextView = ((TextView) findViewById(R.id.skip));
        skipTextView.setOnClickListener(this);

        loginWithPhoneNumberButton = (Button) findViewById(R.id.cloudLoginActivity_loginWithPhoneNumber);
        loginWithPhoneNumberTextView = (TextView) findViewById(R.id.cloudLoginActivity_loginWithPhoneNumber_textView);
        loginWithPhoneNumberButton.setOnClickListener(this);
        loginWithPhoneNumberTextView.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        Intent intent = getIntent();
        if (intent != null) {
            fromSplash = intent.getBooleanExtra("splash", false);
            fromKeyboard = intent.getBooleanExtra("isFromKeyboard", false);
        }

        // Cleared on every creation. Only the limitReached and registration/verification error
        // handlers set it back to true, and that makes setupCampaignLayout show the skip link.
        userPrefs.getLoginRequired().setValue(false);

        // The SDK path is offered only when the app is installed and the preference enables it;
        // otherwise only the phone-number option is shown.
        if (isTrueCallerInstalled() && (boolean) userPrefs.getTruecallerEnabled().getValue()) {
            try {
                trueCallerLayout.setVisibility(View.VISIBLE);
                loginWithPhoneNumberTextView.setVisibility(View.VISIBLE);
                // The activity serves as both the context and the callback receiver. If
                // construction or anything after it throws, the exception is swallowed and
                // trueClient may stay null, which the button handler checks before use.
                trueClient = new TrueClient(this, this);
                // An initial request nonce is set here. Each profile request sets a fresh one.
                trueClient.setReqNonce(nonce);

                truecallerLoginButton = (Button) findViewById(R.id.button_cloudLoginActivity_truecallerLoginButton);
                if (truecallerLoginButton != null) {
                    truecallerLoginButton.setOnClickListener(this);
                }
            } catch (Exception e) {

            }
            /* truecaller login feature apk present log*/
            EventTracker.getInstance().logEventAt("Acme login screen", "Truecaller Login"
                    , "truecaller_flow_present", "truecaller_flow_present", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else {
            // Without the SDK path, the number layout and its button are forced visible.
            trueCallerLayout.setVisibility(View.GONE);
            loginWithNumberLayout.setVisibility(View.VISIBLE);
            loginWithPhoneNumberButton.setVisibility(View.VISIBLE);
        }

        /* log tracker for landing on login screen*/
        EventTracker.getInstance().logEventAt("Acme login screen", "Landed on login screen"
                , "landed_on_login_screen", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        skipTextView.setTextColor(Color.parseColor("#a1ebe4"));
    }

    /**
     * One-page pager that shows a campaign background image read from the app's image directory;
     * swipes are only logged.
     */
    public class CampaignPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private Context context;
        private ImageView campaignImage;

        public CampaignPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and then added to the container explicitly, so destroyItem
            // must remove that same view.
            View view = LayoutInflater.from(context).inflate(R.layout.item_cloud_login_campaign, null);

            campaignImage = (ImageView) view.findViewById(R.id.iv_campaign);
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded;
            // the ImageView then shows no image.
            campaignImage.setImageBitmap(BitmapFactory.decodeFile(AppUtils.getImageDirFile(context, "campaign_login_bg").getAbsolutePath()));


            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            // Logged as a tutorial swipe event stamped with the current time in seconds.
            EventTracker.getInstance().logEventAt("Acme login screen", "Swipe on tutorial", "swipe_on_tutorial",
                    "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Runs on every onResume once storage permission is held, so the config request and skip
     * visibility are re-evaluated each time the screen returns to the foreground.
     */
    private void setupCampaignLayout() {
        // Resets a static counter kept on the OTP screen class whenever this screen is set up.
        RecieveOTPActivity.count = 0;

        CampaignPagerAdapter pagerAdapter = new CampaignPagerAdapter(context);
        AnimationPackRequests.getUserConfig(getApplicationContext(), false, true);


        // Skip stays hidden only while the network is up and no earlier error has marked login as
        // required. Going offline, or hitting limitReached or deviceIsNotRegistered, reveals it on
        // the next resume.
        if (NetworkInfoHelper.isNetworkAvailable(context) && !(boolean) userPrefs.getLoginRequired().getValue()) {

            skipTextView.setVisibility(View.INVISIBLE);

        } else {
            /* show skip to user if required*/
            skipTextView.setVisibility(View.VISIBLE);
            EventTracker.getInstance().logEventAt("Acme login screen", "Conditional skip activated", "conditional_skip_activated", "",
                    System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        }
        skipTextView.setTextColor(Color.parseColor("#a1ebe4"));

    }

    @Override
    protected void onStop() {
        // Pairs with the register in onStart; while the activity is stopped, login result events
        // are not delivered to it.
        EventBus.getDefault().unregister(this);

        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            // Pending work is flushed on a background pool so onStop does not block the main
            // thread; the flush is skipped entirely when offline.
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool()
                    .submit(new Callable<Void>() {
                        @Override
                        public Void call() {
                            AppStartupHelper.flushPending(getApplicationContext());
                            return null;
                        }
                    });
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Layout setup does not run until storage permission is granted. A grant is picked up when
        // onResume runs again after the permission dialog closes.
        if (!AppUtils.hasStoragePermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_ACCESSSTORAGE);
        } else {
            setupCampaignLayout();
        }

    }

    @Override
    protected void onStart() {
        // Registered before super.onStart so the onEventMainThread handlers can receive the login
        // outcome posted after loginWithTrueCaller.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The SDK sees every result first, and when it claims the result, normal handling is
            // skipped. Anything it throws is printed and the result falls through to super, as do
            // results it does not claim.
            if (trueClient != null && trueClient.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked. A denial closes the screen; a grant needs no action
        // here.
        if (requestCode == REQUEST_PERMISSION_ACCESSSTORAGE) {
            if (permissions != null && permissions.length >= 1 && grantResults != null && grantResults.length >= 1
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvCountrycode:
                startActivityForResult(SelectCountryActivity.createIntent(context), 1001);
                break;
            // The button and the text view below share the same logging and hand-off to the
            // phone-number screen.
            case R.id.cloudLoginActivity_loginWithPhoneNumber:

                /* log tracker for phone number login*/
                EventTracker.getInstance().logEventAt("Acme login screen", "Phone Number Login"
                        , "phone_button_tapped", "phone_button_tapped", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                /* open phone number*/
                openPhoneNumberLogin();
                break;

            case R.id.cloudLoginActivity_loginWithPhoneNumber_textView:
                /* log tracker for phone number login*/
                EventTracker.getInstance().logEventAt("Acme login screen", "Phone Number Login"
                        , "phone_button_tapped", "phone_button_tapped", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                /* open phone number*/
                openPhoneNumberLogin();
                break;

            case R.id.button_cloudLoginActivity_truecallerLoginButton:
                if (trueClient != null) {
                    /* log tracker for truecaller login*/
                    EventTracker.getInstance().logEventAt("Acme login screen", "Truecaller Login"
                            , "truecaller_button_tapped", "truecaller_button_tapped", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                    // A fresh nonce replaces the one set in onCreate, so each profile request
                    // carries its own value. The result arrives in onSuccesProfileShared or
                    // onFailureProfileShared.
                    fromFacebook = false;
                    nonce = UUID.randomUUID().toString();
                    trueClient.setReqNonce(nonce);
                    trueClient.getTruecallerUserProfile(this);
                }
                break;

            case R.id.skip:
                // The skip choice is stored before routing. finish() does not stop this method, so
                // the routing below still runs; when not launched from splash, the screen simply
                // closes back to its caller.
                userPrefs.getSkipLoginPref().put(true);
                finish();

                if (fromSplash) {
                    // New users who have not enabled the keyboard go to keyboard settings;
                    // otherwise the selfieMode extra chooses between the main screen and the
                    // camera.
                    if (!(boolean) userPrefs.getOnboardingDone().getValue() && !KeyboardStatus.isBobbleEnabled(getApplicationContext())) {
                        KeyboardStatus.openKeyboardSettings(this);
                    } else {
                        if (getIntent().getStringExtra("selfieMode") == null) {
                            Intent intent = new Intent(this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK replaces the whole task, so back does not
                            // return to this login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            // Both branches end up copying the landing extra through unchanged,
                            // including null when it is absent.
                            if (getIntent() != null && StringUtils2.isNotEmpty(getIntent().getStringExtra("landing"))
                                    && getIntent().getStringExtra("landing").equals("heads")) {
                                intent.putExtra("landing", "heads");
                            } else {
                                intent.putExtra("landing", getIntent().getStringExtra("landing"));
                            }

                            startActivity(intent);
                            finish();
                        } else {

                            Intent intent = new Intent(context, CameraActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("selfieMode", getIntent().getStringExtra("selfieMode"));
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                /* log tracker for skip tapped*/
                EventTracker.getInstance().logEventAt("Acme login screen", "Skip tapped", "skip_tapped", "",
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                break;

        }

    }

    private void openPhoneNumberLogin() {
        // This screen is not finished, so backing out of the phone-number screen returns here. The
        // launch flags and selfieMode are forwarded so that screen can route the same way after
        // verification.
        Intent intent = new Intent(this, EnterMobileNumberActivity.class);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("splash", fromSplash);
        intent.putExtra("isFromKeyboard", fromKeyboard);
        intent.putExtra("selfieMode", getIntent().getStringExtra("selfieMode"));
        intent.putExtra("isFromFacebook", fromFacebook);
        startActivity(intent);
    }

    /*  truecaller callback */
    @Override
    public void onSuccesProfileShared(TrueProfile trueProfile) {
        Logger.log("CloudLoginActivityCampaign", trueProfile.phoneNumber);
        try {
            // Blocks all interaction until the login result event arrives.
            // onEventMainThread(TrueProfile) and the error event handler both dismiss the dialog.
            progressDialog.setMessage("Signing you in...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The signed profile fields go to the server through loginWithTrueCaller. Its result
            // comes back as an EventBus event rather than a return value.
            AnimationPackRequests.loginWithTrueCaller(trueProfile.signature, trueProfile.signatureAlgorithm,
                    trueProfile.payload, trueProfile.phoneNumber, trueProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureProfileShared(TrueError trueError) {
        try {
            // Failures are logged as a JSON string holding status fail and the SDK error type as
            // responseCode.
            JSONObject truecallerLoginFailuresResponseObject = new JSONObject();
            truecallerLoginFailuresResponseObject.put("status", "fail");
            truecallerLoginFailuresResponseObject.put("responseCode", String.valueOf(trueError.getErrorType()));
            EventTracker.getInstance().logEventAt("Acme login screen", "Truecaller Login", "truecaller_login_response",
                    truecallerLoginFailuresResponseObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

            if (trueError.getErrorType() == 1 && trueError.getErrorType() == 2) {
                Toast.makeText(this.context, R.string.trueCallerLoginDefaultError, Toast.LENGTH_SHORT).show();
            } else if (trueError.getErrorType() != 2) {
                openPhoneNumberLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* truecaller handling*/

    public void onEventMainThread(TrueProfile trueProfile) {
        // Delivered by EventBus on the main thread when the server login with the shared profile
        // succeeds. It dismisses the dialog shown in onSuccesProfileShared and logs the phone
        // number as the response code.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", "success");
            jsonObject.put("responseCode", trueProfile.phoneNumber);
            EventTracker.getInstance().logEventAt("Acme login screen", "Truecaller Login", "truecaller_login_response",
                    jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored id of 0 means there was no previous account. A different non-zero id means
        // another account signed in on this device, so markOldUserNotSent resets its server-linked
        // data before the new id overwrites the old one; doing these steps the other way round
        // would lose the comparison.
        if ((long) userPrefs.getLastPhoneNumberId().getValue() != 0 && !((Long) userPrefs.getLastPhoneNumberId().getValue()).equals(BobbleApp.phoneNumberToVerify)) {
            Logger.log("CloudLoginActivityCampaign", "phoneNumber inside");
            markOldUserNotSent();
        }

        userPrefs.getLastPhoneNumberId().setValue(BobbleApp.phoneNumberToVerify);

        // Cloud sync is switched on both in the settings table and in preferences, because
        // startCloudSyncIfEnabled reads the table entry.
        Setting setting = PreferencesRepository.findByKey(this.context, "enable_cloud_sync");
        if (setting != null) {
            setting.setValue("true");
            PreferencesRepository.save(setting);
        }

        userPrefs.cloudSyncEnabled().setValue(true);


        // From splash, sync starts and the user goes to education, main or camera. From the
        // keyboard, sync starts and finishAffinity closes every activity of this task. Otherwise
        // the main screen replaces the task and no sync is started here.
        if (fromSplash) {
            startCloudSyncIfEnabled();
            if (!(boolean) userPrefs.getOnboardingDone().getValue() && !KeyboardStatus.isBobbleEnabled(getApplicationContext())) {
                // Education is shown to new users whose keyboard is not yet enabled.
                Intent intent = new Intent(this.context, AppUtils.getEducationActivityClass(this.context));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                String selfieMode = getIntent().getStringExtra("selfieMode");
                if (selfieMode == null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("landing", "heads");
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this.context, CameraActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("selfieMode", selfieMode);
                    startActivity(intent);
                    finish();
                }
            }
        } else {

            if (fromKeyboard) {
                startCloudSyncIfEnabled();
                finishAffinity();
            } else {
                List<hindi.keyboard.hindi.stickers.app.database.Character> characters = new ArrayList<hindi.keyboard.hindi.stickers.app.database.Character>();

                characters.addAll(CharacterRepository.getDao().queryBuilder()
                        .where(CharacterDao.Properties.IsDeleted.eq(false), new org.greenrobot.greendao.query.WhereCondition[0])
                        .whereOr(CharacterDao.Properties.CharacterCategoryId.eq(1L),
                                CharacterDao.Properties.CharacterCategoryId.eq(2L), new org.greenrobot.greendao.query.WhereCondition[0])
                        .orderDesc(CharacterDao.Properties.Priority)
                        .list());

                Iterator<hindi.keyboard.hindi.stickers.app.database.Character> chracterIterator = characters.iterator();
                while (chracterIterator.hasNext()) {
                    Face tempFace = FaceRepository.findById(chracterIterator.next().getFaceId());
                    if (tempFace == null || S2HeadCreator.Companion.getHeadPath(tempFace) == null) {
                        chracterIterator.remove();
                    }

                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Receives login failures as plain string codes posted over EventBus. Every code first
     * dismisses the progress dialog, and unrecognised codes do nothing more.
     */
    public void onEventMainThread(String errorMsg) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (errorMsg.equals("errorFromTrueCallerVerification")) {
                Toast.makeText(this.context, "Verification error. Please login with Phone Number", Toast.LENGTH_SHORT).show();
            } else if (errorMsg.equals("messageSendingFailed")) {
                Toast.makeText(getApplicationContext(), "Message Sending Failed", Toast.LENGTH_LONG).show();
            } else if (errorMsg.equals("invalidCountryCode")) {
                Toast.makeText(getApplicationContext(), "Invalid Country code", Toast.LENGTH_LONG).show();
            } else if (errorMsg.equals("invalidPhoneNumber")) {
                Toast.makeText(getApplicationContext(), "Invalid Phone Number", Toast.LENGTH_LONG).show();
            } else if (errorMsg.equals("limitReached")) {
                userPrefs.getLoginRequired().setValue(true);
                // Login is already marked as required, so the next setupCampaignLayout shows skip.
                // timeLeft is whole minutes, truncated: expiry 150 000 ms ahead gives 150 s and 2
                // minutes; 90 000 ms gives 1, worded in the singular; 45 000 ms gives 0, so the
                // seconds (45) are shown instead.
                long timeLeft = ((((long) userPrefs.getLimitExpiry().getValue()) - System.currentTimeMillis()) / 1000) / 60;
                if (timeLeft == 0) {
                    Toast.makeText(this.context,this.context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) (((((long) userPrefs.getLimitExpiry().getValue()) - System.currentTimeMillis()) / 1000)) + " " + getString(R.string.sec), Toast.LENGTH_LONG).show();
                } else {
                    if (timeLeft == 1) {
                        Toast.makeText(this.context,this.context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) (((((long) userPrefs.getLimitExpiry().getValue()) - System.currentTimeMillis()) / 1000) / 60) + " " + this.context.getResources().getString(R.string.minute), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this.context,this.context.getResources().getString(R.string.cloud_sync_verification_message3) + " " + (int) (((((long) userPrefs.getLimitExpiry().getValue()) - System.currentTimeMillis()) / 1000) / 60) + " " + this.context.getResources().getString(R.string.minutes), Toast.LENGTH_LONG).show();
                    }
                }
            } else if (errorMsg.equals("deviceIsNotRegistered") || errorMsg.contains("errorFromGenerateVerification")) {
                userPrefs.getLoginRequired().setValue(true);
                // A missing network connection takes priority over the specific error text.
                if (!NetworkInfoHelper.isNetworkAvailable(this.context)) {
                    /* internet not available.*/
                    Toast.makeText(getApplicationContext(), this.context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                } else {
                    if (errorMsg.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")) {
                        /* zero mb internet available. */
                        Toast.makeText(getApplicationContext(), this.context.getResources().getString(R.string.zero_internet_connnection), Toast.LENGTH_LONG).show();

                    } else {
                        /* some error occured */
                        Toast.makeText(getApplicationContext(), this.context.getResources().getString(R.string.cloud_sync_verification_some_error_occured), Toast.LENGTH_LONG).show();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* start cloud sync service*/
    private void startCloudSyncIfEnabled() {
        // Starts a sync only when the settings entry reads true, the network is up and the last
        // start was over a minute ago. Example: with the last start at T, a call at T+45 s does
        // nothing, while at T+61 s the time is stored and the service started. Storing the time
        // before starting keeps a second call within the minute from starting another.
        try {
            Setting cloudSyncingSetting = PreferencesRepository.findByKey(this.context, "enable_cloud_sync");
            Intent intent;
            if (cloudSyncingSetting != null && cloudSyncingSetting.getStringValue().equals("true") && NetworkInfoHelper.isNetworkAvailable(this.context)) {
                if ((System.currentTimeMillis() - (long) userPrefs.getLastCloudSyncTime().getValue()) > (1 * 60 * 1000)) {
                    userPrefs.getLastCloudSyncTime().setValue(System.currentTimeMillis());
                    intent = new Intent(this.context, CloudSyncService.class);
                    CloudSyncService.startSync(this.context, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the previous account's data from the server. Characters in category 1 that have a
     * server id and a stored face get both server ids cleared and are marked not_sent; characters
     * whose face is missing are left unchanged.
     */
    void markOldUserNotSent() {
        Logger.log("CloudLoginActivityCampaign", "setNotSentForOldUser");

        SyncUpdated sticker = null;
        /* Characters */
        List<hindi.keyboard.hindi.stickers.app.database.Character> characters = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.CharacterCategoryId.eq(1L), new org.greenrobot.greendao.query.WhereCondition[0])
                .where(CharacterDao.Properties.ServerId.isNotNull(), new org.greenrobot.greendao.query.WhereCondition[0])
                .list();
        for (hindi.keyboard.hindi.stickers.app.database.Character character : characters) {
            if (character.getFaceId() != null) {
                Face face = FaceRepository.findById(character.getFaceId());
                if (face != null) {
                    face.setServerId(null);
                    face.setSyncState("not_sent");
                    FaceRepository.save(face);

                    character.setServerId(null);
                    character.setSyncState("not_sent");
                    CharacterRepository.save(character);
                }
            }
        }


        /* Sync Update Dao */
        try {
            List<SyncUpdated> syncUpdatedList = new ArrayList<SyncUpdated>();
            syncUpdatedList.addAll(SyncUpdatedRepository.getDao().queryBuilder()
                    .where(SyncUpdatedDao.Properties.type.eq("cloud_sync"), new org.greenrobot.greendao.query.WhereCondition[0])
                    .where(SyncUpdatedDao.Properties.name.eq("userCharacterUpdatedAt"), new org.greenrobot.greendao.query.WhereCondition[0])
                    .list());


            // Only the first matching cloud_sync row is used; with none, nothing is saved.
            if (syncUpdatedList.size() > 0) {
                sticker = syncUpdatedList.get(0);
            }

            if (sticker != null) {
                // The created-at time is reset to a fixed timestamp parsed with the shared
                // BobbleApp.dateFormat; if parsing throws, the row is not saved.
                sticker.setCreatedAt(BobbleApp.dateFormat.parse("2015-02-02" + " " + "13:26:37"));
                SyncUpdatedRepository.save(sticker);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
