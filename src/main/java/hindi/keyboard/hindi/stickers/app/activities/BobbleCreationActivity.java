/*
 * Turns a head photo and its feature points into rendered head, hand and cloth layers, then passes
 * the result to SelectBobbleActivity or to the presenter's face-edit flow. onCreate reads the
 * intent and the points left in PointsAdjustActivity. It then either starts layer generation at
 * once or, when server-side segmentation is on, runs a chain of normalize, resize, face-point
 * request and mask upload steps whose failures fall back to generateCombinedLayers with no mask.
 * generateCombinedLayers picks either the full render (two worker threads that store bitmaps in
 * HeadCreationState and each call onLayerReady) or the on-the-fly pass that goes to the presenter.
 * The relation dialog, and for "me" the age dialog, count toward onLayerReady too, whose third
 * call opens the next screen when the presenter's timer has started.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quadarix.bobbleapp.nativeapi.commons.BobbleCommons;
import com.quadarix.bobbleapp.nativeapi.generators.BobbleCombinedLayerGenerator;
import com.quadarix.bobbleapp.nativeapi.generators.BobbleTemplateGenerator;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.renderers.BobbleTemplateRenderer;
import com.quadarix.bobbleapp.nativeapi.tone.BobbleTone;
import com.quadarix.bobbleapp.nativeapi.utils.BobbleUtils;

import kotlin.Unit;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.RelationAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EmojiProvider;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadCreationState;
import hindi.keyboard.hindi.stickers.app.custom.AnimatedDotsView;
import hindi.keyboard.hindi.stickers.app.custom.NewCircularProgressBar;
import hindi.keyboard.hindi.stickers.app.listeners.FeaturePointsCallback;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prompts.PromptManager;
import hindi.keyboard.hindi.stickers.app.prompts.PromptType;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.ui.editface.FaceInfo;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.views.ImageLoaderView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class BobbleCreationActivity extends BobbleBaseActivity {

    private ImageView mainImageView;
    private NewCircularProgressBar progressBar;
    private String gender = "male";
    /**
     * featurePoints is filled in onCreate from PointsAdjustActivity's static lists, and its size
     * picks the render flow. adjustedPoints receives the generator's normalized features from
     * whichever render pass finishes and is written back to PointsAdjustActivity before leaving.
     */
    private ArrayList<Point> featurePoints, adjustedPoints;
    /**
     * Comes from the intent; used by normalization and by the generator when no server FaceInfo
     * exists.
     */
    private Rect regionOfInterest;
    /**
     * Crop rectangle of the layer's opaque area, written by each full-render pass; the value from
     * the pass that finishes last is the one goToSelectBobbleActivity subtracts from the chin and
     * forwards.
     */
    private Rect alphaRect;
    private Bitmap cachedBitmap;
    private Dialog loaderDialog;
    private ImageView resultImageView;
    private boolean useBobbleTypeEight;
    /**
     * Assigned on generateCombinedLayers' worker thread before any render method starts, then read
     * by the render threads it launches.
     */
    private BobbleCombinedLayerGenerator combinedLayerGenerator;
    private String ageSegmentId = "";
    private boolean faceDetected = false;
    /**
     * Durations in milliseconds measured by the full-render passes and forwarded as extras; they
     * keep their initial 0 when only the on-the-fly flow runs.
     */
    private long timeTakenOne = 0;
    private long timeTakenTwo = 0;
    /**
     * Holds the relation, the age and the timer flag that onLayerReady checks, and runs the
     * on-the-fly face-edit flow.
     */
    RtHeadCreationPresenter controller;
    private long timeTakenThree = 0;
    private long timeTakenAnimation = 0;
    /**
     * Holds a wall-clock start in milliseconds set by generateCombinedLayers, which onLayerReady
     * then overwrites with the elapsed time; e.g. start 10,000 and a third call at 13,500 leave
     * 3,500.
     */
    private long headCreationStartTime = 0;
    /**
     * Like headCreationStartTime, it holds a start timestamp and then a duration within each
     * render pass.
     */
    private long grabCutTime = 0;
    private long characterIdToReplace = 0;
    private String bobbleTypeEightData = "";
    private String imageType = "gallery";
    private float headScale = 0;
    private float headOffset = 0;
    private String fromActivity = "unknown";
    /**
     * Chosen by gender in onCreate; stays null if the asset cannot be loaded.
     */
    private Bitmap hairProbabilityMask = null;
    /**
     * Counts onLayerReady calls from the render threads and the relation or age pick; changed only
     * inside the synchronized method.
     */
    private int createdLayerCount = 0;
    private long headCategoryType = 0;
    private long serverHeadRequestId = 0;
    /**
     * "native" when generation runs without a server mask, "segmentation" when a decoded mask is
     * used; forwarded as grab_cut_type.
     */
    private String segmentationMode = "segmentation";
    /**
     * False until generateCombinedLayers' worker thread chooses a flow, so early relation picks
     * see false.
     */
    private boolean isFullRenderFlow = false;
    /**
     * Set only by renderHeadLayers and passed on as gpu_combined_layer_path;
     * renderOnTheFlyAnimation writes to the same file but keeps the path in a local.
     */
    private String combinedLayerPath;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.log("BobbleCreationActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mainImageView = findViewById(R.id.mainImageView);
        // Shows headBitmap2 as the backdrop while layers are built; loadImageInto sets the raw
        // bitmap itself if Glide fails.
        loadImageInto(mainImageView, HeadCreationState.getInstance().getHeadBitmap2());
        Intent intent = getIntent();
        // Each extra replaces its field's initializer, so a missing string extra leaves gender,
        // imageType, fromActivity or ageSegmentId null, while numeric extras take the defaults
        // given, e.g. head category type 1.
        if(intent != null) {
            gender = intent.getStringExtra("selectedGender");
            imageType = intent.getStringExtra("imageType");
            fromActivity = intent.getStringExtra("fromActivity");
            faceDetected = intent.getBooleanExtra("isFaceDetected", false);
            regionOfInterest = (Rect) intent.getParcelableExtra("bobbleRegionOfInterest");
            characterIdToReplace = intent.getLongExtra("characterIdToBeReplaced", 0);
            headCategoryType = intent.getLongExtra("head_character_category_type", 1);
            ageSegmentId = intent.getStringExtra("ageSegmentIdentifier");
            serverHeadRequestId = intent.getLongExtra("serverHeadRequestId", 0);
        }
        try {
            // Only "male" gets the short-hair probability map and any other gender the long-hair
            // one; a failure is only logged and leaves hairProbabilityMask null.
            String maskName = "short_hair_prob.png";
            if(gender.equals("male"))
                maskName = "short_hair_prob.png";
            else
                maskName = "long_hair_prob.png";
            InputStream is = getApplicationContext().getAssets().open(maskName);
            hairProbabilityMask = BitmapFactory.decodeStream(is);
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.log("BobbleCreationActivity", "unable to load asset : " + e.getMessage());
        }

        featurePoints = new ArrayList<>();

        boolean needNormalizationAndSaving = false;
        // A detected face uses facePoints, otherwise tempPoints; a null list leaves featurePoints
        // empty, which fails the 72-point check and forces the full render.
        if(faceDetected) {
            if(PointsAdjustActivity.facePoints != null) {
                featurePoints.addAll(PointsAdjustActivity.facePoints);
            }
        } else {
            if(PointsAdjustActivity.tempPoints != null) {
                featurePoints.addAll(PointsAdjustActivity.tempPoints);
            }
        }

        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        useBobbleTypeEight = appPreferences.useBobbleTypeEight().get();
        needNormalizationAndSaving = appPreferences.useServerSideFaceSegmentation().get();

        // Both branches end in generateCombinedLayers, which starts its own thread and returns at
        // once, so onCreate goes on to build the presenter and show the relation dialog.
        if(needNormalizationAndSaving) {
            normalizeAndSaveImage(BobbleCreationActivity.this);
        } else {
            generateCombinedLayers(null, null);
        }

        controller = new RtHeadCreationPresenter(this);

        // A request id of 0 means none; a nonzero id matching the creation time in
        // HeadCreationState attaches the presenter to that stored head creation and starts
        // observing recognition.
        if (serverHeadRequestId != 0 && serverHeadRequestId == HeadCreationState.getInstance().getCreationTime()){
            controller.setController(HeadCreationState.getInstance().getHeadCreation());
            controller.observeRecognition();
        }
        if(getIntent() != null) {
       // field_id defaults to -1 and is forwarded again when leaving; the source is set only when
       // it is non-empty.
       controller.setFieldId(getIntent().getIntExtra("field_id",-1));
       String source = getIntent().getStringExtra("source");
       if(StringUtils2.isNotEmpty(source)) {
           controller.setSource(source);
       }
       controller.setFromKeyboard(getIntent().getBooleanExtra("isFromKeyboard", false));
        }
        // Shown not cancelable, so the user must pick a relation before the flow can count it.
        showRelationDialog(false);
    }

    public void dismissLoader()
    {
        // Resets the ImageLoaderView transition before dismissing; does nothing when no loader
        // exists or it is hidden, and keeps the loaderDialog reference.
        if (loaderDialog != null) {
            Logger.log("RTHEADCREATION","Bobble Creation not null");
            if (loaderDialog.isShowing()) {
                    ((ImageLoaderView)(loaderDialog.findViewById(R.id.imageLoadedView))).resetTransition();
                    loaderDialog.dismiss();
                    Logger.log("RTHEADCREATION","Loader dismissed");
            }
        }
    }

    public void showLoader()
    {
        // A fresh non-cancelable dialog is built on each call and replaces any earlier reference;
        // callers post this method through runOnUiThread because dialogs must be built on the UI
        // thread.
        loaderDialog = new Dialog(this);
        WindowManager.LayoutParams params = loaderDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        loaderDialog.getWindow().setAttributes(params);
        loaderDialog.getWindow().setGravity(Gravity.CENTER);
        loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loaderDialog.setCancelable(false);
        loaderDialog.setContentView(R.layout.dialog_bobble_creation);
        AnimatedDotsView animatedDotsView = new AnimatedDotsView(this);
        ((LinearLayout)loaderDialog.findViewById(R.id.llFrame)).addView(animatedDotsView);
        // A failed show() is only logged, and the views below are still set up on that dialog.
        if (loaderDialog != null && !loaderDialog.isShowing()) {
            try {
                loaderDialog.show();
            }catch (Exception e)
            {
                Logger.print("Loader Error showing");
                e.printStackTrace();
            }
        }
        resultImageView = loaderDialog.findViewById(R.id.ivImage);
        TextView tvWait = loaderDialog.findViewById(R.id.tvWait);
        tvWait.setText(getResources().getString(R.string.processing));
        tvWait.setVisibility(View.VISIBLE);
        resultImageView.setVisibility(View.VISIBLE);
        // The preview uses whatever headBitmap1 holds at this moment, which a render pass may
        // already have replaced with the normalized image; if Glide fails, the loader is dismissed
        // instead of showing an empty preview.
        Glide.with(this)
                .asBitmap()
                .load(HeadCreationState.getInstance().getHeadBitmap1())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (loaderDialog != null && loaderDialog.isShowing()) {
                            try {
                                ((ImageLoaderView)(loaderDialog.findViewById(R.id.imageLoadedView))).resetTransition();
                                loaderDialog.dismiss();
                            } catch (Exception ex) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        resultImageView.setImageBitmap(resource);
                        // Returning false lets Glide also deliver the bitmap to the ImageView
                        // target.
                        return false;
                    }
                })
                .into(resultImageView);

        ((ImageLoaderView)(loaderDialog.findViewById(R.id.imageLoadedView))).initialize();
        progressBar = loaderDialog.findViewById(R.id.circularProgressbar);
        // The bar spins in indeterminate mode and animates toward 65 over 2500 ms; nothing in this
        // class updates it from render progress.
        progressBar.setIndeterminateMode(true);
        progressBar.setProgressBarWidth(6f);
        progressBar.setBackgroundProgressBarWidth(6f);
        progressBar.setProgressWithAnimation(65f, new Long(2500));
        progressBar.setProgressDirection(NewCircularProgressBar.ProgressDirection.TO_LEFT);
        progressBar.setBackgroundColor(getResources().getColor(R.color.white));
        progressBar.setProgressBarColor(getResources().getColor(R.color.primary_color));
        progressBar.setStartAngle(0);
        progressBar.setRoundBorder(true);
    }


    public void showRelationDialog(boolean isCancelable){
        // With isCancelable false the remove button is hidden and back and outside touches do not
        // close the dialog, so only a relation pick dismisses it.
        final Dialog dialog = new Dialog(this);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_relation_popup);
        dialog.setCancelable(isCancelable);

        final ImageView characterHead = dialog.findViewById(R.id.characterHeadImage);
        final TextView characterHeadName = dialog.findViewById(R.id.characterHeadName);
        final ImageView removeImView  = dialog.findViewById(R.id.remove_relation_button);
        final RecyclerView relationshipList  = dialog.findViewById(R.id.relationship_list);

        if(!isCancelable){
            // INVISIBLE keeps the button's layout space, so the dialog's layout stays the same in
            // both modes.
            removeImView.setVisibility(View.INVISIBLE);
        }

        relationshipList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final RelationAdapter relationsAdapter = new RelationAdapter(this);
        // RelationAdapter reports a pick through a Kotlin function type, which is why
        // onRelationSelected returns Unit.
        relationsAdapter.setOnRelationSelected((relation, relationIdentifier) -> onRelationSelected(dialog, relation, relationIdentifier));
        relationshipList.setAdapter(relationsAdapter);
        // The relation list depends on gender.
        relationsAdapter.loadRelationships(gender, null, true);

        loadImageInto(characterHead, HeadCreationState.getInstance().getHeadBitmap1());
        characterHeadName.setText(getString(R.string.whos_this));

        removeImView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        try {
            // A failed show is only logged; the relation step then never counts.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the picker and stores the relation on the presenter. "me" in any letter case opens
     * the age dialog and defers the count until an age is chosen; any other relation counts at
     * once.
     */
    private Unit onRelationSelected(Dialog dialog, String relation, String relationIdentifier) {
        Logger.log("s2head", "Relation called is "+relation);
        if (dialog != null){
            dialog.cancel();
        }
        controller.setRelation(relation);

        if (relation.equalsIgnoreCase("me")){
            Logger.log("s2head", "Relation called is show age group dialog");
            showAgeGroupDialog(false);
        } else {
            Logger.log("s2head", "Relation called is show loader");
            // The pick counts as one onLayerReady call, also before the server's mask answer
            // decides the flow (the on-the-fly flow never reaches three). Before the full render
            // the loader is shown when the presenter is making a new head.
            onLayerReady();
            if (!isFullRenderFlow && controller.getNewHead()) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoader();
                    }
                });
            }
        }
        return Unit.INSTANCE;
    }

    public void showAgeGroupDialog(boolean isCancelable){
        final Dialog dialog = new Dialog(this);
        try {
            // requestWindowFeature has to come before setContentView below, as Android rejects
            // feature requests once content is set; a failure is only logged.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setCancelable below overrides this when isCancelable is false, because a Dialog only
        // cancels on an outside touch while it is cancelable.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_age_group);
        dialog.setCancelable(isCancelable);
        EmojiProvider.getInstance().getEmojiByUnicode(128070);
        String emoji = EmojiProvider.getInstance().getEmojiByUnicode(128197);
        String title = getResources().getString(R.string.select_age_group) + emoji;
        TextView tvAgeTitle = dialog.findViewById(R.id.tv_ageTitle);
        TextView tvAgeDesc = dialog.findViewById(R.id.tv_ageDescription);
        tvAgeTitle.setText(title);
        tvAgeDesc.setText(getResources().getString(R.string.get_better_amp_relevant_content_suggestions));

        FrameLayout cardOne = dialog.findViewById(R.id.card_age1);
        FrameLayout cardTwo = dialog.findViewById(R.id.card_age2);
        FrameLayout cardThree = dialog.findViewById(R.id.card_age3);
        FrameLayout cardFour = dialog.findViewById(R.id.card_age4);
        FrameLayout cardFive = dialog.findViewById(R.id.card_age5);

        ImageView ageImageOne = dialog.findViewById(R.id.img_age1);
        ImageView ageImageTwo = dialog.findViewById(R.id.img_age2);
        ImageView ageImageThree = dialog.findViewById(R.id.img_age3);
        ImageView ageImageFour = dialog.findViewById(R.id.img_age4);
        ImageView ageImageFive = dialog.findViewById(R.id.img_age5);

        TextView ageTextOne = dialog.findViewById(R.id.text_age1);
        TextView ageTextTwo = dialog.findViewById(R.id.text_age2);
        TextView ageTextThree = dialog.findViewById(R.id.text_age3);
        TextView ageTextFour = dialog.findViewById(R.id.text_age4);
        TextView ageTextFive = dialog.findViewById(R.id.text_age5);

        // Only "male", in any letter case, picks the male pictures; any other gender value shows
        // the female set.
        if(gender.equalsIgnoreCase("male")){
            ageImageOne.setImageResource(R.drawable.male_one);
            ageImageTwo.setImageResource(R.drawable.male_two);
            ageImageThree.setImageResource(R.drawable.male_three);
            ageImageFour.setImageResource(R.drawable.male_four);
            ageImageFive.setImageResource(R.drawable.male_five);
        }else {
            ageImageOne.setImageResource(R.drawable.female_one);
            ageImageTwo.setImageResource(R.drawable.female_two);
            ageImageThree.setImageResource(R.drawable.female_three);
            ageImageFour.setImageResource(R.drawable.female_four);
            ageImageFive.setImageResource(R.drawable.female_five);
        }
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        // With no settings object the labels keep their layout text, while the click handlers
        // below still store a fixed range.
        if (prefs != null){
            ageTextOne.setText(prefs.firstAgeGroup().get());
            ageTextTwo.setText(prefs.secondAgeGroup().get());
            ageTextThree.setText(prefs.thirdAgeGroup().get());
            ageTextFour.setText(prefs.fourthAgeGroup().get());
            ageTextFive.setText(prefs.fifthAgeGroup().get());
        }
        // Each card stores the preference value when the settings object and that accessor exist,
        // otherwise a fixed range; for card one that is "0-9". It then dismisses the dialog and
        // counts the pick.
        cardOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs != null){
                    if (prefs.firstAgeGroup() != null){
                        controller.setAge(prefs.firstAgeGroup().get());
                    }else{
                        controller.setAge("0-9");
                    }
                }else {
                    controller.setAge("0-9");
                }
                dialog.dismiss();
                proceedAfterRelation();
            }
        });

        // Same as card one, with "10-17" as the fixed range.
        cardTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (prefs != null){
                if (prefs.secondAgeGroup() != null){
                    controller.setAge(prefs.secondAgeGroup().get());
                }else{
                    controller.setAge("10-17");
                }
            }else {
                controller.setAge("10-17");
            }
            dialog.dismiss();
            proceedAfterRelation();
            }
        });

        // Same as card one, with "18-30" as the fixed range.
        cardThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs != null){
                if (prefs.thirdAgeGroup() != null){
                    controller.setAge(prefs.thirdAgeGroup().get());
                }else{
                    controller.setAge("18-30");
                }
            }else {
                    controller.setAge("18-30");
            }
                dialog.dismiss();
                proceedAfterRelation();
            }
        });

        // Same as card one, with "31-45" as the fixed range.
        cardFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs != null){
                if (prefs.fourthAgeGroup() != null){
                    controller.setAge(prefs.fourthAgeGroup().get());
                }else {
                    controller.setAge("31-45");
                }
            }else {
                    controller.setAge("31-45");
            }
                dialog.dismiss();
                proceedAfterRelation();
            }
        });

        // Same as card one, with "45+" as the fixed range.
        cardFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs != null){
                if (prefs.fifthAgeGroup() != null){
                    controller.setAge(prefs.fifthAgeGroup().get());
                }else {
                    controller.setAge("45+");
                }
            }else {
                    controller.setAge("45+");

            }
                dialog.dismiss();
                proceedAfterRelation();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in step with the non-"me" branch of onRelationSelected: the age pick counts as the
     * relation's onLayerReady call.
     */
    private void proceedAfterRelation() {
        onLayerReady();
        // isFullRenderFlow is still false until generateCombinedLayers' worker thread picks a
        // flow, so a pick made before that passes this check even if the full render follows.
        if (!isFullRenderFlow && controller.getNewHead()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoader();
                }
            });
        }
    }

    private void normalizeAndSaveImage(final Context context) {
        // Normalizes headBitmap1 on an IO thread, writes it as a timestamp-named PNG in the
        // private directory, reloads it, and passes bitmap and path to resizeAndSaveImage on the
        // main thread. Any exception goes to onError, which runs generation without a server mask.
        Single.fromCallable(new Callable<Pair<Bitmap, String>>() {
            @Override
            public Pair<Bitmap, String> call() throws Exception {
                BobbleUtils bobbleUtils = new BobbleUtils();
                // Uses the featurePoints and regionOfInterest loaded in onCreate; the normalized
                // mat is read back from the same BobbleUtils instance only after normalize has
                // run.
                bobbleUtils.normalize(new BobbleMat(HeadCreationState.getInstance().getHeadBitmap1()), featurePoints, regionOfInterest);
                BobbleMat normalizedImage = bobbleUtils.getNormalizedImage();
                String privatePath = AppPrefs.getInstance().getPrivateDirectory();
                // The millisecond timestamp name keeps successive runs from overwriting each
                // other's files unless two land in the same millisecond.
                String fileName = System.currentTimeMillis() + ".png";
                File file = new File(privatePath, fileName);
                normalizedImage.toPNGFile(file.getAbsolutePath());
                Bitmap bitmap = BitmapUtils.loadBitmap(getApplicationContext(), file.getAbsolutePath());
                return new Pair<>(bitmap, file.getAbsolutePath());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Pair<Bitmap, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Pair<Bitmap, String> pair) {
                        handleNormalizedImage(pair);
                    }

                    private void handleNormalizedImage(Pair<Bitmap, String> pair) {
                        resizeAndSaveImage(pair.first, pair.second);
                    }

                    @Override
                    public void onError(Throwable e) {
                        generateCombinedLayers(null, null);
                    }
                });
    }

    private void resizeAndSaveImage(final Bitmap bitmap, final String path) {
        // Writes a copy of the normalized image whose shorter side is 224 pixels, on an IO thread,
        // and hands its path to detectFacePoints; any failure falls back to generation without a
        // mask.
        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return this.resizeImage();
            }

            private String resizeImage() {
                if (bitmap != null) {
                    // w is width over height: a wide image gets height 224 and a scaled width,
                    // otherwise width 224 and a scaled height. E.g. 448x224 gives w = 2 and
                    // 448x224, 300x600 gives w = 0.5 and 224x448, and a square takes the else
                    // branch at 224x224.
                    float w = ((float) bitmap.getWidth() / (float) bitmap.getHeight());
                    Bitmap resizedBitmap;
                    if (w > 1) {
                        resizedBitmap = BitmapUtils.loadScaledLocalImage(getApplicationContext(), path, (int) (224.0f * w), 224);
                    } else {
                        resizedBitmap = BitmapUtils.loadScaledLocalImage(getApplicationContext(), path, 224, (int) (224.0f / w));
                    }
                    if (resizedBitmap != null) {
                        String resizedPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator
                                + System.currentTimeMillis() + "_" + "resized.png";
                        MediaSaver.saveBitmap(resizedBitmap, resizedPath);
                        return resizedPath;
                    }
                }
                // An empty string tells the observer that either the input bitmap or the scaled
                // load was null.
                return "";
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String filePath) {
                     handleResizedPath(filePath);
                    }

                    private void handleResizedPath(String filePath) {
                        if (StringUtils2.isNotEmpty(filePath)) {
                            // The full-size normalized bitmap and its path go to face detection,
                            // while the resized file is what the mask request uploads.
                            detectFacePoints(bitmap, path, filePath);
                        } else {
                            generateCombinedLayers(null, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        generateCombinedLayers(null, null);
                    }
                })
        ;
    }

    private void detectFacePoints(final Bitmap bitmap, final String path, final String filePath) {
        // Requests landmarks for the normalized bitmap and packs them into a FaceInfo. filePath is
        // the normalized image the generator will open, name the resized file to upload, and width
        // and height the normalized bitmap's size sent as mask dimensions.
        AnimationPackRequests.requestFacePoints(this, bitmap, true, new FeaturePointsCallback() {
            @Override
            public void onFeaturePointsDetected(List<Point> featurePoints, Rect boundingBox) {

                FaceInfo faceInfo = new FaceInfo();
                faceInfo.height = bitmap.getHeight();
                faceInfo.width = bitmap.getWidth();
                faceInfo.landmarks = new ArrayList<>(featurePoints);
                faceInfo.boundingBox = boundingBox;
                faceInfo.filePath = path;
                faceInfo.name = filePath;
                sendMaskRequest(BobbleCreationActivity.this, faceInfo);
            }

            @Override
            public void onFeaturePointsFailed(ANError networkError) {
                // A failed landmark request runs generation without a mask.
                generateCombinedLayers(null, null);
            }
        });
    }

    private void sendMaskRequest(final Context context, FaceInfo faceInfo) {
        // Uploads the resized image with the landmarks and mask size as multipart fields, and
        // passes the Base64 mask in the JSON reply to decodeMaskImage; each failure runs
        // generation without a mask.
        try {
            final String filePath = faceInfo.name;
            ArrayList<Point> landmarks = faceInfo.landmarks;
            int width = faceInfo.width;
            int height = faceInfo.height;
            // A missing resized file or no network skips the upload and starts the native path at
            // once, without logging a fallback event.
            if (!FileUtils2.drawableExists(context, filePath)) {
                generateCombinedLayers(null, null);
                return;
            }

            if (!NetworkInfoHelper.isNetworkAvailable(context)) {
                generateCombinedLayers(null, null);
                return;
            }

            final HashMap<String, String> params = new HashMap<>();
            final HashMap<String, File> files = new HashMap<>();
            files.put("image", new File(filePath));

            String url = hindi.keyboard.hindi.stickers.app.api.ApiEndPoint.GET_NN_GRABCUT_MASK;
            // Landmarks go out as one JSON object keyed by their index as a string, e.g. (10,20)
            // and (30,40) become {"0":{"x":10,"y":20},"1":{"x":30,"y":40}}.
            int i = 0;
            JSONObject featurePoints = new JSONObject();
            for (Point point : landmarks) {
                JSONObject pointJson = new JSONObject();
                pointJson.put("x", point.x);
                pointJson.put("y", point.y);
                featurePoints.put(String.valueOf(i++), pointJson);
            }

            params.put("deviceType", "android");
            params.put("deviceId", DevicePrefs.getInstance().getDeviceId());
            params.put("featurePoints", featurePoints.toString());
            params.put("maskHeight", String.valueOf(height));
            params.put("maskWidth", String.valueOf(width));
            params.put("gender", gender);
            params.put("featurePointType", "dlibv1");
            params.put("clientId", AppPrefs.getInstance().getAppClientId());

            // The analytics listener logs the request id and the byte counts joined with
            // underscores, e.g. "2048_2048_true" for a completed 2048-byte reply.
            ANRequest request = AndroidNetworking.upload(url)
                    .addMultipartParameter(params)
                    .addMultipartFile(files)
                    .build()
                    .setAnalyticsListener(new AnalyticsListener() {
                        @Override
                        public void onReceived(long requestId, long totalBytes, long receivedBytes, boolean isCompleted) {
                            EventTracker.getInstance().logEventAt("api_call",
                                    url,
                                    String.valueOf(requestId),
                                    totalBytes + "_" + receivedBytes + "_" + isCompleted,
                                    System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                        }
                    });

            if(request != null) {
                request.getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a reply carrying maskImageData continues; a missing key or
                        // unreadable value runs the native path and logs a segmentation fallback.
                        if (response.has("maskImageData")) {
                            try {
                                String maskImageData = response.getString("maskImageData");
                                decodeMaskImage(faceInfo, maskImageData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                generateCombinedLayers(null, null);
                                trackSegmentationFallback();
                            }
                        } else {
                            generateCombinedLayers(null, null);
                            trackSegmentationFallback();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        generateCombinedLayers(null, null);
                        trackSegmentationFallback();
                    }
                });
            }

        } catch (Exception e) {
            // Any exception while building the request, such as a JSONException from the point
            // loop, falls back the same way.
            e.printStackTrace();
            generateCombinedLayers(null, null);
            trackSegmentationFallback();
        }
    }

    private void trackSegmentationFallback() {
        // Logs one fallback event with a seconds timestamp; called on request-level failures, but
        // not for the file or network checks or for decoding failures.
        EventTracker.getInstance()
                .logEventAt("Head creation screen", "Head Segmentation Fallback", "head_segmentation_fallback", "",
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    private void decodeMaskImage(final FaceInfo faceInfo, final String maskImageData) {
        // Decodes the Base64 mask into a bitmap on an IO thread and starts generation from there;
        // the empty string returned is only a completion value. Malformed Base64 throws into
        // onError, which falls back to the native path.
        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return decodeMask();
            }

            private String decodeMask() {
                byte[] binaryData = Base64.decode(maskImageData, Base64.DEFAULT);
                // If BitmapFactory cannot decode the bytes it returns null, so generation then
                // runs in native mode while still using the FaceInfo image and landmarks.
                Bitmap segmentationMask = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                // generateCombinedLayers starts its own thread and returns at once, so failures
                // inside generation are handled there and never reach this observer.
                generateCombinedLayers(faceInfo, segmentationMask);
                return "";
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        logDecodeResult(s);
                    }

                    private void logDecodeResult(String s) {
                        Log.d("BobbleCreationActivity", s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        generateCombinedLayers(null, null);
                    }
                });
    }

    private void generateCombinedLayers(final FaceInfo faceInfo, final Bitmap segmentationMask) {
        // The three flags are read on the calling thread, which may be the UI thread, an IO thread
        // or a network callback; everything after that runs on the new worker thread.
        AppPreferences appPreferences = BobbleApp.getInstance().getSettings();
        final boolean useBobbleAnimations = appPreferences.useBobbleAnimations().get();
        final boolean skipOnTheFlyRendering = appPreferences.skipOnTheFlyRendering().get();
        final boolean isFullRenderFlowEnabled = appPreferences.fullRenderFlowEnabled().get();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stores the start timestamp that onLayerReady later turns into the total
                    // duration.
                    headCreationStartTime = System.currentTimeMillis();
                    BobbleMat segmentationMat = null;
                    // Without a server mask the generator gets an empty BobbleMat and the mode is
                    // "native".
                    if(segmentationMask == null) {
                        segmentationMat = new BobbleMat();
                        segmentationMode = "native";
                    } else {
                        segmentationMat = new BobbleMat(segmentationMask);
                        segmentationMode = "segmentation";
                    }
                    if(segmentationMode != null) {
                        EventTracker.getInstance()
                                .logEventAt("Head creation screen", "Head Creation Start", "head_creation_start", segmentationMode,
                                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }

                    // Without FaceInfo the generator starts from the in-memory headBitmap1 with
                    // onCreate's points and region; with it, from the normalized file on disk with
                    // the server landmarks and bounding box.
                    if(faceInfo == null) {
                        combinedLayerGenerator = new BobbleCombinedLayerGenerator(
                                new BobbleMat(HeadCreationState.getInstance().getHeadBitmap1()),
                                new BobbleMat(hairProbabilityMask),
                                segmentationMat,
                                featurePoints, regionOfInterest, gender, faceDetected,
                                useBobbleAnimations);
                    } else {
                        combinedLayerGenerator = new BobbleCombinedLayerGenerator(
                                new BobbleMat(faceInfo.filePath),
                                new BobbleMat(hairProbabilityMask),
                                segmentationMat,
                                faceInfo.landmarks, faceInfo.boundingBox, gender, faceDetected, useBobbleAnimations);
                        }
                    // Full render unless on-the-fly rendering is allowed, all 72 points are present and full render is not forced
                    if(skipOnTheFlyRendering || featurePoints.size() != 72 || isFullRenderFlowEnabled) {
                        // Set before the passes start, so relation picks after this point no
                        // longer open the loader.
                        isFullRenderFlow = true;
                        renderHeadLayers();
                        // Both passes run concurrently on their own threads, and each calls
                        // onLayerReady once when it has stored its results.
                        renderBobbleLayers();
                    } else {
                        isFullRenderFlow = false;
                        renderOnTheFlyAnimation();
                    }
                } catch(Exception e) {
                    // A failure while building the generator shows the error toast and closes the
                    // screen.
                    AppUtils.logException("BobbleCreationActivity", e);
                    handleError(0);
                }
            }
        }).start();
    }

    @Override
    protected void onStop() {
        Logger.log("BobbleCreationActivity", "onStop");
        super.onStop();
        // Each stop triggers an animation pack sync, but only when the network is available.
        if(NetworkInfoHelper.isNetworkAvailable(getApplicationContext()))
            AnimationPackRequests.syncAnimationPacks(getApplicationContext(), false, true);
    }

    @Override
    protected void onStart() {
        Logger.log("BobbleCreationActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Logger.log("BobbleCreationActivity", "onDestroy");
        // The loader is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        dismissLoader();
        super.onDestroy();
        if(cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if(loaderDialog != null) {
            loaderDialog = null;
        }
    }

    @Override
    protected void onResume() {
        Logger.log("BobbleCreationActivity", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.log("BobbleCreationActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing on this screen.
        Logger.log("BobbleCreationActivity", "onBackPressed");
    }

    private void goToSelectBobbleActivity() {
        // Builds the extras for SelectBobbleActivity from the rendered state and finishes this
        // screen; it runs on the UI thread from onLayerReady after the three counts.
        Logger.log("BobbleCreationActivity", "goToSelectBobbleActivity");
        // The chin is the point at index 11 of the detected-face points or index 5 of the manual
        // points; with too few points it stays at (-1,-1).
        Point chinPoint = new Point(-1, -1);
        if(faceDetected) {
            // Writes the normalized points back into PointsAdjustActivity's static lists,
            // replacing what onCreate read.
            PointsAdjustActivity.facePoints = adjustedPoints;
            if(adjustedPoints != null && adjustedPoints.size() > 11) {
                chinPoint = new Point(adjustedPoints.get(11));
            }
        } else {
            PointsAdjustActivity.tempPoints = adjustedPoints;
            if(adjustedPoints != null && adjustedPoints.size() > 5) {
                chinPoint = new Point(adjustedPoints.get(5));
            }
        }
        // Shifts the chin into the cropped image's coordinates; e.g. chin (120,300) with a rect at
        // left 20 and top 50 becomes (100,250).
        chinPoint.x -= alphaRect.left;
        chinPoint.y -= alphaRect.top;
        EventTracker.getInstance()
                .logEventAt("Head creation screen", "Time taken for head creation", "time_taken_for_head_creation",
                        String.valueOf(headCreationStartTime), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        Intent intent = new Intent(getApplicationContext(), SelectBobbleActivity.class);
        intent.putExtra("isFromSplash", getIntent().getBooleanExtra("isFromSplash", false));
        intent.putExtra("selectedGender", gender);
        intent.putExtra("isFaceDetected", faceDetected);
        intent.putExtra("imageType", imageType);
        intent.putExtra("timeTakenOne", timeTakenOne);
        intent.putExtra("timeTakenTwo", timeTakenTwo);
        intent.putExtra("timeTakenThree", timeTakenThree);
        intent.putExtra("timeTakenTotal", headCreationStartTime);
        intent.putExtra("timeTakenGrabCut", grabCutTime);
        // Clamps to -1, so the (-1,-1) default shifted by that rect, (-21,-51), is still sent as
        // (-1,-1).
        intent.putExtra("chinX", Math.max(chinPoint.x, -1));
        intent.putExtra("chinY", Math.max(chinPoint.y, -1));
        intent.putExtra("fromActivity", fromActivity);
        // The presenter's age wins when it is non-empty; otherwise the intent's age segment is
        // passed on.
        intent.putExtra("ageSegmentIdentifier", controller.getAge().isEmpty() ? ageSegmentId : controller.getAge());
        intent.putExtra("bobbleRegionOfInterest", alphaRect);
        intent.putExtra("featurePoints", adjustedPoints);
        intent.putExtra("gpu_combined_layer_path", combinedLayerPath);
        intent.putExtra("bobbleTypeEightPreProcessingData", bobbleTypeEightData);
        intent.putExtra("characterIdToBeReplaced", characterIdToReplace);
        intent.putExtra("head_character_category_type", headCategoryType);
        intent.putExtra("character_relation",controller.getRelation());
        intent.putExtra("isUseBobbleTypeEight", useBobbleTypeEight);
        intent.putExtra("landing", getIntent().getStringExtra("landing"));
        intent.putExtra("source",getIntent().getStringExtra("source"));
        intent.putExtra("isFromKeyboard",getIntent().getBooleanExtra("isFromKeyboard",false));
        intent.putExtra("field_id",getIntent().getIntExtra("field_id",-1));
        intent.putExtra("grab_cut_type", segmentationMode);
        // Dismisses the loader here since the activity finishes below.
        if (loaderDialog != null && loaderDialog.isShowing()){
            loaderDialog.dismiss();
        }
        startActivity(intent);
        // No transition animation is played, and finish removes this screen from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    private void goToRTEditFaceActivity(String path){
        // Ends the on-the-fly flow by handing the saved combined-layer path, points and timings to
        // the presenter instead of opening SelectBobbleActivity; it runs on the render thread that
        // called it.
        PromptManager.recordPromptShown(PromptType.HEAD_PROMPT);
        Logger.log("BobbleCreationActivity", "goToRTEditFaceActivity");
        String landing = getIntent().getStringExtra("landing");
        AppPreferences prefs = BobbleApp.getInstance().getSettings();
        controller.initialize(prefs,0L, path, adjustedPoints, gender, ageSegmentId, imageType, timeTakenOne,  grabCutTime, characterIdToReplace);
        controller.setElapsedTime(headCategoryType);
        controller.setLandingPage(landing);
        controller.observeFaceCapture();
    }
    private void handleError(final int error) {
        // The error code is only logged; each failure shows the same toast and finishes, posted to
        // the UI thread because callers are worker threads.
        Logger.log("BobbleCreationActivity", "handleError : " + error);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.grabcut_error_message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void renderHeadLayers() {
        // Builds the head layer and template, renders it with fixed tones, stores the head bitmaps
        // in HeadCreationState and the combined layer PNG on disk, then counts once toward
        // onLayerReady.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BobbleMat headLayer = null;
                    // Face-detected images with the type-eight setting use id 2004, all others
                    // 2001; the same pair of branches picks the template and the render arguments
                    // below.
                    if(faceDetected && useBobbleTypeEight) {
                        headLayer = combinedLayerGenerator.getCombinedLayerFor(2004);
                    } else {
                        headLayer = combinedLayerGenerator.getCombinedLayerFor(2001);
                    }

                    ArrayList<Point> tempFeaturePoints = combinedLayerGenerator.getNormalizedFeatures();
                    // Replaces headBitmap1 with the generator's normalized image, which the loader
                    // preview and later steps then read.
                    HeadCreationState.getInstance().setHeadBitmap1(combinedLayerGenerator.getNormalizedImage().toBitmap());
                    // The eraser's head engine starts from the GPU combined layer, saved where the
                    // on-the-fly pass saves it.
                    MediaSaver.createResourceSubdirectory(BobbleCreationActivity.this, "resources", "bobbleAnimationsOnTheFly");
                    combinedLayerPath = MediaSaver.getResourcePath(BobbleCreationActivity.this, "combinedLayerGPUPath.png", "resources", "bobbleAnimationsOnTheFly");
                    combinedLayerGenerator.getCombinedLayerFor(2006).toPNGFile(combinedLayerPath);

                    BobbleTemplateGenerator headTemplateGenerator = new BobbleTemplateGenerator(headLayer, tempFeaturePoints, gender);

                    BobbleMat headTemplate = null;
                    if(faceDetected && useBobbleTypeEight) {
                        headTemplate = headTemplateGenerator.getTemplateFor(2004, "");
                    } else {
                        headTemplate = headTemplateGenerator.getTemplateFor(2001, "");
                    }

                    // Tone slots 0 to 4 get fixed colors; renderBobbleLayers builds the same set.
                    BobbleTone skinTones = new BobbleTone();
                    skinTones.put(2, FaceUtils.parseColor("FFE1C4"));
                    skinTones.put(3, FaceUtils.parseColor("FFF1E3"));
                    skinTones.put(1, FaceUtils.parseColor("F7D2A6"));
                    skinTones.put(0, FaceUtils.parseColor("000000"));
                    skinTones.put(4, FaceUtils.parseColor("F5FAFF"));
                    // timeTakenOne spans renderer construction and the render call.
                    timeTakenOne = System.currentTimeMillis();
                    BobbleTemplateRenderer headTemplateRenderer = new BobbleTemplateRenderer(headTemplate);
                    BobbleMat headRendered = null;
                    if(faceDetected && useBobbleTypeEight) {
                        headRendered = headTemplateRenderer.render(skinTones, 7, true, new Rect(), true);
                    } else {
                        headRendered = headTemplateRenderer.render(skinTones, -1, false, new Rect(), true);
                    }
                    timeTakenOne = System.currentTimeMillis() - timeTakenOne;
                    adjustedPoints = tempFeaturePoints;
                    BobbleCommons commons = new BobbleCommons();
                    // Crops to the opaque area of the head layer; e.g. left 40, top 30, 200 wide
                    // and 260 high cuts that region from the rendered bitmap. A rect reaching
                    // outside the bitmap makes createBitmap throw, which ends in handleError.
                    Rect alphaRect = commons.getBobbleAlphaRect(new BobbleMat(headLayer.toBitmap()));
                    HeadCreationState.getInstance().setHeadBitmap8(headLayer.toBitmap());
                    HeadCreationState.getInstance().setHeadBitmap3(Bitmap.createBitmap(headRendered.toBitmap(true), alphaRect.left, alphaRect.top, alphaRect.width(), alphaRect.height()));
                    BobbleCreationActivity.this.alphaRect = alphaRect;
                    // Counted only after every bitmap and alphaRect are stored, so the next screen
                    // reads complete state.
                    onLayerReady();
                } catch (Exception e) {
                    AppUtils.logException("BobbleCreationActivity", e);
                    handleError(0);
                }
            }
        }).start();
    }

    private void renderBobbleLayers() {
        // Builds the hand and cloth layers and templates, renders both with fixed tones, stores
        // the layers and their crops in HeadCreationState, then counts once toward onLayerReady.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // grabCutTime spans generating layers 2007 and 2002 plus reading the
                    // normalized features and image.
                    grabCutTime = System.currentTimeMillis();
                    BobbleMat combinedLayer = combinedLayerGenerator.getCombinedLayerFor(2007);

                    ArrayList<Point> tempFeaturePoints = combinedLayerGenerator.getNormalizedFeatures();
                    HeadCreationState.getInstance().setHeadBitmap1(combinedLayerGenerator.getNormalizedImage().toBitmap());

                    BobbleMat combinedLayer2 = combinedLayerGenerator.getCombinedLayerFor(2002);
                    grabCutTime = System.currentTimeMillis() - grabCutTime;
                    BobbleTemplateGenerator handTemplateGenerator = new BobbleTemplateGenerator(combinedLayer, tempFeaturePoints, gender);
                    BobbleTemplateGenerator clothTemplateGenerator = new BobbleTemplateGenerator(combinedLayer2, tempFeaturePoints, gender);
                    BobbleMat handTemplate = handTemplateGenerator.getTemplateFor(2007, "");
                    BobbleMat clothTemplate = clothTemplateGenerator.getTemplateFor(2003, "");
                    BobbleTone skinTones = new BobbleTone();
                    skinTones.put(2, FaceUtils.parseColor("FFE1C4"));
                    skinTones.put(3, FaceUtils.parseColor("FFF1E3"));
                    skinTones.put(1, FaceUtils.parseColor("F7D2A6"));
                    skinTones.put(0, FaceUtils.parseColor("000000"));
                    skinTones.put(4, FaceUtils.parseColor("F5FAFF"));
                    // The two timers overlap: e.g. timeTakenTwo starting at 0, timeTakenThree at
                    // 1, the hand render ending at 50 and the cloth at 80 give 50 and 79, so
                    // timeTakenThree also includes the hand render.
                    timeTakenTwo = System.currentTimeMillis();
                    BobbleTemplateRenderer handRenderer = new BobbleTemplateRenderer(handTemplate);
                    timeTakenThree = System.currentTimeMillis();
                    BobbleTemplateRenderer clothRenderer = new BobbleTemplateRenderer(clothTemplate);
                    BobbleMat handRendered = handRenderer.render(skinTones, 11, false, new Rect(), true);
                    timeTakenTwo = System.currentTimeMillis() - timeTakenTwo;
                    BobbleMat clothRendered = clothRenderer.render(skinTones, -1, false, new Rect(), true);
                    timeTakenThree = System.currentTimeMillis() - timeTakenThree;
                    adjustedPoints = tempFeaturePoints;
                    BobbleCommons commons = new BobbleCommons();
                    // Both crops use the opaque area of combinedLayer2, so the hand and cloth
                    // bitmaps share one size and position.
                    Rect alphaRect = commons.getBobbleAlphaRect(new BobbleMat(combinedLayer2.toBitmap()));
                    HeadCreationState.getInstance().setHeadBitmap6(combinedLayer.toBitmap());
                    HeadCreationState.getInstance().setHeadBitmap7(combinedLayer2.toBitmap());
                    HeadCreationState.getInstance().setHeadBitmap4(Bitmap.createBitmap(handRendered.toBitmap(true), alphaRect.left, alphaRect.top, alphaRect.width(), alphaRect.height()));
                    HeadCreationState.getInstance().setHeadBitmap5(Bitmap.createBitmap(clothRendered.toBitmap(true), alphaRect.left, alphaRect.top, alphaRect.width(), alphaRect.height()));
                    BobbleCreationActivity.this.alphaRect = alphaRect;
                    onLayerReady();
                } catch (Exception e) {
                    AppUtils.logException("BobbleCreationActivity", e);
                    handleError(0);
                }
            }
        }).start();
    }

    private void renderOnTheFlyAnimation() {
        // Generates a single combined layer, saves it as a PNG under the on-the-fly resources
        // folder and hands its path to the presenter; it never calls onLayerReady.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    grabCutTime = System.currentTimeMillis();
                    BobbleMat combinedLayer = combinedLayerGenerator.getCombinedLayerFor(2006);
                    HeadCreationState.getInstance().setHeadBitmap1(combinedLayerGenerator.getNormalizedImage().toBitmap());
                    MediaSaver.createResourceSubdirectory(BobbleCreationActivity.this, "resources", "bobbleAnimationsOnTheFly");
                    String path = MediaSaver.getResourcePath(BobbleCreationActivity.this, "combinedLayerGPUPath.png", "resources", "bobbleAnimationsOnTheFly");
                    combinedLayer.toPNGFile(path);
                    ArrayList<Point> tempFeaturePoints = combinedLayerGenerator.getNormalizedFeatures();
                    // grabCutTime here spans generating the layer, saving the file and reading the
                    // features.
                    grabCutTime = System.currentTimeMillis() - grabCutTime;
                    adjustedPoints = tempFeaturePoints;
                    long time = System.currentTimeMillis();
                    time = System.currentTimeMillis() - time;
                    Logger.log("BobbleCreationActivity", "time : " + time);
                    timeTakenAnimation = time;
                    goToRTEditFaceActivity(path);
                } catch (Exception e) {
                    AppUtils.logException("BobbleCreationActivity", e);
                    handleError(0);
                }
            }
        }).start();
    }

    // Moves on once both render passes have finished and the relation was picked (the third call,
    // in whichever order they come) and the presenter allows it
    private synchronized void onLayerReady() {
        // Only the exact value 3 triggers, so later calls cannot open the next screen twice;
        // synchronized keeps increments from the render threads and the UI thread from being lost.
        ++createdLayerCount;
        if(createdLayerCount == 3 && controller.getTimerStarted()) {
            this.runOnUiThread(() -> {
                // Turns the stored start timestamp into the elapsed milliseconds forwarded as
                // timeTakenTotal.
                headCreationStartTime = System.currentTimeMillis() - headCreationStartTime;
                goToSelectBobbleActivity();
            });
        }
    }

    private void loadImageInto(ImageView imageView, Bitmap bitmap) {
        // On failure the original bitmap is set directly, and returning false from both callbacks
        // lets Glide continue its own handling of the target.
        Glide.with(this)
                .asBitmap()
                .load(bitmap)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        imageView.setImageBitmap(bitmap);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setImageBitmap(resource);
                        return false;
                    }
                })
                .into(imageView);
    }
}
