package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.TemplateResourceFactory;
import hindi.keyboard.hindi.stickers.app.analytics2.ShareEvent;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CloudBubbleForTemplate;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateActor;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.model.TemplateResourceModel;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;

/**
 * Loading, drawing and saving of the bitmaps behind stickers, emojis, templates and screenshots.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Loads a bitmap from a file path (starting with "/") or from a drawable resource named by the
     * path; null when neither exists.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
        }
        int id = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
        return id != 0 ? BitmapFactory.decodeResource(context.getResources(), id) : null;
    }

    public static Bitmap loadMutableBitmap(Context context, String path, boolean mutable) {
        Bitmap bitmap = loadBitmap(context, path);
        if (bitmap == null || bitmap.isMutable() == mutable) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, mutable);
    }

    public static Bitmap loadMipmapBitmap(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return id != 0 ? BitmapFactory.decodeResource(context.getResources(), id) : null;
    }

    /** Largest power of two by which the image can be shrunk and still cover width x height. */
    public static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        while (width > 0 && height > 0 && outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeSampledFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadScaledLocalImage(Context context, String path, int width, int height) {
        if (path == null || !path.startsWith("/")) {
            Bitmap bitmap = loadBitmap(context, path);
            return bitmap != null ? scaleBitmap(bitmap, width, height) : null;
        }
        return decodeSampledFile(path, width, height);
    }

    public static Bitmap decodeUriBitmap(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Size of an emoji drawn at a phase: the sizes step from maxWidth down to minWidth over
     * phaseCount phases.
     */
    public static int phaseSize(int phase, int maxWidth, int minWidth, int phaseCount) {
        if (phaseCount <= 1) {
            return maxWidth;
        }
        int p = Math.max(0, Math.min(phase, phaseCount - 1));
        return maxWidth - (maxWidth - minWidth) * p / (phaseCount - 1);
    }

    public static Bitmap renderEmojiBitmap(String emoji, int phase, int maxWidth, int minWidth, int phaseCount) {
        int size = Math.max(1, phaseSize(phase, maxWidth, minWidth, phaseCount));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(emoji, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return bitmap;
    }

    /** Loads the image file at path, scaled to the emoji size of the phase. */
    public static Bitmap loadFileScaled(String path, int phase, int maxWidth, int minWidth, int phaseCount) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        int size = Math.max(1, phaseSize(phase, maxWidth, minWidth, phaseCount));
        Bitmap bitmap = decodeSampledFile(path, size, size);
        return bitmap != null ? scaleBitmap(bitmap, size, size) : null;
    }

    /** Downloads the image at url, scaled to the emoji size of the phase; null on failure. */
    public static Bitmap loadServerBitmap(String url, int phase, int maxWidth, int minWidth, int phaseCount) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int size = Math.max(1, phaseSize(phase, maxWidth, minWidth, phaseCount));
            return bitmap != null ? scaleBitmap(bitmap, size, size) : null;
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Drawable scaleDrawable(Drawable drawable, Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Crops the middle of the bitmap to the aspect of width x height and scales it to that size. */
    public static Bitmap centerCropBitmap(int height, int width, Bitmap bitmap) {
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int srcWidth = Math.round(width / scale);
        int srcHeight = Math.round(height / scale);
        int left = (bitmap.getWidth() - srcWidth) / 2;
        int top = (bitmap.getHeight() - srcHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, new Rect(left, top, left + srcWidth, top + srcHeight), new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** The bitmap, scaled to fit, in the middle of a transparent size x size square. */
    public static Bitmap centerBitmapOnSquare(Bitmap bitmap, int size, String emoji, Context context) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return result;
        }
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int left = (size - w) / 2;
        int top = (size - h) / 2;
        new Canvas(result).drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** The emoji sticker on its square, with the app's watermark in the lower right corner. */
    public static Bitmap addWatermarkStickers(Bitmap bitmap, int size, String emoji, Context context) {
        Bitmap result = centerBitmapOnSquare(bitmap, size, emoji, context);
        Bitmap watermark = loadBitmap(context, "watermark");
        if (watermark != null) {
            int w = size / 4;
            int h = Math.max(1, watermark.getHeight() * w / Math.max(1, watermark.getWidth()));
            new Canvas(result).drawBitmap(watermark, null, new Rect(size - w, size - h, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }

    /** Draws the bitmap with a blurred shadow of the given colour, radius and offset. */
    public static Bitmap addBlurShadow(Bitmap bitmap, String color, float radius, int dx, int dy, BlurMaskFilter.Blur blur) {
        if (bitmap == null) {
            return null;
        }
        int pad = (int) Math.ceil(Math.max(0f, radius)) + Math.max(Math.abs(dx), Math.abs(dy));
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * pad, bitmap.getHeight() + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (radius > 0) {
            Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setMaskFilter(new BlurMaskFilter(radius, blur));
            int[] offset = new int[2];
            Bitmap alpha = bitmap.extractAlpha(shadowPaint, offset);
            shadowPaint.setMaskFilter(null);
            shadowPaint.setColor(Color.parseColor(color));
            canvas.drawBitmap(alpha, pad + dx + offset[0], pad + dy + offset[1], shadowPaint);
        }
        canvas.drawBitmap(bitmap, pad, pad, null);
        return result;
    }

    /**
     * The sticker drawn with the current head by the sticker compositor (StickerInviteCreator), with
     * the text on it when one is given. A sticker a screen has already drawn is handed in by the
     * key of its file in the bitmap cache and taken from there. Null when it can't be drawn.
     */
    public static Bitmap createStickerBitmap(Context context, StickerEntity sticker, String text) {
        if (!TextUtils.isEmpty(text) && BitmapCache2.getInstance().hasBitmap(text)) {
            return BitmapCache2.getInstance().getBitmap(text);
        }
        Face face = HeadManager.getInstance().getFace();
        Character character = HeadManager.getInstance().getCharacter();
        if (face == null || character == null) {
            return null;
        }
        final CountDownLatch rendered = new CountDownLatch(1);
        final Uri[] result = new Uri[1];
        StickerInviteCreator.createInvite(face, character, sticker, text, false, false, face.getDefaultVariantId(), uri -> {
            result[0] = uri;
            rendered.countDown();
        });
        try {
            rendered.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0] == null ? null : BitmapFactory.decodeFile(
                BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + result[0].getLastPathSegment());
    }

    /** The sticker's text drawn over a copy of the bitmap. */
    public static Bitmap drawStickerOnBitmap(Context context, StickerEntity sticker, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        String text = sticker.getTranslatedOtfText() != null ? sticker.getTranslatedOtfText() : sticker.getTextContent();
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(result.getWidth() / 10f);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(result).drawText(text, result.getWidth() / 2f, result.getHeight() * 0.9f, paint);
        }
        return result;
    }

    /**
     * The template as the feed drew it: contentPath is the key of its drawing in the bitmap cache
     * ("template42", cacheDirectory/template42.png) or a file's path; null when missing.
     */
    public static Bitmap renderTemplateBitmap(Context context, Template template, String contentPath) {
        Bitmap drawn = contentPath == null || contentPath.startsWith("/") ? null : BitmapCache2.getInstance().getBitmap(contentPath);
        return drawn != null ? drawn : loadBitmap(context, contentPath);
    }

    /**
     * Draws the template as it stands (its picture, each actor with the head the screen gave it, its
     * bubbles) with the template renderer into the file at path, then posts the share, WhatsApp
     * share or save of that file, and logs it.
     */
    public static void postTemplateEvent(Context context, Template template, List<?> actors, List<?> bubbles, String screen, String path, ShareEvent event) {
        TemplateResourceModel model = new TemplateResourceModel();
        List<TemplateActor> templateActors = new ArrayList<>();
        List<Character> characters = new ArrayList<>();
        List<Face> faces = new ArrayList<>();
        for (Object actor : actors) {
            TemplateActor templateActor = (TemplateActor) actor;
            Character character = CharacterRepository.findById(templateActor.getCharacterId());
            templateActors.add(templateActor);
            characters.add(character);
            faces.add(FaceRepository.findById(character.getFaceId()));
        }
        model.setTemplate(template);
        model.setTemplateActors(templateActors);
        model.setCharacters(characters);
        model.setFaces(faces);
        androidx.core.util.Pair<Bitmap, Long> rendered = TemplateResourceFactory.getInstance().renderTemplate(context, model, true,
                (List<CloudBubbleForTemplate>) bubbles);
        if (rendered != null) {
            save(rendered.first, path, Bitmap.CompressFormat.JPEG);
        }
        de.greenrobot.event.EventBus.getDefault().post(event);
        EventTracker.getInstance().logEvent(screen, event.getAction(), event.getAction(), String.valueOf(template.getLocalId()));
    }

    /** Path of the saved image of a face: its head picture, as S2HeadCreator keeps it. */
    public static String getFacePath(Context context, Long faceId) {
        return S2HeadCreator.Companion.getHeadPath(FaceRepository.findById(faceId));
    }

    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves a screenshot as PNG in the sharing directory and returns its path. */
    public static String saveScreenshot(Context context, Bitmap bitmap) {
        String path = AppPrefs.getInstance().getSharingDirectory() + File.separator + "screenshot_" + System.currentTimeMillis() + ".png";
        return save(bitmap, path, Bitmap.CompressFormat.PNG) ? path : null;
    }

    /** Saves the bitmap as WebP in the sharing directory and returns its file Uri. */
    public static Uri saveAsWebpUri(Bitmap bitmap) {
        String path = AppPrefs.getInstance().getSharingDirectory() + File.separator + "sticker_" + System.currentTimeMillis() + ".webp";
        return save(bitmap, path, Bitmap.CompressFormat.WEBP) ? Uri.fromFile(new File(path)) : null;
    }

    public static Uri saveToUri(Bitmap bitmap) {
        String path = AppPrefs.getInstance().getSharingDirectory() + File.separator + "image_" + System.currentTimeMillis() + ".png";
        return save(bitmap, path, Bitmap.CompressFormat.PNG) ? Uri.fromFile(new File(path)) : null;
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }
}
