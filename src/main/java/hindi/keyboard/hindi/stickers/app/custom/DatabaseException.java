/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package hindi.keyboard.hindi.stickers.app.custom;

/**
 * Raised when the app's database cannot be opened or read.
 */
public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }
}
