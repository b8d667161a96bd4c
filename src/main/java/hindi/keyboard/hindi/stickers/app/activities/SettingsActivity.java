/*
 * Shows a settings screen with two toggle rows, link sharing and notifications, and the app
 * version below them. onCreate binds the views and builds the adapter. Its listener sends each
 * toggle change, by row type, to onShareWithLinkToggled or onNotificationToggled. loadSettings
 * then fills the rows from the app preferences and the stored "notification_on_off" record.
 * Turning a row on saves at once. Turning it off opens a confirm dialog: the positive callback
 * puts the row back on, and only the negative callback stores the off state and logs an event.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.SettingsAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.custom.CustomTextView;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.listeners.ConfirmCallback;
import hindi.keyboard.hindi.stickers.app.model.SettingData;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.NotificationPrefs;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BobbleBaseActivity {

    /**
     * The activity itself, set in onCreate. It is passed to the adapter, the repository lookups
     * and the confirm dialogs.
     */
    private Context context;

    /**
     * App-wide preferences from BobbleApp. They hold the share-with-link flag that loadSettings
     * reads and the link toggle writes.
     */
    private AppPreferences preferences;

    private SettingsAdapter settingsAdapter;

    private TextView headerTextView;

    private Toolbar toolbar;

    private RecyclerView settingsRecyclerView;

    private CustomTextView versionTextView;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        context = this;
        preferences = BobbleApp.getInstance().getSettings();

        toolbar = findViewById(R.id.toolbar);
        versionTextView = findViewById(R.id.appVersionTextView);
        headerTextView = findViewById(R.id.tv_header);
        settingsRecyclerView = findViewById(R.id.settingsRecyclerView);

        // Only LINK_SHARE and NOTIFICATION changes are acted on; any other row type is ignored.
        settingsAdapter = new SettingsAdapter(context, new SettingsAdapter.SettingListener() {
            @Override
            public void onSettingChanged(SettingData.Type type, boolean isOn) {
                if (type == SettingData.Type.LINK_SHARE) {
                    onShareWithLinkToggled(isOn);
                } else if (type == SettingData.Type.NOTIFICATION) {
                    onNotificationToggled(isOn);
                }
            }
        });
        settingsRecyclerView.setAdapter(settingsAdapter);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // Must run after the adapter is created, since loadSettings passes the built rows to
        // settingsAdapter.
        loadSettings();
        showAppVersion();
    }

    @Override public void onResume() {
        super.onResume();
        // Header text, action bar and the navigation click are set again on every resume. The
        // navigation arrow goes through onBackPressed.
        headerTextView.setText(getString(R.string.sharing_settings));
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void showAppVersion() {
        // Starts empty, so if the package lookup fails the version text is formatted with an empty
        // string.
        String version = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
            // String.valueOf on the int code never gives an empty string, so the suffix is always
            // added. For example, versionName "2.1" with code 45 becomes "2.1(45)".
            String versionCode = String.valueOf(packageInfo.versionCode);
            if (StringUtils2.isNotEmpty(versionCode)) {
                version += "(" + versionCode + ")";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTextView.setText(context.getResources().getString(R.string.setting_version, version));
    }

    private void loadSettings() {
        List<SettingData> settings = new ArrayList<>();
        NotificationPrefs.getInstance();

        // The last argument is the row state, 1 for on and 0 for off, taken straight from the
        // stored share-with-link flag.
        settings.add(new SettingData(
                SettingData.Type.LINK_SHARE,
                "ic_link_on",
                "ic_link_off",
                getString(R.string.link_title),
                getString(R.string.link_description),
                preferences.shareWithLinkPreference().get() ? 1 : 0));

        Setting notificationSetting = PreferencesRepository.findByKey(context, "notification_on_off");
        // The row is on only when the stored value is exactly "true", because the regex "true"
        // must match the whole string. A missing record, a null value, or a value like "True" or
        // "yes" gives state 0.
        if ((notificationSetting != null && notificationSetting.getValue() != null && notificationSetting.getValue().matches("true"))) {
            settings.add(new SettingData(
                    SettingData.Type.NOTIFICATION,
                    "ic_notification_on",
                    "ic_notification_off",
                    getString(R.string.notifications),
                    getString(R.string.notification_description),
                    1
            ));
        } else {
                    settings.add(new SettingData(
                            SettingData.Type.NOTIFICATION,
                            "ic_notification_on",
                            "ic_notification_off",
                            getString(R.string.notifications),
                            getString(R.string.notification_description),
                            0));
                }
        // Rows reach the adapter in this order: link sharing first, notifications second.
        settingsAdapter.setSettings(settings);
    }

    /**
     * Turning on saves true and logs at once. Turning off changes nothing until the dialog is
     * answered, so the preference stays true while the dialog is open.
     */
    private void onShareWithLinkToggled(boolean on) {
        if (on) {
            preferences.shareWithLinkPreference().set(true);
            // The event time is passed in whole seconds, because currentTimeMillis is divided by
            // 1000.
            EventTracker.getInstance().logEventAt("Settings screen", "Share With Link",
                    "share_with_link_on", "", System.currentTimeMillis()/1000, Constants.StepCount.THREE);
        } else {
            ConfirmCallback callback = new ConfirmCallback() {
                @Override public void onPositive() {
                    // Only the adapter row is switched back on; the preference was never cleared,
                    // so it stays true.
                    settingsAdapter.updateSetting(SettingData.Type.LINK_SHARE, true);
                }

                @Override public void onNegative() {
                    // Only this branch stores false for link sharing.
                    preferences.shareWithLinkPreference().set(false);
                    EventTracker.getInstance().logEventAt("Settings screen", "Share With Link",
                            "share_with_link_off", "", System.currentTimeMillis()/1000, Constants.StepCount.THREE);

                }
            };
            DialogUtil.showConfirmDialog(callback, context,
                    context.getString(R.string.share_with_link),
                    context.getString(R.string.share_with_friends_disable_dialogue),
                    context.getString(R.string.keep_this), context.getString(R.string.remove));
        }
    }

    private void onNotificationToggled(boolean on) {
        // Looked up on each toggle and declared final so the dialog callback can change the same
        // record. If no record is found, the toggle saves and logs nothing, though the row keeps
        // its new state.
        final Setting setting=PreferencesRepository.findByKey(context, "notification_on_off");
        if (StringUtils2.isNotEmpty(setting)) {
            if(on) {
                setting.setValue("true");
                PreferencesRepository.save(setting);
                EventTracker.getInstance().logEventAt("Settings screen", "Notification On",
                        "notification_on", "", System.currentTimeMillis()/1000, Constants.StepCount.THREE);
            } else {
                ConfirmCallback callback = new ConfirmCallback() {
                    @Override public void onPositive() {
                        // Puts the notification row back on in the adapter. The stored value is
                        // left as it was.
                        settingsAdapter.updateSetting(SettingData.Type.NOTIFICATION, true);
                    }

                    @Override public void onNegative() {
                        // The value is stored as the string "false", which the check in
                        // loadSettings reads as off.
                        setting.setValue("false");
                        PreferencesRepository.save(setting);
                        EventTracker.getInstance().logEventAt("Settings screen", "Notification Off",
                                "notification_off", "", System.currentTimeMillis()/1000, Constants.StepCount.THREE);
                    }
                };
                DialogUtil.showConfirmDialog(callback, context,
                        context.getString(R.string.notifications),
                        context.getString(R.string.notifications_disable_dialogue),
                        context.getString(R.string.keep_this), context.getString(R.string.turn_off));
            }
        }
    }
}
