/*
 * Saves a JSON string in encrypted form: it is written as plain text to destPath/fileName.json,
 * FileEncryptor writes the encrypted copy to destPath/fileName with no extension, and the plain
 * .json file is then deleted. Returns true when every step finishes, and false after logging any
 * exception.
 */
package hindi.keyboard.hindi.stickers.app.workmanagersync;

import android.util.Log;

import hindi.keyboard.hindi.stickers.app.crypto.FileEncryptor;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class JsonMetadataWriter {
    private static final String LOG_TAG = "JsonMetadataWriter";

    public static boolean saveData(String destPath, String fileName, String jsonBytesArray) {
        try {
            // The false flag overwrites an existing .json file instead of appending to it.
            FileWriter fileOuputStream = new FileWriter(destPath + File.separator + fileName + ".json", false);
            fileOuputStream.write(jsonBytesArray);

            fileOuputStream.flush();
            fileOuputStream.close();

            // The writer is flushed and closed first so the encryptor reads the complete text.
            new FileEncryptor().encryptFile(destPath + File.separator + fileName + ".json", destPath + File.separator + fileName);
            FileUtils2.deleteRecursive(new File(destPath + File.separator + fileName + ".json"));

            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error from JsonMetadata saveData" + e.getLocalizedMessage());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error from JsonMetadata saveData" + e.getLocalizedMessage());
            return false;
        }
    }
}
