package com.quadarix.bobbleapp.nativeapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import com.quadarix.bobbleapp.nativeapi.animation.BobbleAnimationEngine2D;
import com.quadarix.bobbleapp.nativeapi.api.BobbleAPI;
import com.quadarix.bobbleapp.nativeapi.api.loader.BobbleLibraryLoader;
import com.quadarix.bobbleapp.nativeapi.api.loader.BobbleLibraryLoaderException;
import com.quadarix.bobbleapp.nativeapi.commons.BobbleCommons;
import com.quadarix.bobbleapp.nativeapi.gif.BobbleFastGIFEncoder;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.renderers.BobbleMaskRenderer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The native engine's stand-in (stubs/native), loaded as the app loads it, through BobbleAPI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BobbleNativeStandInTest {

    private Context context;

    @Before
    public void loadEngine() {
        context = RuntimeEnvironment.getApplication();
        new BobbleAPI(context).init();
    }

    private static Bitmap bitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    @Test
    public void matKeepsTheBitmapsPixelsThroughPngFile() throws Exception {
        Bitmap source = bitmap(40, 30);
        source.setPixel(5, 7, Color.RED);
        File png = new File(context.getCacheDir(), "mat.png");
        new BobbleMat(source).toPNGFile(png.getAbsolutePath());

        BobbleMat mat = new BobbleMat(png.getAbsolutePath());
        Bitmap back = mat.toBitmap();
        assertEquals(40, mat.getWidth());
        assertEquals(30, back.getHeight());
        assertEquals(Color.RED, back.getPixel(5, 7));
    }

    @Test
    public void matScaledToBitmapIsUsableAtAnyRatio() throws Exception {
        assertEquals(20, new BobbleMat(bitmap(40, 30)).toBitmap(0.5f).getWidth());
        Bitmap same = new BobbleMat(bitmap(40, 30)).toBitmap(1f);
        assertFalse(same.isRecycled());
        assertEquals(30, same.getHeight());
    }

    @Test
    public void alphaRectBoundsTheVisiblePixels() throws Exception {
        Bitmap head = bitmap(50, 50);
        head.setPixel(10, 20, Color.BLACK);
        head.setPixel(30, 25, Color.BLACK);
        assertEquals(new Rect(10, 20, 31, 26), new BobbleCommons().getBobbleAlphaRect(new BobbleMat(head)));
        assertEquals(new Rect(0, 0, 0, 0), new BobbleCommons().getBobbleAlphaRect(new BobbleMat(bitmap(5, 5))));
    }

    @Test
    public void maskRendererGivesACanvasSizedImageAndHandsThePointsBack() throws Exception {
        ArrayList<Point> points = new ArrayList<>();
        points.add(new Point(3, 4));
        BobbleMaskRenderer renderer = new BobbleMaskRenderer();
        BobbleMat rendered = renderer.render(new BobbleMat(bitmap(64, 48)), points, new com.quadarix.bobbleapp.nativeapi.mask.BobbleMask(
                new BobbleMat(bitmap(8, 8)), new BobbleMat(bitmap(8, 8)), "/tmp"), false);
        assertEquals(64, rendered.getWidth());
        assertEquals(48, rendered.getHeight());
        assertEquals(points, renderer.getUpdatedFeaturePoints());
    }

    @Test
    public void gifEncoderWritesTheFramesItIsGiven() throws Exception {
        File gif = new File(context.getCacheDir(), "out.gif");
        BobbleFastGIFEncoder encoder = new BobbleFastGIFEncoder(true);
        encoder.init(20, false, 10, 100, gif.getAbsolutePath());
        Bitmap frame = bitmap(20, 10);
        frame.eraseColor(Color.BLUE);
        encoder.encode(new BobbleMat(frame), 0);
        encoder.encode(new BobbleMat(frame), 100);
        encoder.close();

        byte[] bytes = Files.readAllBytes(gif.toPath());
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        assertEquals(20, (bytes[6] & 0xff) | (bytes[7] & 0xff) << 8);
        assertEquals(10, (bytes[8] & 0xff) | (bytes[9] & 0xff) << 8);
        assertEquals(0x3B, bytes[bytes.length - 1]);
        Bitmap decoded = BitmapFactory.decodeFile(gif.getAbsolutePath());
        assertEquals(20, decoded.getWidth());
    }

    @Test
    public void animationEngineRendersItsOutputAndReportsStatus() throws Exception {
        File gif = new File(context.getCacheDir(), "anim.gif");
        BobbleAnimationEngine2D engine = new BobbleAnimationEngine2D();
        engine.setOutputGIF(gif.getAbsolutePath());
        engine.setAnimationJsonData("{\"width\": 120, \"height\": 90, \"fps\": 12, \"total_frames\": 3}");
        Bitmap[] first = new Bitmap[1];
        engine.init();
        engine.setFirstFrameListener(bitmap -> first[0] = bitmap);
        engine.render();

        assertTrue(gif.length() > 0);
        assertEquals(120, first[0].getWidth());
        assertEquals(12, engine.getFramesPerSecond());
        assertEquals(3, engine.getTotalFrames());
        assertTrue(new JSONObject(engine.getStatusJSON()).has("total_init_time"));
    }

    @Test(expected = BobbleLibraryLoaderException.class)
    public void aLibraryThatIsNowhereIsReportedAsALoaderError() {
        BobbleLibraryLoader.loadLibrary(context, "no_such_engine");
    }
}
