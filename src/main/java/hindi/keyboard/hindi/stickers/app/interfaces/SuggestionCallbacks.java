/*
 * Two callbacks for a failed suggestion request: nothing was found, or the connection failed.
 */
package hindi.keyboard.hindi.stickers.app.interfaces;

/**
 * Failure of a content suggestion request.
 */
public interface SuggestionCallbacks {
    void onResultNotFound();

    void onConnectionError();
}
