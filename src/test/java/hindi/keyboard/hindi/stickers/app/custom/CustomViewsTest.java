/*
 * Builds OtpView and CropImageView inside a bare activity and checks OTP validation and the crop
 * mapping. The crop view is laid out at 400 by 400, shows a 200 by 200 preview and is given a 1000
 * by 1000 original. The crop window is set in view pixels and cut from the original.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hindi.keyboard.hindi.stickers.app.custom.faceselector.CropImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The views need no app set-up, so a plain Application hosts them.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {

    @Test
    public void otpIsValidOnlyWithFourDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OtpView otp = new OtpView(activity);
        // "12a4" has four characters but one is a letter, so a length of four alone must not make
        // the code valid.
        otp.setOTP("12a4");
        assertFalse(otp.isValid());
        otp.setOTP("1234");
        assertTrue(otp.isValid());
    }

    @Test
    public void croppedFaceIsTheWindowMappedOntoTheFullSizePhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageView crop = new CropImageView(activity);
        activity.setContentView(crop, new ViewGroup.LayoutParams(400, 400));
        crop.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 400, 400);
        crop.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        crop.setOriginalBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));

        // The arguments are top, left, right, bottom, so this becomes a RectF with left 40, top
        // 100, right 240, bottom 300: a 200 by 200 window in view pixels.
        crop.setCropBounds(100, 40, 240, 300);

        assertEquals(new RectF(40, 100, 240, 300), crop.getCropRect());
        Bitmap face = crop.getCroppedImage();
        // The 200 pixel window turns into 500 pixels of the original. That is an overall factor of
        // 2.5, the original's 1000 pixels over the view's 400.
        assertEquals(500, face.getWidth());
        assertEquals(500, face.getHeight());
    }
}
