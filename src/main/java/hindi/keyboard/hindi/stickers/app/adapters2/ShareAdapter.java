package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.R;

/**
 * The apps that can take a share, for the share lists of the invite dialog, the story editor and
 * the pack details: apps taking an image when isImage, else apps taking text. getResolveInfo(i)
 * gives the app of row i.
 */
public class ShareAdapter extends BaseAdapter {

    private final PackageManager packageManager;
    private final LayoutInflater inflater;
    private final List<ResolveInfo> resolveInfos = new ArrayList<>();

    public ShareAdapter(Context context, boolean isImage) {
        packageManager = context.getPackageManager();
        inflater = LayoutInflater.from(context);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(isImage ? "image/*" : "text/plain");
        // The query runs once with no flags, so apps installed later appear only in a new adapter.
        resolveInfos.addAll(packageManager.queryIntentActivities(send, 0));
    }

    public ResolveInfo getResolveInfo(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return resolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so ids are not stable if the list were to change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its icon and label are set again below.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_chooser_horizontal, parent, false);
        ResolveInfo info = resolveInfos.get(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(info.loadIcon(packageManager));
        ((TextView) view.findViewById(R.id.name)).setText(info.loadLabel(packageManager));
        return view;
    }
}
