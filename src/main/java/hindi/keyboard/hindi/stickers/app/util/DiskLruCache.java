package hindi.keyboard.hindi.stickers.app.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The disk LRU cache behind StringDiskCache and BitmapDiskCache: entries of valueCount files under
 * one directory, kept within maxSize bytes. The journal and the eviction are those of the
 * library's com.bumptech.glide.disklrucache.DiskLruCache; this class gives its entries as streams.
 */
public final class DiskLruCache {

    public static final Charset CHARSET = Charset.forName("UTF-8");

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private com.bumptech.glide.disklrucache.DiskLruCache cache;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.cache = com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize);
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(directory, appVersion, valueCount, maxSize);
    }

    /** Reads the whole of the reader into a string and closes it. */
    public static String readFully(Reader reader) throws IOException {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
            return writer.toString();
        } finally {
            reader.close();
        }
    }

    /** Returns null when the key has no entry. */
    public Snapshot get(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache.get(key);
        return value == null ? null : new Snapshot(value);
    }

    /** Returns null when another edit of the key is in progress. */
    public Editor edit(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(key);
    }

    public File getDirectory() {
        return directory;
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    public void flush() throws IOException {
        cache.flush();
    }

    /** Closes the cache and deletes its directory with every entry. */
    public void delete() throws IOException {
        cache.delete();
    }

    /** Removes every entry; the cache stays open. */
    public void clear() throws IOException {
        cache.delete();
        cache = com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize);
    }

    public final class Editor {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Editor editor;

        private Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /** A stream that writes the value at index; the value counts once commit is called. */
        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(editor.getFile(index));
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }

    public final class Snapshot implements Closeable {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Value value;
        private final List<InputStream> streams = new ArrayList<>();

        private Snapshot(com.bumptech.glide.disklrucache.DiskLruCache.Value value) {
            this.value = value;
        }

        public InputStream getInputStream(int index) throws IOException {
            InputStream in = new FileInputStream(value.getFile(index));
            streams.add(in);
            return in;
        }

        @Override
        public void close() {
            for (InputStream in : streams) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
