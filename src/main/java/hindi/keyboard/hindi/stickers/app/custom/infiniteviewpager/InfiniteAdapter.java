/*
 * Adds only getRealCount to PagerAdapter; subclasses still implement PagerAdapter's own abstract
 * methods, such as getCount.
 */
package hindi.keyboard.hindi.stickers.app.custom.infiniteviewpager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter whose pages repeat without end in an InfiniteViewPager; getRealCount is the
 * number of distinct pages, which InfiniteViewPager maps its positions onto.
 */
public abstract class InfiniteAdapter extends PagerAdapter {

    public abstract int getRealCount();
}
