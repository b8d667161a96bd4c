/*
 * Exercises the static ConnectionCharacterSuggestionRepository against its table, which is emptied
 * before each test. record builds a suggestion from an id, the active and hidden flags and a sort
 * order; every other field is fixed.
 */
package hindi.keyboard.hindi.stickers.app.database.repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCharacterSuggestionRepositoryTest {

    @Before
    public void emptyTable() {
        ConnectionCharacterSuggestionRepository.deleteAll();
    }

    /**
     * active, hidden and sortOrder go to the sixth, eighth and tenth constructor arguments; the
     * seventh is always false.
     */
    private static ConnectionCharacterSuggestion record(long id, boolean active, boolean hidden, long sortOrder) {
        return new ConnectionCharacterSuggestion(id, "name" + id, "url", "thumb", "folder", active, false, hidden, "title", sortOrder, "data", "label");
    }

    @Test
    public void pendingSuggestionsAreTheInactiveVisibleOnesByPriority() {
        ConnectionCharacterSuggestionRepository.saveOrUpdate(record(1, false, false, 30));
        ConnectionCharacterSuggestionRepository.saveOrUpdate(record(2, true, false, 10));
        ConnectionCharacterSuggestionRepository.saveOrUpdate(record(3, false, true, 5));
        // Only 1 and 4 are neither active nor hidden; 2 is active and 3 is hidden, even though
        // their sort orders are lower.
        ConnectionCharacterSuggestionRepository.saveOrUpdate(record(4, false, false, 20));

        List<ConnectionCharacterSuggestion> pending = ConnectionCharacterSuggestionRepository.getPendingSuggestions();
        assertEquals(2, pending.size());
        // Pending suggestions come in ascending sort order: 4 (20) before 1 (30).
        assertEquals(4, pending.get(0).getId());
        assertEquals(1, pending.get(1).getId());
        // The ids come back as strings and are compared as a set, so their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("4", "1")),
                new HashSet<>(ConnectionCharacterSuggestionRepository.getPendingSuggestionIds()));
    }

    @Test
    public void anUpdateKeepsTheLocallySetFlags() {
        ConnectionCharacterSuggestionRepository.saveOrUpdate(record(5, true, true, 1));
        // The server sends the record again with both flags cleared.
        assertTrue(ConnectionCharacterSuggestionRepository.saveOrUpdate(record(5, false, false, 2)));

        ConnectionCharacterSuggestion stored = ConnectionCharacterSuggestionRepository.findById(5);
        // The update kept the stored true active and hidden flags while taking the new sort order
        // of 2.
        assertTrue(stored.isActive());
        assertTrue(stored.isHidden());
        assertEquals(2, stored.getSortOrder());
        assertFalse(ConnectionCharacterSuggestionRepository.isEmpty());
    }
}
