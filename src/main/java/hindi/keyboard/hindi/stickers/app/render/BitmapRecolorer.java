/*
 * Recolors a sticker bitmap through RenderScript by swapping a set of source colors for target
 * colors, and can also merge two bitmaps with a Porter-Duff mode. recolor is the entry point. It
 * parses both color-string maps with parseColorMap, then writes paired from/to RGB tables into two
 * ColorStructField buffers with recolorColors. It then hands the tables to a StickerComposer
 * script and runs it over the pixels into a new bitmap. The class is a stateless singleton reached
 * through INSTANCE.
 */
package hindi.keyboard.hindi.stickers.app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;

import hindi.keyboard.hindi.stickers.app.util.Logger;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapRecolorer {
    public static final BitmapRecolorer INSTANCE = new BitmapRecolorer();
    private static PorterDuff.Mode[] blendModes = {PorterDuff.Mode.DARKEN, PorterDuff.Mode.DST_ATOP, PorterDuff.Mode.DST_OVER, PorterDuff.Mode.OVERLAY};
    /**
     * The mode blendBitmaps applies when it draws its second bitmap.
     */
    private static PorterDuff.Mode defaultMode = PorterDuff.Mode.OVERLAY;

    private BitmapRecolorer() {
    }

    /**
     * The output takes the larger width and the larger height of the two inputs, so a 100x50 and a
     * 60x80 input give a 100x80 result. Both inputs are drawn at the origin: img1 plain, then img2
     * over it with defaultMode.
     */
    public final Bitmap blendBitmaps(Bitmap img1, Bitmap img2) {
        Intrinsics.checkParameterIsNotNull(img1, "img1");
        Intrinsics.checkParameterIsNotNull(img2, "img2");
        Bitmap bitmap = null;
        try {
            if (false) {
                throw (FileNotFoundException) null;
            }
            int width = img1.getWidth() >= img2.getWidth() ? img1.getWidth() : img2.getWidth();
            int height = img1.getHeight() >= img2.getHeight() ? img1.getHeight() : img2.getHeight();
            // The result reuses img1's pixel format and falls back to ARGB_8888 when getConfig
            // reports none.
            Bitmap.Config c = img1.getConfig();
            if (c == null) {
                c = Bitmap.Config.ARGB_8888;
            }
            bitmap = Bitmap.createBitmap(width, height, c);
            Canvas comboImage = new Canvas(bitmap);
            comboImage.drawBitmap(img1, 0.0f, 0.0f, null);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(defaultMode));
            comboImage.drawBitmap(img2, 0.0f, 0.0f, paint);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order. An entry whose string
     * Color.parseColor rejects is left out after its stack trace prints, and a null map gives an
     * empty result. Example: {"skin": "#FFCC99", "hair": "bad"} yields only skin mapped to
     * 0xFFFFCC99.
     */
    public final Map<String, Integer> parseColorMap(Map<String, String> map) {
        Map<String, Integer> parsedMap = new LinkedHashMap<>();
        if (null != map) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();

                try {
                    parsedMap.put(key, Color.parseColor(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return parsedMap;
    }

    /**
     * Fills both buffers in colorMapFrom's iteration order, so slot i of structColorFrom and slot
     * i of structColorTo describe the same key; colorMapFrom must not have more entries than the
     * buffers hold. Only the red, green and blue channels are copied, so alpha is dropped. Entries
     * are stored with packed false, so nothing reaches the allocations until the caller flushes.
     */
    public final void recolorColors(ColorStructField structColorFrom, ColorStructField structColorTo, Map<String, Integer> colorMapFrom, Map<String, Integer> colorMapTo) {
        Intrinsics.checkParameterIsNotNull(structColorFrom, "structColorFrom");
        Intrinsics.checkParameterIsNotNull(structColorTo, "structColorTo");
        if (null != colorMapFrom) {
            int index = 0;
            Iterator<Map.Entry<String, Integer>> iterator = colorMapFrom.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                String key = entry.getKey();
                int value = entry.getValue().intValue();
                ColorStructField.ColorEntry fromEntry = new ColorStructField.ColorEntry();
                ColorStructField.ColorEntry toEntry = new ColorStructField.ColorEntry();
                fromEntry.key = index;
                fromEntry.red = Color.red(value);
                fromEntry.green = Color.green(value);
                fromEntry.blue = Color.blue(value);
                structColorFrom.setEntry(fromEntry, index, false);
                boolean haveColor = false;
                if (null != colorMapTo) {
                    haveColor = colorMapTo.containsKey(key);
                }

                // Example: a from skin of 0xFFFFCC99 and a to skin of 0xFF8D5524 give slot 0 the
                // from values (255, 204, 153) and the to values (141, 85, 36).
                if (haveColor) {
                    toEntry.key = index;
                    Integer toColor;
                    if (null != colorMapTo) {
                        toColor = colorMapTo.get(key);
                    } else {
                        toColor = null;
                    }

                    Intrinsics.checkNotNull(toColor);
                    toEntry.red = Color.red(toColor.intValue());
                    toEntry.green = Color.green(colorMapTo.get(key).intValue());
                    toEntry.blue = Color.blue(colorMapTo.get(key).intValue());
                } else {
                    // keys not in the recolor map default to the origin color
                    toEntry.key = index;
                    toEntry.red = Color.red(value);
                    toEntry.green = Color.green(value);
                    toEntry.blue = Color.blue(value);
                }

                structColorTo.setEntry(toEntry, index, false);
                ++index;
            }
        }
    }


    /**
     * Returns the input bitmap unchanged unless skinColors and garmentColors are both non-empty
     * and bitmap is non-null; otherwise it returns a new bitmap of the same size and config.
     * skinColors supplies the source colors. The garment map, whose "skin" entry may be
     * overridden, supplies the targets, matched by key.
     */
    public final Bitmap recolor(Bitmap bitmap, Map<String, String> skinColors, Map<String, String> garmentColors, String skinValue, Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        int colorCount = 0;
        int size;
        if (null != skinColors) {
            size = skinColors.size();
        } else {
            size = 0;
        }

        if (size >= 1) {
            if (null != garmentColors) {
                size = garmentColors.size();
            } else {
                size = 0;
            }

            if (size >= 1 && null != bitmap) {
                RenderScript rs = RenderScript.create(context);
                StickerComposer script = new StickerComposer(rs);
                long recolorStartTime = System.currentTimeMillis();
                Map<String, String> mergedRecolorMap = null;
                if (null != garmentColors) {
                    // Copies garmentColors into a new mutable map, so the skin override below
                    // leaves the caller's map untouched.
                    mergedRecolorMap = MapsKt.toMutableMap(garmentColors);
                }

                // skinValue replaces the target only when a "skin" key is already present and the
                // value is non-blank; a null or blank value keeps the garment map's own skin
                // color.
                if (null != mergedRecolorMap && mergedRecolorMap.containsKey("skin")) {
                    if (!(skinValue == null || StringsKt.isBlank(skinValue))) {
                        mergedRecolorMap.put("skin", skinValue);
                    }
                }

                Map<String, Integer> recolorSkinMap = this.parseColorMap(skinColors);
                Map<String, Integer> recolorColorMap = this.parseColorMap(mergedRecolorMap);

                // an invalid skin color string throws here
                if (!(skinValue == null || StringsKt.isBlank(skinValue))) {
                    Color.parseColor(skinValue);
                }

                try {
                    Bitmap altBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    Allocation iallocRecolored = Allocation.createFromBitmap(rs, bitmap);
                    Allocation oallocRecolored = Allocation.createFromBitmap(rs, altBitmap);
                    if (null != recolorSkinMap) {
                        colorCount = recolorSkinMap.size();
                    }

                    // Both tables are sized by the number of parsed skin colors, because
                    // recolorColors writes one slot per source entry.
                    ColorStructField structColorFrom = new ColorStructField(rs, colorCount);
                    ColorStructField structColorTo = new ColorStructField(rs, colorCount);
                    this.recolorColors(structColorFrom, structColorTo, recolorSkinMap, recolorColorMap);
                    long renderStartTime = System.currentTimeMillis();
                    script.setColorsFrom(structColorFrom);
                    script.setColorsTo(structColorTo);
                    // The entries were stored unpacked, so these calls copy them into the
                    // allocations the script reads.
                    structColorFrom.flush();
                    structColorTo.flush();
                    script.setColorCount(colorCount);
                    script.prepare();
                    script.forEachRecolor(iallocRecolored, oallocRecolored);
                    // Pulls the output allocation's pixels back into altBitmap, which is the
                    // bitmap returned.
                    oallocRecolored.copyTo(altBitmap);
                    // Each call creates its own allocations, context and script, so all of them
                    // are released before returning.
                    iallocRecolored.destroy();
                    oallocRecolored.destroy();
                    structColorFrom.getAllocation().destroy();
                    structColorTo.getAllocation().destroy();

                    rs.destroy();
                    script.destroy();
                    long recolorEndTime = System.currentTimeMillis();
                    Logger.log("Render Script", "Render Time " + (recolorEndTime - recolorStartTime));
                    Logger.log("Render Script", "Render Script Time " + (recolorEndTime - renderStartTime));

                    return altBitmap;
                } catch (RSIllegalArgumentException e) {
                    e.printStackTrace();
                    if (null != rs) {
                        rs.destroy();
                    }

                    if (null != script) {
                        script.destroy();
                    }

                    return (Bitmap) bitmap;
                }

            }
        }
        return (Bitmap) bitmap;

    }
}
