/*
 * Shows up to six social media accounts as icon and name pairs, and each icon opens its account's
 * URL when tapped. The accounts are fetched on an io thread and bound on the main thread. The
 * subscription is kept in a field so that reloads and detachment can cancel it. accountNames holds
 * only the names actually shown, and logImpressions reports them to the screen tracker at most
 * once for the life of the view.
 */
package hindi.keyboard.hindi.stickers.app.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics2.ScreenTracker;
import hindi.keyboard.hindi.stickers.app.model.SocialMediaAccount;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaGridView extends ConstraintLayout {

    /**
     * Tracking source sent with every list and detail event.
     */
    private String source = AnalyticsKeys.headsScreen;
    private Disposable disposable;
    /**
     * Stays null until a load succeeds, and logImpressions waits for that.
     */
    private ArrayList<String> accountNames;
    /**
     * Never reset, so reloading with loadAccounts does not log impressions a second time.
     */
    private boolean logged = false;

    public SocialMediaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SocialMediaGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // Logs the shown accounts once, after they have been loaded.
    public void logImpressions() {
        // If called before the accounts arrive, or after a failed load, this does nothing and
        // leaves logged false, so a later call can still log.
        if (!logged && accountNames != null) {
            ScreenTracker.instance.trackListScreen(source, accountNames, false);
            logged = true;
        }
    }

    /**
     * Shows the grid afresh with the accounts as they are now.
     */
    public void loadAccounts() {
        // Cancels any pending fetch first, so the older request's callback does not bind into
        // views that are about to be removed, then rebuilds the layout and fetches again.
        if (disposable != null) disposable.dispose();
        removeAllViews();
        initView(getContext());
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mLayoutInflater != null) {
            // Inflating with this view as root attaches the layout's children to it.
            mLayoutInflater.inflate(R.layout.social_media_grid, this);

            List<AppCompatImageView> imageViews = new ArrayList<>();
            List<AppCompatTextView> textViews = new ArrayList<>();

            // The two lists are parallel: each index holds the icon and the label of one slot, in
            // this fixed order.
            imageViews.add(findViewById(R.id.intagram_grid));
            imageViews.add(findViewById(R.id.twitter_grid));
            imageViews.add(findViewById(R.id.facebook_grid));
            imageViews.add(findViewById(R.id.youtube_grid));
            imageViews.add(findViewById(R.id.sharechat_grid));
            imageViews.add(findViewById(R.id.linked_in_grid));

            textViews.add(findViewById(R.id.instagram_text));
            textViews.add(findViewById(R.id.twitter_text));
            textViews.add(findViewById(R.id.facebook_text));
            textViews.add(findViewById(R.id.youtube_text));
            textViews.add(findViewById(R.id.sharechat_text));
            textViews.add(findViewById(R.id.linked_in_text));

            // Every slot starts hidden, so slots that get no account stay hidden after binding.
            for (AppCompatImageView imageView : imageViews) imageView.setVisibility(GONE);
            for (AppCompatTextView textView : textViews) textView.setVisibility(GONE);

            // The fetch runs on an io thread, and the result comes back on the main thread, where
            // the views may be changed.
            AppUtils.getSocialMediaAccountsObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that loadAccounts and onDetachedFromWindow can cancel the
                            // request.
                            disposable = d;
                        }
                        @Override
                        public void onSuccess(Object accounts) {
                            bindAccounts((List<SocialMediaAccount>) accounts);
                        }
                        private void bindAccounts(List<SocialMediaAccount> accounts) {
                            // A Single delivers one result, so the subscription is released once
                            // it arrives.
                            if (disposable != null) disposable.dispose();
                            setVisibility(VISIBLE);
                            accountNames = new ArrayList<>();
                            // Null entries are skipped without taking up a slot.
                            int index = 0;
                            for (SocialMediaAccount account : accounts) {
                                if (account == null) continue;
                                // Extra accounts still advance index but are neither shown nor
                                // added to accountNames. With eight non-null accounts, all six
                                // slots fill and accountNames holds six names.
                                if (index < imageViews.size() && index < textViews.size()) {
                                    AppCompatImageView imageView = imageViews.get(index);
                                    AppCompatTextView textView = textViews.get(index);
                                    imageView.setVisibility(VISIBLE);
                                    textView.setVisibility(VISIBLE);
                                    imageView.setImageResource(account.getResourceId());
                                    textView.setText(account.getName());
                                    accountNames.add(account.getName());
                                    // Each listener captures its own account, so a tap opens that
                                    // slot's URL.
                                    imageView.setOnClickListener((view) -> openAccount(account, context, view));
                                }
                                index++;
                            }
                        }
                        private void openAccount(SocialMediaAccount account, Context context, View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account.getURL()));
                            // NEW_TASK lets the start work when the context is not an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The tap is tracked before the activity is started.
                            ScreenTracker.instance.trackDetailScreen(source, account.getName(), account.getURL(), false);
                            context.startActivity(intent);
                        }
                        @Override
                        public void onError(Throwable e) {
                            // On error the whole grid is hidden rather than shown with empty
                            // slots.
                            setVisibility(GONE);
                            if (disposable != null) disposable.dispose();
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a fetch that is still running, so its result does not touch views after the view
        // leaves the window.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
