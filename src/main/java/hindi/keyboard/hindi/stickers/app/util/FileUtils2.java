package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.text.TextUtils;

import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;

/**
 * utility for file related operations.
 * 
 */
public class FileUtils2 {
	public static final String TAG = "FileUtils2";
	private FileUtils2() {
	}

	/**
	 * Creates a file in the pathname specified. Missing parent directories
	 * are created; a non-directory file in the parent's place is kept.
	 *
	 * @param pathname pathname of the file.
	 * @return true if the file was created successfully.
	 */
	public static boolean createFile(String pathname) {
		return createFile(pathname, false);
	}

	/**
	 * Creates a file in the pathname specified, creating missing parent
	 * directories.
	 *
	 * @param pathname    pathname of the file.
	 * @param makeParents replace a non-directory file that occupies the
	 *                    parent directory's pathname.
	 * @return true if the file was created successfully.
	 */
	public static boolean createFile(String pathname, boolean makeParents) {
		// validate
		if (TextUtils.isEmpty(pathname)) {
			return false;
		}

		// check for already existing file
		if (exists(pathname)) {
			return true;
		}

		// The result is not checked; if the parent could not be made, createNewFile below throws
		// or fails and the method returns false.
		createDirectory(getParentPath(pathname), makeParents);

		// attempt to create the new file
		try {
			return new File(pathname).createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * creates a new directory with the given pathname. If a non-directory file
	 * with the same name already exists, ignore the request.
	 *
	 * @param pathname the pathname of the new directory to be created.
	 * @return <code>true</code> if the directory is created successfully.
	 */
	public static boolean createDirectory(String pathname) {
		return createDirectory(pathname, false);
	}

	/**
	 * creates a new directory with the given pathname.
	 *
	 * @param pathname  the pathname of the new directory to be created.
	 * @param overwrite overwrite a non-directory file of the same name.
	 * @return <code>true</code> if the directory is created successfully.
	 */
	public static boolean createDirectory(String pathname, boolean overwrite) {
		File dirFile = new File(pathname);

		// A directory already at the path is kept. Only a non-directory is deleted, and only when
		// overwrite is set.
		if (exists(pathname) && !isDirectory(pathname)) {
			// non-directory file already exists
			if (!overwrite) {
				// do not overwrite
				return false;
			} else {
				// delete the non-directory file
				deleteRecursive(dirFile);
			}
		}

		// create the directory
		try {
			dirFile.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reports existence rather than the mkdirs result, so a directory that was already there
		// counts as success.
		return exists(dirFile);
	}

	/**
	 * renames the file or directory. If the newname already exists, return
	 * false without overwriting it.
	 *
	 * @param oldname old pathname.
	 * @param newname new pathname.
	 * @return true if the file was renamed successfully.
	 */
	public static boolean renameFile(String oldname, String newname) {
		// by default do not overwrite
		return renameFile(oldname, newname, false);
	}

	/**
	 * renames the file or directory.
	 *
	 * @param oldname   old pathname.
	 * @param newname   new pathname.
	 * @param overwrite if newname already exists then overwrite it.
	 * @return true if the file was renamed successfully.
	 */
	public static boolean renameFile(String oldname, String newname,
									 boolean overwrite) {
		// validate
		if (TextUtils.isEmpty(oldname) || TextUtils.isEmpty(newname)) {
			return false;
		}
		if (!exists(oldname)) {
			Logger.log("LanguageResourceDownloader", oldname + " does not exist");
			return false;
		}
		// With overwrite, the existing target is deleted and the delete result is ignored;
		// renameTo then decides the outcome.
		if (exists(newname)) {
			if (!overwrite) {
				return false;
			} else {
				// attempt to delete existing file
				deleteFile(newname);
			}
		}

		// attempt to rename the file
		try {
			return new File(oldname).renameTo(new File(newname));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * deletes the file or directory.
	 *
	 * @param pathname pathname of the file.
	 * @return the result of {@link #deleteRecursive(File)}.
	 */
	public static boolean deleteFile(String pathname) {
		if (TextUtils.isEmpty(pathname)) {
			return false;
		}

		return deleteRecursive(new File(pathname));
	}

	public static boolean deleteFileExcept(String pathname, String except) {
		if (TextUtils.isEmpty(pathname)) {
			return false;
		}

		return deleteRecursiveExcept(new File(pathname), except);
	}


	/**
	 * delete the file or directory pointed to by the pathname. recursively
	 * delete if it is a non-empty directory.
	 *
	 * @param file file pointing to pathname
	 * @return the result of deleting a plain file; true if the file does not
	 * exist or is a directory whose children could be listed.
	 */
	public static boolean deleteRecursive(File file) {
		// check if the file exists
		if (!exists(file)) {
			return true;
		}

		// handle non-directory
		if (file.isFile()) {
			return file.delete();
		}

		// handle directory
		boolean deleted = true;

		// listFiles returns null when the directory cannot be read, and this path returns false
		// without deleting anything.
		File[] childFiles = file.listFiles();

		if (childFiles == null) {
			return false;
		}

		for (File childFile : childFiles) {
			// Because deleted starts true and results are ORed in, a child or self delete failure
			// never turns the result false.
			deleted |= deleteRecursive(childFile);
		}

		deleted |= file.delete();

		return deleted;
	}

	/**
	 * recursively deletes the contents of the directory, skipping the entry
	 * whose absolute path equals <code>except</code>. The directory itself is
	 * kept; a plain file is deleted.
	 *
	 * @param file file or directory to clear.
	 * @return the result of deleting a plain file; true if the file does not
	 * exist or is a directory whose children could be listed.
	 */
	public static boolean deleteRecursiveExcept(File file, String except) {
		// check if the file exists
		if (!exists(file)) {
			return true;
		}

		// handle non-directory
		if (file.isFile()) {
			return file.delete();
		}

		// handle directory
		boolean deleted = true;

		File[] childFiles = file.listFiles();

		if (childFiles == null) {
			return false;
		}

		for (File childFile : childFiles) {

			// The match is on the absolute path, ignoring case. The skipped entry and everything
			// under it are left in place.
			if (except != null && childFile.getAbsolutePath().equalsIgnoreCase(except))
				continue;

			deleted |= deleteRecursiveExcept(childFile, except);
		}

		// The directory passed in is never deleted itself, only emptied.
		return deleted;
	}

	/**
	 * checks if the file exists or not.
	 *
	 * @param pathname pathname of the file.
	 * @return true if the file exists.
	 */
	public static boolean exists(String pathname) {
		if (TextUtils.isEmpty(pathname)) {
			return false;
		}

		return exists(new File(pathname));
	}

	/**
	 * checks if the file denoted by the file descriptor exists or not.
	 *
	 * @param file file descriptor.
	 * @return true if the file exists.
	 */
	public static boolean exists(File file) {
		return (file == null) ? false : file.exists();
	}

	/**
	 * counts the number of files in a directory
	 *
	 * @param path pathname of the directory.
	 */
	public static int countFiles(String path) {
		if (!exists(path)) {
			return 0;
		}
		File directory = new File(path);
		File[] files = directory.listFiles();
		if (files == null || files.length == 0) {
			return 0;
		}
		return files.length;
	}

	/**
	 * returns canonical path. fails silently and returns the original string.
	 *
	 * @param path pathname of the file.
	 * @return canonical path.
	 */
	public static String getCanonicalPath(String path) {
		// validate
		if (TextUtils.isEmpty(path)) {
			return path;
		}

		try {
			return new File(path).getCanonicalPath();
		} catch (Exception e) {
			// ignore
		}

		return path;
	}

	/**
	 * returns the size of the file or the directory in bytes.
	 *
	 * @param pathname pathname of the file.
	 * @return size of the file in bytes.
	 */
	public static long getSize(String pathname) {
		return (pathname == null) ? 0 : getSize(new File(pathname));
	}

	/**
	 * returns the size of the file or directory denoted by <code>File</code>.
	 *
	 * @param file file descriptor.
	 * @return size of the file.
	 */
	public static long getSize(File file) {
		if (!exists(file)) {
			return 0;
		}
		if (isFile(file)) {
			return file.length();
		}
		// Sums the sizes of files beneath the directory; the directory's own entry size is not
		// counted.
		long totalSize = 0;
		File[] childFiles = file.listFiles();
		if (childFiles == null || childFiles.length == 0) {
			return 0;
		}
		for (File childFile : childFiles) {
			totalSize += getSize(childFile);
		}
		return totalSize;
	}

	/**
	 * copy a file.
	 *
	 * @param fromPath from pathname.
	 * @param toPath   to pathname.
	 * @param overwrite overwrite existing files.
	 * @return true if the file has been copied successfully.
	 */
	public static boolean copyFile(String fromPath, String toPath,
								   boolean overwrite) {
		// validate
		if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
			return false;
		}

		// Compares the strings only. Two different spellings of the same file are not caught and
		// go on to copy.
		if (fromPath.equals(toPath)) {
			return true;
		}

		if (!(exists(fromPath) && isFile(fromPath))) {
			return false;
		}


		if (exists(toPath)) {
			// target file exists
			if (overwrite) {
				// The target is deleted before the copy starts. If the copy then fails, the old
				// target is already lost.
				deleteFile(toPath);
			} else {
				return false;
			}
		}

		if (!createFile(toPath)) {
			return false;
		}

		// copy the file
		InputStream in;
		OutputStream out;
		try {
			in = new FileInputStream(fromPath);
			out = new FileOutputStream(toPath);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// copyStream closes both streams, including on failure.
		return copyStream(in, out);
	}

	/**
	 * pipes in the stream to the out stream, then closes both.
	 *
	 * @param in  input stream.
	 * @param out output stream.
	 * @return true if the pipe was successful.
	 */
	public static boolean copyStream(InputStream in, OutputStream out) {
		if (in == null || out == null) {
			return false;
		}

		try {
			// 16 KB buffer. A read returns -1 only at end of stream, so a zero-length read just
			// loops again.
			byte[] buf = new byte[16384];
			int len;

			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}

			try {
				out.close();
			} catch (Exception e) {
			}
		}

		return true;
	}

	/**
	 * whether it is a file.
	 *
	 * @param pathname pathname of the file.
	 * @return true if the pathname is a file.
	 */
	public static final boolean isFile(String pathname) {
		if (!exists(pathname)) {
			return false;
		}

		return isFile(new File(pathname));
	}

	/**
	 * whether it is a file denoted by <code>File</code>.
	 *
	 * @param file file descriptor.
	 * @return true if it is a file.
	 */
	public static final boolean isFile(File file) {
		return (file == null) ? false : file.isFile();
	}

	/**
	 * whether it is a directory.
	 *
	 * @param pathname pathname of the file.
	 * @return true if the pathname is a directory.
	 */
	public static final boolean isDirectory(String pathname) {
		if (!exists(pathname)) {
			return false;
		}

		return new File(pathname).isDirectory();
	}

	/**
	 * returns the parent directory path.
	 *
	 * @param file file descriptor.
	 * @return parent directory path.
	 */
	public static final String getParentPath(File file) {
		return (file == null) ? null : file.getParent();
	}

	/**
	 * returns the parent directory path.
	 *
	 * @param pathname pathname of the file.
	 * @return parent directory path.
	 */
	public static final String getParentPath(String pathname) {
		if (TextUtils.isEmpty(pathname)) {
			return null;
		}
		// Canonicalizing first means a relative path such as "a.txt" still gets a parent directory
		// instead of null.
		pathname = getCanonicalPath(pathname);
		return getParentPath(new File(pathname));
	}

	// cuts the path at its last '.', wherever it is in the path
	public static String removeExtension(String pathName) {
		// A dot in a directory name also matches: "/x.d/file" becomes "/x". Throws on null.
		return pathName.contains(".") ? pathName.substring(0, pathName.lastIndexOf('.')) : pathName;
	}

	public static String getExtension(String pathName) {
		if (TextUtils.isEmpty(pathName)) {
			return "";
		}

		int index = pathName.lastIndexOf('.');
		// A trailing dot, such as "name.", yields an empty extension rather than an out-of-range
		// substring.
		if (index < 0 || index >= pathName.length() - 1) {
			return "";
		}
		return pathName.substring(index + 1);
	}


	/**
	 * Returns the hex MD5 of a regular file, or null when the path is empty, missing or a
	 * directory, or when reading fails.
	 */
	public static String computeMd5(String pathname) {
		String hashcode = null;

		if (TextUtils.isEmpty(pathname)) {
			return null;
		}

		File tmp = new File(pathname);

		if (!tmp.exists() || tmp.isDirectory()) {
			return null;
		}

		FileInputStream in;

		// read the file
		try {
			in = new FileInputStream(tmp);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		try {
			MessageDigest messageDigester = MessageDigest.getInstance("MD5");

			byte[] byteArray = new byte[16384];
			int bytesCount;

			while ((bytesCount = in.read(byteArray)) > 0) {
				messageDigester.update(byteArray, 0, bytesCount);
			}

			// The stream is closed here and again in finally; the second close is harmless.
			in.close();

			// get the hashcode
			hashcode = HexUtils.toHex(messageDigester.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		hashcode = (TextUtils.isEmpty(hashcode)) ? hashcode : hashcode.trim();

		return hashcode;
	}

	public final static boolean writeString(String pathname, String string) {
		// makeParents is true, so a plain file sitting where the parent directory belongs is
		// replaced.
		if (!createFile(pathname, true)) {
			return false;
		}

		FileOutputStream out = null;
		PrintWriter pOut = null;

		try {
			out = new FileOutputStream(pathname);
			pOut = new PrintWriter(out);
			pOut.write(string);
			pOut.flush();
		} catch (Exception e) {
			// write failures are ignored; the streams are closed below
		} finally {
			StreamUtils.closeQuietly(pOut);
			StreamUtils.closeQuietly(out);
		}

		// Returns true even if the write failed, since write errors are swallowed above.
		return true;
	}

	public static void clearEmojiCache() {
		deleteRecursive(new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "emoji"));
	}

	public static void clearPopTextCache(){
		deleteRecursive(new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "popText"));
	}
	/**
	 * Returns null if the file cannot be opened. Callers own the stream and must close it.
	 */
	public static final InputStream openInputStream(String pathname) {
		InputStream in = null;
		try {
			in = new FileInputStream(pathname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	public static boolean drawableExists(Context context, String name) {
		if (name == null) {
			return false;
		}
		// A leading "/" marks a file path. Anything else is looked up as a drawable resource name
		// in the app package.
		if (name.startsWith("/")) {
			return exists(name);
		}
		return (context.getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0);
	}

	/**
	 * Reads the file at a filesystem path as UTF-8 and returns null if it cannot be
	 * opened. After a read error it returns the text read so far.
	 */
	public static String readString(String path) {
		InputStream in;
		Writer writer;

		// open the file
		try {
			in = new FileInputStream(path);

			writer = new StringWriter();
		} catch (Exception e) {
			return null;
		}

		// read the input stream
		try {
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

			int n;

			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return writer.toString();

	}


	// Other names the code uses for the methods above.

	public static boolean deleteDirectory(String pathname) {
		return deleteRecursive(new File(pathname));
	}

	public static boolean deletePath(String pathname) {
		return deleteRecursive(new File(pathname));
	}

	/**
	 * The bundled drawable of an image file name: the name without its extension, which
	 * drawableExists looks up as a resource. "cat_1.png" gives "cat_1"; null gives null.
	 */
	public static String getResourcePath(String fileName) {
		return fileName == null ? null : removeExtension(fileName);
	}
}
