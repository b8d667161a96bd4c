/*
 * Two callbacks: go on to login, or cancel it.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * Taps on a login prompt.
 */
public interface LoginListener {
    void loginClick();

    void cancelLogin();
}
