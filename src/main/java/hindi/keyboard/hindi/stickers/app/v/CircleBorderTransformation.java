/*
 * Wraps a bitmap for Glide by drawing it centred on a filled circle of one colour, whose radius is
 * the longer half-side of the bitmap plus the border width. Equality, the hash and the disk cache
 * key are all built from the same two values, border width and colour, so Glide reuses a cached
 * result only for matching settings.
 */
package hindi.keyboard.hindi.stickers.app.v;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CircleBorderTransformation extends BitmapTransformation {

    /**
     * Only the hash uses this string; the disk cache key uses ID_BYTES, which is built from the
     * class name.
     */
    static final String ID = "hindi.keyboard.hindi.stickers.app.v.a";
    static final byte[] ID_BYTES = CircleBorderTransformation.class.getName().getBytes(Charset.forName("UTF-8"));

    private int borderWidth;
    private int color;

    int hash;

    public CircleBorderTransformation(int color, int borderWidth) {
        this.color = color;
        this.borderWidth = borderWidth;
        // Computed once from the same fields that equals compares, so equal instances always give
        // equal hashes.
        this.hash = Util.hashCode(ID.hashCode(), Util.hashCode(this.borderWidth, Util.hashCode(color)));
    }

    // Draws the bitmap centred on a filled circle of the border colour.
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidthIgnored, int outHeightIgnored) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // Half of each side plus the border; the larger one becomes the circle radius. For a
        // 100x60 bitmap and border 5: hBorder 55, vBorder 35, maxSize 55, so the output is 110x110
        // and the bitmap is drawn at (5, 25), centred in the circle.
        int hBorder = width / 2 + borderWidth, vBorder = height / 2 + borderWidth;
        int maxSize = Math.max(hBorder, vBorder);

        // The requested output size is ignored; the result is always a square whose side is twice
        // the radius.
        Bitmap result = pool.get(maxSize * 2, maxSize * 2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.drawCircle(maxSize, maxSize, maxSize, paint);

        // The same paint, set to the border colour, is reused to draw the bitmap.
        canvas.drawBitmap(toTransform, maxSize - hBorder + borderWidth, maxSize - vBorder + borderWidth, paint);

        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation && ((CircleBorderTransformation) o).borderWidth == borderWidth && ((CircleBorderTransformation) o).color == color;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class name, border width and colour go into the disk cache key.
        messageDigest.update(ID_BYTES);
        // The two values are written as two 4-byte ints in ByteBuffer's default big-endian order,
        // border width first, so swapping them gives a different key.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(color).array());
    }
}
