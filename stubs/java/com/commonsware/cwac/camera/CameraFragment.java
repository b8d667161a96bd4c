/* Stand-in for CWAC camera (not served by any registry here): a fragment holding a CameraView.
 * Its host is read with getCameraHost(): android.app.Fragment's own getHost() is final since API 23. */
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CameraFragment extends Fragment {
    private CameraView cameraView;
    private CameraHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cameraView = new CameraView(getActivity());
        cameraView.setHost(host);
        return cameraView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null) {
            cameraView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            cameraView.onPause();
        }
        super.onPause();
    }

    public CameraHost getCameraHost() {
        return host;
    }

    public void setHost(CameraHost host) {
        this.host = host;
        if (cameraView != null) {
            cameraView.setHost(host);
        }
    }

    public void takePicture() {
        takePicture(new PictureTransaction(host));
    }

    public void takePicture(PictureTransaction xact) {
        if (cameraView != null) {
            cameraView.takePicture(xact);
        } else {
            new Thread(() -> CameraView.deliver(xact), "CameraFragment-picture").start();
        }
    }

    public boolean isRecording() {
        return cameraView != null && cameraView.isRecording();
    }
}
