package hindi.keyboard.hindi.stickers.app.topbar;

import android.view.View;
import hindi.keyboard.hindi.stickers.app.customisation.StripType;

/**
 * Listener for tracking taps on a {@link StripIconView} within the top bar
 */
public interface TopBarListener {

  /**
   * Notifies listener that a {@link StripIconView} has been tapped
   *
   * @param view         Tapped {@link StripIconView} object
   * @param iconType     {@link IconType} for the tapped {@link StripIconView}
   * @param stripType    The type of the current strip
   */
  void onMenuTap(View view, IconType iconType, StripType stripType);

  /**
   * Called with non-empty clipboard text after the suggestion has been marked used.
   */
  void onClipboardTextTap(String clipboardText);
}
