package hindi.keyboard.hindi.stickers.app.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.custom.faceselector.CropImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    @Test
    public void selectingATabWithARedDotRemovesItAndTellsTheListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new TaggedPages(activity, 3, 1));
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        final List<Integer> removed = new ArrayList<>();
        strip.setOnRedDotImageRemoveListener(removed::add);
        strip.setViewPager(pager);

        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);

        assertEquals(1, removed.size());
        assertEquals(1, (int) removed.get(0));
    }

    @Test
    public void otpIsValidOnlyWithFourDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OtpView otp = new OtpView(activity);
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

        crop.setCropBounds(100, 40, 240, 300);

        assertEquals(new RectF(40, 100, 240, 300), crop.getCropRect());
        Bitmap face = crop.getCroppedImage();
        assertEquals(500, face.getWidth());
        assertEquals(500, face.getHeight());
    }

    /** Pages whose tab views are image views; the one at redDot is tagged "new". */
    private static class TaggedPages extends PagerAdapter implements PagerSlidingTabStrip.PagerTabCustomViewProvider {
        private final Activity activity;
        private final int count;
        private final int redDot;

        TaggedPages(Activity activity, int count, int redDot) {
            this.activity = activity;
            this.count = count;
            this.redDot = redDot;
        }

        @Override
        public View getPageTabCustomView(int position) {
            ImageView tab = new ImageView(activity);
            if (position == redDot) {
                tab.setTag("new");
            }
            return tab;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(activity);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
