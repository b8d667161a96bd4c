/*
 * Pairs a string key with a list of strings; only the list can be read from outside, and it is
 * stored as passed, not copied.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import java.util.ArrayList;

/**
 * Keeps key and corresponding List of items
 */
public class KeyedItems {
    private String key;
    private ArrayList<String> items;

    public KeyedItems(String key, ArrayList<String> items) {
        this.key = key;
        this.items = items;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
