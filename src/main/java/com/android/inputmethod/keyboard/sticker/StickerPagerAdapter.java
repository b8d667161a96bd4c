/*
 * Supplies the pages and tab icons of a keyboard sticker panel shown in a ViewPager, one page per
 * sticker category, with a recently used tab (category id 1) pinned at index 0. The constructor
 * builds the category list from the database, or from the recent tab alone, and then sizes two
 * parallel lists that hold one sticker adapter and one recycler view per category index, all
 * starting as null. instantiateItem inflates a page, wires a StickerAdapter into a grid and stores
 * both objects at that index. destroyItem releases the adapter and puts nulls back, so the indexes
 * stay aligned with the categories. updateAdapter, markPackActive and the other public methods act
 * only on entries that are non-null, and selfDestroy releases everything.
 */
package com.android.inputmethod.keyboard.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters.BaseStickerAdapter;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager2;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.adapters2.StickerAdapter;
import hindi.keyboard.hindi.stickers.app.custom.AutoResizeTextView;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryDao;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides serving pages, this class receives StickerAdapter actions and supplies custom tab views
 * for the tab strip. Most actions are forwarded to the StickerPagerInterface host, and the rest
 * are ignored.
 */
public class StickerPagerAdapter extends PagerAdapter implements StickerAdapter.ActionListener, PagerSlidingTabStrip.PagerTabCustomViewProvider {

    /**
     * Log tag for the messages written when adapters are created, updated and destroyed.
     */
    private final String TAG = "StickerPagerAdapter";

    /**
     * View tag put on the empty-state placeholder so that removeUnusedViews can find it again.
     * removeUnusedViews matches it by the literal 0.
     */
    private final static int EMPTY_RECYCLE_VIEW = 0;
    /**
     * View tag put on the loading placeholder. removeUnusedViews matches it by the literal 1, so
     * the two constants must stay 0 and 1 or be changed together with that method.
     */
    private final static int EMPTY_LOADER_VIEW = 1;
    /**
     * Sharing listener passed into every StickerAdapter this class creates. It is assigned at the
     * end of the constructor.
     */
    private DirectSharingListener mDirectSharingListener;
    /**
     * Indexed like stickerCategoryList. An entry is null while its page is not instantiated. The
     * list size must equal the category count, or the get and remove calls by position throw.
     */
    private List<BaseStickerAdapter> stickerAdapterList;
    /**
     * Same indexing and null rule as stickerAdapterList. The update path reads the recycler view
     * at a position so it can swap that page's placeholder.
     */
    private List<EmptyRecyclerView> recyclerViewList;

    private Context context;
    private KeyboardSwitcher mKeyboardSwitcher;
    /**
     * Tabs in display order. After the constructor runs, index 0 holds the recent category (id 1).
     * getCount reports the size of this list, and selfDestroy sets it to null.
     */
    private List<StickerCategoryEntity> stickerCategoryList;

    /**
     * Package name handed to every StickerAdapter that is created.
     */
    private String packageName;
    private StickerPagerInterface mStickerPagerInterface;
    /**
     * Number of grid columns on each sticker page, taken from count(). It is also the span that
     * full-width rows occupy.
     */
    private int count;
    /**
     * Tab width in pixels, 45 dp from check(). It stays 0 when the category list is empty.
     */
    private int width;
    /**
     * Index of the first tab after the recent tab whose tag fits the current head, or 0 if no tab
     * does. It is computed in the constructor.
     */
    private int startAtPosition = 0;
    private final int INVALID_POSITION = -1;
    /**
     * Preferences read for the head count, the login prompt state and the stored character name.
     */
    private AppPreferences bobblePrefs;
    /**
     * Theme cached by getTheme the first time a non-null theme is read. It is never refreshed
     * afterwards.
     */
    private Theme mTheme;
    /**
     * Reassigned for each sticker page that is built, so it always refers to the locked overlay of
     * the most recently built page.
     */
    private ViewGroup lockedHeadLayout;
    /**
     * Number of categories that do not use the mascot head, counted in the constructor. The locked
     * overlay shows this value minus 2.
     */
    private int mLockedPackCount = 0;

    /**
     * There is one page per category. The count is 0 once selfDestroy has cleared the list.
     */
    @Override
    public int getCount() {
        if (stickerCategoryList == null)
            return 0;

        return stickerCategoryList.size();
    }

    /**
     * Tab width: 45 dp converted to pixels for this context.
     */
    public int check() {
        return DisplayUtils2.dpToPx(45, context);
    }

    /**
     * Returning POSITION_NONE tells ViewPager that every page has moved. notifyDataSetChanged then
     * destroys and re-creates all live pages instead of keeping stale ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Grid columns are the screen width in pixels divided by 120 dp in pixels, with a minimum of
     * 3.
     */
    public int count() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Integer division floors the result. On a 1080 px wide screen where 120 dp is 240 px this
        // gives 4. Where 120 dp is 420 px it gives 2, which the next line raises to 3.
        int size = metrics.widthPixels / DisplayUtils2.dpToPx(120, context);
        return size < 3 ? 3 : size;
    }

    /**
     * Builds the icon for each tab in the tab strip. Both branches set the saturation to 0, so the
     * icon renders in grey.
     */
    @Override
    public View getPageTabCustomView(int position) {
        // Index 0, or any index when there is only one category, gets the recent icon. Every other
        // index shows the pack image loaded from its local path.
        if (stickerCategoryList.size() > 1 && position > 0) {
            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            llp.gravity = Gravity.CENTER;
            ll.setLayoutParams(llp);

            ImageView tv = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayUtils2.dpToPx(30, context), DisplayUtils2.dpToPx(30, context));
            // The bitmap is read synchronously from the stored local path on every call.
            String localPath = stickerCategoryList.get(position).getLocalPath();
            Bitmap bitmap = BitmapUtils.loadBitmap(context, localPath);
            tv.setImageBitmap(bitmap);

            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            tv.setColorFilter(filter);
            layoutParams.gravity = Gravity.CENTER;
            tv.setLayoutParams(layoutParams);
            ll.setGravity(Gravity.CENTER);
            ll.addView(tv);
            // Auto-downloaded packs get the tag "new" on the returned tab view.
            if (stickerCategoryList != null && (isStickerPack(position) && stickerCategoryList.get(position).isAutoDownload())) {
                ll.setTag("new");
            }
            return ll;

        } else {
            ImageView tv = new ImageView(context);
            // Dark themes get the light icon, while light themes or a missing theme get the dark
            // icon, so the icon contrasts with its background.
            Theme theme = KeyboardThemeManager.getInstance().getTheme();
            if (theme != null && !theme.isLightTheme()) {
                tv.setImageResource(R.drawable.ic_recent_light);
            } else {
                tv.setImageResource(R.drawable.ic_recent_dark);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, DisplayUtils2.dpToPx(24, context));
            layoutParams.gravity = Gravity.CENTER;
            tv.setLayoutParams(layoutParams);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            tv.setColorFilter(filter);
            return tv;
        }
    }

    /**
     * Builds the page for one position. It inflates the layout, configures the locked overlay,
     * chooses an empty or loading placeholder, and then creates a StickerAdapter and stores it and
     * the recycler view at that index. Only positions inside the category list get a sticker page
     * built.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reads the theme directly, without the null check that getTheme performs.
        boolean isLightTheme = KeyboardThemeManager.getInstance().getTheme().isLightTheme();
        View v = null;
        if (isStickerPack(position)) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.sticker_recycler_layout, null, false);
            final EmptyRecyclerView recyclerView = v.findViewById(R.id.recyclerView);

            // Overlay that asks the user to create a head to unlock packs. Its visibility is
            // decided near the end of this method.
            lockedHeadLayout = v.findViewById(R.id.createHeadLockedLayout);

            AutoResizeTextView autoButton = lockedHeadLayout.findViewById(R.id.createHeadButton);
            autoButton.setText(R.string.create_your_stickers);

            final AppCompatImageView galleryPic = lockedHeadLayout.findViewById(R.id.gallery_pic);
            final AppCompatTextView descriptionText1 = lockedHeadLayout.findViewById(R.id.descriptionText1);
            final AppCompatTextView descriptionText2 = lockedHeadLayout.findViewById(R.id.descriptionText2);
            final AppCompatImageView lockIcon = lockedHeadLayout.findViewById(R.id.lock_icon);
            TextView loginTextView = lockedHeadLayout.findViewById(R.id.loginTextView);
            descriptionText1.setText(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part1);
            descriptionText2.setText(R.string.unlock_sticker_pack_by_creating_your_bobble_head_part2);
            if (!isLightTheme) {
                if(lockIcon!=null) {
                    lockIcon.setImageResource(R.drawable.ic_lock_white);
                }
                descriptionText1.setTextColor(context.getResources().getColor(com.brinetia.R.color.white));
                descriptionText2.setTextColor(context.getResources().getColor(com.brinetia.R.color.white));
                if (loginTextView != null) {
                    loginTextView.setTextColor(Color.WHITE);
                }
                lockedHeadLayout.setBackgroundColor(context.getResources().getColor(R.color.black_transparent_60));
            }

            // The latest camera photo is fetched for an overlay preview only when no characters
            // are stored and the pack is not mascot-based.
            if (!UserStatus.hasStoredCharacters() && !stickerCategoryList.get(position).isUseMascotHead()) {

                // The Single delivers the path asynchronously. Errors are ignored, which leaves
                // the image as the layout defines it.
                AppUtils.getLatestCameraPhotoPath().subscribe(
                        new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(String filePath) {
                                AppUtils.setCachedCameraPath(filePath);
                                // An empty path means there is no photo, so nothing is loaded. The
                                // isActivityAlive guard skips the Glide request when it reports
                                // false.
                                if (! filePath.isEmpty() && galleryPic != null) {
                                    if (AppUtils.isActivityAlive(context)) {
                                        // Applies a center crop and then rounded corners of radius
                                        // 20. The headless placeholder image is shown while
                                        // loading and if loading fails.
                                        com.bumptech.glide.Glide.with(context)
                                                .load(filePath)
                                                .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20)))
                                                .placeholder(R.drawable.ic_image_headless)
                                                .error(R.drawable.ic_image_headless)
                                                .into(galleryPic);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }
            // Shows how many packs are locked. With 5 non-mascot categories, the text reads "3+
            // pack".
            if (lockedHeadLayout.findViewById(R.id.locked_pack) != null && mLockedPackCount > 0) {
                AppCompatTextView lockedPackCount = lockedHeadLayout.findViewById(R.id.locked_pack);
                lockedPackCount.setText(String.format("%d+ pack", mLockedPackCount - 2));
            }
            // The create button always calls the host with source "stickers", an empty name and
            // character id 1.
            View.OnClickListener listener = view -> {
                if (mStickerPagerInterface != null) {
                    mStickerPagerInterface.createHead("stickers", "", 1L);
                }
            };
            lockedHeadLayout.findViewById(R.id.createHeadButton).setOnClickListener(listener);
            if (loginTextView != null) {
                // The login link is visible only while the login prompt has not been shown and the
                // language is not Hindi. INVISIBLE keeps the link's space in the layout.
                loginTextView.setVisibility(
                        (!((Boolean) bobblePrefs.getLoginPromptShownPref().get()) && !AppUtils.isHindiLanguage()) ? View.VISIBLE : View.INVISIBLE);
                loginTextView.setOnClickListener(view -> {
                    if (mStickerPagerInterface != null) {
                        mStickerPagerInterface.loginUser("stickers");
                    }
                });
            }

            // Each page gets its own grid with count columns. The span lookup set further down
            // decides which rows fill the whole width.
            GridLayoutManager layoutManager = new GridLayoutManager(context, count);
            String characterName = HeadManager.getInstance().getCharacterName();

            // A fixed size lets RecyclerView skip re-measuring itself when its item content
            // changes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView r, int dx, int dy) {
                    super.onScrolled(r, dx, dy);
                }
            });
            /**
             * Recent tab
             */
            if (stickerCategoryList.get(position).getStickerCategoryId() == 1L) {
                // For the recent tab, the empty view stands in whenever there are no recent
                // stickers to show.
                addEmptyView(position, layoutInflater, recyclerView);
                final StickerAdapter stickerAdapter = new StickerAdapter(context, StickerPagerAdapter.this,
                        stickerCategoryList.get(position).getStickerCategoryId(),
                        stickerCategoryList.get(position).getStickerOrderingType(),
                        Constants.ShareTarget.KEYBOARD, false, mDirectSharingListener, new StickerAdapter.Callbacks() {
                    @Override
                    public GridLayoutManager getLayoutManager() {
                        return (GridLayoutManager) recyclerView.getLayoutManager();
                    }

                    public void inviteFriend() {
                        if (mStickerPagerInterface != null) {
                            mStickerPagerInterface.inviteFriend();
                        }
                    }

                    @Override
                    public void loginUser(String source) {
                        if (mStickerPagerInterface != null) {
                            mStickerPagerInterface.loginUser("stickers");
                        }
                    }

                    @Override
                    public void createHead(String source, String characterName, long characterId) {
                        if (mStickerPagerInterface != null) {
                            mStickerPagerInterface.createHead("stickers", characterName, characterId);
                        }
                    }

                    public boolean getStickerTabSelectedStatus() {
                        return true;
                    }
                }, count);

                stickerAdapter.setPackageName(packageName);
                // Removing and re-adding at the same index replaces the entry while keeping the
                // list size equal to the category count. The previous adapter is released first.
                BaseStickerAdapter oldAdapter = stickerAdapterList.remove(position);
                if (oldAdapter != null) {
                    oldAdapter.release();
                }
                stickerAdapterList.add(position, stickerAdapter);
                Log.e(TAG, "adapter created for : " + position);
                recyclerView.setAdapter(stickerAdapterList.get(position));
                recyclerViewList.remove(position);
                recyclerViewList.add(position, recyclerView);
                // Header, ad, banner and footer rows take all count spans, while sticker cells
                // take one span. With count 4, a header fills a whole row and stickers sit four to
                // a row.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (stickerAdapter.isHeaderPosition(position) ||
                                stickerAdapter.isAdPosition(position) ||
                                stickerAdapter.isBannerPosition(position) ||
                                stickerAdapter.isFooterPosition(position)) {
                            return count;
                        } else {
                            return 1;
                        }
                    }
                });


            }
            /**
             * Other/Non-recent tabs
             */
            else {
                //Only those tabs are visible which have "all" tag or character name equal to head which is selected
                if (stickerCategoryList.get(position).getTag().equals("all") || stickerCategoryList.get(position).getTag().equals(characterName)) {
                    if (!(stickerCategoryList.get(position).getTag().equalsIgnoreCase(characterName) || stickerCategoryList.get(position).getTag().equalsIgnoreCase("all"))) {
                        addEmptyView(position, layoutInflater, recyclerView);
                        final StickerAdapter stickerAdapter = new StickerAdapter(context, StickerPagerAdapter.this,
                                stickerCategoryList.get(position).getStickerCategoryId(),
                                stickerCategoryList.get(position).getStickerOrderingType(),
                                Constants.ShareTarget.KEYBOARD, false, mDirectSharingListener, new StickerAdapter.Callbacks() {
                            @Override
                            public GridLayoutManager getLayoutManager() {
                                return (GridLayoutManager) recyclerView.getLayoutManager();
                            }

                            public void inviteFriend() {
                                if (mStickerPagerInterface != null) {
                                    mStickerPagerInterface.inviteFriend();
                                }
                            }

                            @Override
                            public void loginUser(String source) {
                                if (mStickerPagerInterface != null) {
                                    mStickerPagerInterface.loginUser("stickers");
                                }
                            }

                            @Override
                            public void createHead(String source, String characterName, long characterId) {
                                if (mStickerPagerInterface != null) {
                                    mStickerPagerInterface.createHead("stickers", characterName, characterId);
                                }
                            }

                            public boolean getStickerTabSelectedStatus() {
                                return true;
                            }
                        }, count);

                        stickerAdapter.setPackageName(packageName);
                        BaseStickerAdapter oldAdapter = stickerAdapterList.remove(position);
                        if (oldAdapter != null) {
                            oldAdapter.release();
                        }
                        stickerAdapterList.add(position, stickerAdapter);
                        Log.e(TAG, "adapter created for : " + position);
                        recyclerView.setAdapter(stickerAdapterList.get(position));
                        recyclerViewList.remove(position);
                        recyclerViewList.add(position, recyclerView);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (stickerAdapter.isHeaderPosition(position) ||
                                        stickerAdapter.isAdPosition(position) ||
                                        stickerAdapter.isBannerPosition(position) ||
                                        stickerAdapter.isFooterPosition(position)) {
                                    return count;
                                } else {
                                    return 1;
                                }
                            }
                        });


                    } else {
                        // For packs tagged with the current head or "all", the loading placeholder
                        // is registered as the empty view while the pack's stickers load.
                        addLoaderView(layoutInflater, recyclerView, position);
                        final StickerAdapter stickerAdapter = new StickerAdapter(context, StickerPagerAdapter.this,
                                stickerCategoryList.get(position).getStickerCategoryId(),
                                stickerCategoryList.get(position).getStickerOrderingType(),
                                Constants.ShareTarget.KEYBOARD, false, mDirectSharingListener, new StickerAdapter.Callbacks() {
                            @Override
                            public GridLayoutManager getLayoutManager() {
                                return (GridLayoutManager) recyclerView.getLayoutManager();
                            }

                            public void inviteFriend() {
                                if (mStickerPagerInterface != null) {
                                    mStickerPagerInterface.inviteFriend();
                                }
                            }

                            @Override
                            public void loginUser(String source) {
                                if (mStickerPagerInterface != null) {
                                    mStickerPagerInterface.loginUser("stickers");
                                }
                            }

                            @Override
                            public void createHead(String source, String characterName, long characterId) {
                                if (mStickerPagerInterface != null) {
                                    mStickerPagerInterface.createHead("stickers", characterName, characterId);
                                }
                            }

                            public boolean getStickerTabSelectedStatus() {
                                return true;
                            }
                        }, count);
                        stickerAdapter.setPackageName(packageName);
                        BaseStickerAdapter oldAdapter = stickerAdapterList.remove(position);
                        if (oldAdapter != null) {
                            oldAdapter.release();
                        }
                        stickerAdapterList.add(position, stickerAdapter);
                        Log.e(TAG, "adapter created for : " + position);
                        recyclerView.setAdapter(stickerAdapterList.get(position));
                        recyclerViewList.remove(position);
                        recyclerViewList.add(position, recyclerView);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (stickerAdapter != null && (stickerAdapter.isHeaderPosition(position) ||
                                        stickerAdapter.isAdPosition(position) ||
                                        stickerAdapter.isBannerPosition(position) ||
                                        stickerAdapter.isFooterPosition(position))) {
                                    return count;
                                } else {
                                    return 1;
                                }
                            }
                        });
                    }

                    //Tabs whose tag doesn't match the selected head show the empty view
                } else {
                    // Here the tag fits neither the current head nor "all", so the empty view
                    // tells the user which head the pack needs. An adapter is still created so
                    // that updateAdapter can reload this page after the head changes.
                    addEmptyView(position, layoutInflater, recyclerView);
                    final StickerAdapter stickerAdapter = new StickerAdapter(context, StickerPagerAdapter.this,
                            stickerCategoryList.get(position).getStickerCategoryId(),
                            stickerCategoryList.get(position).getStickerOrderingType(),
                            Constants.ShareTarget.KEYBOARD, false, mDirectSharingListener, new StickerAdapter.Callbacks() {
                        @Override
                        public GridLayoutManager getLayoutManager() {
                            return (GridLayoutManager) recyclerView.getLayoutManager();
                        }

                        public void inviteFriend() {
                            if (mStickerPagerInterface != null) {
                                mStickerPagerInterface.inviteFriend();
                            }
                        }

                        @Override
                        public void loginUser(String source) {
                            if (mStickerPagerInterface != null) {
                                mStickerPagerInterface.loginUser("stickers");
                            }
                        }

                        @Override
                        public void createHead(String source, String characterName, long characterId) {
                            if (mStickerPagerInterface != null) {
                                mStickerPagerInterface.createHead("stickers", characterName, characterId);
                            }
                        }

                        public boolean getStickerTabSelectedStatus() {
                            return true;
                        }
                    }, count);
                    stickerAdapter.setPackageName(packageName);
                    BaseStickerAdapter oldAdapter = stickerAdapterList.remove(position);
                    if (oldAdapter != null) {
                        oldAdapter.release();
                    }
                    stickerAdapterList.add(position, stickerAdapter);
                    Log.e(TAG, "adapter created for : " + position);
                    recyclerView.setAdapter(stickerAdapterList.get(position));
                    recyclerViewList.remove(position);
                    recyclerViewList.add(position, recyclerView);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (stickerAdapter != null && (stickerAdapter.isHeaderPosition(position) ||
                                    stickerAdapter.isAdPosition(position) ||
                                    stickerAdapter.isBannerPosition(position) ||
                                    stickerAdapter.isFooterPosition(position))) {

                                return count;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
            }

            // When no characters are stored, mascot packs hide the overlay and other non-recent
            // packs show it, while the recent tab keeps the layout's default. When characters are
            // stored, the overlay is always hidden.
            if (!UserStatus.hasStoredCharacters()) {
                if (stickerCategoryList.get(position).isUseMascotHead()) {
                    lockedHeadLayout.setVisibility(View.GONE);
                } else if (stickerCategoryList.get(position).getStickerCategoryId() != 1L) {
                    lockedHeadLayout.setVisibility(View.VISIBLE);
                }
            } else {
                lockedHeadLayout.setVisibility(View.GONE);
            }
        }
        // Index 0 adds the page as the container's first child. The same view is returned as the
        // key that isViewFromObject compares against.
        container.addView(v, 0);


        return v;
    }

    /**
     * Inflates the empty-state placeholder for a page and adds it next to the recycler view. A
     * null inflater is fetched from the context, which is how the update path calls this method.
     */
    private void addEmptyView(int position, LayoutInflater inflater, EmptyRecyclerView recyclerView) {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View emptyView = inflater.inflate(R.layout.empty_recent_gridview_keyboard, null, false);
        ImageView placeholder = emptyView.findViewById(R.id.placeholder);
        TextView messageText1 = emptyView.findViewById(R.id.emptyViewMessage1);
        TextView messageText2 = emptyView.findViewById(R.id.emptyViewMessage2);
        RelativeLayout noHeadLayout = emptyView.findViewById(R.id.noHeadLayout);
        final LinearLayout llGallery = emptyView.findViewById(R.id.llGallery);
        final LinearLayout llCamera = emptyView.findViewById(R.id.llCamera);
        final TextView cameraTextView = emptyView.findViewById(R.id.text_add_my_face);
        cameraTextView.setText(R.string.add_my_face_to_stickers);

        // Uses the cached theme, so a theme change after the first read does not reach this view.
        Theme theme = getTheme();
        if (theme != null) {
            if (theme.isLightTheme()) {
                emptyView.setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
            } else {
                emptyView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
            }
            messageText1.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            messageText2.setTextColor(Color.parseColor(theme.getKeyTextColor()));
        }

        // The recent tab has three cases, chosen by the head count and by whether sticker
        // categories have been seeded.
        if (stickerCategoryList.get(position).getStickerCategoryId() == 1L) {
            // With no heads yet, the method shows the no-head layout with camera and gallery
            // entries and hides the messages and placeholder. It also logs the view with a
            // timestamp in seconds.
            if (bobblePrefs.headCount().get() == 0) {
                noHeadLayout.setVisibility(View.VISIBLE);
                messageText1.setVisibility(View.GONE);
                messageText2.setVisibility(View.GONE);
                placeholder.setVisibility(View.GONE);
                EventTracker.getInstance().logEventAt("Keyboard overlay screen", "No head sticker viewed", "no_head_sticker_viewed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else if (!DataSeeder.hasStickerCategories(context)) {
                noHeadLayout.setVisibility(View.GONE);
                messageText1.setVisibility(View.GONE);
                messageText2.setText(context.getResources().getString(
                        R.string.empty_recent_sticker1));
                if (!NetworkInfoHelper.isNetworkAvailable(context)) {
                    EventTracker.getInstance().logEventAt("keyboard view", "No internet stickers viewed", "no_internet_stickers_viewed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            } else {
                // When both heads and categories exist, the method records the no-head-seen
                // preference as true and shows the same recent-stickers message.
                bobblePrefs.getNoHeadSeenPref().set(true);
                noHeadLayout.setVisibility(View.GONE);
                messageText1.setVisibility(View.GONE);
                messageText2.setText(context.getResources().getString(
                        R.string.empty_recent_sticker1)
                );
            }
        } else {
            // Packs other than the recent tab get a bold "uh oh" title and a message that names
            // the gender of the pack's tag.
            messageText1.setTypeface(null, Typeface.BOLD);
            messageText1.setText(context.getResources().getString(R.string.uh_oh));
            messageText1.setTextColor(context.getResources().getColor(R.color.green_color_placeholder));
            messageText1.setVisibility(View.VISIBLE);
            //"The sticker pack has only MALE bobble stickers"
            if (bobblePrefs.getCharacterNamePref().get().isEmpty()) {
                // With no stored character name, the message says the pack holds only stickers of
                // that gender. Otherwise it asks the user to select a head of that gender. Any tag
                // other than "male" is named as female.
                messageText2.setText(String.format("%s %s %s",
                        context.getResources().getString(R.string.the_sticker_pack_has_only),
                        stickerCategoryList.get(position).getTag().equals("male") ? context.getResources().getString(R.string.male).toUpperCase() : context.getResources().getString(R.string.female).toUpperCase(),
                        context.getResources().getString(R.string.bobble_stickers).toLowerCase()));
            }
            //"Select MALE head to view these stickers"
            else {
                messageText2.setText(String.format("%s %s %s",
                        context.getResources().getString(R.string.select_head),
                        stickerCategoryList.get(position).getTag().equals("male") ? context.getResources().getString(R.string.male).toUpperCase() : context.getResources().getString(R.string.female).toUpperCase(),
                        context.getResources().getString(R.string.view_these_stickers)));
            }
            // The placeholder image follows the same rule: "male" gets the male image, and every
            // other tag gets the female one.
            if (stickerCategoryList.get(position).getTag().equals("male")) {
                placeholder.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_placeholder_male));
            } else {
                placeholder.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_placeholder_female));
            }
        }
        // The camera and gallery entries log the same event. They differ only in the "selfieMode"
        // extra they pass.
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance().logEventAt("keyboard view", "Sticker tab take selfie", "sticker_tab_take_selfie", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                Intent intent = new Intent(context, SplashActivity.class);
                // NEW_TASK is required to start an activity from a context that is not an
                // activity. Combined with it, CLEAR_TASK clears the existing task before the
                // activity starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("selfieMode", "camera");
                context.startActivity(intent);
            }
        });

        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventTracker.getInstance().logEventAt("keyboard view", "Sticker tab take selfie", "sticker_tab_take_selfie", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("selfieMode", "gallery");
                context.startActivity(intent);
            }
        });

        // The placeholder is added to the recycler view's parent as a sibling that matches the
        // parent's full size.
        ViewGroup parent = ((ViewGroup) recyclerView.getParent());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        // This tag lets removeUnusedViews find the view before another placeholder is added.
        emptyView.setTag(EMPTY_RECYCLE_VIEW);
        parent.addView(emptyView);
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Attaches the loading placeholder in the same way addEmptyView attaches the empty one. The
     * position argument is not read.
     */
    private void addLoaderView(LayoutInflater inflater, EmptyRecyclerView recyclerView, int position) {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View emptyView = inflater.inflate(R.layout.empty_sticker_pack_loading, null, false);
        // The background follows the theme read fresh at this point, not the cached theme.
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        if (theme.isLightTheme()) {
            emptyView.setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
        } else {
            emptyView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
        }
        ViewGroup parent = ((ViewGroup) recyclerView.getParent());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        // Tagged 1 so that removeUnusedViews can remove this placeholder when the page is updated.
        emptyView.setTag(EMPTY_LOADER_VIEW);
        parent.addView(emptyView);
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Deactivates every live adapter and then activates the one at position, so at most one
     * adapter is active. An out-of-range position changes nothing.
     */
    public void markPackActive(int position) {

        if (stickerAdapterList == null || position < 0 || position >= stickerAdapterList.size()) {
            return;
        }

        for (int i = 0; i < stickerAdapterList.size(); i++) {
            BaseStickerAdapter adapter = stickerAdapterList.get(i);
            if (adapter != null) {
                adapter.setActive(false);
            }
        }

        BaseStickerAdapter adapter = stickerAdapterList.get(position);
        if (adapter != null) {
            adapter.setActive(true);
        }
    }

    /**
     * Deactivates only the adapter at position. Null entries and out-of-range positions are
     * ignored.
     */
    public void markPackInactive(int position) {
        if (stickerAdapterList == null || position < 0 || position >= stickerAdapterList.size()) {
            return;
        }
        BaseStickerAdapter adapter = stickerAdapterList.get(position);
        if (adapter != null) {
            adapter.setActive(false);
        }
    }

    /**
     * Passes the page state to the adapter at position if that page has been built.
     */
    public void sendPageSelectEvent(int position, Constants.PageState pageState) {
        if (stickerAdapterList == null || position < 0 || position >= stickerAdapterList.size()) {
            return;
        }

        BaseStickerAdapter adapter = stickerAdapterList.get(position);
        if (adapter != null) {
            adapter.setPageState(pageState);
        }
    }

    /**
     * Each page is keyed by its own root view, the object that instantiateItem returns.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Host callbacks that this adapter forwards to. Every call site checks the reference for null,
     * because selfDestroy clears it.
     */
    interface StickerPagerInterface {
        void clearOtfText();

        int getCurrentTabPosition();

        void inviteFriend();

        void loginUser(String source);

        void facebookShare();

        void createHead(String source, String title, long characterId);
    }

    /**
     * Removes the page view from the container and releases the adapter at that position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
        if (stickerAdapterList != null) {
            if (stickerAdapterList.get(position) != null) {
                stickerAdapterList.get(position).release();
            }
            // The entry is replaced with null instead of being removed, so later indexes still
            // line up with the categories.
            stickerAdapterList.remove(position);
            stickerAdapterList.add(position, null);
        }
        if (recyclerViewList != null) {
            recyclerViewList.remove(position);
            recyclerViewList.add(position, null);
        }
        Log.e(TAG, "adapter destroyed : " + position);
    }

    /**
     * Forwards to clearOtfText on the host when a host is set.
     */
    @Override
    public void closeDialog() {
        if (mStickerPagerInterface != null) {
            mStickerPagerInterface.clearOtfText();
        }
    }

    @Override
    public void openShareDialog(long headId, String headName, String categoryName, String providerName, int categoryId, StickerEntity... stickerEntity) {

    }

    @Override
    public void deletePack() {

    }

    @Override
    public void requestStickers() {

    }

    @Override
    public void nextPack() {

    }

    /**
     * Forwarded to the host when a host is set.
     */
    @Override
    public void facebookShare() {
        if (mStickerPagerInterface != null) {
            mStickerPagerInterface.facebookShare();
        }
    }

    /**
     * Builds the category list, pins the recent tab at index 0 and sizes the per-page lists. It
     * then computes the start tab, grid columns, tab width and locked count. Preferences, the head
     * manager and the database are all read synchronously here.
     */
    public StickerPagerAdapter(Context context, String packageName, StickerPagerInterface stickerPagerInterface, DirectSharingListener sharingListener, KeyboardSwitcher keyboardSwitcher) {
        int i;
        this.context = context;
        this.packageName = packageName;
        this.mStickerPagerInterface = stickerPagerInterface;
        bobblePrefs = BobbleApp.getInstance().getSettings();
        mKeyboardSwitcher = keyboardSwitcher;
        String characterName = HeadManager.getInstance().getCharacterName();
        stickerCategoryList = new ArrayList<>();

        int headCount = bobblePrefs.headCount().get();
        // When there are no heads or no seeded categories, the pager shows only the recent tab,
        // built in place with category id 1.
        if (headCount == 0 || !DataSeeder.hasStickerCategories(context)) {

            stickerCategoryList = new ArrayList<>();
            try {
                stickerCategoryList.add(0, new StickerCategoryEntity(1L, "Recently Used", 900000,
                        null, "category_recent", null, "category_recent_selected",
                        BobbleApp.dateFormat.parse("2015-06-11 11:11:16"), false, false, false, null, "not_sent",
                        true, 1, 0, BobbleApp.dateFormat.parse("2015-06-11 11:11:16"), null, true, null, 0, 0, "all", false, "priority", false));
            } catch (ParseException e) {
                // On a parse failure the list stays empty, so getCount returns 0.
                e.printStackTrace();
            }
        } else {
            // If the DAO is unavailable, the list stays the empty one created above, and only the
            // recent tab is added below.
            if (StickerCategoryRepository.getDao() != null) {
                // Keeps packs that are shown in tabs, downloaded, not deleted and not flagged for
                // image download, sorted newest modification first. arrangeStickerPacks then
                // reorders the result.
                stickerCategoryList = StickerCategoryRepository.getDao()
                        .queryBuilder()
                        .where(StickerCategoryDao.Properties.DownloadImage.eq(false), StickerCategoryDao.Properties.ShowInTab.eq(true), StickerCategoryDao.Properties.IsDeleted.eq(false))
                        .orderDesc(StickerCategoryDao.Properties.ModifiedAt)
                        .where(StickerCategoryDao.Properties.IsPackDownloaded.eq(true))
                        .list();
                stickerCategoryList = AutoDownloadManager2.arrangeStickerPacks(context, stickerCategoryList, 0L);
            }


            // without stored characters, mascot-head packs come first
            if (!UserStatus.hasStoredCharacters()) {
                // Performs a stable split that puts mascot-head packs first and the rest after,
                // with each group keeping its order. For [A, M1, B, M2], where M marks a mascot
                // pack, the result is [M1, M2, A, B].
                List<StickerCategoryEntity> tempStickerCategoryObjectList = new ArrayList<>();
                if (stickerCategoryList != null) {
                    for (StickerCategoryEntity stickerCategoryObject : stickerCategoryList) {
                        if (stickerCategoryObject.isUseMascotHead()) {
                            tempStickerCategoryObjectList.add(stickerCategoryObject);
                        }
                    }
                    for (StickerCategoryEntity stickerCategoryObject : stickerCategoryList) {
                        if (!stickerCategoryObject.isUseMascotHead()) {
                            tempStickerCategoryObjectList.add(stickerCategoryObject);
                        }
                    }
                    stickerCategoryList = tempStickerCategoryObjectList;
                }
            }

            try {
                // The recent tab (id 1) is inserted at index 0 when it is missing, or moved there
                // when the query returned it at another index.
                boolean isRecentCategoryAlreadyPresent = isRecentCategoryTabAlreadyPresent(stickerCategoryList);
                if (StringUtils2.isFalse(isRecentCategoryAlreadyPresent)) {
                    stickerCategoryList.add(0, new StickerCategoryEntity(1L, "Recently Used", 900000,
                            null, "category_recent", null, "category_recent_selected", BobbleApp.dateFormat.parse("2015-06-11 11:11:16"), false, false, false, null, "not_sent", true, 1, 0, BobbleApp.dateFormat.parse("2015-06-11 11:11:16"), null, true, null, 0, 0, "all", false, "priority", false));
                } else {
                    updateRecentTabPosition();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // The loop below adds one null slot per category, so both lists start with the same size
        // as the category list.
        stickerAdapterList = new ArrayList<>();
        recyclerViewList = new ArrayList<>();
        boolean positionFound = false;
        // start at the first pack after the recent tab that matches the current head or is tagged "all"
        for (i = 0; i < stickerCategoryList.size(); i++) {
            stickerAdapterList.add(null);
            recyclerViewList.add(null);
            // Index 0 is skipped because the recent tab sits there. With the current head "male"
            // and tags [recent, "female", "all", "male"], startAtPosition becomes 2, the first
            // match.
            if (i != 0 && !positionFound && stickerCategoryList.get(i) != null &&
                    (stickerCategoryList.get(i).getTag().equalsIgnoreCase(characterName) ||
                            "all".equals(stickerCategoryList.get(i).getTag()))) {
                startAtPosition = i;
                positionFound = true;
            }
        }
        // The column count and tab width depend on the context's display and must be known before
        // any page is built.
        count = count();
        if (stickerCategoryList.size() > 0) {
            width = check();
        }

        // Every category not flagged as mascot is counted, including the recent entry when it is
        // not flagged.
        for (i = 0; i < stickerCategoryList.size(); i++) {
            if (!stickerCategoryList.get(i).isUseMascotHead()) {
                mLockedPackCount++;
            }
        }

        this.mDirectSharingListener = sharingListener;
    }

    /**
     * Moves the first category with id 1 to index 0 if it is elsewhere. A list that already starts
     * with it, or an empty list, is left unchanged. With the recent tab at index 3, entries 0 to 2
     * shift to 1 to 3.
     */
    private void updateRecentTabPosition() {
        if (stickerCategoryList != null && StringUtils2.isFalse(stickerCategoryList.isEmpty())) {
            if (stickerCategoryList.get(0).getStickerCategoryId() == 1L) {
                //recent tab already pinned at first, no need of further processing
                return;
            } else {
                StickerCategoryEntity tempStickerCategoryObject = null;
                int i, recentTabPosition = 0;

                for (i = 0; i < stickerCategoryList.size(); i++) {
                    if (stickerCategoryList.get(i).getStickerCategoryId() == 1L) {
                        tempStickerCategoryObject = stickerCategoryList.get(i);
                        recentTabPosition = i;
                        break;
                    }
                }
                if (tempStickerCategoryObject != null && recentTabPosition != 0) {
                    stickerCategoryList.remove(recentTabPosition);
                    stickerCategoryList.add(0, tempStickerCategoryObject);
                }
            }
        }
    }

    /**
     * Returns true when any entry has category id 1. A null or empty list gives false.
     */
    private boolean isRecentCategoryTabAlreadyPresent(List<StickerCategoryEntity> stickerCategories) {
        if (stickerCategories != null && !stickerCategories.isEmpty()) {
            for (int i = 0; i < stickerCategories.size(); i++) {
                if (stickerCategories.get(i).getStickerCategoryId() == 1L) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refreshes the recent tab and then reloads the page at position and its direct neighbours,
     * skipping any that have not been built.
     */
    public void updateAdapter(int position) {

        //refresh the recent tab adapter
        if (stickerAdapterList != null && stickerAdapterList.get(0) != null) {
            // The recent tab at index 0 is always refreshed, whatever position is passed in.
            stickerAdapterList.get(0).refresh();
        }
        //check for 1 before, middle and 1 after adapters

        if (stickerAdapterList == null || stickerAdapterList.isEmpty()) {
            return;
        }

        if (stickerAdapterList.get(position) != null) {
            updateAdapterItemListAndRecyclerView(position);
            Log.e(TAG, "updating list for : " + position);
        }
        int beforePosition = position - 1;
        // Index 0 is excluded here because the recent tab was already refreshed above. With
        // position 1, only positions 1 and 2 are reloaded.
        if (beforePosition > 0) {
            if (stickerAdapterList.get(beforePosition) != null) {
                updateAdapterItemListAndRecyclerView(beforePosition);
                Log.e(TAG, "updating list for : " + beforePosition);
            }
        }
        // The upper neighbour is reloaded only when it exists and its page has been built.
        int afterPosition = position + 1;
        if (afterPosition < stickerAdapterList.size()) {
            if (stickerAdapterList.get(afterPosition) != null) {
                updateAdapterItemListAndRecyclerView(afterPosition);
                Log.e(TAG, "updating list for : " + afterPosition);
            }
        }
    }

    /**
     * Reloads one live page according to its tab. The recent tab reloads its data. A tag that fits
     * neither the current head nor "all" gets the empty view and the empty state. Any other pack
     * gets the loading view and reloads. Both the adapter and the recycler view at position must
     * be non-null.
     */
    private void updateAdapterItemListAndRecyclerView(int position) {
        String currentHead = HeadManager.getInstance().getCharacterName();
        if (isStickerPack(position)) {
            //recent tab: reload its stickers
            if (stickerCategoryList.get(position).getStickerCategoryId() == 1L) {
                stickerAdapterList.get(position).reloadData();
                //current head and head of that tab don't match: show the empty view
            } else if (!stickerCategoryList.get(position).getTag().equalsIgnoreCase(currentHead) && !stickerCategoryList.get(position).getTag().equalsIgnoreCase("all")) {
                // The old placeholder is removed first so that placeholders do not pile up in the
                // parent.
                removeUnusedViews(recyclerViewList.get(position));
                addEmptyView(position, null, recyclerViewList.get(position));
                stickerAdapterList.get(position).showEmptyState();
                //update the adapter
            } else {
                removeUnusedViews(recyclerViewList.get(position));
                addLoaderView(null, recyclerViewList.get(position), position);
                stickerAdapterList.get(position).reloadData();
            }
        }
    }

    /**
     * Calls resetStatus on every adapter whose page has been built.
     */
    public void resetStatusOfAdapters() {
        if (stickerAdapterList != null && !stickerAdapterList.isEmpty()) {
            for (BaseStickerAdapter stickerAdapter : stickerAdapterList) {
                if (stickerAdapter != null) {
                    stickerAdapter.resetStatus();
                }
            }
        }
    }

    /**
     * Returns the field itself, so changes a caller makes affect paging.
     */
    public List<StickerCategoryEntity> getStickerCategoryList() {
        return stickerCategoryList;
    }

    /**
     * Releases every live adapter and drops the lists and the host reference. getCount then
     * reports 0.
     */
    public void selfDestroy() {
        if (stickerAdapterList != null && !stickerAdapterList.isEmpty()) {
            for (BaseStickerAdapter adapter : stickerAdapterList) {
                if (adapter != null) {
                    adapter.release();
                }
            }
            stickerAdapterList.clear();
            stickerAdapterList = null;
        }
        if (stickerCategoryList != null) {
            stickerCategoryList = null;
        }
        recyclerViewList = null;
        mStickerPagerInterface = null;
    }

    /**
     * Removes the first child of the recycler view's parent that carries a placeholder tag (0 or
     * 1) and then stops, so each call removes one placeholder.
     */
    private void removeUnusedViews(RecyclerView recyclerView) {
        ViewGroup parent = ((ViewGroup) recyclerView.getParent());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // setTag stored boxed Integers, so equals against the int literals matches them.
            if (child.getTag() != null && (child.getTag().equals(0) || child.getTag().equals(1))) {
                parent.removeView(child);
                break;
            }
        }
    }

    /**
     * Forwards to the adapter at position when its page has been built.
     */
    public void logRenderingTime(int position) {
        if (stickerAdapterList != null &&
                !stickerAdapterList.isEmpty() &&
                stickerAdapterList.get(position) != null) {
            stickerAdapterList.get(position).logRenderingTime();
        }
    }

    /**
     * Returns true when position is below the list size and its entry is non-null. A cleared list
     * gives false.
     */
    public boolean isStickerPack(int position) {
        boolean isPack = false;
        if (stickerCategoryList != null &&
                position < stickerCategoryList.size() &&
                stickerCategoryList.get(position) != null) {
            isPack = true;
        }
        return isPack;
    }

    /**
     * Caches the theme on the first call that finds one. Later calls return the cached value even
     * if the theme changes.
     */
    private Theme getTheme() {
        if (mTheme == null && KeyboardThemeManager.getInstance().getTheme() != null) {
            mTheme = KeyboardThemeManager.getInstance().getTheme();
        }
        return mTheme;
    }
}
