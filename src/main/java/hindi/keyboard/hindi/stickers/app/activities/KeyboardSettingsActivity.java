/*
 * Shows the keyboard settings screen: a ViewPager whose adapter supplies one SettingsFragment, a
 * hidden tab strip with custom label views, and a profile card filled from the stored user
 * profile. onCreate reads the launch intent into initialTab and source before building the pager,
 * because the adapter and its first page depend on them. The tab layout is then bound to the pager
 * and its labels styled. The profile card is refreshed on every onResume, and again when the
 * edit-profile screen started with request code 0 returns RESULT_OK. Page switches and the
 * edit-profile tap are logged to EventTracker with a timestamp in whole seconds.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.RequestKeys;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.database.UserProfile;
import hindi.keyboard.hindi.stickers.app.database.repository.UserProfileRepository;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.fragment.FriendsInviteFragment;
import hindi.keyboard.hindi.stickers.app.fragment.SettingsFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class KeyboardSettingsActivity extends BobbleBaseActivity {

    private TabLayout tabLayout;
    /**
     * Custom tab labels created in setupTabs; the tab listener restyles them, so they must exist
     * before any selection event arrives.
     */
    private TextView settingsTabText, friendsTabText;
    private Context context;
    /**
     * Page to open first: 1 when the intent's "landing" extra equals "social_login" ignoring case,
     * otherwise 0. It also decides which label setupTabs styles as selected.
     */
    private int initialTab = 0;
    private AppPreferences appPreferences;
    private boolean initialized = false;
    /**
     * The intent's "source" extra, or 1 when it is absent; the pager adapter passes it to the
     * settings fragment under "source".
     */
    private int source = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_keyboard_settings);

        // The status bar is recolored only when growth education is enabled; otherwise the window
        // keeps its theme's status bar.
        if (AppUtils.isGrowthEducationEnabled()) {
            setupStatusBar();
        }
        tabLayout = (TabLayout) findViewById(R.id.keyboardSettingsTabs);
        appPreferences = BobbleApp.getInstance().getSettings();
        View separatorLine2 = findViewById(R.id.separatorLine2);
        ViewPager viewPager = (ViewPager) findViewById(R.id.keyboardSettingsViewPager);

        // Handle intent into this activity
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "landing" extra gives null, which equalsIgnoreCase treats as a mismatch,
            // so initialTab stays 0.
            initialTab = "social_login".equalsIgnoreCase(intent.getStringExtra("landing")) ? 1 : 0;
            if (intent.hasExtra("source")) {
                source = intent.getIntExtra("source", 1);
            }
        }

        // Setup Pager With Tabs
        if (viewPager != null)
            setupViewPager(viewPager);

        // Binding must follow setupViewPager, because TabLayout builds its tabs from the adapter's
        // page count; with a count of 1 it creates a single tab.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.content_cta));
        // setupTabs runs after binding, since it fetches the tabs that setupWithViewPager just
        // created.
        setupTabs();

        // Handle Action on tab Tap
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // A selected label gets the content_cta color in bold; onTabUnselected
                    // reverses this with the fixed grey in normal weight.
                    if (tab.getPosition() == 0) {
                        settingsTabText.setTextColor(context.getResources().getColor(R.color.content_cta));
                        settingsTabText.setTypeface(null, Typeface.BOLD);
                    } else if (tab.getPosition() == 1) {
                        friendsTabText.setTextColor(context.getResources().getColor(R.color.content_cta));
                        friendsTabText.setTypeface(null, Typeface.BOLD);
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getPosition() == 0) {
                        settingsTabText.setTextColor(Color.parseColor("#8F000000"));
                        settingsTabText.setTypeface(null, Typeface.NORMAL);
                    } else if (tab.getPosition() == 1) {
                        friendsTabText.setTextColor(Color.parseColor("#8F000000"));
                        friendsTabText.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // Tabs are hidden since the pager has only one page
        tabLayout.setVisibility(View.GONE);
        separatorLine2.setVisibility(View.GONE);
    }

    /**
     * Lets the window paint its own status bar in primary_color: translucency is cleared on KitKat
     * and later, and the color is set on Lollipop and later, where setStatusBarColor exists.
     */
    private void setupStatusBar() {
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_color));
        }
    }

    /**
     * Inflates custom_tab once per label and keeps only the inner TextView of each as that tab's
     * custom view.
     */
    private void setupTabs() {
        View rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        settingsTabText = (TextView) rootView.findViewById(R.id.textInCustomTab);
        settingsTabText.setAllCaps(true);
        settingsTabText.setText(getResources().getString(R.string.settings));

        rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
        friendsTabText = (TextView) rootView.findViewById(R.id.textInCustomTab);
        friendsTabText.setAllCaps(true);
        friendsTabText.setText(getResources().getString(R.string.friends));

        // getTabAt returns null for an index past the tab count, so with the one-page adapter the
        // friends label is styled but never attached.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null)
            tab.setCustomView(settingsTabText);
        tab = tabLayout.getTabAt(1);
        if (tab != null)
            tab.setCustomView(friendsTabText);

        // This mirrors the tab listener's styling, because the listener is added only after this
        // runs and never sees the tab chosen at bind time.
        if (initialTab == 0) {
            settingsTabText.setTextColor(context.getResources().getColor(R.color.content_cta));
            settingsTabText.setTypeface(null, Typeface.BOLD);
            friendsTabText.setTextColor(Color.parseColor("#8F000000"));
            friendsTabText.setTypeface(null, Typeface.NORMAL);
        } else if (initialTab == 1) {
            friendsTabText.setTextColor(context.getResources().getColor(R.color.content_cta));
            friendsTabText.setTypeface(null, Typeface.BOLD);
            settingsTabText.setTextColor(Color.parseColor("#8F000000"));
            settingsTabText.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshProfile();
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs a settings tab switch and any other position logs a friends tab
                // switch.
                if (position == 0)
                    EventTracker.getInstance().logEventAt("Keyboard settings inapp",
                            "Keyboard settings tab switch",
                            "keyboard_settings_tab_switch", "", System
                                    .currentTimeMillis() / 1000L, Constants.StepCount.THREE);
                else
                    EventTracker.getInstance().logEventAt("Keyboard settings inapp",
                            "Friends tab switch",
                            "friends_tab_switch", "", System
                                    .currentTimeMillis() / 1000L, Constants.StepCount.THREE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager(), source));
        // ViewPager clamps the index to the last page, so with one page an initialTab of 1 still
        // opens the settings page.
        viewPager.setCurrentItem(initialTab);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    /**
     * Logs the tap, then opens EditProfileActivity with request code 0, which onActivityResult
     * matches in order to refresh the card.
     */
    public void onEditProfileTapped(View view) {
        EventTracker.getInstance().logEventAt("Keyboard settings inapp",
                "Tapped on edit profile",
                "tapped_on_edit_profile", "", System
                        .currentTimeMillis() / 1000L, Constants.StepCount.THREE);

        Intent editProfileIntent = new Intent(this, EditProfileActivity.class);
        // A stored id of -1 skips the account lookup and uses the profile under
        // RequestKeys.maxLongValue instead. In both branches the "cloudAccountId" extra is added
        // only when a profile is found, and the screen starts either way.
        long c2caccountId = (Long) BobbleApp.getInstance().getSettings().cloudAccountId().get();
        if (c2caccountId != -1) {
            UserProfile userProfile = UserProfileRepository.findById(c2caccountId);
            if (userProfile != null) {
                editProfileIntent.putExtra("cloudAccountId", userProfile.getId());
            }

            startActivityForResult(editProfileIntent, 0);
        } else {

            UserProfile userProfile = UserProfileRepository.findById(RequestKeys.maxLongValue);
            if (userProfile != null) {
                editProfileIntent.putExtra("cloudAccountId", userProfile.getId());
            }
            startActivityForResult(editProfileIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 0, the edit-profile launch, triggers a refresh.
        if (resultCode == RESULT_OK && requestCode == 0) {
            refreshProfile();
        }
    }

    /**
     * Looks up the profile by the stored cloud account id unless that id is -1. It falls back to
     * the profile under RequestKeys.maxLongValue when the first lookup finds nothing, and returns
     * before touching any view when both are missing.
     */
    private void refreshProfile() {

        LinearLayout userProfileLayout = (LinearLayout) findViewById(R.id.userProfileLayout);
        View separatorLine = findViewById(R.id.separatorLine);

        UserProfile userProfile = null;
        long c2caccountId = (Long) BobbleApp.getInstance().getSettings().cloudAccountId().get();
        if (c2caccountId != -1) {
            userProfile = UserProfileRepository.findById(c2caccountId);
        }

        if (userProfile == null) {
            userProfile = UserProfileRepository.findById(RequestKeys.maxLongValue);
        }

        if (userProfile == null) {
            return;
        }
        userProfileLayout.setVisibility(View.VISIBLE);
        separatorLine.setVisibility(View.VISIBLE);

        String name = "", birthday = "", gender = "";

        SimpleDraweeView profileImageView = (SimpleDraweeView) findViewById(R.id.profileImageView);
        TextView nameTextView = (TextView) findViewById(R.id.nameTextView);
        TextView birthdayTextView = (TextView) findViewById(R.id.birthdayTextView);
        TextView genderTextView = (TextView) findViewById(R.id.genderTextView);
        // A local image path takes precedence over a remote URL; with neither, the image view
        // keeps what it already showed.
        if (StringUtils2.isNotEmpty(userProfile.getProfileImagePath()))
            profileImageView.setImageURI(ResourceUris.toUri(context, userProfile.getProfileImagePath()));
        else if (StringUtils2.isNotEmpty(userProfile.getProfileImageUrl()))
            profileImageView.setImageURI(userProfile.getProfileImageUrl());

        if (StringUtils2.isNotEmpty(userProfile.getName())) {
            // split with limit 2 keeps only the text before the first space, so a two-word name
            // shows its first word; a name that starts with a space yields an empty string.
            name = userProfile.getName().split(" ", 2)[0];
            nameTextView.setText(name);
        }
        if (StringUtils2.isNotEmpty(userProfile.getBirthday())) {
            // The birthday must be stored as yyyy-MM-dd. It is shown as the day of month plus the
            // default locale's short month name, such as "7 Mar" in English for the seventh day of
            // the third month. A parse failure is caught and logged, and the text view is left
            // unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date date = null;
            try {
                date = sdf.parse(userProfile.getBirthday());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                birthday = cal.get(Calendar.DAY_OF_MONTH) + " " + cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,
                        Locale.getDefault());
                birthdayTextView.setText(birthday);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Any gender other than "male", ignoring case, is shown as female; an empty gender leaves
        // the text alone and shows only the neutral selection icon.
        if (StringUtils2.isNotEmpty(userProfile.getGender())) {
            gender = userProfile.getGender();
            if (gender.equalsIgnoreCase("male")) {
                genderTextView.setText(R.string.male);
                genderTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gender_male, 0, 0);
            } else {
                genderTextView.setText(R.string.female);
                genderTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gender_female, 0, 0);
            }
        } else
            genderTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gender_selection, 0, 0);
    }

    /**
     * A non-static inner class, so getItem can read the activity's launch intent.
     */
    public class SettingsPagerAdapter extends FragmentPagerAdapter {

        private int source;

        SettingsPagerAdapter(FragmentManager fm, int source) {
            super(fm);
            this.source = source;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // Position 0 builds a SettingsFragment with "source" and, when an intent exists, its
            // "field_id" extra, or -1 when that extra is absent. Other positions give
            // FriendsInviteFragment, which a count of 1 never requests.
            if (position == 0) {

                Bundle bundle = new Bundle();
                bundle.putInt("source", source);
                if (getIntent() != null) {
                    bundle.putInt("field_id", getIntent().getIntExtra
                            ("field_id", -1));
                }
                fragment = new SettingsFragment();
                fragment.setArguments(bundle);
            } else {
                fragment = new FriendsInviteFragment();
            }

            return fragment;
        }

        // Only the settings page is shown
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
