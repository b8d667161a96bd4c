/*
 * Stores three language records straight through the repository's DAO. It checks that getAll
 * returns only those that are both downloaded and selected; the table is cleared before each test.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.database.KeyboardLanguageRecord;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLanguageRepositoryTest {

    @Before
    public void emptyTable() {
        KeyboardLanguageRepository.clear();
    }

    private static long save(String code, boolean downloaded, boolean selected) {
        KeyboardLanguageRecord record = new KeyboardLanguageRecord();
        record.setLanguageCode(code);
        record.setDownloaded(downloaded);
        record.setSelected(selected);
        return KeyboardLanguageRepository.getDao().insert(record);
    }

    @Test
    public void onlyDownloadedAndSelectedLanguagesAreActive() {
        save("hi", true, true);
        save("bn", true, false);
        // Only "hi" qualifies: "bn" is not selected and "ta" is not downloaded. getTitle gives
        // back the language code, as in the DAO round trip.
        save("ta", false, true);

        List<KeyboardLanguageRecord> active = KeyboardLanguageRepository.getAll();
        assertEquals(1, active.size());
        assertEquals("hi", active.get(0).getTitle());
    }
}
