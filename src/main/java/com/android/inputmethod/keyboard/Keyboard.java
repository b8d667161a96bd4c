/*
 * Builds a keyboard from a layout XML resource and answers key lookups on it. load resolves the
 * resource kbd_<name> and collects each Row's Key attributes as raw strings. It then lays the keys
 * out row by row, with equal row heights and widths given in percent; the result's height is
 * rounded down to a whole number of rows. The key objects are shared: setShifted changes them in
 * place, and ProximityInfo is built lazily, on first request, over the same list.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A keyboard layout laid out to a width and height: its keys in rows.
 * <p>
 * Layouts are res/xml files: a {@code <Keyboard>} of {@code <Row>}s of {@code <Key>}s. A key has
 * a {@code label}, a {@code code} (the code point of the label when left out), an optional
 * {@code output} text and a {@code width} in percent of the keyboard width (10 when left out).
 * A row's keys are centred when they do not fill it.
 */
public class Keyboard {
    public final String mLayoutName;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    public final int mMostCommonKeyWidth;
    private final List<Key> mKeys;
    private final LayoutDimensionsInfo mLayoutDimensionsInfo;
    private ProximityInfo mProximityInfo;
    private boolean mShifted;

    public Keyboard(final String layoutName, final int width, final int height, final List<Key> keys,
                    final int mostCommonKeyWidth) {
        mLayoutName = layoutName;
        mOccupiedWidth = width;
        mOccupiedHeight = height;
        mKeys = keys;
        mMostCommonKeyWidth = mostCommonKeyWidth;
        mLayoutDimensionsInfo = new LayoutDimensionsInfo(width, height, mostCommonKeyWidth, keys);
    }

    public static Keyboard load(final Context context, final String layoutName, final int width, final int height) {
        // getIdentifier gives 0 when no resource of that name exists, which is turned into an
        // IllegalArgumentException.
        final int xmlId = context.getResources().getIdentifier("kbd_" + layoutName, "xml", context.getPackageName());
        if (0 == xmlId) {
            throw new IllegalArgumentException("No keyboard layout " + layoutName);
        }
        final List<List<String[]>> rows = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            List<String[]> row = null;
            int event;
            while (XmlPullParser.END_DOCUMENT != (event = parser.next())) {
                if (XmlPullParser.START_TAG == event) {
                    if ("Row".equals(parser.getName())) {
                        row = new ArrayList<>();
                        rows.add(row);
                    } else if ("Key".equals(parser.getName()) && null != row) {
                        row.add(new String[]{parser.getAttributeValue(null, "label"),
                                parser.getAttributeValue(null, "code"),
                                parser.getAttributeValue(null, "output"),
                                parser.getAttributeValue(null, "width")});
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the XML is rethrown unchecked with the layout name; a
            // malformed code or width number only fails later, outside this block, as a
            // NumberFormatException.
            throw new IllegalStateException("Bad keyboard layout " + layoutName, e);
        }
        // A layout with no rows still divides by 1, giving a keyboard with no keys and the full
        // height.
        final int rowCount = Math.max(1, rows.size());
        // Integer division: height 500 with 4 rows gives 125 per row, and height 503 also gives
        // 125, dropping 3 pixels from the returned height.
        final int rowHeight = height / rowCount;
        // The gap is 1% of the width, but at least 2: width 1080 gives 10, width 150 gives 2.
        final int horizontalGap = Math.max(2, width / 100);
        final List<Key> keys = new ArrayList<>();
        int y = 0;
        for (final List<String[]> row : rows) {
            float percentSum = 0;
            for (final String[] key : row) {
                percentSum += null == key[3] ? 10f : Float.parseFloat(key[3]);
            }
            // Centres the row: width 1000 with widths summing to 80% starts at x 100; a sum over
            // 100% starts at a negative x.
            float x = (width - width * percentSum / 100f) / 2f;
            for (final String[] key : row) {
                final float keyWidth = width * (null == key[3] ? 10f : Float.parseFloat(key[3])) / 100f;
                final String label = key[0];
                // An explicit code wins; otherwise the label's first code point is used, and with
                // no label the code is 0.
                final int code = null != key[1] ? Integer.parseInt(key[1])
                        : (null != label && !label.isEmpty() ? label.codePointAt(0) : 0);
                // x accumulates as a float and is rounded per key, so rounding errors don't build
                // up across the row.
                keys.add(new Key(label, code, key[2], Math.round(x), y, Math.round(keyWidth), rowHeight, horizontalGap));
                x += keyWidth;
            }
            y += rowHeight;
        }
        // The most common key width is taken as a tenth of the width, the default key width,
        // whatever widths the layout actually uses.
        return new Keyboard(layoutName, width, rowHeight * rowCount, keys, width / 10);
    }

    public List<Key> getKeys() {
        return mKeys;
    }

    public LayoutDimensionsInfo getLayoutDimenInfo() {
        return mLayoutDimensionsInfo;
    }

    public ProximityInfo getProximityInfo() {
        if (null == mProximityInfo) {
            // The unmodifiable view stops ProximityInfo from adding or removing keys, but the Key
            // objects themselves can still change.
            mProximityInfo = new ProximityInfo(mOccupiedWidth, mOccupiedHeight, mMostCommonKeyWidth,
                    Collections.unmodifiableList(mKeys));
        }
        return mProximityInfo;
    }

    public Key getKey(final int code) {
        for (final Key key : mKeys) {
            // Returns the first match in layout order, or null when no key has the code.
            if (key.getCode() == code) return key;
        }
        return null;
    }

    /** The key under (x, y), or the nearest one when the touch falls between keys. */
    public Key getNearestKey(final int x, final int y) {
        Key nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (final Key key : mKeys) {
            final int distance = key.squaredDistanceToEdge(x, y);
            // The strict comparison keeps the earlier key on ties; a touch inside a key scores 0,
            // so that key wins unless an earlier key also scores 0.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = key;
            }
        }
        return nearest;
    }

    public boolean isShifted() {
        return mShifted;
    }

    /** Shifting turns the letter keys to upper case (labels and codes), unshifting back. */
    public void setShifted(final boolean shifted) {
        // Repeated calls with the same value do nothing, so keys are never converted twice.
        if (mShifted == shifted) return;
        mShifted = shifted;
        for (final Key key : mKeys) {
            final int code = key.getCode();
            // Only letters with case change: exactly one of the two case tests must hold, so
            // letters with no case (both tests false) and the negative codes of functional keys
            // are skipped.
            if (code > 0 && Character.isLetter(code) && Character.isLowerCase(code) != Character.isUpperCase(code)) {
                final int newCode = shifted ? Character.toUpperCase(code) : Character.toLowerCase(code);
                key.setCode(newCode);
                // The label is rebuilt from the new code, replacing any longer label; the output
                // text is left untouched.
                key.setKeyLabel(new String(Character.toChars(newCode)));
            }
        }
    }
}
