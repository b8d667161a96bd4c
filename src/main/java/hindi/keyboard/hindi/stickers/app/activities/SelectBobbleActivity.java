/*
 * Shows up to three candidate face crops and lets the user pick one or go back to the camera.
 * onCreate reads three head bitmaps from the shared HeadCreationState singleton and gives each a
 * white border. It then copies the capture details from the launching intent into fields. Tapping
 * a face calls openEraser with a bobble-type code, which forwards those fields to EraserActivity
 * and logs the choice. The retake link restarts CameraActivity in a fresh task instead.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.custom.CircularImageView;
import hindi.keyboard.hindi.stickers.app.custom.CircularImageViewWithShadow;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectBobbleActivity extends Activity {

    /* Views */
    private CircularImageView firstImageView, secondImageView, thirdImageView;
    private TextView retakeText, headerText;
    private CircularImageViewWithShadow whiteImageOne, whiteImageTwo, whiteImageThree;
    private Context context;

    /* Other Activity variables */
    private String originActivity, sourceActivity;

    /* Face Bobble Variables */
    private Bitmap combinedBitmap;
    /**
     * Scratch canvas, rebuilt for each candidate bitmap in onCreate and not used afterwards.
     */
    private Canvas canvas;
    private String selectedGender;
    private boolean isFaceDetected;

    /* Other Variables. */
    private String imageType = "gallery";
    /**
     * The default of 10 matches the fallback passed to getLongExtra, so the value is the same
     * whether or not the intent carries these extras.
     */
    private long timeTakenOne = 10, timeTakenTwo = 10, timeTakenThree = 10, timeTakenTotal = 10, timeTakenGrabCut = 10;
    private Rect regionOfInterest;
    /**
     * -1 marks an unknown chin position and matches the getIntExtra fallback; openEraser forwards
     * it unchanged.
     */
    private int chinX = -1;
    private int chinY = -1;
    private long characterIdToBeReplaced = 0;
    private boolean isUseBobbleTypeEight;
    /**
     * Starts as an empty string so openEraser never forwards null when the extra is absent.
     */
    private String bobbleTypeEightPreProcessingData = "";
    private long headCharacterCategoryType;
    private ArrayList<Point> featurePoints;
    private String combinedLayerPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("SelectBobbleActivityTag", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bobble);
        context = this;
        headerText = (TextView) findViewById(R.id.tv_header);
        firstImageView = (CircularImageView) findViewById(R.id.imageViewOne);
        secondImageView = (CircularImageView) findViewById(R.id.imageViewTwo);
        thirdImageView = (CircularImageView) findViewById(R.id.imageViewThree);
        whiteImageOne = (CircularImageViewWithShadow) findViewById(R.id.ciWhite1);
        whiteImageTwo = (CircularImageViewWithShadow) findViewById(R.id.ciWhite2);
        whiteImageThree = (CircularImageViewWithShadow) findViewById(R.id.ciWhite3);
        retakeText = (TextView) findViewById(R.id.tvRetake);
        findViewById(R.id.ivRotate).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivManage).setVisibility(View.INVISIBLE);

        // One bitmap instance is shared by all three shadow views that sit behind the face images.
        Bitmap white = Bitmap.createBitmap(255, 255, Bitmap.Config.ARGB_8888);
        whiteImageOne.setImageBitmap(white);
        whiteImageTwo.setImageBitmap(white);
        whiteImageThree.setImageBitmap(white);

        if (getIntent() != null) {
            sourceActivity = getIntent().getStringExtra("fromActivity");
        }
        // Each candidate is drawn onto a canvas 10 px larger at offset (5, 5) after a white fill,
        // leaving a 5 px white frame on every side; a 200x300 head gives a 210x310 image. A null
        // head bitmap leaves that view without an image.
        if (HeadCreationState.getInstance().getHeadBitmap3() != null) {
            try {
                combinedBitmap = Bitmap.createBitmap(HeadCreationState.getInstance().getHeadBitmap3().getWidth() + 10, HeadCreationState.getInstance().getHeadBitmap3().getHeight() + 10, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(combinedBitmap);
                canvas.drawColor(Color.parseColor("#FFFFFFFF"));
                canvas.drawBitmap(HeadCreationState.getInstance().getHeadBitmap3(), 5, 5, null);
                firstImageView.setImageBitmap(combinedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (HeadCreationState.getInstance().getHeadBitmap4() != null) {
            try {
                combinedBitmap = Bitmap.createBitmap(HeadCreationState.getInstance().getHeadBitmap4().getWidth() + 10, HeadCreationState.getInstance().getHeadBitmap4().getHeight() + 10, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(combinedBitmap);
                canvas.drawColor(Color.parseColor("#FFFFFFFF"));
                canvas.drawBitmap(HeadCreationState.getInstance().getHeadBitmap4(), 5, 5, null);
                secondImageView.setImageBitmap(combinedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (HeadCreationState.getInstance().getHeadBitmap5() != null) {
            try {
                combinedBitmap = Bitmap.createBitmap(HeadCreationState.getInstance().getHeadBitmap5().getWidth() + 10, HeadCreationState.getInstance().getHeadBitmap5().getHeight() + 10, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(combinedBitmap);
                canvas.drawColor(Color.parseColor("#FFFFFFFF"));
                canvas.drawBitmap(HeadCreationState.getInstance().getHeadBitmap5(), 5, 5, null);
                thirdImageView.setImageBitmap(combinedBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The intent is read again here; originActivity and sourceActivity both come from the same
        // "fromActivity" extra.
        Intent intent = getIntent();
        if (null != intent) {
            //get gender
            selectedGender = intent.getStringExtra("selectedGender");
            //face detected
            isFaceDetected = intent.getBooleanExtra("isFaceDetected", false);

            imageType = intent.getStringExtra("imageType");
            originActivity = intent.getStringExtra("fromActivity");
            timeTakenOne = intent.getLongExtra("timeTakenOne", 10);
            timeTakenTwo = intent.getLongExtra("timeTakenTwo", 10);
            timeTakenThree = intent.getLongExtra("timeTakenThree", 10);
            timeTakenTotal = intent.getLongExtra("timeTakenTotal", 10);
            timeTakenGrabCut = intent.getLongExtra("timeTakenGrabCut", 10);
            // Assigned only when present, so the empty-string default survives a missing extra.
            if (null != intent.getStringExtra("bobbleTypeEightPreProcessingData")) {
                bobbleTypeEightPreProcessingData = intent.getStringExtra("bobbleTypeEightPreProcessingData");
            }
            regionOfInterest = intent.getParcelableExtra("bobbleRegionOfInterest");
            chinX = intent.getIntExtra("chinX", -1);
            chinY = intent.getIntExtra("chinY", -1);
            characterIdToBeReplaced = intent.getLongExtra("characterIdToBeReplaced", 0);
            // Defaults to true, so type "8" is chosen whenever a face was detected unless the
            // sender turns this off.
            isUseBobbleTypeEight = intent.getBooleanExtra("isUseBobbleTypeEight", true);
            headCharacterCategoryType = intent.getLongExtra("head_character_category_type", 1L);
            // Unchecked cast; featurePoints is null when the extra is missing, and openEraser
            // passes that null on.
            featurePoints = (ArrayList<Point>) intent.getSerializableExtra("featurePoints");
            combinedLayerPath = intent.getStringExtra("gpu_combined_layer_path");
        }

        headerText.setText(R.string.select_one_face);

        // The first face maps to type "8" only when both isUseBobbleTypeEight and isFaceDetected
        // are true, otherwise "1". The other two faces always map to "11" and "4".
        firstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bobbleType;
                if (isUseBobbleTypeEight && isFaceDetected) {
                    bobbleType = "8";
                } else {
                    bobbleType = "1";
                }
                openEraser(bobbleType);
            }
        });
        secondImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEraser("11");
            }
        });
        thirdImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEraser("4");
            }
        });
        // Retake clears the task and starts CameraActivity as its root, passing back the origin,
        // the character id and the landing, source and splash flags from the current intent. This
        // screen then finishes and the event is logged.
        retakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectBobbleActivity.this, CameraActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("mExtrasFromActivity", originActivity);
                intent.putExtra("mExtrasCharacterIdToBeReplaced", characterIdToBeReplaced);
                intent.putExtra("fromActivity", sourceActivity);
                intent.putExtra("landing", getIntent().getStringExtra("landing"));
                intent.putExtra("source", getIntent().getStringExtra("source"));
                intent.putExtra("isFromSplash", getIntent().getBooleanExtra("isFromSplash", false));
                startActivity(intent);
                finish();
                EventTracker.getInstance().logEventAt("Select Bobble Screen", "Retake",
                        "retake", "", System.currentTimeMillis() / 1000L, Constants.StepCount.TWO);
            }
        });

    }

    @Override
    protected void onStop() {
        Log.d("SelectBobbleActivityTag", "onStop");
        super.onStop();
    }

    @Override
    protected void onStart() {
        Log.d("SelectBobbleActivityTag", "onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.d("SelectBobbleActivityTag", "onDestroy");
        super.onDestroy();
        // Releases the bitmap's pixel memory and drops the reference, so nothing draws from it
        // after recycling.
        if (combinedBitmap != null) {
            combinedBitmap.recycle();
            combinedBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        Log.d("SelectBobbleActivityTag", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("SelectBobbleActivityTag", "onPause");
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Log.d("SelectBobbleActivityTag", "onBackPressed");
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the EraserActivity intent from the fields filled in onCreate plus several extras read
     * straight from this activity's intent. isFirstTime is always true, and resultPickerBobbleType
     * is passed as "bobbleType". After starting the activity it logs the choice.
     */
    private void openEraser(String resultPickerBobbleType) {
        Intent intent = new Intent(context, EraserActivity.class);
        intent.putExtra("isFromSplash", getIntent().getBooleanExtra("isFromSplash", false));
        intent.putExtra("isFirstTime", true);
        intent.putExtra("selectedGender", selectedGender);
        intent.putExtra("isFaceDetected", isFaceDetected);
        intent.putExtra("bobbleType", resultPickerBobbleType);
        intent.putExtra("imageType", imageType);
        intent.putExtra("timeTakenOne", timeTakenOne);
        intent.putExtra("timeTakenTwo", timeTakenTwo);
        intent.putExtra("timeTakenThree", timeTakenThree);
        intent.putExtra("timeTakenTotal", timeTakenTotal);
        intent.putExtra("timeTakenGrabCut", timeTakenGrabCut);
        intent.putExtra("bobbleRegionOfInterest", regionOfInterest);
        intent.putExtra("bobbleTypeEightPreProcessingData", bobbleTypeEightPreProcessingData);
        intent.putExtra("chinX", chinX);
        intent.putExtra("chinY", chinY);
        intent.putExtra("characterIdToBeReplaced", characterIdToBeReplaced);
        intent.putExtra("landing", getIntent().getStringExtra("landing"));
        intent.putExtra("source", getIntent().getStringExtra("source"));
        intent.putExtra("head_character_category_type", headCharacterCategoryType);
        intent.putExtra("character_relation", getIntent().getStringExtra("character_relation"));
        intent.putExtra("ageSegmentIdentifier", getIntent().getStringExtra("ageSegmentIdentifier"));
        intent.putExtra("featurePoints", featurePoints);
        intent.putExtra("gpu_combined_layer_path", combinedLayerPath);

        // grab_cut_type is forwarded, and added to the log payload, only when the launching intent
        // supplies it.
        String grabCutType = getIntent().getStringExtra("grab_cut_type");
        if(grabCutType != null){
            intent.putExtra("grab_cut_type",grabCutType);
        }

        startActivity(intent);

        // Zero resources turn off the enter and exit animations for this transition.
        overridePendingTransition(0, 0);

        // For example, type "4" with no grab-cut extra logs {"bobbleType":"type_4"}. A JSON error
        // only prints a trace, and the event is still logged with whatever was added.
        JSONObject loggingParamJson = new JSONObject();
        try {
            loggingParamJson.put("bobbleType", "type_" + resultPickerBobbleType);
            if(grabCutType != null){
                loggingParamJson.put("grabcutType", grabCutType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The timestamp is in whole seconds, because milliseconds are divided by 1000.
        EventTracker.getInstance().logEventAt("Select Bobble Screen", "Bobble choice",
                "choose_bobble", loggingParamJson.toString(), System.currentTimeMillis() / 1000L, Constants.StepCount.TWO);
    }
}
