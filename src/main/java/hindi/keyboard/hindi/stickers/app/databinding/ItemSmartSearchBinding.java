/*
 * Inflates item_smart_search, whose root must be a NativeAdView, and keeps its child views so a
 * list row can fill them without repeated lookups; nativeAdView and the root are the same object.
 */
package hindi.keyboard.hindi.stickers.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.nativeads.NativeAdView;

import hindi.keyboard.hindi.stickers.app.R;

/**
 * The views of one smart search row (layout item_smart_search), looked up once when inflated.
 */
public final class ItemSmartSearchBinding {
    private final NativeAdView rootView;
    public final NativeAdView nativeAdView;
    public final ImageView icon;
    public final TextView tvName;
    public final ImageView arrowIcon;
    public final View viewDummyClick;

    private ItemSmartSearchBinding(NativeAdView rootView) {
        this.rootView = rootView;
        this.nativeAdView = rootView;
        this.icon = rootView.findViewById(R.id.icon);
        this.tvName = rootView.findViewById(R.id.tvName);
        this.arrowIcon = rootView.findViewById(R.id.arrowIcon);
        this.viewDummyClick = rootView.findViewById(R.id.viewDummyClick);
    }

    public NativeAdView getRoot() {
        return rootView;
    }

    public static ItemSmartSearchBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException if the layout's root is not a NativeAdView; with no
        // parent given, the root's XML layout parameters are not applied.
        return new ItemSmartSearchBinding((NativeAdView) inflater.inflate(R.layout.item_smart_search, null, false));
    }
}
