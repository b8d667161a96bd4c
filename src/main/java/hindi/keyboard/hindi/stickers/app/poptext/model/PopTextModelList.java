/*
 * Typed ArrayList of pop-text style items. Its Object-taking lookup and removal methods first
 * check the element type and return false or -1 for anything that is not a PopTextModelItem before
 * delegating to ArrayList.
 */
package hindi.keyboard.hindi.stickers.app.poptext.model;

import java.util.ArrayList;

public final class PopTextModelList extends ArrayList<PopTextModelItem> {

    /**
     * count, removeItem and the other helpers call super explicitly. That way they reach
     * ArrayList's versions and do not loop back into the final overrides below that call them.
     */
    public int count() {
        return super.size();
    }

    public boolean removeItem(PopTextModelItem element) {
        return super.remove(element);
    }

    public boolean containsItem(PopTextModelItem element) {
        return super.contains(element);
    }

    public int indexOfItem(PopTextModelItem element) {
        return super.indexOf(element);
    }

    public final boolean contains(Object element) {
        return element instanceof PopTextModelItem ? this.containsItem((PopTextModelItem) element) : false;
    }

    public int lastIndexOfItem(PopTextModelItem element) {
        return super.lastIndexOf(element);
    }

    public final int indexOf(Object element) {
        return element instanceof PopTextModelItem ? this.indexOfItem((PopTextModelItem) element) : -1;
    }

    public final int lastIndexOf(Object element) {
        return element instanceof PopTextModelItem ? this.lastIndexOfItem((PopTextModelItem) element) : -1;
    }

    public final boolean remove(Object element) {
        return element instanceof PopTextModelItem ? this.removeItem((PopTextModelItem) element) : false;
    }

    public final int size() {
        return this.count();
    }
}
