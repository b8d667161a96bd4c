/*
 * Recolours a sticker image on the CPU. Callers bind the source and target colour tables and a
 * count, call prepare() to build a lookup, then run forEachRecolor() once per image. prepare()
 * turns each table position into an opaque RGB key and value, and the pass swaps each pixel's RGB
 * while keeping its alpha. The lookup persists across passes until prepare() or destroy() clears
 * it, and a pass run before prepare() copies the image unchanged.
 */
package hindi.keyboard.hindi.stickers.app.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import java.util.HashMap;
import java.util.Map;

/**
 * The recolor kernel of the sticker composer: every pixel whose colour is one of the colorsFrom
 * entries takes the colour of the colorsTo entry with the same key, keeping its alpha; other pixels
 * are copied as they are.
 */
public class StickerComposer {

    private ColorStructField colorsFrom;
    private ColorStructField colorsTo;
    private int colorCount;
    private final Map<Integer, Integer> recolorMap = new HashMap<>();

    public StickerComposer(RenderScript rs) {
    }

    public void setColorsFrom(ColorStructField colorsFrom) {
        this.colorsFrom = colorsFrom;
    }

    public void setColorsTo(ColorStructField colorsTo) {
        this.colorsTo = colorsTo;
    }

    public void setColorCount(int colorCount) {
        this.colorCount = colorCount;
    }

    /**
     * Builds the colour lookup from the bound entries; call after they are set.
     */
    public void prepare() {
        recolorMap.clear();
        // Entries past colorCount are ignored. When two source entries share a colour, the later
        // index wins because put() replaces the earlier mapping.
        for (int i = 0; i < colorCount; i++) {
            ColorStructField.ColorEntry from = colorsFrom.getEntry(i);
            ColorStructField.ColorEntry to = colorsTo.getEntry(i);
            if (from != null && to != null) {
                recolorMap.put(Color.rgb(from.red, from.green, from.blue), Color.rgb(to.red, to.green, to.blue));
            }
        }
    }

    public void forEachRecolor(Allocation in, Allocation out) {
        Bitmap bitmap = Bitmap.createBitmap(in.getType().getX(), in.getType().getY(), Bitmap.Config.ARGB_8888);
        in.copyTo(bitmap);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Color.rgb keys are opaque, so the alpha is forced to 0xFF before the lookup. For
            // example, 0x80FF0000 is looked up as 0xFFFF0000.
            Integer to = recolorMap.get(pixels[i] | 0xFF000000);
            if (to != null) {
                // Keeps the original alpha and takes the target RGB. With red mapped to
                // 0xFF00FF00, the pixel 0x80FF0000 becomes 0x8000FF00.
                pixels[i] = (pixels[i] & 0xFF000000) | (to & 0x00FFFFFF);
            }
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        out.copyFrom(bitmap);
    }

    public void destroy() {
        recolorMap.clear();
    }
}
