/*
 * Builds one full-screen card of a stats story from a Stat. It inflates the page layout, fills the
 * title, caption, action button, hashtag, logo and a screen-sized background, and places an
 * optional content view in the middle container. The page has two looks that use the same views:
 * the content look from showContent, and the share look set by prepareShare, which swaps in share
 * titles and captions, shows the hashtag and hides the share button. prepareShare posts shareStory
 * on a Handler. shareStory screenshots the page, opens StatsShareActivity and posts resetToContent
 * to return to the content look. Background loading and share launch are reported through
 * Listener.
 */
package hindi.keyboard.hindi.stickers.app.stats.Views;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.Stat;
import hindi.keyboard.hindi.stickers.app.stats.StatsShareActivity;
import hindi.keyboard.hindi.stickers.app.stats.StoryActivity;
import hindi.keyboard.hindi.stickers.app.stats.StatsAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class StoryPage extends ConstraintLayout {

    private ConstraintLayout contentLayout;
    private RelativeLayout loaderLayout;
    private TextView captionView;
    private View storyContent;
    private LinearLayout shareLayout;
    private TextView shareTextView;
    private Stat stat;
    /**
     * Picked once per page and passed to Stat.getRandomMap for titles, captions and their share
     * versions, so all four lookups use the same position.
     */
    private int titleIndex;
    /**
     * Set only by the story constructor. initViews, shareStory and the Glide calls all read it,
     * and shareStory casts it to StoryActivity.
     */
    private Context context;
    private Listener listener;
    private LinearLayout hashtagContainer;
    private ImageView logoView;
    private TextView hashtagView;
    /**
     * Created lazily in prepareShare and reused for the delayed screenshot and the delayed reset.
     * Both of those paths clear its whole queue.
     */
    Handler handler;
    private TextView titleView;
    /**
     * Language code used for the map lookups. setTitle recomputes it, while setCaption and
     * setActionText read whatever value was last stored.
     */
    private String language;
    /**
     * When true, the language comes from the current keyboard layout's locale; otherwise it comes
     * from the saved language preference.
     */
    private boolean useAppLanguage;


    /**
     * Callbacks from the page to its host. onBackgroundLoadEnd can arrive more than once for one
     * load, because both the request listener and the target report it.
     */
    public interface Listener {
        void onShareLaunched();

        void onBackgroundLoadStart();

        void onBackgroundLoadEnd();
    }

    public StoryPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Fields are set before initViews because it reads stat, context and listener. As a result,
     * the listener is already in place when the background load reports its start.
     */
    public StoryPage(Context context, View storyContent, Stat stat, Listener listener, boolean useAppLanguage) {
        super(context);
        this.context = context;
        this.storyContent = storyContent;
        this.stat = stat;
        this.useAppLanguage = useAppLanguage;
        Random r = new Random();
        // With three titles, nextInt(3) gives 0, 1 or 2. A null or empty list leaves the index at
        // 0.
        if (stat.getTitles() != null && stat.getTitles().size() > 0) {
            titleIndex = r.nextInt(stat.getTitles().size());
        } else {
            titleIndex = 0;
        }
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to the page and returns the page itself,
        // so contentLayout is this view and a capture of it covers the whole card.
        contentLayout = (ConstraintLayout) inflater.inflate(R.layout.story_page, this);
        hashtagContainer = contentLayout.findViewById(R.id.hashtag);
        loaderLayout = contentLayout.findViewById(R.id.loaderView);
        ProgressBar progressBar = loaderLayout.findViewById(R.id.progress_bar);
        // Multiplying the spinner drawable by white keeps its own colors, since every channel is
        // multiplied by full intensity.
        progressBar.getIndeterminateDrawable().setColorFilter(
                context.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        logoView = hashtagContainer.findViewById(R.id.bobble_logo);
        hashtagView = hashtagContainer.findViewById(R.id.tv_hash_tag);
        // Computed here because setCaption and setActionText below read it. setTitle repeats the
        // same computation.
        language = LocaleUtils.constructLocaleFromString(useAppLanguage ? ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale() : BobbleApp.getInstance().getSettings().getLanguageLocalePref().get()).getLanguage();
        setBackgroundColorForProgress(stat.getActionTextColor());
        titleView = contentLayout.findViewById(R.id.title);
        captionView = contentLayout.findViewById(R.id.caption);
        RelativeLayout middleContainer = contentLayout.findViewById(R.id.middleContainer);
        shareLayout = contentLayout.findViewById(R.id.share_ll);
        shareTextView = contentLayout.findViewById(R.id.share_textview);
        // A null storyContent leaves the middle container with only what the layout defines.
        if (storyContent != null) middleContainer.addView(storyContent);
        setTitle(stat.getTitles());
        setCaption(stat.getCaptions());
        setBackgroundImage(stat.getBackgroundImageURL());
        setActionTextColor(stat.getActionTextColor());
        setActionButtonBackgroundColor(stat.getActionButtonBackgroundColor());
        setActionText(stat.getActionText());
        setHashtag();
        loadLogo();
        // A click logs the share with card type year_review, then runs the same path as an outside
        // call to prepareShare, passing the page's current listener field.
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsAnalytics.logStoryShareIconClicked("year_review", stat.getType(), KeyboardSwitcher.getInstance().getCurrentPackageName());
                prepareShare(listener, stat.getType(), "year_review");
            }
        });
    }

    /**
     * Returns to the content look. The hashtag is hidden but still takes its space, because
     * INVISIBLE keeps the layout.
     */
    public void showContent() {
        shareLayout.setVisibility(View.VISIBLE);
        setTitle(stat.getTitles());
        setCaption(stat.getCaptions());
        hashtagContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches the page into its share look, then captures it after a short delay. The passed
     * listener replaces the page's listener for good; the share button passes the page's own
     * listener, so its callbacks are kept.
     */
    public void prepareShare(Listener listener, String story_type, String card_type) {
        this.listener = listener;
        shareLayout.setVisibility(View.INVISIBLE);
        hashtagContainer.setVisibility(View.VISIBLE);
        setTitle(stat.getShareTitles());
        setCaption(stat.getShareCaptions());
        // Created lazily on first share. A Handler built with no Looper argument binds to the
        // calling thread's looper, so prepareShare must run on a thread that has one.
        if (handler == null) {
            handler = new Handler();
        }
        String storyType = story_type;
        String cardType = card_type;
        Listener sharelistener = listener;

        // delay so the share texts are laid out before the screenshot is taken
        handler.postDelayed(() -> shareStory(cardType, storyType, sharelistener), 100);

    }

    /**
     * Runs after the delay while the page still shows the share look. The rendered bitmap is
     * saved, and the saved path is handed to StatsShareActivity under the key screenshot.png,
     * together with the share text and both types.
     */
    private void shareStory(String cardType, String storyType, Listener listener) {
        Bitmap bitmap = BitmapUtils.captureView(contentLayout);
        String screenshotPath = BitmapUtils.saveScreenshot(context, bitmap);
        Intent shareIntent = new Intent(context, StatsShareActivity.class);
        shareIntent.putExtra("screenshot.png", screenshotPath);
        shareIntent.putExtra("share_text", stat.getShareText());
        shareIntent.putExtra("card_type", cardType);
        shareIntent.putExtra("story_type", storyType);
        ActivityOptions options = null;
        // On API 21 and above the page itself is the shared element named screenshot. This needs
        // context to be a StoryActivity, or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options = ActivityOptions.makeSceneTransitionAnimation(
                    (StoryActivity) context, contentLayout, "screenshot");
        }
        if (options != null)
            context.startActivity(shareIntent, options.toBundle());
        else
            context.startActivity(shareIntent);
        // Clears anything still queued before posting the reset, so only one reset is pending at a
        // time.
        handler.removeCallbacksAndMessages(null);
        if (handler == null) {
            handler = new Handler();
        }
        // After 100 ms the page returns to the content look while the share activity is opening.
        handler.postDelayed(() -> resetToContent(), 100);
        // This is the listener captured when prepareShare ran.
        if (listener != null) listener.onShareLaunched();
    }

    private void resetToContent() {
        showContent();
        // Also drops any other callbacks still queued on the shared handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void setHashtag() {
        // With no hashtag, the text defined in the layout stays in place.
        if (stat.getHashtag() != null && !stat.getHashtag().isEmpty()) {
            hashtagView.setText(stat.getHashtag());
        }

    }

    private void loadLogo() {
        // The bundled logo shows while loading and stays if the URL load fails.
        Glide.with(context).load(stat.getLogoURL())
                .placeholder(R.drawable.bobble_logo_horizontal)
                .error(R.drawable.bobble_logo_horizontal).into(logoView);

    }

    private void setBackgroundColorForProgress(String stat_actionTextColor) {
        // Color.parseColor throws for a null or unparsable string, so any bad value falls back to
        // the fixed color.
        try {
            loaderLayout.setBackgroundColor(Color.parseColor(stat_actionTextColor));
        } catch (Exception e) {
            loaderLayout.setBackgroundColor(Color.parseColor("#8059c0"));
        }
    }

    public void setTitle(List<HashMap<String, String>> titles) {
        // Recomputed on each call so a language change since the last refresh is picked up.
        // setCaption relies on this value, so titles must be set before captions.
        language = LocaleUtils.constructLocaleFromString(useAppLanguage ? ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale() : BobbleApp.getInstance().getSettings().getLanguageLocalePref().get()).getLanguage();
        HashMap<String, String> titleMap = Stat.getRandomMap(titles, titleIndex);
        // Falls back to the en entry when the map has none for the current language. For example,
        // language hi with only en and ta keys returns the en text.
        String title = titleMap.get(
                titleMap.containsKey(language) ? language : "en");
        titleView.setText(Html.fromHtml(title));
    }

    public void setCaption(List<HashMap<String, String>> captions) {
        HashMap<String, String> captionMap = Stat.getRandomMap(captions, titleIndex);
        String caption = captionMap.get(
                captionMap.containsKey(language) ? language : "en");
        captionView.setText(Html.fromHtml(caption));

    }


    public void setBackgroundImage(String imageUrl) {
        // Start is reported first, before the early return below.
        if (listener != null) listener.onBackgroundLoadStart();

        // The local image chosen here is loaded only when there is no network. The default covers
        // stat types not listed in the switch.
        int errorImageId = R.drawable.story_back;

        switch (stat.getType()) {
            case "overall":
                errorImageId = R.drawable.ic_overall_stats;
                break;
            case "introduction":
                errorImageId = R.drawable.ic_intro;
                break;
            case "typing_summary":
            case "sticker_usage":
                errorImageId = R.drawable.ic_stats_violet;
                break;
            case "head_usage":
            case "mood_index":
                errorImageId = R.drawable.ic_stats_pink;
                break;
            case "emoji_usage":
                errorImageId = R.drawable.ic_stats_green;
                break;
        }



        // Leaving here skips both loads, so no onBackgroundLoadEnd follows the start reported
        // above.
        if (!AppUtils.isActivityAlive(context)) {
            return;
        }
        // The target requests the image at the full screen size in pixels.
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Online, the remote image loads with ic_intro as placeholder, error and fallback image,
        // whatever the stat type. Offline, the type-specific local drawable is loaded instead.
        if (NetworkInfoHelper.isNetworkAvailable(context))
            Glide.with(context).load(imageUrl)
                    .placeholder(R.drawable.ic_intro).error(R.drawable.ic_intro).fallback(R.drawable.ic_intro).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onBackgroundLoadEnd();
                    }
                    // Returning false lets Glide go on to call the target as well.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onBackgroundLoadEnd();
                    }
                    return false;
                }
            }).into(new CustomTarget<Drawable>(width, height) {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                    applyResource(resource, transition);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (listener != null) {
                        listener.onBackgroundLoadEnd();
                    }
                }

                private void applyResource(@NonNull Drawable resource,
                                           @Nullable Transition<? super Drawable> transition) {
                    // The drawable becomes the background of the whole page, since contentLayout
                    // is the page itself.
                    contentLayout.setBackground(resource);
                    if (listener != null) {
                        listener.onBackgroundLoadEnd();
                    }
                }

            });
        else
            Glide.with(context).load(errorImageId)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onBackgroundLoadEnd();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onBackgroundLoadEnd();
                            }
                            return false;
                        }
                    }).into(new CustomTarget<Drawable>(width, height) {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                    applyResource(resource, transition);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (listener != null) {
                        listener.onBackgroundLoadEnd();
                    }
                }

                private void applyResource(@NonNull Drawable resource,
                                           @Nullable Transition<? super Drawable> transition) {
                    contentLayout.setBackground(resource);
                    if (listener != null) {
                        listener.onBackgroundLoadEnd();
                    }
                }

            });

    }

    public void setActionTextColor(String actionTextColor) {
        // getCompoundDrawablesRelative returns start, top, end and bottom in that order, so index
        // 0 is the start icon, which gets the same tint as the text.
        Drawable[] drawables = shareTextView.getCompoundDrawablesRelative();
        try {
            shareTextView.setTextColor(Color.parseColor(actionTextColor));
            if (drawables[0] != null) {
                // SRC_ATOP paints the color only over the icon's opaque pixels, keeping its shape.
                drawables[0].setColorFilter(Color.parseColor(actionTextColor),
                        PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            shareTextView.setTextColor(Color.parseColor("#8059c0"));
            if (drawables[0] != null) {
                drawables[0].setColorFilter(
                        Color.parseColor("#8059c0"),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * The share button is hidden for a null map, a missing entry for both the language and en, an
     * empty string, or the literal text null.
     */
    public void setActionText(HashMap<String, String> actionTextMap) {
        if (actionTextMap == null) {
            shareLayout.setVisibility(View.GONE);
        } else {
            String actionText = actionTextMap.get(
                    actionTextMap.containsKey(language) ? language : "en");
            if (actionText != null && !actionText.equals("null") && !actionText.isEmpty()) {
                shareTextView.setText(actionText);
            } else {
                shareLayout.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Tints the button background with MULTIPLY. White leaves the drawable as drawn, since
     * multiplying by full intensity changes nothing.
     */
    public void setActionButtonBackgroundColor(String actionColor) {
        Drawable shareButtonBg = ResourcesCompat.getDrawable(context.getResources(), R.drawable.white_button_background_language, context.getTheme());
        if (actionColor == null || actionColor.equals("null")) {
            if (shareButtonBg != null) {
                shareButtonBg.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            }
            shareLayout.setBackground(shareButtonBg);
        }
        // This block runs even after the null branch above. For null or the text null, parseColor
        // throws, and the catch applies white again.
        try {
            if (shareButtonBg != null) {
                shareButtonBg.setColorFilter(Color.parseColor(actionColor), PorterDuff.Mode.MULTIPLY);
            }
            shareLayout.setBackground(shareButtonBg);
        } catch (Exception e) {
            if (shareButtonBg != null) {
                shareButtonBg.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            }
            shareLayout.setBackground(shareButtonBg);
        }


    }

}
