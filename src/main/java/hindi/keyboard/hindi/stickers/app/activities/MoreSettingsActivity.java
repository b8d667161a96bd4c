/*
 * Shows the keyboard typing settings: nine checkboxes backed by SharedPreferences keys, plus a
 * RecyclerView with two rows for link sharing and notifications. onCreate reads the stored values
 * into the checkboxes before it attaches any listener, so filling in the initial state writes
 * nothing back. After that, each toggle goes to onCheckedChanged. It commits the key, marks it in
 * DirtyPrefs and applies it, logs an event, and for some keys sends a "com.settings.changed"
 * broadcast. The adapter's callback goes to handleLinkShare or handleNotification, and both ask
 * for confirmation before switching a setting off.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.settings.Settings;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DirtyPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.Preference2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.adapters2.SettingsAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.model.SettingData;
import hindi.keyboard.hindi.stickers.app.listeners.ConfirmCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and checked-change listener, so both callbacks work out which view fired
 * by comparing object identity with the fields below.
 */
public class MoreSettingsActivity extends BobbleBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private TextView iluText;

    /**
     * Each checkbox maps to one preference key in onCheckedChanged, for example
     * capitalizationCheckBox maps to "auto_cap" and autoSpellingCheckBox maps to the string key
     * "auto_correction_threshold".
     */
    private CheckBox stickerSuggestionsCheckBox;
    private CheckBox wordSuggestionsCheckBox;
    private CheckBox contactSuggestionCheckBox;
    private CheckBox autoSpellingCheckBox;
    private CheckBox capitalizationCheckBox;
    private CheckBox doubleSpaceCheckBox;
    private CheckBox gestureDeleteCheckBox;
    private CheckBox gestureCursorCheckBox;
    private CheckBox wordPredictionsCheckBox;
    private RelativeLayout stickerSuggestionsLayout;
    /**
     * Shown only while word suggestions are on; hiding it leaves the stored contact preference
     * unchanged.
     */
    private RelativeLayout contactSuggestionsLayout;
    private RelativeLayout wordPredictionsLayout;
    private View divider;
    private TextView stickerSuggestionsTitle;
    /**
     * Assigned in onCreate before the adapter is built; the adapter, loadSettingItems and both
     * confirm dialogs read it.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Holds the two rows built in loadSettingItems; its SettingListener routes toggles to
     * handleLinkShare and handleNotification.
     */
    private SettingsAdapter settingsAdapter;
    /**
     * App-wide settings object that supplies the shareWithLink value read and written for the
     * link-share row.
     */
    private AppPreferences settings;
    private RelativeLayout textReplacementLayout;
    private TextView headerText;
    private Toolbar toolbar;

    /**
     * Binds views and labels, restores checkbox state from preferences, attaches listeners, then
     * builds the settings list; the order of these steps matters as noted below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_typing);

        headerText = findViewById(R.id.tv_header);
        toolbar = findViewById(R.id.toolbar);

        // Read once here for the initial states; onCheckedChanged fetches its own editor for every
        // change.
        SharedPreferences preferences = AppPreferences.getSharedPreferences(this);
        stickerSuggestionsCheckBox = (CheckBox) findViewById(R.id.stickerSuggestionsCheck);
        wordSuggestionsCheckBox = (CheckBox) findViewById(R.id.wordsuggestionscheck);
        contactSuggestionCheckBox = (CheckBox) findViewById(R.id.contactsuggestioncheck);
        autoSpellingCheckBox = (CheckBox) findViewById(R.id.autospellingcheck);
        capitalizationCheckBox = (CheckBox) findViewById(R.id.capitilizationcheck);
        doubleSpaceCheckBox = (CheckBox) findViewById(R.id.doublespacecheck);
        gestureDeleteCheckBox = (CheckBox) findViewById(R.id.gestureDeleteCheck);
        gestureCursorCheckBox = (CheckBox) findViewById(R.id.gestureCursorCheck);
        wordPredictionsCheckBox = (CheckBox) findViewById(R.id.wordPredictionsCheck);
        contactSuggestionsLayout = (RelativeLayout) findViewById(R.id.contactsuggestionsLayout);
        textReplacementLayout = (RelativeLayout) findViewById(R.id.textreplacementLayout);

        TextView personalDictionary = findViewById(R.id.personaldictionary);
        personalDictionary.setText(getString(R.string.personal_dictionary));
        TextView textReplacement = findViewById(R.id.textreplacementtext);
        textReplacement.setText(getString(R.string.text_replacement_shortcut));

        iluText = (TextView) findViewById(R.id.ilu);
        iluText.setText(getString(R.string.ilu));

        stickerSuggestionsTitle = (TextView) findViewById(R.id.stickerSuggestions);
        stickerSuggestionsTitle.setText(getString(R.string.sticker_suggestions));
        TextView stickerSuggestionsText = (TextView) findViewById(R.id.stickerSuggestionsText);
        stickerSuggestionsText.setText(getString(R.string.suggest_sticker_while_typing));

        TextView wordSuggestionsText = (TextView) findViewById(R.id.wordsuggestions);
        wordSuggestionsText.setText(getString(R.string.word_suggestions));
        TextView word = findViewById(R.id.wordsuggestionstext);
        word.setText(getString(R.string.show_word_suggestions));
        TextView contactSuggestionsText = (TextView) findViewById(R.id.contactsuggestionstext);
        contactSuggestionsText.setText(getString(R.string.show_contact_suggestions));
        TextView autoSpellingText = (TextView) findViewById(R.id.autospellingtext);
        autoSpellingText.setText(getString(R.string.auto_spelling_correction));
        TextView wordPredictionsText = (TextView) findViewById(R.id.wordPredictionsText);
        wordPredictionsText.setText(getString(R.string.word_predictions_text));
        TextView fasterTyping = findViewById(R.id.fastertyping);
        fasterTyping.setText(getString(R.string.faster_typing));

        TextView gestureDelete = findViewById(R.id.gestureDeleteText);
        gestureDelete.setText(getString(R.string.enable_gesture_delete1));

        TextView gestureCursor = findViewById(R.id.gestureCursorText);
        gestureCursor.setText(getString(R.string.enable_gesture_cursor1));

        TextView capitilizationtext = (TextView) findViewById(R.id.capitilizationtext);
        capitilizationtext.setText(getString(R.string.auto_capitalize));
        TextView doubleSpaceText = (TextView) findViewById(R.id.doublespacetext);
        doubleSpaceText.setText(getString(R.string.double_space_for_fullstop));
        TextView sharingSettingsText = (TextView) findViewById(R.id.sharingSettings);
        sharingSettingsText.setText(getString(R.string.sharing_settings));

        stickerSuggestionsLayout = (RelativeLayout) findViewById(R.id.stickerSuggestionsLayout);
        divider = findViewById(R.id.divider2);
        wordPredictionsLayout = (RelativeLayout) findViewById(R.id.wordPredictionsLayout);

        // The sticker-suggestion title, divider and row are hidden, but the checkbox still gets
        // its stored state and a listener below.
        stickerSuggestionsTitle.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        stickerSuggestionsLayout.setVisibility(View.GONE);

        // A missing key reads as true, so on a fresh install every checkbox here starts checked.
        stickerSuggestionsCheckBox.setChecked(preferences.getBoolean("pref_show_sticker_suggestions", true));
        wordSuggestionsCheckBox.setChecked(preferences.getBoolean("show_suggestions", true));
        // Contact suggestions and word predictions depend on word suggestions. When suggestions
        // are off, the contact row is hidden and predictions are shown unchecked and disabled,
        // whatever their stored values are.
        if (wordSuggestionsCheckBox.isChecked())
        {
            contactSuggestionCheckBox.setChecked(preferences.getBoolean("pref_key_use_contacts_dict", true));
            wordPredictionsCheckBox.setChecked(preferences.getBoolean("next_word_prediction", true));
        }
        else
        {
            contactSuggestionsLayout.setVisibility(View.GONE);
            wordPredictionsCheckBox.setChecked(false);
            wordPredictionsCheckBox.setEnabled(false);
        }

        preferences.getString("auto_correction_threshold", getString(R.string.auto_correction_threshold_mode_index_modest));
        capitalizationCheckBox.setChecked((preferences.getBoolean("auto_cap", true)));
        doubleSpaceCheckBox.setChecked((preferences.getBoolean("pref_key_use_double_space_period", true)));
        gestureDeleteCheckBox.setChecked((preferences.getBoolean("pref_key_gesture_delete", true)));
        gestureCursorCheckBox.setChecked((preferences.getBoolean("pref_key_gesture_cursor_control", true)));

        // Marks the four keys just read as dirty and applies them in one batch; this runs before
        // any listener exists, so no events or broadcasts result.
        DirtyPrefs.getInstance().markDirty("auto_cap");
        DirtyPrefs.getInstance().markDirty("pref_key_use_double_space_period");
        DirtyPrefs.getInstance().markDirty("pref_key_gesture_delete");
        DirtyPrefs.getInstance().markDirty("pref_key_gesture_cursor_control");
        DirtyPrefs.getInstance().applyDirtyEdits();

        // Listeners are attached only after every setChecked above. Attaching them earlier would
        // make the initial restore commit, log and broadcast as if the user had toggled each box.
        stickerSuggestionsCheckBox.setOnCheckedChangeListener(this);
        wordSuggestionsCheckBox.setOnCheckedChangeListener(this);
        contactSuggestionCheckBox.setOnCheckedChangeListener(this);
        autoSpellingCheckBox.setOnCheckedChangeListener(this);
        capitalizationCheckBox.setOnCheckedChangeListener(this);
        doubleSpaceCheckBox.setOnCheckedChangeListener(this);
        gestureDeleteCheckBox.setOnCheckedChangeListener(this);
        gestureCursorCheckBox.setOnCheckedChangeListener(this);
        wordPredictionsCheckBox.setOnCheckedChangeListener(this);
        textReplacementLayout.setOnClickListener(this);

        context = MoreSettingsActivity.this;
        // Must be set before loadSettingItems, which reads settings.shareWithLink() to build the
        // first row.
        settings = BobbleApp.getInstance().getSettings();
        recyclerView = (RecyclerView) findViewById(R.id.settingsRecyclerView);
        // Only the LINK_SHARE and NOTIFICATION types are handled; any other type reported by the
        // adapter is ignored.
        settingsAdapter = new SettingsAdapter(context, new SettingsAdapter.SettingListener()
        {
            @Override
            public void onSettingChanged(SettingData.Type type, boolean value)
            {
                if(type == SettingData.Type.LINK_SHARE)
                {
                    handleLinkShare(value);
                }
                else if(type == SettingData.Type.NOTIFICATION)
                {
                    handleNotification(value);
                }
            }
        });
        recyclerView.setAdapter(settingsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Needs both settingsAdapter and settings to be assigned, which is why it comes last.
        loadSettingItems();
    }

    /**
     * Refreshes the auto-spelling checkbox and the toolbar each time the screen comes back to the
     * foreground, so a change made elsewhere while this screen was paused shows up.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        {
            // The listener is detached so that the programmatic setChecked below does not write
            // auto_correction_threshold, log an event and broadcast.
            autoSpellingCheckBox.setOnCheckedChangeListener(null);
            // Only an exact match with the "off" mode string unchecks the box. A null result or
            // any other mode string leaves it checked.
            if(Settings.getInstance().isAutoCorrect() != null && Settings.getInstance().isAutoCorrect().equals(getString(R.string.auto_correction_threshold_mode_index_off)))
                autoSpellingCheckBox.setChecked(false);
            else
                autoSpellingCheckBox.setChecked(true);
            // Reattached last, so only later user toggles reach onCheckedChanged.
            autoSpellingCheckBox.setOnCheckedChangeListener(this);

            // The header, action bar and back navigation are set up again on every resume. Tapping
            // the navigation icon just finishes this activity.
            headerText.setText(getResources().getString(R.string.more_settings_keyboard));
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MoreSettingsActivity.this.finish();
                }
            });
        }
    }

    /**
     * Single handler for all nine checkboxes. Each branch stores the new value and commits it
     * synchronously, marks the key dirty, applies the dirty edits, and logs an event. Only the
     * sticker, word, contact, auto-spelling, capitalization and double-space branches send the
     * broadcast. The gesture and prediction branches do not.
     */
    @Override
    public void onCheckedChanged(CompoundButton vw, boolean isChecked)
    {
        // A new editor is created on each call, and every branch commits its own single key.
        final SharedPreferences.Editor editor = AppPreferences.getSharedPreferences(MoreSettingsActivity.this).edit();
        // The broadcast carries only the action and no extras, so receivers get no changed value
        // from the intent itself.
        Intent i = new Intent();
        i.setAction("com.settings.changed");
        if(vw == stickerSuggestionsCheckBox)
        {
            editor.putBoolean("pref_show_sticker_suggestions", isChecked);
            editor.commit();
            DirtyPrefs.getInstance().markDirty("pref_show_sticker_suggestions");
            DirtyPrefs.getInstance().applyDirtyEdits();
            sendBroadcast(i);

            // The timestamp is in whole seconds, for example 1234567 ms divided by 1000 gives
            // 1234.
            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "sticker_suggestions", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
        else if(vw == wordSuggestionsCheckBox)
        {
            editor.putBoolean("show_suggestions", isChecked);
            editor.commit();
            DirtyPrefs.getInstance().markDirty("show_suggestions");
            DirtyPrefs.getInstance().applyDirtyEdits();

            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "word_suggestion", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            sendBroadcast(i);
            // Turning suggestions on shows the contact row and restores both dependent boxes from
            // storage. Because their listeners are attached, each setChecked that changes a box's
            // state runs its branch below and commits the value again.
            if(isChecked)
            {
                contactSuggestionsLayout.setVisibility(View.VISIBLE);
                SharedPreferences preferences = AppPreferences.getSharedPreferences(MoreSettingsActivity.this);
                contactSuggestionCheckBox.setChecked(preferences.getBoolean("pref_key_use_contacts_dict", true));

                wordPredictionsCheckBox.setEnabled(true);
                wordPredictionsCheckBox.setChecked(preferences.getBoolean("next_word_prediction", true));
            }
            else
            {
                contactSuggestionsLayout.setVisibility(View.GONE);
                wordPredictionsCheckBox.setChecked(false);
                wordPredictionsCheckBox.setEnabled(false);
            }
        }
        else if(vw == contactSuggestionCheckBox)
        {
            editor.putBoolean("pref_key_use_contacts_dict", isChecked);
            editor.commit();
            DirtyPrefs.getInstance().markDirty("pref_key_use_contacts_dict");
            DirtyPrefs.getInstance().applyDirtyEdits();

            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "contact_suggestion", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            sendBroadcast(i);
        }
        else if(vw == autoSpellingCheckBox)
        {
            // Stored as the string "1" when checked and "0" when unchecked, not as a boolean.
            editor.putString("auto_correction_threshold", isChecked == true ? "1" : "0");
            editor.commit();
            DirtyPrefs.getInstance().markDirty("auto_correction_threshold");
            DirtyPrefs.getInstance().applyDirtyEdits();
            // The app-level autoCorrectionFlag is set to false after every toggle, whichever way
            // the box moved.
            BobbleApp.getInstance().getSettings().autoCorrectionFlag().set(false);
            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "spelling_correction", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            sendBroadcast(i);
        }
        else if(vw == capitalizationCheckBox)
        {
            editor.putBoolean("auto_cap", isChecked);
            editor.commit();
            DirtyPrefs.getInstance().markDirty("auto_cap");
            DirtyPrefs.getInstance().applyDirtyEdits();
            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "auto_capitalization", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            sendBroadcast(i);
        }
        else if(vw == doubleSpaceCheckBox)
        {
            editor.putBoolean("pref_key_use_double_space_period", isChecked);
            editor.commit();
            DirtyPrefs.getInstance().markDirty("pref_key_use_double_space_period");
            DirtyPrefs.getInstance().applyDirtyEdits();
            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "double_space", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            sendBroadcast(i);
        }
        else if(vw == gestureDeleteCheckBox)
        {
            // The gesture branches, like the word-prediction branch, commit and log but send no
            // broadcast.
            editor.putBoolean("pref_key_gesture_delete", isChecked);
            editor.commit();
            DirtyPrefs.getInstance().markDirty("pref_key_gesture_delete");
            DirtyPrefs.getInstance().applyDirtyEdits();
            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "gesture_delete", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
        else if(vw == gestureCursorCheckBox)
        {
            editor.putBoolean("pref_key_gesture_cursor_control", isChecked);
            editor.commit();
            DirtyPrefs.getInstance().markDirty("pref_key_gesture_cursor_control");
            DirtyPrefs.getInstance().applyDirtyEdits();
            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "gesture_cursor_control", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
        else if(vw == wordPredictionsCheckBox)
        {
            editor.putBoolean("next_word_prediction", isChecked);
            editor.commit();
            DirtyPrefs.getInstance().markDirty("next_word_prediction");
            DirtyPrefs.getInstance().applyDirtyEdits();
            EventTracker.getInstance().logEventAt("Keyboard settings screen", "Typing", "word_predictions", String.valueOf(isChecked), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }

    /**
     * Only textReplacementLayout registers this listener, so the clicked view is not checked and
     * every click opens the text replacement screen.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(this, KeyboardTextReplacementActivity.class);
        startActivity(intent);

    }

    /**
     * Builds the two list rows in a fixed order, link share first and then notifications. The last
     * SettingData argument is the on state, 1 for on and 0 for off.
     */
    private void loadSettingItems() {
        List<SettingData> settingItems = new ArrayList<>();
        SettingData settingData;
        //Link share
        Preference2.getInstance();
        // The row starts on (1) when shareWithLink() holds true, and off (0) otherwise.
        settingData = new SettingData(SettingData.Type.LINK_SHARE,  "ic_link_on", "ic_link_off", getString(R.string.link_title), getString(R.string.link_description) ,(boolean)settings.shareWithLink().get()? 1 : 0);
        settingItems.add(settingData);

        //Notification
        Setting notificationSetting = PreferencesRepository.findByKey(context, "notification_on_off");
        // matches("true") needs the whole value to be exactly "true". A value of "True", "true "
        // or "false", a null value, or no record at all gives the row state 0.
        if (notificationSetting != null && notificationSetting.getValue() != null && notificationSetting.getValue().matches("true")) {
            settingData = new SettingData(SettingData.Type.NOTIFICATION, "ic_notification_on", "ic_notification_off", getString(R.string.notifications), getString(R.string.notification_description), 1);
            settingItems.add(settingData);
        } else {
            settingData = new SettingData(SettingData.Type.NOTIFICATION, "ic_notification_on", "ic_notification_off", getString(R.string.notifications), getString(R.string.notification_description) , 0);
            settingItems.add(settingData);
        }

        // Passes the finished list to the adapter in one call, once it holds both rows.
        settingsAdapter.setSettings(settingItems);
    }

    /**
     * Switching link sharing on is applied and logged at once. Switching it off waits for the
     * dialog, and until a callback runs the stored value stays true while the row shows off.
     */
    private void handleLinkShare(boolean value)
    {
        if(value){
            settings.shareWithLink().set(true);
            EventTracker.getInstance().logEventAt("Settings screen", "Share With Link", "share_with_link_on", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
        else{
            ConfirmCallback confirmCallback = new ConfirmCallback() {
                @Override
                public void onPositive() {
                    // Puts the row back to on. The stored shareWithLink value was never changed,
                    // so nothing is written.
                    settingsAdapter.updateSetting(SettingData.Type.LINK_SHARE, true);
                }

                @Override
                public void onNegative() {
                    // Only this callback stores false and logs the off event.
                    settings.shareWithLink().set(false);
                    EventTracker.getInstance().logEventAt("Settings screen", "Share With Link", "share_with_link_off", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            };

            DialogUtil.showConfirmDialog(confirmCallback, context, context.getString(R.string.share_with_link), context.getString(R.string.share_with_friends_disable_dialogue), context.getString(R.string.keep_this), context.getString(R.string.remove));
        }
    }

    /**
     * Loads the notification record again on every toggle. If StringUtils2.isNotNull rejects it,
     * nothing is saved and the row is left showing whatever the user toggled.
     */
    private void handleNotification(boolean value)
    {
        final Setting notificationSetting = PreferencesRepository.findByKey(context, "notification_on_off");
        if (StringUtils2.isNotNull(notificationSetting)) {
            if (value) {
                // Stores the exact string "true", which is the only value that the check in
                // loadSettingItems reads as on.
                notificationSetting.setValue("true");
                PreferencesRepository.save(notificationSetting);
                EventTracker.getInstance().logEventAt("Settings screen", "Notification On", "notification_on", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else {
                // The final local notificationSetting is captured by the callbacks, so onNegative
                // updates and saves the same record that was just loaded.
                ConfirmCallback confirmCallback = new ConfirmCallback() {
                    @Override
                    public void onPositive() {
                        // Puts the row back to on without saving, since the stored value is still
                        // "true".
                        settingsAdapter.updateSetting(SettingData.Type.NOTIFICATION, true);
                    }

                    @Override
                    public void onNegative() {
                        // Only this path stores "false", which turns the row off on the next load.
                        notificationSetting.setValue("false");
                        PreferencesRepository.save(notificationSetting);
                        EventTracker.getInstance().logEventAt("Settings screen", "Notification Off", "notification_off", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                };

                DialogUtil.showConfirmDialog(confirmCallback, context, context.getString(R.string.notifications), context.getString(R.string.notifications_disable_dialogue), context.getString(R.string.keep_this), context.getString(R.string.turn_off));
            }
        }

    }
}
