/*
 * Supplies the pages of an emoji ViewPager: page 0 shows recents, and page p shows mapper category
 * p-1 for the configured emoji type. Each page is a grid RecyclerView backed by an
 * EmojiGridAdapter, which is kept in emojiAdapterList at the page's position so that updateAdapter
 * and selfDestroy can reach it later. count() derives the grid column count and cell padding from
 * the screen width, and check() derives the tab width. Tabs show a theme-dependent recent icon for
 * page 0 and the first emoji of the category for other pages.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.render3.StickerEmojiPrefUpdater;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.custom.CustomGridLayoutManager;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;
import hindi.keyboard.hindi.stickers.app.model.Theme;

import java.util.ArrayList;

public class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.PagerTabCustomViewProvider {
    /**
     * Passed to the grid adapter in place of a category index to make it list recent emojis.
     */
    public static final int CATEGORY_RECENTS = -1;
    private final Context context;
    private final EmojiUnicodeMapper mapper;
    private final int width;
    private final StickerEmojiPrefUpdater stickerEmojiPrefUpdate;
    private final int emojiType;
    private KeyboardActionListener listener;
    private OnEmojiSelectListener mEmojiSelectListener;
    private int padding;
    /**
     * Holds one slot per page, indexed by pager position, with null for pages that are not
     * currently instantiated. Its size is kept equal to getCount by replacing entries in place
     * rather than appending.
     */
    private ArrayList<EmojiGridAdapter> emojiAdapterList;
    /**
     * Number of grid columns, set by count().
     */
    private int count;
    private AppPreferences prefs;

    public EmojiPagerAdapter(Context context, StickerEmojiPrefUpdater stickerEmojiPrefUpdate, KeyboardActionListener listener, @Emoji.EmojiType int emojiType, OnEmojiSelectListener mEmojiSelectListener) {
        this.context = context;
        this.listener = listener;
        this.mapper = EmojiUnicodeMapper.getInstance();
        this.emojiAdapterList = new ArrayList<>();
        this.mEmojiSelectListener = mEmojiSelectListener;
        // Pre-fills a null for every page so that instantiateItem and destroyItem can address
        // slots by position.
        for (int i = 0; i < mapper.length(emojiType) + 1; i++) {
            emojiAdapterList.add(null);
        }
        // check() reads the emoji type, so it has to be set first
        this.emojiType = emojiType;
        count();
        this.width = check();
        this.stickerEmojiPrefUpdate = stickerEmojiPrefUpdate;
    }

    /**
     * Fits as many 45dp cells as the screen width allows and splits the leftover width per cell
     * into padding. For example, with a width of 1000px and a 45dp cell of 120px, count is 8, each
     * column gets 125px, the space is 5px and the padding is 2px.
     */
    public void count() {
        if (context == null) return;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int gpx = metrics.widthPixels;
        int dp = DisplayUtils2.dpToPx(45f, context);
        count = gpx / dp;
        float wS = (gpx * 1.0f / count);
        int spaceSize = (int) Math.ceil(wS - dp);
        padding = (int) (spaceSize * 0.5);
    }

    @Override
    public int getCount() {
        // The extra page is recents, placed before the categories.
        return mapper.length(emojiType) + 1;
    }

    @Override
    public View getPageTabCustomView(int pos) {
        // Page 0 gets an icon instead of an emoji, picked by theme so that it contrasts with the
        // keyboard background.
        if (pos == 0) {
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            Theme currentTheme = KeyboardThemeManager.getInstance().getTheme();
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(DisplayUtils2.dpToPx(24f, context), DisplayUtils2.dpToPx(24, context));
            if (currentTheme != null && currentTheme.isLightTheme()) {
                imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_category_recent_dark));
            } else {
                imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_category_recent_light));
            }
            childParam.gravity = Gravity.CENTER;
            imageView.setLayoutParams(childParam);
            ll.setGravity(Gravity.CENTER);
            ll.addView(imageView);

            return ll;
        }

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        EmojiTextView tv = new EmojiTextView(context);
        int size = DisplayUtils2.dpToPx(32f, context);
        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(size, size);
        // Labels the tab with the first emoji of the category this page shows.
        tv.setText(mapper.getEmoticonList(pos - 1, emojiType).get(0).getEmoji());
        childParam.gravity = Gravity.CENTER;
        tv.setLines(1);
        tv.setTextAppearance(context, android.R.style.TextAppearance_Large);
        tv.setTextColor(context.getResources().getColor(R.color.emoticonColor));
        tv.setTypeface(null, Typeface.NORMAL);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(childParam);
        ll.setGravity(Gravity.CENTER);
        ll.addView(tv);
        return ll;
    }

    /**
     * Divides the screen width evenly among all tabs but never goes below 50dp. For example, a
     * 1080px screen with 9 pages gives 120px per tab, which is used if it exceeds 50dp in pixels.
     */
    public int check() {
        if (context == null) return 0;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return Math.max(metrics.widthPixels / (mapper.length(emojiType) + 1), DisplayUtils2.dpToPx(50f, context));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.emoticon_gridview, null, false);
        EmptyRecyclerView mEmoticonListView = view.findViewById(R.id.emoticon_grid);
        // Uses the column count computed by count().
        mEmoticonListView.setLayoutManager(new CustomGridLayoutManager(context, this.count));

        EmojiGridAdapter adapter = null;
        // Removing and then re-adding at the same index replaces the slot without changing the
        // list size or any other page's index.
        emojiAdapterList.remove(position);
        if (position == 0) {
            // The empty-recents message is added to the grid's parent and registered as the grid's
            // empty view, so it is shown in place of an empty recents list.
            ViewGroup layout = (ViewGroup) mEmoticonListView.getParent();
            ViewGroup.LayoutParams parentparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            View emptyTextLayout = inflater.inflate(R.layout.empty_recent_emoticon, null, false);

            emptyTextLayout.setLayoutParams(parentparam);
            TextView textview = emptyTextLayout.findViewById(R.id.empty_recent_emoji_text);
            Theme currentTheme = KeyboardThemeManager.getInstance().getTheme();
            if (currentTheme != null && currentTheme.isLightTheme()) {
                textview.setTextColor(ContextCompat.getColor(context, R.color.black_transparent_90));
            } else {
                textview.setTextColor(ContextCompat.getColor(context, R.color.white_transparent_90));
            }
            layout.addView(emptyTextLayout);
            mEmoticonListView.setEmptyView(emptyTextLayout);
            // Each instantiation creates a fresh adapter, so a page recreated after destroyItem
            // starts from a new one.
            adapter = new EmojiGridAdapter(context, CATEGORY_RECENTS, listener, stickerEmojiPrefUpdate, padding, emojiType, mEmojiSelectListener);
            emojiAdapterList.add(position, adapter);
        } else {
            adapter = new EmojiGridAdapter(context, position - 1, listener, stickerEmojiPrefUpdate, padding, emojiType, mEmojiSelectListener);
            emojiAdapterList.add(position, adapter);
        }
        // Page 0 is recents, page 1 the first category: load recents when there are any,
        // otherwise load the first category page.
        if (EmojiPersonalizationUtils.getAllEmojiMap(emojiType).isEmpty()) {
            if (position == 1) adapter.updateList();
        } else if (position == 0) {
            adapter.updateList();
        }
        mEmoticonListView.setAdapter(emojiAdapterList.get(position));

        // The page view itself is returned as the page key, which isViewFromObject relies on.
        container.addView(view, 0);
        return view;
    }


    /**
     * Does nothing once selfDestroy has released the list, or when the page at this position is
     * not currently instantiated.
     */
    public void updateAdapter(int position) {
        if (emojiAdapterList == null || emojiAdapterList.isEmpty()) return;
        if (emojiAdapterList.get(position) == null) return;
        emojiAdapterList.get(position).updateList();
    }

    /**
     * Releases every live grid adapter and drops the list and the listener; afterwards destroyItem
     * and updateAdapter skip their adapter work because the list is null.
     */
    public void selfDestroy() {
        if (emojiAdapterList != null && !emojiAdapterList.isEmpty()) {
            for (EmojiGridAdapter adapter : emojiAdapterList) {
                if (adapter != null) {
                    adapter.selfDestroy();
                }
            }
            emojiAdapterList.clear();
            emojiAdapterList = null;
        }
        listener = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (emojiAdapterList != null) {
            if (emojiAdapterList.get(position) != null)
                emojiAdapterList.get(position).selfDestroy();
            emojiAdapterList.remove(position);
            emojiAdapterList.add(position, null);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A match is expected because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager treat every page as changed on
        // notifyDataSetChanged, so all pages are destroyed and instantiated again with new
        // adapters.
        return PagerAdapter.POSITION_NONE;
    }
}
