/*
 * Stores strings, and also compressed bitmaps, in a DiskLruCache whose entries each hold one value
 * at index 0. The constructor resolves the directory, reads the app version code and opens the
 * cache; if opening fails the field stays null, and every public method but clearCache checks for
 * that before use. Writes take an editor for the key, write its stream, flush the cache and
 * commit; reads take a snapshot and close it in a finally block. An IOException during a put or
 * get calls delete on the whole cache and then reopens it at the same directory.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StringDiskCache {
    private DiskLruCache cache;
    /**
     * Only writeBitmap uses format and quality; string writes ignore them.
     */
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
    private int quality = 70;
    private File cacheFile;
    private int appVersion;
    private final int valueCount = 1; //Since only one file will be stored, everytime we commit
    private int versionCode;

    /**
     * An exception from any step is printed and swallowed, so an instance can exist with cache
     * still null.
     */
    public StringDiskCache(Context context, String cacheFileName, int appVersion,
            Bitmap.CompressFormat format, int quality) {
        try {
            this.appVersion = appVersion;
            cacheFile = buildCacheFile(context, cacheFileName);
            this.versionCode = DeviceUtils.getAppVersionCode(context);
            this.format = format;
            this.quality = quality;
            openCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the package version code as the second argument and the caller's appVersion as the
     * fourth; runs from the constructor and again after any IOException in a put or get.
     */
    private void openCache() {
        try {
            // If opening fails, cache stays null and the public methods do nothing, returning
            // null or false; getDirectory returns cacheFile.
            cache = DiskLruCache.open(cacheFile, versionCode, valueCount, appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
            // compress returns false when the bitmap cannot be written in the chosen format;
            // putBitmap then aborts instead of committing.
            return bitmap.compress(format, quality, out);
        } finally {
            // Closing pushes the last buffered bytes into the editor's file before the caller
            // reaches commit.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Encodes with DiskLruCache.CHARSET, the charset getString decodes with; it returns true once
     * the write finishes and signals failure only by IOException.
     */
    private boolean writeString(String data, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            // Index 0 is the entry's only value, matching valueCount of 1.
            out = editor.newOutputStream(0);
            out.write(data.getBytes(DiskLruCache.CHARSET));
            return true;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Define the cache directory in which caching will happen
     *
     * @param context which context pathway it should follow to get sdcard directory path
     * @param dir_name Name of directory where you want to store image file on external storage
     * @return Directory in which file is being saved
     */
    private File buildCacheFile(Context context, String dir_name) {
        String cachePath;
        try {
            // External cache is chosen when media is mounted or storage is built in; e.g.
            // non-removable storage is used even if the state is not MEDIA_MOUNTED.
            if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !MetaInfo.isExternalStorageRemovable())) {
                cachePath = MetaInfo.getCacheDirectory(context).getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            // Any failure, including a null external cache directory whose getPath throws, falls
            // back to the internal cache directory.
            cachePath = context.getCacheDir().getPath();
            e.printStackTrace();
        }
        // The result is a subdirectory named by the caller, e.g. cacheFileName "stickers" gives
        // cachePath/stickers.
        return new File(cachePath + File.separator + dir_name);
    }

    public void putBitmap(String key, Bitmap value) {
        if (cache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(key);
            // A null editor means the key cannot be edited now; the value is dropped with no
            // retry.
            if (editor == null) {
                return;
            }

            if (writeBitmap(value, editor)) {
                cache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            // Recovery discards and reopens the whole cache first and only then aborts the old
            // editor, ignoring any failure of that abort.
            try {
                cache.delete();
                openCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException iOEx) {
                    //Ignoring stray file even in case of exception.
                }
            }
        }
    }

    /**
     * Same edit, write, flush, commit and recovery flow as putBitmap, with the value written as
     * encoded text.
     */
    public void putString(String key, String data) {
        if (cache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(key);
            if (editor == null) {
                return;
            }

            if (writeString(data, editor)) {
                cache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            try {
                cache.delete();
                openCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException iOEx) {
                    //Ignoring stray file even in case of exception.
                }
            }
        }
    }

    public Bitmap getBitmap(String key) {
        if (cache == null) {
            return null;
        }
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }

            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn = new BufferedInputStream(in, 8192);
                // decodeStream returns null for bytes that are not an image, e.g. an entry written
                // by putString, so this can return null for a key contains reports present.
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            try {
                cache.delete();
                openCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return bitmap;
    }

    /**
     * Returns null for an unopened cache, a missing key, or after an IOException, which also
     * resets the cache.
     */
    public String getString(String key) {
        if (cache == null) {
            return null;
        }
        String data = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }

            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                // readFully decodes the whole stream with the charset writeString used, so storing
                // "abc" reads back as "abc".
                data = DiskLruCache.readFully(new InputStreamReader(in, DiskLruCache.CHARSET));
            }
        } catch (IOException e) {
            try {
                cache.delete();
                openCache();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return data;
    }

    /**
     * Presence means a snapshot could be opened; unlike the get methods, an IOException here is
     * only printed and the cache is kept.
     */
    public boolean contains(String key) {
        if (cache == null) {
            return false;
        }

        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {

            snapshot = cache.get(key);
            if (snapshot != null) {
                contained = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return contained;
    }

    /**
     * Clears the disk cache associated with this StringDiskCache.
     */
    public void clearCache() {
        // There is no null check: if the cache never opened, the resulting NullPointerException is
        // caught below.
        try {
            cache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove entry from cache
     */
    public void remove(String key) {
        if (cache == null) {
            return;
        }
        try {
            // Unlike the put and get methods, a failure here is only printed and the cache is not
            // reset.
            cache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getDirectory() {
        // Falls back to the configured path when the cache is not open, without retrying the open.
        return cache != null ? cache.getDirectory() : cacheFile;
    }
}
