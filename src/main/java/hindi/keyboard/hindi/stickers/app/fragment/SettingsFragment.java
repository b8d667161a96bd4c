package hindi.keyboard.hindi.stickers.app.fragment;

/**
 * The keyboard settings page of KeyboardSettingsActivity: the keyboard's preference list, with
 * the "source" and "field_id" arguments its activity passes.
 */
public class SettingsFragment extends SettingsKeyboardPersonalization {
}
