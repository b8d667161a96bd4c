/*
 * Builds a tab pager and a navigation drawer, then turns the starting intent's extras into a
 * selected tab plus values in public static fields. Those static fields carry state between this
 * screen, its tabs and other screens. readIntent and the drawer write them, and the refresh flags
 * are raised whenever content changes: a new screen, a language switch, or a head made or removed.
 * Because the fields are static, they outlive the activity and keep their last value until
 * something writes them again.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics2.UriPosition;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.drawer.FragmentDrawer;
import hindi.keyboard.hindi.stickers.app.fragment.GifMainFragment;
import hindi.keyboard.hindi.stickers.app.fragment.HeadFragment;
import hindi.keyboard.hindi.stickers.app.fragment.HomeFragment;
import hindi.keyboard.hindi.stickers.app.fragment.StickerFragment;
import hindi.keyboard.hindi.stickers.app.fragment.StoryFragment;
import hindi.keyboard.hindi.stickers.app.fragment.ThemeFragment;
import hindi.keyboard.hindi.stickers.app.languages.ui.LanguageBaseActivity;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;

/**
 * The home of the app: the content tabs (home, stickers, GIFs, stories, heads, themes) under a
 * toolbar with the navigation drawer. Screens that start it say where to land through the
 * "landing" and "id" extras; the tabs read what is pending from the static fields below.
 */
public class MainActivity extends BobbleBaseActivity implements FragmentDrawer.DrawerCallback {

    public static final int TAB_HOME = 0;
    public static final int TAB_STICKERS = 1;
    public static final int TAB_GIFS = 2;
    public static final int TAB_STORIES = 3;
    public static final int TAB_HEADS = 4;
    public static final int TAB_THEMES = 5;

    /**
     * This is set for every non-empty landing and by the drawer's invite row, and it keeps that
     * value after this screen is gone.
     */
    public static String deepLinkLanding = "";
    public static String landingAction = "";
    public static long bobbleAnimationId = 0;
    public static long notificationPackId = 0;
    public static long connectionRequestId = 0L;
    public static long highlightSuggestionId = 0;
    public static int themeId = 0;
    public static String latestImagePath = "";
    public static String referralShareKey = "";
    public static String referralShareId = "";
    public static String pendingReferralLink = "";
    public static boolean reloadPending;
    public static boolean refreshPending;
    public static boolean refreshStickers;
    public static boolean refreshGifs;
    public static boolean spareFlag;
    public static boolean shareDirectly;
    public static boolean respondToMessenger;
    public static boolean isFromHeadCreation;

    public TabLayout mainTabLayout;
    private ViewPager viewPager;
    private View progressLayout;
    private TextView progressText;
    private FragmentDrawer drawerFragment;
    /**
     * Holds the last fragment the pager created for each position, indexed by tab position.
     */
    private final Fragment[] tabs = new Fragment[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A new home screen: the sticker tab loads its packs on its first start.
        refreshStickers = true;

        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        mainTabLayout = findViewById(R.id.mainTabLayout);
        viewPager = findViewById(R.id.mainViewPager);
        progressLayout = findViewById(R.id.mainProgressLayout);
        progressText = findViewById(R.id.mainProgressText);

        final String[] titles = getResources().getStringArray(R.array.main_tab_titles);
        // One page on each side of the current tab is kept alive, so a neighbouring tab keeps its
        // view.
        viewPager.setOffscreenPageLimit(1);
        // With this behavior only the visible tab is resumed; the neighbours that are kept alive
        // stop at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return createTab(position);
            }

            @Override
            public int getCount() {
                // The title array decides how many tabs exist, and selectTab checks positions
                // against this count.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mainTabLayout.setupWithViewPager(viewPager);

        DrawerLayout drawerLayout = findViewById(R.id.mainDrawerLayout);
        drawerFragment = new FragmentDrawer();
        // commitNow adds the drawer fragment before setUp and setListener are called on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainDrawerContainer, drawerFragment).commitNow();
        drawerFragment.setUp(R.id.mainDrawerContainer, drawerLayout, toolbar);
        drawerFragment.setListener(this);

        // On recreation the extras have already been read and the static fields still hold their
        // values, so they are not read again.
        if (savedInstanceState == null) {
            readIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored so that later getIntent calls see it rather than the intent that
        // first started the screen.
        setIntent(intent);
        readIntent(intent);
    }

    @Override
    protected void onStart() {
        // A head or pack made elsewhere while this screen was away: the tabs reload their content
        // when they start, so the flags are set before they do.
        if (spareFlag) {
            spareFlag = false;
            refreshStickers = true;
            refreshGifs = true;
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (drawerFragment != null) {
            // Dropping the callback means the drawer no longer calls back into this destroyed
            // activity.
            drawerFragment.clearListener();
        }
        super.onDestroy();
    }

    private Fragment createTab(int position) {
        Fragment fragment;
        switch (position) {
            case TAB_STICKERS: fragment = new StickerFragment(); break;
            case TAB_GIFS: fragment = new GifMainFragment(); break;
            case TAB_STORIES: fragment = new StoryFragment(); break;
            case TAB_HEADS: fragment = new HeadFragment(); break;
            case TAB_THEMES: fragment = new ThemeFragment(); break;
            // Position 0, and any position past 5, gets the home tab.
            default: fragment = new HomeFragment(); break;
        }
        tabs[position] = fragment;
        return fragment;
    }

    /**
     * Reads where the caller wants to land and leaves what the tabs pick up in the static fields.
     */
    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String landing = intent.getStringExtra("landing");
        long id = intent.getLongExtra("id", 0);

        // Each of these fields changes only when its extra is present; otherwise the value from an
        // earlier intent stays.
        if (intent.hasExtra("respondToMessenger")) {
            respondToMessenger = intent.getBooleanExtra("respondToMessenger", false);
            shareDirectly = respondToMessenger;
        }
        if (intent.hasExtra("isFirstTime")) {
            isFromHeadCreation = intent.getBooleanExtra("isFirstTime", false);
        }
        if (intent.hasExtra("referal_character_share_key")) {
            referralShareKey = intent.getStringExtra("referal_character_share_key");
            referralShareId = intent.getStringExtra("referal_character_share_id");
        }
        // A theme extra overrides any landing extra, and so does a themes action below.
        if (intent.hasExtra("themeId") || intent.hasExtra("latestImagePath")) {
            themeId = intent.getIntExtra("themeId", 0);
            latestImagePath = intent.getStringExtra("latestImagePath");
            landing = "themes";
        }
        String action = intent.getStringExtra("action");
        if ("themes".equals(action) || "auto_themes".equals(action)) {
            landing = "themes";
        }
        if ("open_rate_dialog".equals(intent.getStringExtra("open_extra_view"))) {
            DialogUtil.showFeedbackDialog(this);
        }

        // With no landing, the sticker tab opens and deepLinkLanding keeps its earlier value.
        if (landing == null || landing.isEmpty()) {
            selectTab(TAB_STICKERS);
            return;
        }
        deepLinkLanding = landing;
        // Example: landing "sticker" with id 42 stores 42 in notificationPackId and shows the
        // sticker tab. Landing "story_edit" with id 7 shows the stories tab and opens
        // TemplateCustomizeActivity with templateId 7.
        switch (landing) {
            case "sticker":
                notificationPackId = id;
                selectTab(TAB_STICKERS);
                break;
            case "bobbleAnimation":
                bobbleAnimationId = id;
                selectTab(TAB_GIFS);
                break;
            case "gif_store":
                landingAction = landing;
                selectTab(TAB_GIFS);
                break;
            case "story":
                selectTab(TAB_STORIES);
                break;
            case "story_edit":
                selectTab(TAB_STORIES);
                Intent storyIntent = new Intent(this, TemplateCustomizeActivity.class);
                storyIntent.putExtra("templateId", id);
                startActivity(storyIntent);
                break;
            case "sticker_pack_detail":
                selectTab(TAB_STICKERS);
                Intent packIntent = new Intent(this, StickerPackDetailsActivity.class);
                packIntent.putExtra("packIdForNotification", id);
                startActivity(packIntent);
                break;
            case "heads":
                selectTab(TAB_HEADS);
                break;
            case "themes":
                selectTab(TAB_THEMES);
                break;
            default:
                // settings, store, cloud_sync, keyboard_languages, ...: the sticker tab opens them.
                selectTab(TAB_STICKERS);
                break;
        }
    }

    private void selectTab(int position) {
        // Positions at or past the adapter's count are ignored. Passing false switches tabs
        // without the scroll animation.
        if (position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void selectTabByName(String name) {
        if (name == null) {
            return;
        }
        String[] names = getResources().getStringArray(R.array.main_tab_names);
        for (int i = 0; i < names.length; i++) {
            // The name is lowercased with the default locale and matched as a prefix. The first
            // entry of main_tab_names that it starts with wins, so the array's order decides
            // between overlapping names.
            if (name.toLowerCase().startsWith(names[i])) {
                selectTab(i);
                return;
            }
        }
    }

    public boolean isStickersTabSelected() {
        // Reads the tab strip's selection, which setupWithViewPager keeps in step with the pager.
        return mainTabLayout.getSelectedTabPosition() == TAB_STICKERS;
    }

    public boolean isGifsTabSelected() {
        return mainTabLayout.getSelectedTabPosition() == TAB_GIFS;
    }

    public void showProgressBar(boolean show, String text) {
        // The text is replaced on every call, including calls that hide the layout.
        progressText.setText(text);
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The content language changed: the tabs drop what they show and load it again.
     */
    public void syncLanguageSwitch() {
        refreshStickers = true;
        refreshGifs = true;
        drawerFragment.refreshItems();
    }

    public void onHeadReady(Character character) {
        // A head is now ready, so the first-time creation state ends and both content tabs reload.
        isFromHeadCreation = false;
        refreshStickers = true;
        refreshGifs = true;
        selectTab(TAB_STICKERS);
    }

    public void onHeadRemoved() {
        refreshStickers = true;
        refreshGifs = true;
    }

    /**
     * Messenger asked for a sticker: the chosen one goes back to MessengerSplashActivity and this
     * screen closes.
     */
    public void postMediaEventAndFinish(Uri uri, long position) {
        UriPosition uriPosition = new UriPosition();
        uriPosition.uri = uri;
        uriPosition.position = position;
        // The choice is posted on the default EventBus, so any subscriber to UriPosition receives
        // it; nothing here refers to the receiver.
        EventBus.getDefault().post(uriPosition);
        finish();
    }

    public void openOnboarding() {
        Intent intent = new Intent(this, OnboardingV3Activity.class);
        startActivity(intent);
    }

    @Override
    public void onDrawerOpened() {
        // The items are refreshed on every open, so they follow changes made while the drawer was
        // closed.
        drawerFragment.refreshItems();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows as FragmentDrawer builds them: keyboard, invite, languages (not for Hindi),
        // feedback, privacy policy.
        boolean hasLanguages = !AppUtils.isHindiLanguage() || AppUtils.isTestMode();
        if (!hasLanguages && position >= 2) {
            position++;
        }
        switch (position) {
            case 0:
                startActivity(new Intent(this, KeyboardSettingsActivity.class));
                break;
            case 1:
                deepLinkLanding = "invite_friends_screen";
                selectTab(TAB_STICKERS);
                break;
            case 2:
                startActivity(new Intent(this, LanguageBaseActivity.class));
                break;
            case 3:
                DialogUtil.showFeedbackDialog(this);
                break;
            default:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_url", getString(R.string.privacy_policy_url));
                startActivity(intent);
                break;
        }
    }
}
