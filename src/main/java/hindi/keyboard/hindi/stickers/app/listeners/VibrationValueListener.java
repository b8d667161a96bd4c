/*
 * Either a chosen pattern as an int, or a cancel with no value.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * Answer of the custom vibration dialog.
 */
public interface VibrationValueListener {
    void onVibrationValueChosen(int pattern);

    void onVibrationCancelled();
}
