/*
 * Runs Android's FaceDetector once on the bitmap at construction and keeps the result; getFaces
 * returns an array of maxFace slots, of which only the first getFaceCount entries are filled.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.graphics.Bitmap;
import android.media.FaceDetector;

public class FaceFinder {

    private int faceCount = 0;

    private FaceDetector detector;
    private FaceDetector.Face[] faces;

    public FaceFinder(Bitmap bitmap, int maxFace) {

        faces = new FaceDetector.Face[maxFace];

        detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFace);

        faceCount = detector.findFaces(bitmap, faces);

    }

    public FaceDetector.Face[] getFaces() {
        return faces;
    }

    public int getFaceCount() {
        return faceCount;
    }

}
