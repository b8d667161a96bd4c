/*
 * Looks up a display name by phone number through the contacts provider and keeps only its first
 * word. It skips the query and returns null when the number is null or READ_CONTACTS is not
 * granted.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Looks up names in the device's contacts.
 */
public class ContactsManager {

    private final Context context;

    public ContactsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** First name of the contact with the phone number; null when there is none or no permission. */
    public String getFirstNameByNumber(Context context, String number) {
        if (number == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // The number is encoded because it becomes a path segment of the lookup URI, so reserved
        // characters in it cannot alter the URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                // Splitting the trimmed name on whitespace keeps the first word: "First Last"
                // gives "First", and a blank name gives "".
                return name != null ? name.trim().split("\\s+")[0] : null;
            }
        }
        return null;
    }
}
