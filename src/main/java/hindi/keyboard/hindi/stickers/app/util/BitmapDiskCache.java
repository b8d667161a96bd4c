package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Wraps a DiskLruCache whose entries each hold one compressed bitmap. Every I/O failure is caught
 * here, so callers only ever see null, false or nothing.
 */
public class BitmapDiskCache {

  private DiskLruCache cache;
  private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
  private int quality = 70;
  private File cacheFile;
  private int appVersion;
  private final int valueCount = 1; //Since only one file will be stored, everytime we commit
  private int versionCode;

  public BitmapDiskCache(Context context, String cacheFileName, int appVersion,
      Bitmap.CompressFormat format, int quality) {
    try {
      this.appVersion = appVersion;
      cacheFile = buildCacheFile(context, cacheFileName);
      this.versionCode = DeviceUtils.getAppVersionCode(context);
      this.format = format;
      this.quality = quality;
      // Each value is set before openCache runs, because open reads cacheFile, versionCode and
      // appVersion. Any exception leaves the object built with cache unset.
      openCache();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void openCache() {
    try {
      // If opening fails, cache stays null and the public methods do nothing, returning null or
      // false; getDirectory tries opening again.
      cache = DiskLruCache.open(cacheFile, versionCode, valueCount, appVersion);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
    OutputStream out = null;
    try {
      // Index 0 is the only slot, since valueCount is 1.
      out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
      // A false result means the encoder failed. The caller then aborts instead of committing.
      return bitmap.compress(format, quality, out);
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
      // The external cache is used when storage is mounted, or when it cannot be removed even if
      // it is not mounted. In every other case, and on any exception, internal storage is used.
      if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
          || !MetaInfo.isExternalStorageRemovable())) {
        cachePath = MetaInfo.getCacheDirectory(context).getPath();
      } else {
        cachePath = context.getCacheDir().getPath();
      }
    } catch (Exception e) {
      cachePath = context.getCacheDir().getPath();
      e.printStackTrace();
    }
    // For example, a cache path of /x/cache with the name "stickers" gives /x/cache/stickers.
    return new File(cachePath + File.separator + dir_name);
  }

  public void putBitmap(String key, Bitmap value) {
    if (cache == null) {
      return;
    }
    DiskLruCache.Editor editor = null;
    try {
      editor = cache.edit(key);
      if (editor == null) {
        return;
      }

      if (writeBitmap(value, editor)) {
        // The journal is flushed before commit. Commit only runs after the write has returned
        // true.
        cache.flush();
        editor.commit();
      } else {
        editor.abort();
      }
    } catch (IOException e) {
      // After any I/O error the whole cache directory is deleted and reopened, so one failed write
      // drops every entry.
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
   * Just creates entry in DiskLruCache and have no valid reading if it is not possible to create
   * the entry in the normal way.
   * This is required to create symbolic entry, in the DiskLruCache, for some local
   * file so that its get with proper key should not be null.
   */

  public void createEntry(String key) {
    if (cache == null) {
      return;
    }
    DiskLruCache.Editor editor = null;
    try {
      // A null editor means the key is already being edited, so nothing is written.
      editor = cache.edit(key);
      if (editor == null) {
        return;
      }

      // The commit happens without writing slot 0. The entry exists only if DiskLruCache accepts
      // an empty value.
      cache.flush();
      editor.commit();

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
    Bitmap bitmap = null;
    DiskLruCache.Snapshot snapshot = null;
    try {
      // A closed cache reads as a miss instead of throwing.
      if (cache == null || cache.isClosed()) {
        return null;
      }

      snapshot = cache.get(key);
      if (snapshot == null) {
        return null;
      }

      final InputStream in = snapshot.getInputStream(0);
      if (in != null) {
        final BufferedInputStream buffIn = new BufferedInputStream(in, 8192);
        // decodeStream returns null for data it cannot decode. The caller gets null, just as it
        // would for a missing key.
        bitmap = BitmapFactory.decodeStream(buffIn);
      }
    } catch (IOException e) {
      try {
        // A read error also wipes and reopens the whole cache.
        cache.delete();
        openCache();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      e.printStackTrace();
    } finally {
      if (snapshot != null) {
        // The snapshot is closed on every path, the early null return included, so the file handle
        // is released.
        snapshot.close();
      }
    }

    return bitmap;
  }

  public boolean contains(String key) {

    boolean contained = false;
    DiskLruCache.Snapshot snapshot = null;
    try {

      if (cache != null && !cache.isClosed()) {
        snapshot = cache.get(key);
        if (snapshot != null) {
          contained = true;
        }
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
   * Clears the disk cache associated with this BitmapDiskCache.
   */
  public void clearCache() {
    try {
      cache.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Remove entry from cache
   */

  public void removeEntry(String key) {
    if (cache == null) {
      return;
    }
    try {
      cache.remove(key);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * This returns the live instance, which may be null if opening failed.
   */
  public DiskLruCache getCache() {
    return cache;
  }

  public File getDirectory() {
    if (cache != null) {
      return cache.getDirectory();
    } else {
      // Cache is not open yet; retry opening it in the background
      ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>() {
        @Override
        public Void call() {
          openCache();
          return null;
        }
      });
      // The empty path is returned while the cache is not open.
      return new File("");
    }
  }
}
