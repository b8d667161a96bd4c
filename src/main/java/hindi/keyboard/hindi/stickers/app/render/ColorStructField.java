/*
 * Mirrors a RenderScript array of structs, each made of four 32-bit ints: key, red, green and
 * blue. Entries are kept in a Java array and packed into a shared FieldPacker at an offset of
 * index times the element size. flush packs every slot and uploads them in one call, and setEntry
 * with packed true also uploads its single slot at once. Every slot must be set before flush,
 * since packing reads each entry's fields.
 */
package hindi.keyboard.hindi.stickers.app.render;

import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RenderScript;
import android.renderscript.Script;

import java.lang.ref.WeakReference;

public class ColorStructField extends Script.FieldBase {
    private ColorEntry[] entries;
    private static WeakReference<Element> elementCache = new WeakReference<>(null);
    private FieldPacker packer;

    public static class ColorEntry {
        int key;
        int red;
        int green;
        int blue;

        ColorEntry() {
        }
    }

    public static Element createElement(RenderScript rs) {
        Element.Builder eb = new Element.Builder(rs);
        eb.add(Element.I32(rs), "key");
        eb.add(Element.I32(rs), "red");
        eb.add(Element.I32(rs), "green");
        eb.add(Element.I32(rs), "blue");
        return eb.create();
    }

    public ColorStructField(RenderScript rs, int size) {
        this.entries = null;
        this.packer = null;
        // The element is rebuilt on each construction, and init then creates an allocation holding
        // size such elements.
        this.mElement = createElement(rs);
        init(rs, size);
    }

    private void packEntry(ColorEntry it, FieldPacker fp) {
        fp.addI32(it.key);
        fp.addI32(it.red);
        fp.addI32(it.green);
        fp.addI32(it.blue);
    }

    private void packEntryAt(ColorEntry it, int index) {
        if (this.packer == null) {
            this.packer = new FieldPacker(this.mElement.getBytesSize() * getType().getX());
        }
        // Four 32-bit fields make a 16-byte element, so index 2 starts writing at byte 32 of a
        // packer sized for all slots.
        this.packer.reset(this.mElement.getBytesSize() * index);
        packEntry(it, this.packer);
    }

    public synchronized void setEntry(ColorEntry it, int index, boolean packed) {
        if (this.entries == null) {
            this.entries = new ColorEntry[getType().getX()];
        }
        this.entries[index] = it;
        if (packed) {
            packEntryAt(it, index);
            // A separate one-element packer carries this slot to the allocation, and the shared
            // packer is updated as well, so a later flush stays consistent.
            FieldPacker packer = new FieldPacker(this.mElement.getBytesSize());
            packEntry(it, packer);
            this.mAllocation.setFromFieldPacker(index, packer);
        }
    }

    /**
     * The entry set at index, or null when none was set.
     */
    public synchronized ColorEntry getEntry(int index) {
        return this.entries == null ? null : this.entries[index];
    }

    public synchronized void flush() {
        for (int index = 0; index < this.entries.length; index++) {
            packEntryAt(this.entries[index], index);
        }
        // Uploads the whole packer starting at element 0, which covers every slot.
        this.mAllocation.setFromFieldPacker(0, this.packer);
    }
}
