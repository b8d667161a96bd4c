/*
 * Holds one sync state: synced and pending flags, a name, a list of ids and an integer rank. All
 * are set once in the constructor and read through getters, with no setters.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import java.util.List;

/**
 * Simple model for storing sync status and related info.
 */
public class SyncRecord {
    private boolean synced;
    private boolean pending;
    private String name;
    private List<Long> ids;
    private int rank;

    /**
     * The ids list is kept as passed, so later changes the caller makes to it show through getIds.
     */
    public SyncRecord(boolean synced, boolean pending, String name, List<Long> ids, int rank) {
        this.rank = rank;
        this.synced = synced;
        this.pending = pending;
        this.name = name;
        this.ids = ids;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isPending() {
        return pending;
    }

    public String getName() {
        return name;
    }

    public List<Long> getIds() {
        return ids;
    }

    public int getRank() {
        return rank;
    }
}
