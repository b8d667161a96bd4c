/*
 * Saves images, GIFs and videos to files and to the device gallery, and builds paths under the
 * app's private resource directory. That directory is read from AppPrefs, where initRootDirectory
 * stores a kb_hindi folder under getStorageRoot. Folders must be created with
 * createResourceSubdirectory before writing to a path from getResourcePath, which only joins
 * strings. Sticker saves either copy an already cached GIF or render one with GifConverter and
 * copy it on the callback. saveBitmapWithScan and saveVideoWithScan run on the lightweight
 * executor pool and return at once; the other methods run on the calling thread.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.animation2.GifConverter;
import hindi.keyboard.hindi.stickers.app.animation2.GifResultListener;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public final class MediaSaver {

    /**
     * Returns root-level directory we'll be saving to
     */
    public static File getStorageRoot() {
        // Prebundled installs use internal app storage (getFilesDir) and others the shared
        // external storage root, so every path built from this root moves with that flag.
        if(AppPrefs.getInstance().isAppPrebundled()) {
            return BobbleApp.getInstance().getFilesDir();
        } else {
            return Environment.getExternalStorageDirectory();
        }
    }

    /**
     * Returns specified subdirectory (creates directory if it doesn't exist)
     */
    public static File getStorageSubdirectory(String subdirectory) {
        // Only the prebundled branch creates the folder, using mkdir, which makes one level; the
        // external branch returns the public directory without creating it.
        if(AppPrefs.getInstance().isAppPrebundled()) {
            File fileDirectory = new File(getStorageRoot(), subdirectory);
            if(!fileDirectory.exists()) {
                fileDirectory.mkdir();
            }
            return fileDirectory;
        } else {
            return Environment.getExternalStoragePublicDirectory(subdirectory);
        }
    }

    /*
     * Copies a file, or a folder with the files within it
     * @param sourceFolder - source folder path
     * @param destinationFolder - destination folder path
     * @throws IOException
     */
    public static void copyRecursively(File sourceFolder, File destinationFolder) throws IOException {
        // Directories recurse into each child name; a plain file is copied byte for byte, and an
        // existing destination file is truncated and overwritten.
        if (sourceFolder.isDirectory()) {
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }

            String files[] = sourceFolder.list();

            for (int i = 0; i < sourceFolder.listFiles().length; i++) {
                copyRecursively(new File(sourceFolder, files[i]),
                        new File(destinationFolder, files[i]));
            }
        } else {
            //file copying
            InputStream in = new FileInputStream(sourceFolder);
            OutputStream out = new FileOutputStream(destinationFolder);

            // Copies in 1 KB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buf = new byte[1024];

            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) {

        Log.d("Utils", "saveImage");

        // A null bitmap is logged through AppUtils.logException and ignored; the caller gets no
        // signal.
        if (bitmap == null) {
            AppUtils.logException("Utils", new Exception("SAVE_IMAGE : CAN NOT SAVE AS BITMAP IS NULL : PATH : " + path));
            return;
        }

        final File file = new File(path);
        try {
            // Missing parent folders are created first, because FileOutputStream cannot create
            // them.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // createNewFile returns false when the file already exists, but the exists check still
            // passes then, so an existing file is overwritten.
            file.createNewFile();
            if (file.exists()) {
                FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
                // PNG is lossless, so compress ignores the quality argument 0.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
                fos.flush();
                fos.close();
            } else {
                return;
            }
        } catch (IOException e) {
            // I/O failures are logged and swallowed, so callers that need the file must check it
            // themselves, as saveMascotImage does.
            AppUtils.logException("Utils", new Exception("SAVE_IMAGE : IO_EXCEPTION : PATH : " + path + " : " + e.toString()));
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG on the lightweight executor pool and returns at once. Unlike
     * saveBitmap, it creates no parent folders. showToast only decides whether the media scanner
     * is told about the file, so that it shows in the gallery; no toast is shown here.
     */
    public static void saveBitmapWithScan(final Bitmap bitmap, final String path, final Context context, boolean showToast) {

        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>() {
            @Override
            public Void call() {
                // A null bitmap ends the task silently, without logging.
                if (bitmap == null) {
                    return null;
                }

                String[] mimeTypes = {"image/png"};

                final File file = new File(path);
                try {
                    FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
                    fos.flush();
                    fos.close();
                    if (showToast) {
                        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, mimeTypes, null);
                    }
                } catch (IOException e) {
                    // Errors are logged on the pool thread; the caller, which has already
                    // returned, is not told.
                    AppUtils.logException("Utils", e);
                }

                return null;
            }
        });
    }

    // Save sticker to gallery
    public static void saveAnimationForSticker(BobbleAnimation bobbleAnimation, String textToShow, String savePath, Context context, boolean showToast) {

        // Starts from HeadManager's current character and face; a null animation or character ends
        // the call with nothing saved.
        Character character = HeadManager.getInstance().getCharacter();
        Face face = HeadManager.getInstance().getFace();

        if (bobbleAnimation == null || character == null) return;

        // A gendered animation whose gender differs from the character's switches to the alternate
        // character and face; "unisex" animations keep the current ones.
        if (!bobbleAnimation.getGender().equals("unisex") && !character.getGender().equals(bobbleAnimation.getGender())) {
            character = HeadManager.getInstance().getAlternateCharacter();
            face = HeadManager.getInstance().getAlternateFace();
        }

        AppPreferences preferences = BobbleApp.getInstance().getSettings();

        //Constraint - Watermark
        String watermarkKey = "default_watermark";

        //Check for filename in preference else from animation watermark url

        if (!preferences.getWatermarkPref().getValue().isEmpty()) {
            // The preference holds a path or URL whose last segment is looked up under
            // resources/watermark. When that file exists, the cache key uses the file name with
            // its extension removed; otherwise it uses default_watermark.
            String resourcePath = MediaSaver.getResourcePathFromUrl(context,
                    MediaSaver.getFileNameFromPath(preferences.getWatermarkPref().getValue()),
                    "resources",
                    "watermark");

            if (FileUtils2.drawableExists(context, resourcePath)) {
                watermarkKey = FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(preferences.getWatermarkPref().getValue()));
            } else {
                watermarkKey = "default_watermark";
            }
        } else {
            // Without a watermark preference, the animation's description is treated as the
            // watermark path in the same way.
            if (FileUtils2.drawableExists(context,
                    MediaSaver.getResourcePathFromUrl(context,
                            bobbleAnimation.getDescription(),
                            "resources",
                            "watermark")
            )) {
                watermarkKey = FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(bobbleAnimation.getDescription()));
            } else {
                watermarkKey = "default_watermark";
            }
        }

        String gifUrl = "";

        // Category 1000 adds the character name, with spaces removed, to the key, so different
        // characters get different cached GIFs; pack id, animation id and face local id also feed
        // buildCacheKey.
        if (character.getCategoryId() == 1000) {
            gifUrl = RecommendationUtils.buildCacheKey("bobble_animation_face_" + character.getCharacterName().replace(" ", "") + "_" + watermarkKey + "_HD",
                    ".gif",
                    bobbleAnimation.getPackId(),
                    bobbleAnimation.getBobbleAnimationId(),
                    face.getLocalId()
            );
        } else {
            gifUrl = RecommendationUtils.buildCacheKey("bobble_animation_face_" + watermarkKey + "_HD",
                    ".gif",
                    bobbleAnimation.getPackId(),
                    bobbleAnimation.getBobbleAnimationId(),
                    face.getLocalId()
            );
        }

        // If gif has text, create a unique filename
        if (textToShow != null && !textToShow.isEmpty()) {
            // The caption loses spaces, slashes, newlines and carriage returns before
            // AppUtils.sanitizeFileName; for example "Hi there\n" becomes "Hithere". It then
            // prefixes the key, so each caption gets its own file.
            String fileNameText = textToShow.replace(" ", "");
            fileNameText = fileNameText.replace("/", "");
            fileNameText = fileNameText.replace("\n", "");
            fileNameText = fileNameText.replace("\r", "");

            fileNameText = AppUtils.sanitizeFileName(fileNameText);

            if (character.getCategoryId() == 1000) {
                gifUrl = RecommendationUtils.buildCacheKey(fileNameText + "_" + character.getCharacterName().replace(" ", "") + "_" + watermarkKey + "_HD",
                        ".gif",
                        bobbleAnimation.getPackId(),
                        bobbleAnimation.getBobbleAnimationId(),
                        face.getLocalId());
            } else {
                gifUrl = RecommendationUtils.buildCacheKey(fileNameText + "_" + watermarkKey + "_HD",
                        ".gif",
                        bobbleAnimation.getPackId(),
                        bobbleAnimation.getBobbleAnimationId(),
                        face.getLocalId());
            }

            // Captioned GIFs live in resources/bobbleAnimationsOnTheFly; the folder is created
            // first because getResourcePath only builds the string.
            createResourceSubdirectory(context,
                    "resources",
                    "bobbleAnimationsOnTheFly"
            );

            String pathToGif = MediaSaver.getResourcePath(context,
                    gifUrl,
                    "resources",
                    "bobbleAnimationsOnTheFly"
            );

            // A GIF already rendered for this key is copied at once on the calling thread, and
            // conversion is skipped.
            if (FileUtils2.drawableExists(context, pathToGif)) {
                saveGifWithScan(pathToGif, savePath, context, showToast);
                return;
            }

            // Renders the GIF to pathToGif; the result arrives later through the listener, so this
            // method returns before any copy happens.
            GifConverter converter = new GifConverter(
                    bobbleAnimation.getBobbleAnimationId(),
                    0,
                    pathToGif,
                    bobbleAnimation,
                    textToShow,
                    character,
                    face,
                    Constants.ShareTarget.GIF,
                    context,
                    null,
                    true,
                    true,
                    null
            );

            GifResultListener listener = new GifResultListener() {

                @Override
                public void onResult(String pathToGif, boolean fromCache) {
                    // A null path means no GIF came back, so nothing is copied.
                    if (pathToGif != null) {
                        MediaSaver.saveGifWithScan(pathToGif, savePath, context, showToast);
                    }
                }

                @Override
                public void onFirstFrameResult(Bitmap bitmap) {
                }

                @Override
                public void setLogData(String breakName, double totalTimeToDownload, double totalTimeToSkeletalConvertion, double totalTimeToLayerMake, double totalTimeSpentInWorkerThread, double totalTimeSpentOnUI, double timeSpentOnMerge) {

                }
            };

            converter.convert(listener);


        } else {

            // Uncaptioned GIFs use resources/bobbleAnimations with the same cache-or-render flow.
            createResourceSubdirectory(context,
                    "resources",
                    "bobbleAnimations");

            String pathToUniqueGif = MediaSaver.getResourcePath(context,
                    gifUrl,
                    "resources",
                    "bobbleAnimations");

            if (FileUtils2.drawableExists(context, pathToUniqueGif)) {
                saveGifWithScan(pathToUniqueGif, savePath, context, showToast);
                return;
            }

            GifConverter converter = new GifConverter(
                    bobbleAnimation.getBobbleAnimationId(),
                    0,
                    pathToUniqueGif,
                    bobbleAnimation,
                    textToShow,
                    character,
                    face,
                    Constants.ShareTarget.GIF,
                    context,
                    null,
                    true,
                    true,
                    null);

            GifResultListener listener = new GifResultListener() {

                @Override
                public void onResult(String pathToGif, boolean fromCache) {
                    if (pathToGif != null) {
                        MediaSaver.saveGifWithScan(pathToGif, savePath, context, showToast);
                    }
                }

                @Override
                public void onFirstFrameResult(Bitmap bitmap) {
                }

                @Override
                public void setLogData(String breakName, double totalTimeToDownload, double totalTimeToSkeletalConvertion, double totalTimeToLayerMake, double totalTimeSpentInWorkerThread, double totalTimeSpentOnUI, double timeSpentOnMerge) {

                }
            };

            converter.convert(listener);
        }
    }

    /**
     * Copies the GIF to dst on the calling thread; with showToast, the scanner is told about dst
     * as image/gif. Any exception is logged and dropped.
     */
    private static void saveGifWithScan(final String src, final String dst, final Context context, boolean showToast) {

        String[] paths = {"image/gif"};
        try {
            FileUtils2.copyFile(src, dst, true);
            final File galleryFile = new File(dst);
            if (showToast) {
                MediaScannerConnection.scanFile(context, new String[]{galleryFile.getAbsolutePath()}, paths, null);
            }
        } catch (Exception e) {
            AppUtils.logException("Utils", e);
        }
    }

    public static void saveVideoWithScan(final String dst, final String src, final Context context, boolean showToast) {

        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>() {
            @Override
            public Void call() {

                String[] paths = {"video/*"};
                try {
                    FileUtils2.copyFile(src, dst, true);
                    final File galleryFile = new File(dst);
                    if (showToast) {
                        MediaScannerConnection.scanFile(context, new String[]{galleryFile.getAbsolutePath()}, paths, null);
                    }
                } catch (Exception e) {
                    AppUtils.logException("Utils", e);
                }
                return null;
            }
        });
    }

    public static void saveMascotImage(Context context, Mascot mascot) {

        BobbleApp.getInstance().getSettings();

        // Nothing is done for a missing layer or for one whose path starts with "/", which is how
        // a path already saved under the private directory looks once initRootDirectory has stored
        // it as an absolute path.
        if (mascot == null) return;
        if (mascot.getCombinedLayer() == null) return;
        if (mascot.getCombinedLayer().startsWith("/")) return;

        // The image is loaded through BitmapUtils.loadScaledLocalImage with a 600 by 600 target.
        Bitmap bitmap = BitmapUtils.loadScaledLocalImage(context, mascot.getCombinedLayer(), 600, 600);

        new File(AppPrefs.getInstance().getPrivateDirectory()
                + File.separator + "resources")
                .mkdirs();

        new File(AppPrefs.getInstance().getPrivateDirectory()
                + File.separator + "resources"
                + File.separator +
                "mascot")
                .mkdirs();

        new File(AppPrefs.getInstance().getPrivateDirectory()
                + File.separator + "resources"
                + File.separator +
                "mascot"
                + File.separator + "imageType")
                .mkdirs();


        // No separator comes between combinedLayer and the id; for example, mascot id 42 gives
        // .../imageType/combinedLayer42.png.
        String combinedImagePath = AppPrefs.getInstance().getPrivateDirectory()
                + File.separator + "resources"
                + File.separator +
                "mascot"
                + File.separator + "imageType"
                + File.separator + "combinedLayer"
                + mascot.getMascotId() + ".png";

        // saveBitmap returns quietly on failure, so the written file is checked before the
        // database path below is updated.
        MediaSaver.saveBitmap(bitmap, combinedImagePath);
        File combinedImageFile = new File(combinedImagePath);
        if (bitmap == null || !combinedImageFile.isFile() || combinedImageFile.length() == 0) return;

        //Update database with new path
        mascot.setCombinedLayer(combinedImagePath);
        // Storing the absolute path means a later call for this mascot returns early at the "/"
        // check.
        MascotRepository.save(mascot);
    }

    public static String saveCustomTheme(Bitmap themeImage) {

        // Returns an empty string for a null image; otherwise it returns a new timestamped PNG
        // path, whether or not saveBitmap managed to write it.
        String customImagePath = "";
        if (themeImage != null) {
            new File(AppPrefs.getInstance().getPrivateDirectory()
                    + File.separator + "resources")
                    .mkdirs();

            new File(AppPrefs.getInstance().getPrivateDirectory()
                    + File.separator + "resources"
                    + File.separator +
                    "customTheme")
                    .mkdirs();


            customImagePath = AppPrefs.getInstance().getPrivateDirectory()
                    + File.separator + "resources"
                    + File.separator +
                    "customTheme"
                    + File.separator + "custom_theme_" +
                    System.currentTimeMillis() + ".png";


            saveBitmap(themeImage, customImagePath);
        }

        return customImagePath;
    }

    public static String insertImageToGallery(Context context, Bitmap bitmap, String filePrefix) {
        // Writes a full-quality JPEG, named prefix plus the current milliseconds, directly under
        // getStorageRoot, then has MediaStore insert it into the gallery.
        File sddir = new File(getStorageRoot().toString(), filePrefix + System.currentTimeMillis() + ".jpeg");
        OutputStream output;
        try {
            output = new FileOutputStream(sddir);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
            // The result of insertImage is not used; the returned path is the file written above.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), sddir.getAbsolutePath(), sddir.getName(), sddir.getName());
            return sddir.getAbsolutePath();
        } catch (IOException e) {
            // insertImage throws FileNotFoundException, which is an IOException, so a missing file
            // also yields null.
            e.printStackTrace();
            return null;
        }
    }

    /*
    Creates a sub-directory at our app's private root
     */
    public static String createResourceSubdirectory(Context context, String parent, String directory) {


        // Null names return null without touching the file system.
        if (parent == null || directory == null) return null;

        BobbleApp.getInstance().getSettings();

        // An empty private directory means initRootDirectory has not run yet; running it here lets
        // the joins below produce a real path.
        if (AppPrefs.getInstance().getPrivateDirectory().isEmpty()) {
            initRootDirectory(context);
        }

        String parentDirectory = AppPrefs.getInstance().getPrivateDirectory()
                + File.separator + parent;
        // mkdirs results are not checked; the path string is returned even if creation failed.
        new File(parentDirectory).mkdirs();

        String newDirectory = parentDirectory + File.separator + directory;
        new File(newDirectory).mkdirs();

        return newDirectory;
    }

    public static void initRootDirectory(Context context) {

        // The root is kb_hindi under getStorageRoot, which means internal storage for prebundled
        // installs and external storage otherwise.
        File fDir = new File(getStorageRoot(), "kb_hindi");
        fDir.mkdirs();

        AppPrefs.getInstance().setPrivateDirectory(fDir.getAbsolutePath());
        AppPrefs.getInstance().apply();
    }

    public static String getResourcePath(Context context, String filename, String parent, String child) {

        if (filename == null || parent == null || child == null)
            return null;

        BobbleApp.getInstance().getSettings();

        // Only joins strings; it neither creates folders nor initializes the private directory, so
        // callers run createResourceSubdirectory first. Example: parent resources, child watermark
        // and filename wm.png give <private>/resources/watermark/wm.png.
        return AppPrefs.getInstance().getPrivateDirectory()
                + File.separator + parent + File.separator + child + File.separator + filename;
    }


    public static String getResourceSubdirectory(Context context, String parent, String directory) {
        if (parent == null || directory == null)
            return null;

        // Delegates to createResourceSubdirectory, so asking for the path also creates the
        // folders.
        return createResourceSubdirectory(context, parent, directory);
    }

    public static String getResourcePathFromUrl(Context context, String url, String parent, String child) {

        if (url == null || parent == null || child == null)
            return null;

        // Keeps the text after the last '/', so packs/wm.png gives wm.png; with no '/',
        // lastIndexOf returns -1 and the whole url is used.
        String filename = url.substring(url.lastIndexOf('/') + 1, url.length());

        return getResourcePath(context, filename, parent, child);
    }

    public static String getFileNameFromPath(String path) {

        if (path == null) return null;

        // A path ending in '/' yields an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean writeTextFile(String filename, String content) {

        try {
            BobbleApp.getInstance().getSettings();

            // The file sits directly in the private directory and is overwritten; any exception,
            // including a missing directory, returns false.
            File file = new File(AppPrefs.getInstance().getPrivateDirectory()
                    + File.separator + filename);

            BufferedWriter bw = new BufferedWriter(new FileWriter(file));

            bw.write(content);

            bw.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
