/*
 * Robolectric tests that load a fixed JSON of five intent campaigns into the campaign parser and
 * tap each campaign from a keyboard service attached to a fake input field. keyboardOnAField
 * builds the BrireRa service, sets an input connection and editor info into its private fields by
 * reflection and starts its input view, so taps see a field with id 7. tap routes a stored
 * campaign through BobbleIntentHandler and returns the next activity the application started. The
 * other tests open the resulting web pages. For the shareable page, they follow a link and check
 * the broadcast that returns the link to the keyboard.
 */
package hindi.keyboard.hindi.stickers.app.intent;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleCameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.FontsActivity;
import hindi.keyboard.hindi.stickers.app.activities.ThemeActivity;
import hindi.keyboard.hindi.stickers.app.activities.WebViewActivity;
import hindi.keyboard.hindi.stickers.app.campaign.CampaignWebview;
import hindi.keyboard.hindi.stickers.app.database.repository.CampaignRepository;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard's intent campaigns: a tapped campaign opens the screen its action names, and the
 * shareable campaign page hands the link it shows back to the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepLinkScreensTest {

    /** Campaigns as the server sends them, one per action type the router opens a screen for. */
    private static final String CAMPAIGNS = "{\"schema-version\":\"v0\",\"intents\":{\"greeting\":{\"campaigns\":{"
            + "\"full\":{\"campaignId\":101,\"actions\":[{\"type\":\"webview-fullscreen\",\"url\":\"http://127.0.0.1/offer?q=__KEYWORD__\"}]},"
            + "\"shareable\":{\"campaignId\":102,\"actions\":[{\"type\":\"shareable-webview\",\"url\":\"http://127.0.0.1/wishes\"}]},"
            + "\"fonts\":{\"campaignId\":103,\"actions\":[{\"type\":\"fonts\"}]},"
            + "\"themes\":{\"campaignId\":104,\"actions\":[{\"type\":\"themes\"}]},"
            + "\"camera\":{\"campaignId\":105,\"actions\":[{\"type\":\"camera\"}]}}}}}";

    /** The keyboard, open on a field of another app: the campaigns are tapped there. */
    private static BrireRa keyboardOnAField() {
        Application app = RuntimeEnvironment.getApplication();
        BrireRa keyboard = Robolectric.setupService(BrireRa.class);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.whatsapp";
        // Field id 7 is the value the shareable page must hand back as editor_field_id.
        editorInfo.fieldId = 7;
        // The input connection comes from a real EditText built with this editor info, and both
        // are set into the service's private fields because no app binds to the keyboard in a
        // test.
        ReflectionHelpers.setField(keyboard, "mStartedInputConnection", new EditText(app).onCreateInputConnection(editorInfo));
        ReflectionHelpers.setField(keyboard, "mInputEditorInfo", editorInfo);
        // The input view is created before onStartInputView, the order in which the system calls
        // them.
        keyboard.onCreateInputView();
        keyboard.onStartInputView(editorInfo, false);
        return keyboard;
    }

    private static Intent tap(BrireRa keyboard, long campaignId) {
        // Looks the campaign up by id from what parseIntents stored, so parseIntents must run
        // first; each call takes one started activity off Robolectric's queue.
        BobbleIntentHandler.handleIntent(keyboard, CampaignRepository.findById(campaignId));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachCampaignActionOpensItsScreen() {
        BrireRa keyboard = keyboardOnAField();
        CampaignParser.parseIntents(keyboard, CAMPAIGNS);
        // Drops any activities queued by the parsing or the keyboard's start, so each tap reads
        // the activity that it caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Each pair is a campaign id and the screen its action type must open; for example, 103
        // with type fonts must open FontsActivity.
        Object[][] routes = {
                {101L, WebViewActivity.class}, {102L, CampaignWebview.class}, {103L, FontsActivity.class},
                {104L, ThemeActivity.class}, {105L, BobbleCameraActivity.class}};
        for (Object[] route : routes) {
            Intent next = tap(keyboard, (Long) route[0]);
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            // Activities started from a service context need FLAG_ACTIVITY_NEW_TASK, so every
            // routed intent must carry it.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void theFullScreenCampaignPageLoadsItsLink() {
        BrireRa keyboard = keyboardOnAField();
        CampaignParser.parseIntents(keyboard, CAMPAIGNS);
        Intent next = tap(keyboard, 101L);
        // The __KEYWORD__ token in the campaign's URL is gone by the time the URL reaches web_url,
        // leaving nothing after "q=".
        assertEquals("http://127.0.0.1/offer?q=", next.getStringExtra("web_url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // Drains the main looper so the page's posted setup work runs before the web view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webView);
        assertTrue(webView.isShown());
        assertEquals("http://127.0.0.1/offer?q=", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theShareableCampaignPageHandsItsLinkBackToTheKeyboard() {
        BrireRa keyboard = keyboardOnAField();
        CampaignParser.parseIntents(keyboard, CAMPAIGNS);
        Intent next = tap(keyboard, 102L);
        // The field id from the keyboard's editor info rides along on the intent; -1 as the
        // default makes a missing extra fail.
        assertEquals(7, next.getIntExtra("editor_field_id", -1));

        ActivityController<CampaignWebview> controller = Robolectric.buildActivity(CampaignWebview.class, next).setup();
        CampaignWebview page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webViewYourStory);
        assertTrue(webView.isShown());
        assertEquals("http://127.0.0.1/wishes", shadowOf(webView).getLastLoadedUrl());
        View keyboardButton = page.findViewById(R.id.iv_keyboard_your_story);
        assertTrue(keyboardButton.isShown());
        assertTrue(keyboardButton.getHeight() > 0);

        // The user follows a link on the page: the bar offers to share that page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/wishes/diwali");
        View share = page.findViewById(R.id.tv_share_secondary);
        assertTrue(share.isShown());
        share.performClick();
        // Share finishes the page; the controller then runs the rest of its lifecycle, so teardown
        // work is done before the broadcasts are read.
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, so broadcasts sent earlier in the test do not
        // interfere.
        Intent back = sent.get(sent.size() - 1);
        assertEquals("hindi.keyboard.hindi.stickers.app.Action.openKeyboard", back.getAction());
        // The broadcast carries the followed link, not the page's first address, along with the
        // shared flag and the field id 7 that the tap began with.
        assertEquals("http://127.0.0.1/wishes/diwali", back.getStringExtra(Constants.URL_TO_SHARE_KEY));
        assertTrue(back.getBooleanExtra(Constants.IS_SHARED_KEY, false));
        assertEquals(7, back.getIntExtra("editor_field_id", -1));
    }
}
