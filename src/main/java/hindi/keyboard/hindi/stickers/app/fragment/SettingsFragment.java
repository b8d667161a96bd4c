/*
 * Extends the personalization settings list with three rows that each open another screen, and
 * routes taps on those rows. onResume appends the rows after the parent has rebuilt the list, then
 * tells the list's adapter to redraw. onIntentSettingTap matches on the tapped row's type to start
 * the matching activity.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.BobbleFeedbackActivity;
import hindi.keyboard.hindi.stickers.app.activities.MoreSettingsActivity;
import hindi.keyboard.hindi.stickers.app.activities.SettingsActivity;

/**
 * The keyboard settings page of KeyboardSettingsActivity: the keyboard's preference list, with
 * the "source" and "field_id" arguments its activity passes, followed by the rows that open the
 * additional (typing) settings, the sharing settings and the feedback screen.
 */
public class SettingsFragment extends SettingsKeyboardPersonalization {

    @Override
    public void onResume() {
        // The list is rebuilt by the personalization rows on every resume; the intent rows go
        // after them.
        super.onResume();
        // Each row is an IntentPreference whose type is what onIntentSettingTap later switches on,
        // so the types here and the cases there must agree.
        preferenceList.add(new IntentPreference(Preference.Type.SETTING_ADDITIONAL_SETTINGS, R.drawable.more_icon, getString(R.string.more_settings_keyboard), true));
        preferenceList.add(new IntentPreference(Preference.Type.SETTING_SHARING_SETTINGS, R.drawable.share_round, getString(R.string.sharing_settings), true));
        preferenceList.add(new IntentPreference(Preference.Type.SETTING_PROVIDE_FEEDBACK, R.drawable.feedback, getString(R.string.feedback), true));
        ((RecyclerView) getView().findViewById(R.id.settingsRecyclerView)).getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onIntentSettingTap(IntentPreference preference, int index) {
        switch (preference.getType()) {
            case SETTING_ADDITIONAL_SETTINGS:
                startActivity(new Intent(getActivity(), MoreSettingsActivity.class));
                break;
            case SETTING_SHARING_SETTINGS:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case SETTING_PROVIDE_FEEDBACK:
                Intent feedback = new Intent(getActivity(), BobbleFeedbackActivity.class);
                if (getArguments() != null) {
                    // field_id from this fragment's arguments is passed on to the feedback screen,
                    // as -1 when the arguments lack it; with no arguments at all, the extra is
                    // left out.
                    feedback.putExtra("field_id", getArguments().getInt("field_id", -1));
                }
                startActivity(feedback);
                break;
            // Other preference types are ignored here.
            default:
                break;
        }
    }
}
