/*
 * Shows up to six social media accounts as icons only, and each icon opens its account's URL when
 * tapped. It uses the same fetch, binding and cancellation flow as the grid view. Tracking depends
 * on a source given through setSource: while the source is empty, no list or detail event is sent.
 * A list event is sent by setSource when accounts are already loaded, and by a load that finishes
 * after a source has been set. The logged flag is passed through to the tracker; it does not limit
 * how often events fire.
 */
package hindi.keyboard.hindi.stickers.app.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics2.ScreenTracker;
import hindi.keyboard.hindi.stickers.app.model.SocialMediaAccount;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaTabView extends ConstraintLayout {

    /**
     * Empty means untracked; both tracking calls below check for this.
     */
    private String source = "";
    private Disposable disposable;
    private ArrayList<String> accountNames;
    /**
     * Passed to the tracker as given, and changed only by setSource.
     */
    private boolean logged = false;

    public SocialMediaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SocialMediaTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // Stores the tracking source and logs the accounts if they are already loaded.
    public void setSource(String source, boolean logged) {
        this.source = source;
        this.logged = logged;
        // If the accounts have not loaded yet, only the fields are stored, and bindAccounts sends
        // the list event later with them. A source that is empty, or an empty name list, sends
        // nothing.
        if (accountNames == null || accountNames.isEmpty() || source.isEmpty()) return;
        ScreenTracker.instance.trackListScreen(source, accountNames, logged);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mLayoutInflater != null) {
            mLayoutInflater.inflate(R.layout.social_media_tab, this);

            List<AppCompatImageView> imageViews = new ArrayList<>();
            imageViews.add(findViewById(R.id.social_media_1));
            imageViews.add(findViewById(R.id.social_media_2));
            imageViews.add(findViewById(R.id.social_media_3));
            imageViews.add(findViewById(R.id.social_media_4));
            imageViews.add(findViewById(R.id.social_media_5));
            imageViews.add(findViewById(R.id.social_media_6));

            // All six icons start hidden; only slots that receive an account become visible.
            for (AppCompatImageView imageView : imageViews) imageView.setVisibility(GONE);

            AppUtils.getSocialMediaAccountsObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that onDetachedFromWindow can cancel the request.
                            disposable = d;
                        }
                        @Override
                        public void onSuccess(Object accounts) {
                            bindAccounts((List<SocialMediaAccount>) accounts);
                        }
                        private void bindAccounts(List<SocialMediaAccount> accounts) {
                            // The Single has delivered its one result, so the subscription is
                            // released.
                            if (disposable != null) disposable.dispose();
                            accountNames = new ArrayList<>();
                            int index = 0;
                            for (SocialMediaAccount account : accounts) {
                                // As in the grid, null entries are skipped, and accounts
                                // beyond the six slots are left out of the names.
                                if (account == null) continue;
                                // There are no text labels here, so only the icon of the slot is
                                // filled.
                                if (index < imageViews.size()) {
                                    AppCompatImageView imageView = imageViews.get(index);
                                    imageView.setVisibility(VISIBLE);
                                    imageView.setImageResource(account.getResourceId());
                                    accountNames.add(account.getName());
                                    imageView.setOnClickListener((view) -> openAccount(account, context, view));
                                }
                                index++;
                            }
                            // Visibility changes here only when StringUtils2.isEmpty reports the
                            // list empty; a successful load never sets the view visible itself.
                            if (StringUtils2.isEmpty(accounts)) setVisibility(GONE);
                            // Uses source and logged as they stand when the result arrives.
                            if (!source.isEmpty()) ScreenTracker.instance.trackListScreen(source, accountNames, logged);
                        }
                        private void openAccount(SocialMediaAccount account, Context context, View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account.getURL()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A tap with no source still opens the URL but sends no event.
                            if (!source.isEmpty()) ScreenTracker.instance.trackDetailScreen(source, account.getName(), account.getURL(), logged);
                            context.startActivity(intent);
                        }
                        @Override
                        public void onError(Throwable e) {
                            // A failed fetch hides the whole row of icons.
                            setVisibility(GONE);
                            if (disposable != null) disposable.dispose();
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a fetch that is still running from binding views after the view leaves the window.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
