/*
 * Feeds GifWebpEncoder three identical frames and waits for its listener to report the GIF and
 * WebP paths. The encoder reports progress, errors and completion through callbacks, so the test
 * collects them in lists and releases a latch from onFinished. It then checks that the last
 * progress value was exactly 1 and inspects both files.
 */
package com.brirera.moments.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.quadarix.bobbleapp.nativeapi.api.BobbleAPI;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The moments GIF capture: frames go to a GIF and a WebP on the encoder's own thread. */
@RunWith(RobolectricTestRunner.class)
public class GifWebpEncoderTest {

    @Test
    public void framesEndUpInTheGifAndTheWebpWithProgressToTheEnd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The native API is initialised before any BobbleMat is built from a bitmap.
        new BobbleAPI(context).init();
        // onFinished counts this down; the test thread waits on it because the work completes on
        // the encoder's thread.
        CountDownLatch finished = new CountDownLatch(1);
        String[] files = new String[2];
        List<Float> progress = new ArrayList<>();
        List<Exception> errors = new ArrayList<>();
        GifWebpEncoder encoder = new GifWebpEncoder(new GifWebpEncoder.EncoderListener() {
            @Override
            public void onFinished(String gif, String webp) {
                files[0] = gif;
                files[1] = webp;
                finished.countDown();
            }

            @Override
            public void onError(Exception ex) {
                errors.add(ex);
            }

            @Override
            public void onProgress(float value) {
                progress.add(value);
            }
        });

        // The cache directory is given at start, before any frame is added.
        encoder.start(context.getCacheDir());
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Three identical 40 by 30 red frames, so the GIF's width can be checked against 40.
        for (int i = 0; i < 3; i++) {
            encoder.addFrame(new BobbleMat(frame));
        }
        // stop follows the last frame, and completion is reported later through onFinished.
        encoder.stop();

        // The ten-second bound makes a stalled encoder fail the test instead of blocking it.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // The collected exceptions' text is the failure message, so a failure shows what went
        // wrong.
        assertTrue(errors.toString(), errors.isEmpty());
        // A delta of 0 requires the final progress to be exactly 1.0.
        assertEquals(1.0f, progress.get(progress.size() - 1), 0.0f);
        assertTrue(files[0].endsWith(".gif"));
        assertEquals(40, BitmapFactory.decodeFile(files[0]).getWidth());
        assertTrue(new File(files[1]).length() > 0);
    }
}
