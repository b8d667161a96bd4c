/*
 * Asks the server for facial points of the head bitmap held by HeadCreationState, then hands off
 * to BobbleCreationActivity and closes itself. The result reaches the next screen two ways: the
 * points through the static facePoints list, which stays readable after this activity ends, and a
 * detection flag through the intent. Both callback branches end in openBobbleCreation, so the
 * screen never stays open once the request has answered.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.androidnetworking.error.ANError;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.listeners.FeaturePointsCallback;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;

/**
 * The step between choosing face and gender and building the head. It holds the facial points of
 * the head in the making, shared with BobbleCreationActivity: facePoints for a detected face,
 * tempPoints for points placed by hand. It asks the server for the points of the chosen face; when
 * they come, the face counts as detected, else BobbleCreationActivity goes on without points.
 * Everything the caller put in the intent goes on to it.
 */
public class PointsAdjustActivity extends BobbleBaseActivity {

    public static ArrayList<Point> facePoints;
    public static ArrayList<Point> tempPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are cleared on every start so points of an earlier head never reach the next
        // one; after a failed request facePoints stays null.
        facePoints = null;
        tempPoints = null;
        // Only an "imageType" extra equal to "camera" counts as a front-camera photo; a missing
        // extra gives false.
        boolean frontCamera = "camera".equals(getIntent().getStringExtra("imageType"));
        AnimationPackRequests.requestFacePoints(this, HeadCreationState.getInstance().getHeadBitmap1(), frontCamera, new FeaturePointsCallback() {
            @Override
            public void onFeaturePointsDetected(List<Point> featurePoints, Rect boundingBox) {
                facePoints = new ArrayList<>(featurePoints);
                // An empty point list counts as no face, so the next screen gets false, just as on
                // a network failure.
                openBobbleCreation(!facePoints.isEmpty());
            }

            @Override
            public void onFeaturePointsFailed(ANError networkError) {
                openBobbleCreation(false);
            }
        });
    }

    private void openBobbleCreation(boolean faceDetected) {
        Intent intent = new Intent(this, BobbleCreationActivity.class);
        if (getIntent().getExtras() != null) {
            // The caller's extras are copied first so the "isFaceDetected" put below wins over any
            // extra of the same name.
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("isFaceDetected", faceDetected);
        startActivity(intent);
        // No transition animation is shown, and finish removes this step from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }
}
