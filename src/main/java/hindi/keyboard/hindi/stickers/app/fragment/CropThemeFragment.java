/*
 * Shows an image in a CropView for the user to position and scale, then reports the Next tap and
 * any bundle from the crop view to the host activity through CropThemeListener. A bitmap can
 * arrive through showBitmap before or after the view exists. It is kept in a field and loaded into
 * the CropView either in onCreateView or at once, but only when the view holds no image yet. The
 * host is bound in onAttach and released in onDetach.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.imagecropper.CropView;

public class CropThemeFragment extends BaseImageFragment implements CropView.OnImageTransformListener {

    CropView cropView;
    Bitmap bitmap;
    Button nextButton;

    private CropThemeListener listener;

    public CropThemeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_custom_theme_screen_one, container, false);
        cropView = (CropView) rootView.findViewById(R.id.image_cropper);
        cropView.setViewportRatio(1.25f);
        cropView.setViewportOverlayPadding(40);
        cropView.setOnImageTransformListener(this);
        // Loads a bitmap that arrived through showBitmap before the view existed, unless the
        // CropView already has an image.
        if (bitmap != null && cropView.getImageBitmap() == null) {
            cropView.setImageBitmap(bitmap);
        }

        TextView textView = rootView.findViewById(R.id.alpha_seek_bar);
        textView.setText(getResources().getString(R.string.pinch_to_scale));

        nextButton = rootView.findViewById(R.id.custom_fragment_1_next_btn);
        nextButton.setText(getResources().getString(R.string.next));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNextClicked();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CropThemeListener; any other context fails the attach
        // with a RuntimeException.
        if (context instanceof CropThemeListener) {
            listener = (CropThemeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before onCreateView has run, cropView is null and the bitmap is only stored for later.
        if (cropView != null && cropView.getImageBitmap() == null) {
            cropView.setImageBitmap(this.bitmap);
        }
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        // The bundle is dropped silently when no host is attached.
        if (listener != null) {
            listener.onBundleReady(bundle);
        }
    }


    public interface CropThemeListener {

        /**
         * Called when the user taps the next button
         */
        void onNextClicked();

        /**
         * Called with the bundle passed on from the crop view
         */
        void onBundleReady(Bundle bundle);

    }

}
