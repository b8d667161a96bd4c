/*
 * Hosts a campaign web page in a WebView inside an activity that switches between a home header
 * and a secondary header with back and share controls. The WebViewClient loads every link in
 * place, updates currentUrl, and shows the home header whenever navigation lands back on the
 * starting URL. Taps, back presses and time spent are broadcast as log events to the app's own
 * package. Share fills resultIntent and finishes the activity. onDestroy then broadcasts
 * resultIntent as an open-keyboard request, so shared URL details reach the keyboard only after
 * the activity is torn down.
 */
package hindi.keyboard.hindi.stickers.app.campaign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class CampaignWebview extends AppCompatActivity implements View.OnClickListener {
    private AppPreferences bobblePrefs;
    private boolean isHomeLayout = true;
    /**
     * Set once in onCreate; onDestroy subtracts it from the current time to report seconds spent
     * on the page.
     */
    private long startTimeMillis;

    /**
     * Stays -1 when the launching intent carries no "editor_field_id" extra; it is passed back
     * unchanged on share.
     */
    private int editorFieldId = -1;
    private String campaignId = "";
    private String campaignSource = "";

    /**
     * The URL handed back by share; it starts as the launch URL and is replaced on each in-page
     * navigation and on each back step.
     */
    private String currentUrl = "";
    /**
     * Fixed at launch; compared case-insensitively with each navigated URL to decide when the home
     * header returns.
     */
    private String baseUrl = "";
    /**
     * Filled only by handleShare but broadcast in onDestroy on every exit, so without a share it
     * carries just the action, package and field_id.
     */
    private final Intent resultIntent = new Intent();
    private HashMap<Integer, View> findViewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_story);
        startTimeMillis = System.currentTimeMillis();
        WebViewClient webViewClient = new CustomWebViewClient();

        editorFieldId = getIntent().getIntExtra("editor_field_id", -1);
        // getStringExtra returns null for a missing extra, so these fields can become null despite
        // their "" initializers.
        campaignId = getIntent().getStringExtra("campaign_id");
        campaignSource = getIntent().getStringExtra("campaign_source");
        currentUrl = getIntent().getStringExtra("web_url");

        // Captured before any navigation so later URLs can be compared against the page the
        // campaign opened on.
        baseUrl = currentUrl;

        bobblePrefs = BobbleApp.getInstance().getSettings();

        ((ImageView) findViewCached(R.id.iv_share_home_text))
                .setImageBitmap(loadCampaignIcon());

        // The preference decides whether the home share icon shows at all; with no preferences
        // object the layout's own visibility stays.
        if (bobblePrefs != null) {
            if (bobblePrefs.isShowShareIconDefaultPage().get()) {
                ((ImageView) findViewCached(R.id.iv_shareHomeCampaign)).setVisibility(
                        View.VISIBLE);
            } else {
                ((ImageView) findViewCached(R.id.iv_shareHomeCampaign)).setVisibility(
                        View.GONE);
            }
        }

        ((WebView) findViewCached(R.id.webViewYourStory)).getSettings().setJavaScriptEnabled(true);
        ((WebView) findViewCached(R.id.webViewYourStory)).setWebViewClient(webViewClient);

        // Offline, the WebView serves cached pages even if stale, so a previously visited campaign
        // can still render.
        if (!NetworkInfoHelper
                .isNetworkAvailable(this)
        ) {
            ((WebView) findViewCached(R.id.webViewYourStory))
                    .getSettings()
                    .setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            ((WebView) findViewCached(R.id.webViewYourStory)).getSettings()
                    .setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // Only http or https URLs are loaded; anything else, including null, leaves the WebView
        // empty.
        if (isWebUrl(currentUrl)) {
            ((WebView) findViewCached(R.id.webViewYourStory)).loadUrl(currentUrl);
        }

        ((ImageView) findViewCached(R.id.iv_shareHomeCampaign)).setOnClickListener(this);
        ((ImageView) findViewCached(R.id.iv_keyboard_your_story)).setOnClickListener(this);
        ((ImageView) findViewCached(R.id.iv_back_secondary)).setOnClickListener(this);
        ((ImageView) findViewCached(R.id.iv_Share_secondary)).setOnClickListener(this);
        ((TextView) findViewCached(R.id.tv_share_secondary)).setOnClickListener(this);
        ((TextView) findViewCached(R.id.tv_back_secondary)).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Matches by identity against the cached view instances, which are the same objects the
        // listeners were set on.
        if (view == (ImageView) findViewCached(R.id.iv_shareHomeCampaign) ||
                (view == (ImageView) findViewCached(R.id.iv_Share_secondary)) ||
                view == (TextView) findViewCached(R.id.tv_share_secondary)) {
            handleShare();
        } else if (view == (ImageView) findViewCached(R.id.iv_back_secondary) ||
                (view == (TextView) findViewCached(R.id.tv_back_secondary))) {
            handleBackPress();
        } else if (view == (ImageView) findViewCached(R.id.iv_keyboard_your_story)) {
            // Keyboard tap logs the event and closes the activity; onDestroy still sends the
            // open-keyboard broadcast, without share extras.
            Intent intent = new Intent();
            intent.setAction("hindi.keyboard.hindi.stickers.app.Action.logEvent");
            intent.putExtra(
                "eventType",
                "campaign_web_view_keyboard_tap"
            );
            // Limits the broadcast to receivers in this app's own package.
            intent.setPackage(getPackageName());
            intent.putExtra("campaignId", campaignId);
            intent.putExtra("campaignSource", campaignSource);
            sendBroadcast(intent);

            finish();
        }
    }

    private void handleBackPress() {
        Intent intent = new Intent();
        intent.setAction("hindi.keyboard.hindi.stickers.app.Action.logEvent");
        intent.putExtra(
            "eventType",
            "campaign_web_view_back_press"
        );
        intent.setPackage(getPackageName());
        intent.putExtra("campaignId", campaignId);
        intent.putExtra("campaignSource", campaignSource);
        sendBroadcast(intent);

        // The previous history entry is read before goBack so currentUrl names the page being
        // returned to; canGoBack guarantees getCurrentIndex() - 1 is at least 0.
        if (((WebView) findViewCached(R.id.webViewYourStory)).canGoBack()) {
            WebBackForwardList history =
                    ((WebView) findViewCached(R.id.webViewYourStory)).copyBackForwardList();
            currentUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
            ((WebView) findViewCached(R.id.webViewYourStory)).goBack();
        }

        // Checked after stepping back, so reaching the first history entry restores the home
        // header.
        if (!((WebView) findViewCached(R.id.webViewYourStory)).canGoBack()) {
            showHomeLayout();
        }
    }

    /**
     * Logs the share with the URL at tap time, stores the share details in resultIntent and
     * finishes; the keyboard receives them through the broadcast in onDestroy.
     */
    private void handleShare() {
        Intent intent = new Intent();
        intent.setAction("hindi.keyboard.hindi.stickers.app.Action.logEvent");
        intent.putExtra(
            "eventType",
            "campaign_link_shared"
        );
        intent.setPackage(getPackageName());
        intent.putExtra("campaignId", campaignId);
        intent.putExtra("campaignSource", campaignSource);
        intent.putExtra("campaignUrl", currentUrl);
        sendBroadcast(intent);

        resultIntent.putExtra(Constants.URL_TO_SHARE_KEY, currentUrl);
        resultIntent.putExtra("campaign_id", campaignId);
        resultIntent.putExtra("campaign_source", campaignSource);
        resultIntent.putExtra(Constants.IS_SHARED_KEY, true);
        resultIntent.putExtra("editor_field_id", editorFieldId);
        finish();
    }

    /**
     * Hides the back and share controls of the secondary header and shows the home ones.
     */
    private void showHomeLayout() {
        ((TextView) findViewCached(R.id.tv_back_secondary)).setVisibility(
                View.GONE);
        ((TextView) findViewCached(R.id.tv_share_secondary)).setVisibility(
                View.GONE);
        ((ImageView) findViewCached(R.id.iv_Share_secondary)).setVisibility(
                View.GONE);
        ((ImageView) findViewCached(R.id.iv_back_secondary)).setVisibility(
                View.GONE);
        findViewCached(R.id.view_secondary_space).setVisibility(
                View.GONE);

        ((ImageView) findViewCached(R.id.iv_share_home_text)).setVisibility(
                View.VISIBLE);
        ((ImageView) findViewCached(R.id.iv_shareHomeCampaign)).setVisibility(
                View.VISIBLE);
        isHomeLayout = true;
        // Runs after the share icon was made visible above, so the preference has the final say
        // over it.
        if (bobblePrefs != null) {
            if (bobblePrefs.isShowShareIconDefaultPage().get()) {
                ((ImageView) findViewCached(R.id.iv_shareHomeCampaign))
                        .setVisibility(View.VISIBLE);
            } else {
                ((ImageView) findViewCached(R.id.iv_shareHomeCampaign)).setVisibility(
                        View.GONE);
            }
        }

    }

    /**
     * Used once navigation leaves baseUrl; exposes back and share controls and hides the home icon
     * and its share button.
     */
    private void showSecondaryLayout() {
        ((ImageView) findViewCached(R.id.iv_share_home_text))
                .setVisibility(View.GONE);
        ((ImageView) findViewCached(R.id.iv_shareHomeCampaign))
                .setVisibility(View.GONE);

        ((TextView) findViewCached(R.id.tv_back_secondary)).setVisibility(View.VISIBLE);
        ((TextView) findViewCached(R.id.tv_share_secondary)).setVisibility(View.VISIBLE);
        ((ImageView) findViewCached(R.id.iv_Share_secondary)).setVisibility(View.VISIBLE);
        ((ImageView) findViewCached(R.id.iv_back_secondary)).setVisibility(View.VISIBLE);
        findViewCached(R.id.view_secondary_space).setVisibility(View.VISIBLE);
        isHomeLayout = false;
    }

    /**
     * Shows the progress container while a page loads and hides the WebView until loading
     * finishes.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            findViewCached(R.id.progressContainer).setVisibility(View.VISIBLE);
            findViewCached(R.id.webViewYourStory).setVisibility(View.GONE);
        }

        /**
         * Loading the URL in the same view and returning true keeps every link inside this WebView
         * instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view != null) {
                view.loadUrl(url);
            }
            if (url != null) {
                // When this check on baseUrl and the new url passes, the home layout comes back;
                // otherwise the secondary layout shows. Either way the new url becomes the one
                // that share hands back.
                if (kotlin.text.StringsKt.equals(baseUrl, url, true)) {
                    currentUrl = url;
                    showHomeLayout();
                } else {
                    currentUrl = url;
                    showSecondaryLayout();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            findViewCached(R.id.progressContainer).setVisibility(View.GONE);
            findViewCached(R.id.webViewYourStory).setVisibility(View.VISIBLE);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * Returns null when the stored path is empty or the file is gone, and clears a stale path so
     * later calls skip the file check. BitmapFactory.decodeFile also returns null for a file it
     * cannot decode.
     */
    private Bitmap loadCampaignIcon() {
        String mCampaignIconPath = bobblePrefs.getCampaignIconPath().get();
        Bitmap campIconBitmap = null;
        if (!mCampaignIconPath.isEmpty()) {
            File mCampaignIconImage = new File(
                mCampaignIconPath
            );
            if (mCampaignIconImage.exists()) {
                campIconBitmap = BitmapFactory.decodeFile(mCampaignIconImage.getAbsolutePath());
            } else {
                bobblePrefs.getCampaignIconPath().set("");
            }
        }
        return campIconBitmap;
    }

    /**
     * Separate from the on-screen back controls: this logs the system back action after the
     * default handling runs, without walking WebView history.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("hindi.keyboard.hindi.stickers.app.Action.logEvent");
        intent.putExtra(
            "eventType",
            "campaign_web_view_system_back_press"
        );
        intent.setPackage(getPackageName());
        intent.putExtra("campaignId", campaignId);
        intent.putExtra("campaignSource", campaignSource);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // toSeconds truncates, so 2500 ms of viewing is reported as 2 seconds.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(
            System.currentTimeMillis() - startTimeMillis
        );
        Intent intent = new Intent();
        intent.setAction("hindi.keyboard.hindi.stickers.app.Action.logEvent");
        intent.putExtra(
            "eventType",
            "campaign_web_view_time_spent"
        );
        intent.setPackage(getPackageName());
        intent.putExtra("campaignId", campaignId);
        intent.putExtra("campaignSource", campaignSource);
        intent.putExtra("campaignTime", seconds);
        sendBroadcast(intent);

        // The broadcast that follows runs after the activity's own teardown; it only needs the
        // package name, the launching intent and the fields already captured.
        super.onDestroy();

        // send intent to IME to open keyboard
        resultIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
        resultIntent.setPackage(getPackageName());
        // Reads "field_id", an extra separate from the "editor_field_id" sent on share; -1 when
        // absent.
        if (getIntent() != null) {
            resultIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        }
        sendBroadcast(resultIntent);
    }

    // looks up a view by id once and caches it for later calls
    public View findViewCached(int id) {
        // The map is created on first lookup, so the first call from onCreate sets it up.
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        View view = findViewCache.get(id);
        // A missing id stores null, which reads back as null, so that id is looked up again on
        // every call.
        if (view == null) {
            view = findViewById(id);
            findViewCache.put(id, view);
        }
        return view;
    }

}
