/*
 * Checks CropImageView.getCroppedImage with a 400 by 600 bitmap shown in a 200 by 300 view. A zero
 * window set before layout yields the whole picture. A window set after layout is scaled by two
 * into bitmap pixels.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void aWindowWorkedOutBeforeLayoutLeavesTheWholePhotoAndALaterOneIsCut() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        // What the face screen works out from a view of no size yet.
        view.setCropBounds(0, 0, 0, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 300);
        Bitmap whole = view.getCroppedImage();
        assertEquals(400, whole.getWidth());
        assertEquals(600, whole.getHeight());

        // Top, left, right, bottom in view pixels; the photo is shown at half its size.
        view.setCropBounds(30, 20, 120, 180);
        Bitmap face = view.getCroppedImage();
        assertEquals(200, face.getWidth());
        assertEquals(300, face.getHeight());
    }
}
