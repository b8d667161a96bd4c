/*
 * On success it gets the face's points and its bounding Rect; on failure it gets the networking
 * library's ANError.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import android.graphics.Point;
import android.graphics.Rect;

import com.androidnetworking.error.ANError;

import java.util.List;

/**
 * Result of asking the server for the feature points of a face.
 */
public interface FeaturePointsCallback {
    void onFeaturePointsDetected(List<Point> featurePoints, Rect boundingBox);

    void onFeaturePointsFailed(ANError networkError);
}
