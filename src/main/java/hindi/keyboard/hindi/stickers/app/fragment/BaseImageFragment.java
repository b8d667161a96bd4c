/*
 * Base fragment for screens that take a Bitmap to display through showBitmap.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public abstract class BaseImageFragment extends Fragment {

    public abstract void showBitmap(Bitmap bitmap);

}
