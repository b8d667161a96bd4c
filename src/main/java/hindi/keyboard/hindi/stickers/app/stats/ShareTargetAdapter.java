/*
 * Lists the apps that can receive an ACTION_SEND of a given MIME type and reports the tapped one
 * to a ShareTargetListener. The constructor starts an RxJava query of PackageManager on the io
 * scheduler. Results arrive on the main thread, replace the backing list and refresh the adapter.
 * Before returning, the query moves a fixed set of activities to the front of the list. Each row
 * shows the activity's icon and label, and a debounced tap passes that row's ActivityInfo to the
 * listener.
 */
package hindi.keyboard.hindi.stickers.app.stats;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.DebouncedClickListener;
import hindi.keyboard.hindi.stickers.app.util.ShareUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetAdapter extends RecyclerView.Adapter {
    private final ShareTargetListener listener;
    /**
     * Backing list for the rows. It is replaced only on the main thread by the query result, and
     * it is read there by binding, counting and taps.
     */
    private final List<ResolveInfo> resolveInfos = new ArrayList<>();
    private final PackageManager packageManager;
    /**
     * An ACTION_SEND intent with only a type set, used as the query that finds share targets.
     */
    private final Intent shareIntent;

    public class ShareTargetViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;
        TextView label;

        public ShareTargetViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.iv_icon);
            this.label = view.findViewById(R.id.tv_name);
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebounceClick(View view) {
                    // The row's position is read when the tap happens, not captured at bind time,
                    // so the entry matches the list after any update.
                    ActivityInfo activityInfo = ShareTargetAdapter.this.resolveInfos.get(ShareTargetViewHolder.this.getAdapterPosition()).activityInfo;
                    ShareTargetAdapter.this.listener.onShareTargetSelected(activityInfo);
                }
            });
        }
    }

    /**
     * mimeType is the MIME type for the share intent; loading starts at once, so the list stays empty
     * until the query returns.
     */
    public ShareTargetAdapter(Context context, ShareTargetListener shareTargetListener, String mimeType) {
        this.packageManager = context.getPackageManager();
        this.shareIntent = new Intent(Intent.ACTION_SEND);
        this.shareIntent.setType(mimeType);
        this.listener = shareTargetListener;
        loadShareTargets();
    }

    private void loadShareTargets() {

        // The PackageManager query runs on an io thread. The observer is moved to the main thread
        // because it changes adapter state and calls notifyDataSetChanged.
        Single targetsSingle = Single.fromCallable(() -> {
            return ShareTargetAdapter.this.queryShareTargets();
        }).subscribeOn(Schedulers.io());
        targetsSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onSuccess(Object result) {
                updateList((List) result);
            }

            // Errors are dropped, which leaves the list as it was (empty right after
            // construction).
            @Override
            public void onError(Throwable throwable) {
            }

            public void updateList(List<ResolveInfo> list) {
                // A null or empty result keeps the current rows instead of clearing them.
                if (StringUtils2.isNotEmpty((List<?>) list)) {
                    ShareTargetAdapter.this.resolveInfos.clear();
                    ShareTargetAdapter.this.resolveInfos.addAll(list);
                    ShareTargetAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    // Moves preferred share apps to the front; the last one found ends up first.
    private List queryShareTargets() {
        // queryIntentActivities with flags 0 returns the activities that match the share intent.
        // The list is reordered in place and returned.
        List<ResolveInfo> shareTargets = this.packageManager.queryIntentActivities(this.shareIntent, 0);
        // Each pass below scans from index 0 for one activity name, moves the first match to index
        // 0 and stops. Example: for [A, B, C] where C matches the first pass and A matches the
        // second, the first pass gives [C, A, B] and the second gives [A, C, B].
        int i = 0;
        while (true) {
            if (i >= shareTargets.size()) {
                break;
            } else if (shareTargets.get(i).activityInfo.name.matches("com.snap.mushroom.MainActivity")) {
                ResolveInfo resolveInfo = shareTargets.get(i);
                shareTargets.remove(i);
                shareTargets.add(0, resolveInfo);
                break;
            } else {
                i++;
            }

        }

        i = 0;
        while (true) {
            if (i >= shareTargets.size()) {
                break;
            } else if (shareTargets.get(i).activityInfo.name.matches("com.twitter.composer.ComposerActivity")) {
                ResolveInfo resolveInfo = shareTargets.get(i);
                shareTargets.remove(i);
                shareTargets.add(0, resolveInfo);
                break;
            } else {
                i++;
            }

        }

        i = 0;
        while (true) {
            if (i >= shareTargets.size()) {
                break;
            }
            try {
                ActivityInfo activityInfo = shareTargets.get(i).activityInfo;
                String shareActivityName = ShareUtils.getShareActivityName("com.whatsapp", "image/*");
                if (activityInfo.name.matches(shareActivityName)) {
                    ResolveInfo resolveInfo = shareTargets.get(i);
                    shareTargets.remove(i);
                    shareTargets.add(0, resolveInfo);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }

        i = 0;
        while (true) {
            if (i >= shareTargets.size()) {
                break;
            } else if (shareTargets.get(i).activityInfo.name.matches("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias")) {
                ResolveInfo resolveInfo = shareTargets.get(i);
                shareTargets.remove(i);
                shareTargets.add(0, resolveInfo);
                break;
            } else {
                i++;
            }

        }


        i = 0;
        while (true) {
            if (i >= shareTargets.size()) {
                break;
            } else if (shareTargets.get(i).activityInfo.name.matches("com.facebook.inspiration.shortcut.shareintent.InpirationCameraShareDefaultAlias")) {
                ResolveInfo resolveInfo = shareTargets.get(i);
                shareTargets.remove(i);
                shareTargets.add(0, resolveInfo);
                break;
            } else {
                i++;
            }
        }

        i = 0;
        while (true) {
            if (i >= shareTargets.size()) {
                break;
            } else if (shareTargets.get(i).activityInfo.name.matches("com.facebook.messenger.intents.MediaEditShareIntentHandler")) {
                ResolveInfo resolveInfo = shareTargets.get(i);
                shareTargets.remove(i);
                shareTargets.add(0, resolveInfo);
                break;
            } else {
                i++;
            }

        }


        i = 0;
        while (true) {
            if (i >= shareTargets.size()) {
                break;
            } else if (shareTargets.get(i).activityInfo.name.matches("com.instagram.share.handleractivity.ShareHandlerActivity")) {
                ResolveInfo resolveInfo = shareTargets.get(i);
                shareTargets.remove(i);
                shareTargets.add(0, resolveInfo);
                break;
            } else {
                i++;
            }
        }


        i = 0;
        while (true) {
            if (i >= shareTargets.size()) {
                break;
            } else if (shareTargets.get(i).activityInfo.name.matches("com.instagram.share.handleractivity.StoryShareHandlerActivity")) {
                ResolveInfo resolveInfo = shareTargets.get(i);
                shareTargets.remove(i);
                shareTargets.add(0, resolveInfo);
                break;
            } else {
                i++;
            }
        }

        // Promoted activities now lead in reverse pass order, followed by the rest in their
        // original query order.
        return shareTargets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    /**
     * The view is inflated without attaching it to the parent, because RecyclerView attaches item
     * views itself.
     */
    public ShareTargetViewHolder createShareViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        return new ShareTargetViewHolder(itemView);
    }

    public void bindViewHolder(ShareTargetViewHolder shareTargetViewHolder, int position) {
        // The icon and label are loaded through PackageManager on the main thread at every bind
        // and are not cached.
        shareTargetViewHolder.icon.setImageDrawable(this.resolveInfos.get(position).loadIcon(this.packageManager));
        shareTargetViewHolder.label.setText(this.resolveInfos.get(position).loadLabel(this.packageManager));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a ShareTargetViewHolder.
        bindViewHolder((ShareTargetViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // This stays zero until the query delivers a non-empty result.
        return this.resolveInfos.size();
    }
}
