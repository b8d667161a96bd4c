/*
 * Callers open a cache, write through edit, newOutputStream and then commit or abort, and read
 * through get and a Snapshot they close. Values are written to ".tmp" files that commit renames
 * over the entry's files. Recency lives only in file modification times, which get refreshes and
 * trimToSize sorts on. The editing set locks a key from edit until commit or abort, and the
 * version file empties a cache written with another appVersion or valueCount.
 */
package hindi.keyboard.hindi.stickers.app.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The disk LRU cache behind StringDiskCache and BitmapDiskCache: entries of valueCount files under
 * one directory, kept within maxSize bytes, the least recently used dropped first. An entry's
 * first file is {@code <directory>/<key>.png}, the path the callers hand on to the share and image
 * views; a file is written beside it and takes its place on commit.
 */
public final class DiskLruCache {

    public static final Charset CHARSET = Charset.forName("UTF-8");

    private static final String VERSION_FILE = "cache.version";
    private static final String EXTENSION = ".png";
    private static final String TEMP = ".tmp";

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private final Set<String> editing = new HashSet<>();
    private boolean closed;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        openDirectory();
    }

    /** Starts the directory over when it was written by another app version or value count. */
    private void openDirectory() throws IOException {
        closed = false;
        final File versionFile = new File(directory, VERSION_FILE);
        // The stored text is appVersion and valueCount joined by a space, e.g. "3 1"; any
        // difference wipes the directory before the file is rewritten.
        final String version = appVersion + " " + valueCount;
        if (versionFile.exists()) {
            final String stored = readFully(new InputStreamReader(new FileInputStream(versionFile), CHARSET));
            if (version.equals(stored)) {
                return;
            }
            deleteContents(directory);
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        final OutputStream out = new FileOutputStream(versionFile);
        try {
            out.write(version.getBytes(CHARSET));
        } finally {
            out.close();
        }
    }

    private static void deleteContents(File dir) {
        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are emptied first because File.delete removes only empty directories.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    private File file(String key, int index) {
        // Index 0 is key.png and other indexes are key.<index>.png, e.g. index 2 gives key.2.png;
        // trimToSize counts files by that ".png" ending.
        return new File(directory, index == 0 ? key + EXTENSION : key + "." + index + EXTENSION);
    }

    /** Drops the least recently used entries until the cache is within maxSize. */
    private synchronized void trimToSize() {
        final File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        final List<File> entries = new ArrayList<>();
        for (File file : files) {
            final String name = file.getName();
            // Temp files and the version file do not end in ".png", so they never count toward the
            // size and are never deleted here.
            if (name.endsWith(EXTENSION)) {
                size += file.length();
                entries.add(file);
            }
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Each file is weighed on its own: with maxSize 100 and three 40-byte files, size starts
        // at 120 and only the oldest is deleted, leaving 80. Losing one file of a multi-value
        // entry makes get miss that key.
        for (int i = 0; i < entries.size() && size > maxSize; i++) {
            size -= entries.get(i).length();
            entries.get(i).delete();
        }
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
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        final File[] files = new File[valueCount];
        // An entry exists only when all valueCount files exist, so one missing file makes the
        // whole key a miss.
        for (int i = 0; i < valueCount; i++) {
            files[i] = file(key, i);
            if (!files[i].exists()) {
                return null;
            }
        }
        // Touching every file marks the entry as just used, moving it to the back of the
        // trimToSize order.
        final long now = System.currentTimeMillis();
        for (File file : files) {
            file.setLastModified(now);
        }
        return new Snapshot(files);
    }

    /** Returns null when another edit of the key is in progress. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        // Set.add returns false for a key already being edited; every edit must end in commit or
        // abort to release the key.
        return editing.add(key) ? new Editor(key) : null;
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            // The non-short-circuit |= tries every index even after one deletion succeeds; the
            // result is true if any file went.
            removed |= file(key, i).delete();
        }
        return removed;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** Every commit is written through at once: nothing is held back. */
    public void flush() throws IOException {
        checkNotClosed();
    }

    /** Closes the cache and deletes its directory with every entry. */
    public synchronized void delete() throws IOException {
        closed = true;
        deleteContents(directory);
        directory.delete();
    }

    /** Removes every entry; the cache stays open. */
    public synchronized void clear() throws IOException {
        delete();
        // delete removed the directory and the version file, so openDirectory recreates both and
        // sets closed back to false.
        openDirectory();
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        /** A stream that writes the value at index; the value counts once commit is called. */
        public OutputStream newOutputStream(int index) throws IOException {
            // For index 0 the stream writes key.png.tmp, which trimToSize ignores until commit
            // renames it.
            return new FileOutputStream(new File(directory, file(key, index).getName() + TEMP));
        }

        /** The values written take the entry's place; an entry never written to reads as empty. */
        public void commit() throws IOException {
            try {
                for (int i = 0; i < valueCount; i++) {
                    final File dirty = new File(directory, file(key, i).getName() + TEMP);
                    final File clean = file(key, i);
                    if (dirty.exists()) {
                        // The old file is deleted before the rename, since renameTo may fail onto
                        // an existing file.
                        clean.delete();
                        if (!dirty.renameTo(clean)) {
                            throw new IOException("cannot commit " + clean);
                        }
                    } else if (!clean.exists() && !clean.createNewFile()) {
                        throw new IOException("cannot create " + clean);
                    }
                }
            } finally {
                // The key is released even when a rename fails, so a later edit can try again.
                done();
            }
            // Trimming runs after the release and may delete the entry just written if the cache
            // is still over maxSize.
            trimToSize();
        }

        public void abort() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                // Only the uncommitted temp files go, so the previous values stay readable.
                new File(directory, file(key, i).getName() + TEMP).delete();
            }
            done();
        }

        private void done() {
            // Locks the cache because commit and abort are not synchronized methods, while editing
            // is shared with edit.
            synchronized (DiskLruCache.this) {
                editing.remove(key);
            }
        }
    }

    public final class Snapshot implements Closeable {
        private final File[] files;
        private final List<InputStream> streams = new ArrayList<>();

        private Snapshot(File[] files) {
            this.files = files;
        }

        public InputStream getInputStream(int index) throws IOException {
            InputStream in = new FileInputStream(files[index]);
            // Each stream is kept so that close can close every stream this snapshot opened.
            streams.add(in);
            return in;
        }

        @Override
        public void close() {
            for (InputStream in : streams) {
                try {
                    // A failed close is ignored so that the remaining streams still get closed.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
