/*
 * RecyclerView holder for a banner row with a face image and a title. Companion.create inflates
 * the row and wires in its face ImageView. showMaleFace and showFemaleFace load a fixed drawable
 * into that view with Glide, and do nothing if no face image was set. showEditMessage looks up the
 * title view on each call and sets a fixed string resource.
 */
package hindi.keyboard.hindi.stickers.app.home.head;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import hindi.keyboard.hindi.stickers.app.R;

public final class EditHeadBannerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shared factory for building holders. Companion's constructor is private, so this field holds
     * the only instance.
     */
    public static final Companion companion = new Companion();

    private ImageView faceImage;
    private View rootView;

    public EditHeadBannerViewHolder(View view) {
        super(view);
        rootView = view;
    }

    public final View getRootView() {
        return rootView;
    }

    public final void setFaceImage(ImageView imageView) {
        faceImage = imageView;
    }

    public final void showMaleFace() {
        ImageView imageView = faceImage;
        if (imageView != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                    .load(Integer.valueOf(R.drawable.edit_face_male));
            requestBuilder.into(this.faceImage);
        }
    }

    public final void showFemaleFace() {
        ImageView imageView = faceImage;
        if (imageView != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                    .load(Integer.valueOf(R.drawable.edit_face_female));
            requestBuilder.into(this.faceImage);
        }
    }

    public final void showEditMessage() {
        // Looked up on every call rather than cached. A layout without tv_bannerTitle gives null
        // here, and setText then throws.
        TextView textView = (TextView) rootView.findViewById(R.id.tv_bannerTitle);
        textView.setText(R.string.rt_edit_message);
    }

    public static final class Companion {

        private Companion() {
        }

        public final EditHeadBannerViewHolder create(ViewGroup viewGroup) {
            // attachToRoot is false because RecyclerView adds the view itself. The parent is
            // passed so that the layout params of the XML root are resolved.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.edit_head_banner_viewholder, viewGroup, false);
            EditHeadBannerViewHolder holder = new EditHeadBannerViewHolder(view);
            // A holder built directly through the public constructor has no face image until
            // setFaceImage is called, so its show face methods do nothing.
            holder.setFaceImage((ImageView) view.findViewById(R.id.img_editFace));
            return holder;
        }
    }
}
