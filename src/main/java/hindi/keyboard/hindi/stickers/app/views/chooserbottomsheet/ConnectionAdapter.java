/*
 * Shows a list of Connection entries as rows, each with a circular image and a name, and reports
 * taps and long presses to a ConnectionActionListener. The adapter owns its own list and fills it
 * only through setConnections, which copies the given entries in and redraws every row.
 * RecyclerView creates rows through onCreateViewHolder, which inflates the row layout, and fills
 * them through onBindViewHolder, which loads the image with Glide and attaches the listeners.
 */
package hindi.keyboard.hindi.stickers.app.views.chooserbottomsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.model.Connection;
import hindi.keyboard.hindi.stickers.app.v.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapter extends RecyclerView.Adapter<ConnectionAdapter.ConnectionViewHolder> {
    private Context context;
    private List<Connection> connections;
    private final ConnectionActionListener listener;
    /**
     * Built once in the constructor from the dark grey colour and a 5 dp width converted to
     * pixels, then reused by every image request.
     */
    private CircleBorderTransformation transformation;

    @Override
    public void onBindViewHolder(ConnectionViewHolder connectionViewHolder, int position) {
        bindConnectionViewHolder(connectionViewHolder, position);
    }

    @Override
    public ConnectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createConnectionViewHolder(viewGroup, viewType);
    }

    public interface ConnectionActionListener {
        void onConnectionClicked(Connection connection);

        boolean onConnectionLongClicked(Connection connection);
    }

    public static class ConnectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public ImageView badgeIcon;

        public static ConnectionViewHolder inflate(ViewGroup parent) {
            // Passes false for attachToRoot because RecyclerView attaches the row itself; the
            // parent is still given so the row's layout params are resolved against it.
            return new ConnectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_shareheadtoconection, parent, false));
        }

        public ConnectionViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.share_connection_adapter_icon);
            this.label = (TextView) itemView.findViewById(R.id.share_connection_adapter_text);
            this.badgeIcon = (ImageView) itemView.findViewById(R.id.share_connection_adapter_bobble_subscript_image);
        }
    }

    public ConnectionAdapter(Context context, ConnectionActionListener listener) {
        this.context = context;
        this.connections = new ArrayList<>();
        this.listener = listener;
        this.transformation = new CircleBorderTransformation(androidx.core.content.ContextCompat.getColor(context, R.color.dark_grey), DisplayUtils2.dpToPx(5.0f, context));
    }

    public ConnectionViewHolder createConnectionViewHolder(ViewGroup parent, int viewType) {
        return ConnectionViewHolder.inflate(parent);
    }

    /**
     * Binds the entry at position. If its preview URL has text, that URL is loaded; otherwise the
     * placeholderconnections drawable resource is loaded, and both go through the same Glide
     * chain. In either case the dark grey circle drawable shows until the bitmap arrives, the
     * fetched source data is cached on disk, and the image is center-cropped before the shared
     * border transformation runs.
     */
    public void bindConnectionViewHolder(ConnectionViewHolder holder, final int position) {
        try {
            String url = this.connections.get(position).getConnectionPreviewImageURL();
            if (StringUtils2.hasText(url)) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(holder.icon).asBitmap().diskCacheStrategy(DiskCacheStrategy.DATA)).load(url).centerCrop()).placeholder(R.drawable.circle_background_dark_grey)).transform(this.transformation)).into(holder.icon);
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(holder.icon).asBitmap().diskCacheStrategy(DiskCacheStrategy.DATA)).load(Integer.valueOf(R.drawable.placeholderconnections)).centerCrop()).placeholder(R.drawable.circle_background_dark_grey)).transform(this.transformation)).into(holder.icon);
            }
            holder.label.setText(this.connections.get(position).getConnectionName());
            // The listeners capture the bind-time position and read connections.get(position) when
            // tapped, so they see the list as it is at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConnectionAdapter.this.listener.onConnectionClicked(ConnectionAdapter.this.connections.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Passes the listener's boolean back to Android, where true marks the long
                    // press as consumed.
                    return ConnectionAdapter.this.listener.onConnectionLongClicked(ConnectionAdapter.this.connections.get(position));
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.connections.size();
    }

    /**
     * Returns without change for null, and when StringUtils2.isFalse does not accept
     * connections.isEmpty(). Otherwise it clears the owned list, copies every given entry in, and
     * redraws all rows, because notifyDataSetChanged carries no finer change information.
     */
    public void setConnections(List<Connection> connections) {
        if (connections == null || !StringUtils2.isFalse(connections.isEmpty())) {
            return;
        }
        this.connections.clear();
        this.connections.addAll(connections);
        notifyDataSetChanged();
    }
}
