/*
 * Adds a front-or-back switch to CameraHost by passing the flag to setUseFrontCamera; the
 * constructor only hands the context and listener to the base.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;

/**
 * The camera host of CameraActivity's camera fragments; front or back is set per fragment.
 */
public class PhotoCameraHost extends CameraHost {

    public PhotoCameraHost(Context context, PhotoSavedListener listener) {
        super(context, listener);
    }

    public void setFrontFacing(boolean frontFacing) {
        setUseFrontCamera(frontFacing);
    }
}
