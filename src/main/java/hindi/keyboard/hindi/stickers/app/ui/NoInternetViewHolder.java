/*
 * Builds a RecyclerView row shown when there is no network. The static factory inflates the
 * no_internet_view layout, fills its title, subtitle and button text from string resources, and
 * wraps the view in a holder that only keeps a reference to it.
 */
package hindi.keyboard.hindi.stickers.app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;

public final class NoInternetViewHolder extends RecyclerView.ViewHolder {

    public final static NoInternetViewHolderFactory factory = new NoInternetViewHolderFactory();

    public NoInternetViewHolder(View containerView){
        super(containerView);
        this.containerView = containerView;
    }

    private final View containerView;

    public static final class NoInternetViewHolderFactory {
        private NoInternetViewHolderFactory(){}

        public final NoInternetViewHolder create(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches row views itself. parent is
            // still passed so the layout's params are resolved against it.
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_internet_view, parent, false);
            TextView titleTV = inflatedView.findViewById(R.id.error_title);
            titleTV.setText((CharSequence)parent.getContext().getResources().getString(R.string.no_internet_connection));
            TextView subTitleTV = inflatedView.findViewById(R.id.error_sub_title);
            subTitleTV.setText((CharSequence)parent.getContext().getResources().getString(R.string.please_check_you_internet_settings));
            Button button = inflatedView.findViewById(R.id.btn_request_for);
            button.setText((CharSequence)parent.getContext().getResources().getString(R.string.retry));
            return new NoInternetViewHolder(inflatedView);
        }
    }
}
