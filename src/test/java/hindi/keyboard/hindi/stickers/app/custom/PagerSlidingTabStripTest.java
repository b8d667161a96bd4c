/*
 * Connects PagerSlidingTabStrip to a ViewPager whose adapter also supplies the tab views, and
 * checks the red-dot removal listener. TaggedPages makes three empty pages and tags the tab at
 * position 1 with "new". The strip is expected to clear that mark on the first selection and
 * report the position once.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSlidingTabStripTest {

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
        // Selecting 1, then 0, then 1 again: the first visit to tab 1 reports 1, and tab 0 never
        // had a mark. The return to tab 1 finds the mark gone and reports nothing, so the list
        // ends with one entry, 1.
        pager.setCurrentItem(1);

        assertEquals(1, removed.size());
        assertEquals(1, (int) removed.get(0));
    }

    /** Pages whose tab views are image views; the one at redDot is tagged "new". */
    private static class TaggedPages extends PagerAdapter implements PagerSlidingTabStrip.PagerTabCustomViewProvider {
        /**
         * Used to create the tab views and pages.
         */
        private final Activity activity;
        private final int count;
        /**
         * The position whose tab gets the "new" tag; a value outside 0 to count - 1 tags no tab.
         */
        private final int redDot;

        TaggedPages(Activity activity, int count, int redDot) {
            this.activity = activity;
            this.count = count;
            this.redDot = redDot;
        }

        /**
         * Returns a new ImageView on every call. The strip uses these because the adapter
         * implements PagerTabCustomViewProvider.
         */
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
            // An empty FrameLayout per page; only the paging matters here, not the content.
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
