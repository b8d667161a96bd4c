/*
 * Builds and runs a keyboard-settings screen as a list of switch and spinner rows, and turns each
 * tap into a stored setting plus a broadcast. onCreateView picks up the keyboard listener, the
 * context and the preference stores, and inflates a RecyclerView whose adapter calls back into
 * this class through KeyboardSettingsInterface. onResume rebuilds the rows from stored values, so
 * the list shows what is currently saved each time the screen returns. The tap callbacks dispatch
 * on the row type to apply methods that write the value, send broadcasts, show a toast, log an
 * event and record the settings prompt. onDestroy may broadcast a request to reopen the keyboard
 * and then drops all view and store references.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import hindi.keyboard.hindi.stickers.app.prefs.KeyboardSettingPrefs;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.InviteFriendPreference;
import com.android.inputmethod.keyboard.preferences.KeyboardSettingsAdapter;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SpinnerPreference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.android.inputmethod.keyboard.preferences.VersionPreference;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.activities.KeyboardPersonalizationActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.listeners.VibrationValueListener;
import hindi.keyboard.hindi.stickers.app.util.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextAnalytics;
import hindi.keyboard.hindi.stickers.app.poptext2.PopTextState;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DirtyPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.prompts.PromptManager;
import hindi.keyboard.hindi.stickers.app.prompts.PromptType;

import java.util.ArrayList;
import java.util.List;

public class SettingsKeyboardPersonalization extends Fragment implements KeyboardSettingsAdapter.KeyboardSettingsInterface {

    private KeyboardSettingsAdapter adapter;
    private Context context;
    private FrameLayout rootLayout;
    private RecyclerView recyclerView;
    /**
     * Used only in onDestroy, where it is filled with the reopen-keyboard action and an optional
     * field_id before being broadcast.
     */
    private Intent intent = new Intent();
    /**
     * Cleared and refilled by buildPreferences, so a row's position here is the index the adapter
     * passes back to the tap callbacks.
     */
    List<Preference> preferenceList = new ArrayList<>();
    /**
     * Set from KeyboardSwitcher.getInstance() in onCreateView and nulled in releaseViews, which is
     * why every use checks it for null.
     */
    private SettingsListener listener;
    private SharedPreferences sharedPrefs;
    private AppPreferences settings;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These four fields must be set before createContentView and before onResume calls
        // buildPreferences, which reads sharedPrefs and settings.
        listener = KeyboardSwitcher.getInstance();
        context = getActivity();
        sharedPrefs = AppPreferences.getSharedPrefs(context);
        settings = BobbleApp.getInstance().getSettings();
        return createContentView();
    }

    @Override
    public void onResume() {
        super.onResume();
        buildPreferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because && binds tighter than ||, the broadcast is sent when there is no activity, or
        // when the activity is neither MainActivity nor KeyboardPersonalizationActivity.
        if (getActivity() == null || !(getActivity() instanceof MainActivity)
                && !(getActivity() instanceof KeyboardPersonalizationActivity)) {
            intent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
            if (getArguments() != null) {
                // Missing arguments skip the extra entirely, while arguments without field_id put
                // -1.
                intent.putExtra("field_id", getArguments().getInt("field_id", -1));
            }
            // Runs before releaseViews; context is not cleared there, so it is still usable here.
            context.sendBroadcast(intent);
        }
        releaseViews();
    }

    public View createContentView() {
        // Inflated with no parent, so the fragment hands the root back from onCreateView and the
        // framework attaches it.
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_menu_options, null);
        recyclerView = rootLayout.findViewById(R.id.settingsRecyclerView);
        // The adapter gets this fragment as its callback target, which is how row taps reach
        // onSwitchSettingTap and onSpinnerSettingTap.
        adapter = new KeyboardSettingsAdapter(context, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        return rootLayout;
    }

    /**
     * Each row is built from the currently stored value, and the list order fixes each row's
     * index.
     */
    private void buildPreferences() {
        // Clearing first stops rows from being duplicated when onResume runs again.
        preferenceList.clear();
        preferenceList.add(new SwitchPreference(Preference.Type.SETTING_KEY_BORDER, R.drawable.ic_border, getString(R.string.key_border), AppPrefs.getBooleanSetting("keyBorderEnabled")));
        preferenceList.add(new SwitchPreference(Preference.Type.SETTING_TOP_KEYS, R.drawable.ic_topkeys, getString(R.string.topkeys), AppPrefs.getBooleanSetting("topKeyEnabled")));
        preferenceList.add(new SwitchPreference(Preference.Type.SETTING_KEY_POPUP, R.drawable.ic_key_popup, getString(R.string.keypopup), AppPrefs.getBooleanSetting("keyPopupEnabled")));
        // The labels and the initial index come from the same layout-optimisation check, so the
        // selected position lines up with the label array.
        preferenceList.add(new SpinnerPreference(Preference.Type.SETTING_HEIGHT, R.drawable.ic_height, getString(R.string.height), getHeightLabels(), getHeightIndex()));
        // The label order off, light, modest, aggressive matches the indexes 0 to 3 that
        // getAutoCorrectIndex returns.
        preferenceList.add(new SpinnerPreference(Preference.Type.SETTING_AUTO_CORRECT, R.drawable.ic_autocorrect, getString(R.string.autocorrect), new String[]{getString(R.string.auto_correction_threshold_mode_off)
                , getString(R.string.auto_correction_threshold_mode_light), getString(R.string.auto_correction_threshold_mode_modest), getString(R.string.auto_correction_threshold_mode_aggressive)
        }, getAutoCorrectIndex()));
        preferenceList.add(new SwitchPreference(Preference.Type.SETTING_SOUND, R.drawable.ic_sound, getString(R.string.sound), AppPrefs.getBooleanSetting("keySound")));
        // The label order off, default, custom matches the indexes 0 to 2 from getVibrationIndex,
        // and position 2 is the custom case that onSpinnerSettingTap lets be picked again.
        preferenceList.add(new SpinnerPreference(Preference.Type.SETTING_VIBRATION, R.drawable.ic_vibration, getString(R.string.vibration), new String[]{getString(R.string.off)
                , getString(R.string.default_vibration), getString(R.string.custom)
        }, getVibrationIndex()));
        // Read straight from shared preferences with a default of true, so the row shows as on
        // until the key has been written.
        preferenceList.add(new SwitchPreference(Preference.Type.SETTING_EMOJI_NUMBER_ROW, R.drawable.ic_emojinumber_row, getString(R.string.emojinumberrow), sharedPrefs.getBoolean("emoji_number", true)));
        adapter.updateListNoAds(preferenceList);
    }

    /**
     * get auto correct index. This index depends on 2 properties:
     * the auto correct mode setting and the "auto_correction_threshold" preference
     */
    private int getAutoCorrectIndex() {
        // An empty or null mode falls back to the default mode before the comparisons below.
        String autocorrectPref = (String) settings.getAutoCorrectPref().getValue();
        if (TextUtils.isEmpty(autocorrectPref)) {
            autocorrectPref = (String) settings.getDefaultAutoCorrectPref().getValue();
        }
        String defIndex = context.getResources().getString(R.string.auto_correction_threshold_mode_index_modest);
        // The threshold defaults to the string resource for the modest index when the key is
        // absent; a stored "0" forces index 0 whatever the mode says.
        String autoCorrectionPref = sharedPrefs.getString("auto_correction_threshold", defIndex);
        // For example, mode "modest" with threshold "0" returns 0, while mode "modest" with
        // threshold "2" returns 2; an unknown mode also ends at 0.
        if (autocorrectPref.equalsIgnoreCase("off") || autoCorrectionPref.equals("0")) {
            // auto correct is off
        } else if (autocorrectPref.equalsIgnoreCase("light")) {
            return 1;
        } else if (autocorrectPref.equalsIgnoreCase("modest")) {
            return 2;
        } else if (autocorrectPref.equalsIgnoreCase("aggressive")) {
            return 3;
        }
        return 0;
    }

    /**
     * return auto correct setting value based on the label
     */
    private String toAutoCorrectValue(String selectedValue) {
        // Labels are matched against the current resource strings, ignoring case; a label that
        // matches none gives the empty string.
        if (selectedValue.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_off)))
            return "off";
        if (selectedValue.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_light)))
            return "light";
        if (selectedValue.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_modest)))
            return "modest";
        if (selectedValue.equalsIgnoreCase(getString(R.string.auto_correction_threshold_mode_aggressive)))
            return "aggressive";

        return "";
    }

    /**
     * get keyboard label which needs to be displayed in the list
     */
    private String[] getHeightLabels() {
        // Returns three labels or seven, and getHeightValues returns stored keys in the same count
        // and order, so index i of one array pairs with index i of the other.
        if (!KeyboardPref.getInstance().isKbLayoutOptimisationEnabled()) {
            //layout optimisation not enabled - three heights only
            return new String[]{getString(R.string.short_val)
                    , getString(R.string.normal_val), getString(R.string.tall)
            };
        }
        //all seven heights
        return new String[]{getString(R.string.extra_short_val)
                , getString(R.string.mid_short_val), getString(R.string.short_val)
                , getString(R.string.normal_val), getString(R.string.mid_tall)
                , getString(R.string.tall), getString(R.string.extra_tall)
        };
    }

    /**
     * get keyboard values which need to be stored in settings
     */
    private String[] getHeightValues() {
        // Must stay in step with getHeightLabels position by position, because getHeightIndex
        // returns the position found here as the spinner index.
        if (!KeyboardPref.getInstance().isKbLayoutOptimisationEnabled()) {
            //layout optimisation not enabled - three heights only
            return new String[]{"short"
                    , "normal", "tall"
            };
        }
        //all seven heights
        return new String[]{"extra_short"
                , "mid_short", "short"
                , "normal", "mid_tall"
                , "tall", "extra_tall"
        };
    }

    /**
     * Linear search of the stored height in the value array, ignoring case. With optimisation on,
     * "normal" gives 3; with it off, "normal" gives 1. A stored value missing from the current
     * array, such as "mid_tall" after optimisation is turned off, selects position 0.
     */
    private int getHeightIndex() {
        String height = (String) settings.getHeightPref().getValue();
        int index = 0;
        for (String val : getHeightValues()) {
            if (val.equalsIgnoreCase(height)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * return keyboard height value based on the label
     */
    private String toHeightValue(String selectedValue) {
        // All seven labels are checked no matter which mode is active; the three-height labels are
        // among them, so both spinners resolve here.
        if (selectedValue.equalsIgnoreCase(getString(R.string.extra_short_val)))
            return "extra_short";
        if (selectedValue.equalsIgnoreCase(getString(R.string.mid_short_val)))
            return "mid_short";
        if (selectedValue.equalsIgnoreCase(getString(R.string.short_val)))
            return "short";
        if (selectedValue.equalsIgnoreCase(getString(R.string.mid_tall)))
            return "mid_tall";
        if (selectedValue.equalsIgnoreCase(getString(R.string.tall)))
            return "tall";
        if (selectedValue.equalsIgnoreCase(getString(R.string.extra_tall)))
            return "extra_tall";

        // The normal label has no check of its own and lands here, as does any label that matches
        // nothing.
        return "normal";
    }

    private int getVibrationIndex() {
        String vibrationMode = AppPrefs.getStringSetting("vibrationMode");
        if (!TextUtils.isEmpty(vibrationMode)) {
            // "default" and "custom" map to positions 1 and 2; "off" and any other stored text
            // fall to 0, as does an empty or missing value below.
            switch (vibrationMode) {
                case "default":
                    return 1;
                case "custom":
                    return 2;
                default:
                    //off or unknown mode - vibrate off
                    return 0;
            }
        }
        return 0;
    }

    /**
     * return vibration value based on the label
     */
    private String toVibrationValue(String selectedValue) {
        // An unmatched label gives the empty string, which matches no case in applyVibration's
        // switch, so only the prompt is recorded.
        if (selectedValue.equalsIgnoreCase(getString(R.string.off)))
            return "off";
        if (selectedValue.equalsIgnoreCase(getString(R.string.default_vibration)))
            return "default";
        if (selectedValue.equalsIgnoreCase(getString(R.string.custom)))
            return "custom";
        return "";
    }

    /**
     * Called from onDestroy; context and preferenceList are left as they are.
     */
    public void releaseViews() {
        if (adapter != null) {
            // The adapter gets its own cleanup call before its reference is dropped.
            adapter.selfDestroy();
        }
        rootLayout = null;
        adapter = null;
        recyclerView = null;
        listener = null;
        sharedPrefs = null;
        settings = null;
    }

    private void onAutoCorrectChanged(String label) {
        String value = toAutoCorrectValue(label);
        // True only for light, modest or aggressive; "off" and the empty string from an unmatched
        // label both give false.
        boolean enabled = !value.equalsIgnoreCase("off") && (value.equalsIgnoreCase("light") || value.equalsIgnoreCase("modest") || value.equalsIgnoreCase("aggressive"));
        if (listener != null) {
            // The listener is told about the on/off state before the mode is stored.
            listener.autoCorrectEnabled(context, enabled);
        }
        // The mode string is stored as given, including "" when the label matched nothing.
        settings.getAutoCorrectPref().setValue(value);
        // The key is marked first and then applyDirtyEdits runs, so the marked change is applied
        // in the same step.
        DirtyPrefs.getInstance().markDirty("autoCorrectMode");
        DirtyPrefs.getInstance().applyDirtyEdits();
        PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Stores the height key, toasts the label, broadcasts a settings change, applies the dirty
     * key, logs the event with a time in whole seconds, and then tells the listener.
     */
    private void applyHeight(String label) {
        String value = toHeightValue(label);
        settings.getHeightPref().setValue(value);
        // Formats as the chosen label, a space, and the selected-suffix string.
        ToastManager.getInstance().showToast(String.format("%s %s",label, getString(R.string.single_selected)));
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        context.sendBroadcast(intent);
        DirtyPrefs.getInstance().markDirty("pref_keyboard_height");
        DirtyPrefs.getInstance().applyDirtyEdits();
        EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                "Height setting option tapped",
                "Height_setting_option_tapped",
                value, System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE);

        if (listener != null) {
            // The listener gets the stored key, such as "mid_short", rather than the display
            // label.
            listener.onHeightChanged(value);
        }
        PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Unlike the other spinners, this method sets the row's selected position itself, because the
     * custom choice only commits once the dialog returns a value.
     */
    private void applyVibration(SpinnerPreference preference, String selectedVal, int selPos, int index) {
        String value = toVibrationValue(selectedVal);
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        // Switches on the stored key from toVibrationValue; an empty key matches no case.
        switch (value) {
            case "off":
                // The off and default cases broadcast the settings change first, then write the
                // mode and apply the settings prefs.
                context.sendBroadcast(intent);
                AppPrefs.setStringSetting("vibrationMode", value, false);
                KeyboardSettingPrefs.getInstance().apply();

                Toast.makeText(context, R.string.vibration_turned_off, Toast.LENGTH_SHORT).show();
                EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                        "Vibration setting option tapped",
                        "vibration_setting_option_tapped",
                        "off", System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
                // The new position is set and the row refreshed with the false flag only after the
                // mode has been saved.
                preference.setSelectedPosition(selPos);
                adapter.updatePreference(index, preference, false);
                break;

            case "custom":
                EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                        "Vibration setting option tapped",
                        "vibration_setting_option_tapped",
                        "custom", System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
                // Nothing is stored or broadcast until the dialog reports a result, so backing out
                // leaves the stored mode as it was.
                DialogUtil.showCustomVibrationDialog(context, new VibrationValueListener() {
                    @Override
                    public void onVibrationValueChosen(int pattern) {
                        AppPrefs.setStringSetting("vibrationMode", "custom", false);
                        // The chosen pattern value is stored under customVibrationDuration along
                        // with the custom mode, and both are applied together.
                        AppPrefs.setIntSetting("customVibrationDuration", pattern, false);
                        KeyboardSettingPrefs.getInstance().apply();
                        Toast.makeText(context, R.string.custom_vibration_enabled, Toast.LENGTH_SHORT).show();
                        EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                                "Vibration setting value chosen",
                                "vibration_setting_value_chosen",
                                String.valueOf(pattern), System.currentTimeMillis() / 1000,
                                Constants.StepCount.THREE);
                        preference.setSelectedPosition(selPos);
                        adapter.updatePreference(index, preference, false);
                    }

                    @Override
                    public void onVibrationCancelled() {
                        // The row is refreshed with the true flag and without a new selected
                        // position, so it keeps the position it had before the tap.
                        adapter.updatePreference(index, preference, true);
                    }
                });
                break;

            case "default":
                context.sendBroadcast(intent);
                AppPrefs.setStringSetting("vibrationMode", value, false);
                KeyboardSettingPrefs.getInstance().apply();
                Toast.makeText(context, R.string.default_vibration_enabled, Toast.LENGTH_SHORT).show();
                EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                        "Vibration setting option tapped",
                        "vibration_setting_option_tapped",
                        "default", System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
                preference.setSelectedPosition(selPos);
                adapter.updatePreference(index, preference, false);
                break;
        }
        // Recorded for every path, including custom before the dialog has answered.
        PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Besides storing and broadcasting, this calls setKeyPreviewState on the switcher directly
     * with the new state.
     */
    private void applyKeyPopup(boolean enable) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!enable) {
            Toast.makeText(context, R.string.key_popup_off, Toast.LENGTH_SHORT).show();
            AppPrefs.setBooleanSetting("keyPopupEnabled", false, false);
            KeyboardSettingPrefs.getInstance().apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Key Popup setting option tapped",
                    "key_popup_setting_option_tapped",
                    "off", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            context.sendBroadcast(intent);

            // Runs after the broadcast has gone out.
            KeyboardSwitcher.getInstance().setKeyPreviewState(false);
        } else {
            Toast.makeText(context, R.string.key_popup_on, Toast.LENGTH_SHORT).show();
            AppPrefs.setBooleanSetting("keyPopupEnabled", true, false);
            KeyboardSettingPrefs.getInstance().apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Key Popup setting option tapped",
                    "Key Popup_setting_option_tapped",
                    "on", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            context.sendBroadcast(intent);
            KeyboardSwitcher.getInstance().setKeyPreviewState(true);
        }
        PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Both branches store keyBorderEnabled, apply the settings prefs, log the event and broadcast
     * with the setting name as an extra.
     */
    private void applyKeyBorder(boolean enable) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        // This second setAction replaces the first, so the broadcast carries com.settings.update.
        intent.setAction("com.settings.update");
        // The extra names which setting changed for receivers of the update broadcast.
        intent.putExtra("com.settings.name", "keyBorderEnabled");
        if (!enable) {
            Toast.makeText(context, context.getString(R.string.key_border_off), Toast.LENGTH_SHORT).show();
            AppPrefs.setBooleanSetting("keyBorderEnabled", false, false);
            KeyboardSettingPrefs.getInstance().apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Key Border setting option tapped",
                    "key_border_setting_option_tapped",
                    "off", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            context.sendBroadcast(intent);

        } else {
            Toast.makeText(context, context.getString(R.string.key_border_on), Toast.LENGTH_SHORT).show();
            AppPrefs.setBooleanSetting("keyBorderEnabled", true, false);
            KeyboardSettingPrefs.getInstance().apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Key Border setting option tapped",
                    "key_border_setting_option_tapped",
                    "on", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            context.sendBroadcast(intent);
        }

        PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Follows the same steps as applyKeyBorder, but for topKeyEnabled.
     */
    private void applyTopKeys(boolean enable) {
        Intent intent = new Intent();
        intent.setAction("com.settings.update");
        intent.putExtra("com.settings.name", "topKeyEnabled");
        if (!enable) {
            Toast.makeText(context, context.getString(R.string.top_keys_off), Toast.LENGTH_SHORT).show();
            AppPrefs.setBooleanSetting("topKeyEnabled", false, false);
            KeyboardSettingPrefs.getInstance().apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Top Key setting option tapped",
                    "top_key_setting_option_tapped",
                    "off", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            context.sendBroadcast(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.top_keys_on), Toast.LENGTH_SHORT).show();
            AppPrefs.setBooleanSetting("topKeyEnabled", true, false);
            KeyboardSettingPrefs.getInstance().apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Top Key setting option tapped",
                    "top_key_setting_option_tapped",
                    "on", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            context.sendBroadcast(intent);
        }

        PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Stores keySound, applies the settings prefs, logs and then broadcasts a settings change; the
     * only difference between the branches is the value and the toast.
     */
    private void applySound(boolean enable) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!enable) {
            Toast.makeText(context, R.string.key_sound_off, Toast.LENGTH_SHORT).show();
            AppPrefs.setBooleanSetting("keySound", false, false);
            KeyboardSettingPrefs.getInstance().apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Sound setting option tapped",
                    "sound_setting_option_tapped",
                    "off", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            context.sendBroadcast(intent);
        } else {
            Toast.makeText(context, R.string.key_sound_on, Toast.LENGTH_SHORT).show();
            AppPrefs.setBooleanSetting("keySound", true, false);
            KeyboardSettingPrefs.getInstance().apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Sound setting option tapped",
                    "sound_setting_option_tapped",
                    "on", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            context.sendBroadcast(intent);
        }
        PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
    }

    /**
     * The listener toggles the state rather than setting it, so enable is used only in the logged
     * event. With no listener nothing happens, and no prompt is recorded either.
     */
    private void applyStickerSuggestions(boolean enable) {
        if (listener != null) {
            listener.toggleStickerSuggestions(context);
            PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Sticker suggestions toggle",
                    "sticker_suggestion_toggle",
                    enable ? "on" : "off", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
        }
    }

    /**
     * Unlike the other switches, this writes to the fragment's shared preferences directly and
     * also marks the key dirty, using the same key that buildPreferences reads back.
     */
    private void applyEmojiNumberRow(boolean enable) {
        SharedPreferences.Editor edit = sharedPrefs.edit();
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!enable) {
            edit.putBoolean("emoji_number", false);
            // The edit is applied before the event is logged and the broadcast is sent.
            edit.apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Emoji bar setting option tapped",
                    "emoji_bar_setting_option_tapped",
                    "off", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            // The hideEmoji extra goes out with the same value as enable.
            intent.putExtra("hideEmoji", false);
            context.sendBroadcast(intent);
            Toast.makeText(context, R.string.emoji_bar_off, Toast.LENGTH_SHORT).show();
        } else {
            edit.putBoolean("emoji_number", true);
            edit.apply();
            EventTracker.getInstance().logEventAt("kb_personalisation_screen",
                    "Emoji bar setting option tapped",
                    "emoji_bar_setting_option_tapped",
                    "on", System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE);
            intent.putExtra("hideEmoji", true);
            context.sendBroadcast(intent);
            Toast.makeText(context, R.string.emoji_bar_on, Toast.LENGTH_SHORT).show();
        }
        // Both branches reach this point, so the dirty-key step runs once for either value.
        DirtyPrefs.getInstance().markDirty("emoji_number");
        DirtyPrefs.getInstance().applyDirtyEdits();
        PromptManager.recordPromptShown(PromptType.SETTINGS_PROMPT);
    }

    /**
     * Dispatches on the row type; types with no case here are ignored.
     */
    @Override
    public void onSwitchSettingTap(SwitchPreference preference, boolean isEnable, int index) {
        switch (preference.getType()) {
            case SETTING_KEY_POPUP:
                applyKeyPopup(isEnable);
                break;
            case SETTING_KEY_BORDER:
                applyKeyBorder(isEnable);
                break;
            case SETTING_SOUND:
                applySound(isEnable);
                break;
            case SETTING_TOP_KEYS:
                applyTopKeys(isEnable);
                break;
            case SETTING_STICKER_GIF_SUGGESTION:
                applyStickerSuggestions(isEnable);
                break;
            case SETTING_EMOJI_NUMBER_ROW:
                applyEmojiNumberRow(isEnable);
                break;
            case SETTING_POP_TEXT:
                applyPopText(isEnable);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the enable flag, makes PopTextState reload so it sees the new flag, then sets the
     * setting-changed flag and logs the tap.
     */
    private void applyPopText(boolean isEnable) {
        SharedPreferences prefs = PopTextPrefs.instance.getPrefs();
        PopTextPrefs.instance.setPopTextEnable(prefs, isEnable);
        PopTextState.instance.reloadPrefs();
        PopTextPrefs.instance.setPopTextSettingChange(prefs, true);
        PopTextAnalytics.instance.logSettingClicked(isEnable);
    }

    @Override
    public void onIntentSettingTap(IntentPreference preference, int index) {

    }

    /**
     * Auto-correct and height update the row here right after applying, while vibration hands off
     * to applyVibration, which updates the row itself.
     */
    @Override
    public void onSpinnerSettingTap(SpinnerPreference preference, String selectedVal, int selPos, int index) {
        // A tap on the position already selected is ignored, except for custom vibration at
        // position 2, so the custom duration dialog can be opened again.
        if (preference.getSelectedPosition() == selPos && (preference.getType() != Preference.Type.SETTING_VIBRATION || selPos != 2)) {
            //selected position is the same - do nothing (custom vibration may be picked again)
            return;
        }
        switch (preference.getType()) {
            case SETTING_AUTO_CORRECT:
                onAutoCorrectChanged(selectedVal);
                preference.setSelectedPosition(selPos);
                adapter.updatePreference(index, preference, false);
                break;

            case SETTING_HEIGHT:
                applyHeight(selectedVal);
                preference.setSelectedPosition(selPos);
                adapter.updatePreference(index, preference, false);
                break;

            case SETTING_VIBRATION:
                applyVibration(preference, selectedVal, selPos, index);
                break;
        }

    }

    @Override
    public void onInviteFriend(InviteFriendPreference preference, int index) {

    }

    @Override
    public void onVersionNumberClick(VersionPreference preference, int index) {

    }

    /**
     * KeyboardSwitcher.getInstance() is assigned to this type in onCreateView. autoCorrectEnabled
     * gets the on/off state before the mode is stored, onHeightChanged gets the stored height key
     * after it is saved, and toggleStickerSuggestions flips the sticker suggestion state.
     */
    public interface SettingsListener {
        void autoCorrectEnabled(Context context, boolean enable);

        void onHeightChanged(String value);

        void toggleStickerSuggestions(Context context);
    }
}
