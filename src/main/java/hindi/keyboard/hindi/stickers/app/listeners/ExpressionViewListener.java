/*
 * Three tap callbacks, one each for login, user sync and profile edit.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * Taps on the account prompts of the expression stats views.
 */
public interface ExpressionViewListener {
    void onLoginTap();

    void onUserSyncTap();

    void onEditProfileTap();
}
