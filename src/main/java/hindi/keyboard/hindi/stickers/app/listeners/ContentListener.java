/*
 * Ten hooks whose defaults do nothing, so an implementer overrides only the ones it uses, and
 * callers may invoke any of them on any screen.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * A screen of the main tabs that shows content. Each screen handles the content events it needs;
 * the others are left empty.
 */
public interface ContentListener {

    default void refreshContent() {
    }

    default void clearContent() {
    }

    default void onContentLoaded() {
    }

    default void onContentCleared() {
    }

    default void onContentUpdated() {
    }

    default void onContentFailed() {
    }

    /**
     * The impression hooks come as a pair, one to mark impressions pending and one to flush them,
     * and neither default does either.
     */
    default void flushPendingImpressions() {
    }

    default void markImpressionsPending() {
    }

    default void onPromptDismissed() {
    }

    default void onPromptNext() {
    }
}
