/*
 * Lists a horizontal row of share targets for one animated GIF: a save-to-gallery item first, then
 * each installed activity that accepts an ACTION_ATTACH_DATA intent for "image/gif". The
 * constructor queries the package manager once and fixes the list, and each bound row gets a click
 * listener chosen by its adapter position. A tap first records the GIF in the recent-GIF
 * preference, then either saves the file locally or launches the chosen component with the shared
 * URI. Both paths log analytics tagged by whether the source is the app screen.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics2.GifEventBatcher;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.bls.CampaignManager;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.model.RecentGif;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.Constants.ShareTarget;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.RecommendationUtils;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null here makes every row inert, since the click listener returns before doing anything.
     */
    BobbleAnimation gifItem;
    protected Activity activity;
    protected List<ResolveInfo> resolveInfos = new ArrayList<>();
    protected PackageManager packageManager;
    Uri fileUri;
    private ShareTarget source;
    AppPreferences preferences;
    String gifUrl;

    /**
     * Used only in the constructor to find the activities that accept a GIF; each tap builds its
     * own intent.
     */
    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
    long mode;
    /**
     * Not an adapter position: it is sent with share events and, when mode is 1, used as the index
     * into the stored recent-GIF list.
     */
    int position;



    public ShareChooserAdapter(Activity activity, ShareTarget source, Object gifItem,
                               String url,
                               Uri uri,long mode,int value) {
        this.activity = activity;
        this.fileUri = uri;
        this.source = source;
        this.gifItem = (BobbleAnimation) gifItem;
        this.gifUrl = url;
        this.mode = mode;
        this.position = value;
        preferences = BobbleApp.getInstance().getSettings();

        packageManager = activity.getPackageManager();
        attachIntent.setType("image/gif");
        // A null gifItem fails this test, so only the gallery row is listed.
        if (gifItem instanceof BobbleAnimation) {
            // The apps that take a GIF, plus one entry counting the gallery row that comes first.
            resolveInfos.addAll(packageManager.queryIntentActivities(attachIntent, 0));
            resolveInfos.add(new ResolveInfo());
        } else {
            resolveInfos.add(new ResolveInfo());
        }
        // The list is filled once here; nothing else in the adapter adds rows later.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_chooser_horizontal, parent, false);
        return new ChooserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChooserViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder entry, so the gallery row at position 0 is counted
        // without an offset.
        if(resolveInfos!=null) {
            return resolveInfos.size();
        } else {
            return 0;
        }
    }

    /**
     * After clearing, the count drops to zero, so the gallery row disappears as well.
     */
    public void clearItems(){
        if(resolveInfos!=null) {
            resolveInfos.clear();
            notifyDataSetChanged();
        }
    }

    public class ChooserViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        LinearLayout container;

        public ChooserViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.name);
            container = itemView.findViewById(R.id.containerLayout);
        }
    }

    private void bindItem(ChooserViewHolder holder, final int position) {
        // The first item saves the GIF to the gallery; the rest map to resolveInfos shifted by one.
        if (position == 0) {
            // The cast assumes the save_in_gallery drawable is a bitmap; it is scaled to 50 by 50
            // pixels so the icon matches the app icons' size.
            Bitmap emptyPidLogo = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.save_in_gallery)).getBitmap();
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(emptyPidLogo, 50, 50, true));
            holder.icon.setImageDrawable(drawable);
            holder.label.setText(activity.getResources().getString(R.string.save_in_gallery));
        } else {
            holder.icon.setImageDrawable(resolveInfos.get(position - 1).loadIcon(packageManager));
            // Any label containing "WhatsApp" is shown as a profile-picture target, since an
            // attach-data intent sets the image rather than sending it.
            if (resolveInfos.get(position - 1).loadLabel(packageManager).toString().contains("WhatsApp" )) {
                holder.label.setText("WhatsApp Profile Pic");
            } else {
                holder.label.setText(resolveInfos.get(position - 1).loadLabel(packageManager));
            }
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gifItem == null) {
                    return;
                }
                gifItem.getPreviewUrl();
                // The recent list is updated before the branch, so both saving and sharing count
                // as use.
                saveRecentGif();

                if (position == 0) {
                    // The timestamp varies the file name between saves into the public directory.
                    final String fileName = AppPrefs.getInstance().getPublicDirectory() + File.separator + "stickers_gif_" + DeviceUtils.getTimestamp() + ".gif";
                    MediaSaver.saveAnimationForSticker(gifItem, gifUrl, fileName, activity,true);
                    ToastManager.getInstance().showToast(activity.getResources().getString(R.string.gif_saved_in_gallery));
                    if (gifItem != null){
                        RecommendationUtils.logShareEvent("gif", HeadManager.getInstance().getCharacterName(), String.valueOf(gifItem.getBobbleAnimationId()),
                                "","","share","", ShareChooserAdapter.this.position,getSourceTag());
                        // Gallery saves pass a null package, while app shares pass the target
                        // package, so analytics can tell the two apart.
                        if(source == ShareTarget.APP) {
                            GifEventBatcher.instance.recordScreenEvent(AnalyticsKeys.SCREEN_APP, gifItem, mode, gifUrl, AnalyticsKeys.ACTION_GIF_SHARE, null);
                        } else {
                            GifEventBatcher.instance.recordScreenEvent(AnalyticsKeys.SCREEN_DEFAULT, gifItem, mode, gifUrl, AnalyticsKeys.ACTION_GIF_SHARE, null);
                        }
                    }
                } else {
                    try {
                        ResolveInfo resolveInfo = resolveInfos.get(position - 1);
                        // This local hides the outer activity field, so the lines below reach it
                        // through ShareChooserAdapter.this.
                        ActivityInfo activity = resolveInfo.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                        // From API 23 the target package is granted read and write access to the
                        // URI before launch; older versions get the MIME type as an extra instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ShareChooserAdapter.this.activity.getApplicationContext().grantUriPermission(name.getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                                    .FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent targetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            targetIntent.setComponent(name);
                            targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            targetIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // setDataAndType sets the data and type together, so the attach intent
                            // carries the GIF URI with its MIME type.
                            targetIntent.setDataAndType(fileUri, "image/gif");
                            ShareChooserAdapter.this.activity.startActivity(targetIntent);
                        } else {
                            Intent targetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            targetIntent.setComponent(name);
                            targetIntent.putExtra("mimeType","image/gif");
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            targetIntent.setDataAndType(fileUri, "image/gif");
                            ShareChooserAdapter.this.activity.startActivity(targetIntent);
                        }

                        // Analytics and campaign calls come after startActivity, so a failed
                        // launch skips them.
                        if(source == ShareTarget.APP) {
                            GifEventBatcher.instance.recordScreenEvent(AnalyticsKeys.SCREEN_APP, gifItem, mode, gifUrl, AnalyticsKeys.ACTION_GIF_SHARE, name.getPackageName());
                        } else {
                            GifEventBatcher.instance.recordScreenEvent(AnalyticsKeys.SCREEN_DEFAULT, gifItem, mode, gifUrl, AnalyticsKeys.ACTION_GIF_SHARE, name.getPackageName());
                        }
                        CampaignManager.getInstance().addAnimationCampaigns(gifItem.getBobbleAnimationId());
                        RecommendationUtils.logShareEvent("gif", HeadManager.getInstance().getCharacterName(), String.valueOf(gifItem.getBobbleAnimationId()),
                                "","","share","", ShareChooserAdapter.this.position,getSourceTag());
                    } catch (final Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Keeps a JSON list of RecentGif entries in preferences and updates it in one of three ways,
     * depending on whether the list is empty and on mode.
     */
    private void saveRecentGif(){
        if(gifItem == null) return;
        // An empty stored string starts a fresh one-element list, whatever the mode.
        if (preferences.recentGifs().get().isEmpty()) {
            Gson gson = BobbleApp.getInstance().getGson();
            List<RecentGif> recentGifList = new ArrayList<>();
            recentGifList.add(new RecentGif(gifItem.getBobbleAnimationId(),gifUrl));
            preferences.recentGifs().set(gson.toJson(recentGifList));

        }
        else if(mode != 1) {
            // Keeps at most ten entries, newest first.
            Gson gson = BobbleApp.getInstance().getGson();
            List<RecentGif> recentGifList = gson.fromJson(preferences.recentGifs().get(), new TypeToken<List<RecentGif>>() {
            }.getType());
            RecentGif recentGif = new RecentGif(gifItem.getBobbleAnimationId(),gifUrl);
            // Duplicates leave the stored list unchanged. With ten entries, the last one is
            // dropped before the new one is inserted at index 0, so the size stays ten.
            if (!recentGifList.contains(recentGif)) {
                if (recentGifList != null && recentGifList.size() == 10) {
                    recentGifList.remove(recentGifList.size() - 1);
                }
                recentGifList.add(0, recentGif);
                preferences.recentGifs().set(gson.toJson(recentGifList));

            }
        } else {
            // Moves the tapped entry to the front.
            Gson gson = BobbleApp.getInstance().getGson();
            List<RecentGif> recentGifList = gson.fromJson(preferences.recentGifs().get(), new TypeToken<List<RecentGif>>() {}.getType());
            if(recentGifList != null && recentGifList.size()>1){
                // This is the position field from the constructor. For example, with three stored
                // entries and a position of 2, the third entry moves to index 0. A single-entry
                // list is left as is.
                RecentGif recentGif = recentGifList.remove(position);
                recentGifList.add(0, recentGif);
                preferences.recentGifs().set(gson.toJson(recentGifList));
            }
        }
    }

    /**
     * Gives "app" for the app screen and an empty string otherwise; this tag is the last argument
     * of both share-event log calls.
     */
    private String getSourceTag(){
        if(source == ShareTarget.APP){
            return "app";
        }
        return "";
    }
}
