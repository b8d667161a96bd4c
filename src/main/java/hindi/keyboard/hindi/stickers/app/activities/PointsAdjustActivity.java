package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The step between choosing face and gender and building the head. It holds the facial points of
 * the head in the making, shared with BobbleCreationActivity: facePoints for a detected face,
 * tempPoints for points placed by hand. A new head starts without points, so BobbleCreationActivity
 * asks the server for them; everything the caller put in the intent goes on to it.
 */
public class PointsAdjustActivity extends BobbleBaseActivity {

    public static ArrayList<Point> facePoints;
    public static ArrayList<Point> tempPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facePoints = null;
        tempPoints = null;
        Intent intent = new Intent(this, BobbleCreationActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
