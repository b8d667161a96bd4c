/*
 * Rotates an already decoded bitmap to match the orientation stored in its source file's EXIF
 * header, reading only that header from the path. The two other public methods pass straight
 * through to it.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a photo upright as its EXIF orientation says.
 */
public final class ExifBitmapLoader {

    private ExifBitmapLoader() {
    }

    /** The bitmap decoded from the file at path, rotated by the file's EXIF orientation. */
    public static Bitmap applyExifRotation(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Only the plain 90, 180 and 270 turns are handled. Mirrored orientations and a missing
        // tag fall to 0, so the bitmap comes back unchanged.
        int degrees;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        } catch (IOException e) {
            Logger.error(e);
            // An unreadable file is treated as upright, so the load does not fail.
            degrees = 0;
        }
        // This returns the same object, so callers must not assume they get a new bitmap. For
        // example, a 4000x3000 image tagged ORIENTATION_ROTATE_90 comes back as a new 3000x4000
        // bitmap.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap fixOrientation(String path, Bitmap bitmap) {
        return applyExifRotation(path, bitmap);
    }

    public static Bitmap loadOriented(String path, Bitmap bitmap) {
        return applyExifRotation(path, bitmap);
    }
}
