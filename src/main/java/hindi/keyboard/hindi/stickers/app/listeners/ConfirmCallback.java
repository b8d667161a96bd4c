/*
 * Two callbacks, one for each answer to the dialog.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * Answer to a confirmation dialog.
 */
public interface ConfirmCallback {
    void onPositive();

    void onNegative();
}
