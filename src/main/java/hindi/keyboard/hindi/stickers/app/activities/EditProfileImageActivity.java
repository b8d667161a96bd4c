/*
 * Shows the picked image in a square crop view, lets the user turn it by 90 degrees, and on done
 * crops and saves it off the main thread. The image URI comes from the launching intent's
 * IMAGE_URI_KEY extra and is decoded with screen-based size limits. The saved path goes back to
 * the caller as "profileImagePath" with RESULT_OK. Cancel, a failed save or a failed rotation
 * finish without setting a result.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.imagecropper.CropView;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;

import java.util.concurrent.Callable;

public class EditProfileImageActivity extends AppCompatActivity {

    private Context appContext;
    private CropView cropView;
    /**
     * The current image, possibly rotated; each rotation replaces it, so turns accumulate.
     */
    private Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_image);
        appContext = BobbleApp.getInstance().getApplicationContext();
        cropView = findViewById(R.id.image_cropper);

        // A ratio of 1 makes the crop area square.
        cropView.setViewportRatio(1f);
        cropView.setViewportOverlayPadding(40);

        sourceBitmap = loadSourceBitmap();
        cropView.setImageBitmap(sourceBitmap);
    }

    public Bitmap loadSourceBitmap() {
        Uri imageUri = (Uri) (getIntent().hasExtra(Constants.IMAGE_URI_KEY) ?
                getIntent().getParcelableExtra(Constants.IMAGE_URI_KEY) :
                "");
        // The real screen width and the display height are passed as the target size for decoding.
        return BitmapUtils.decodeUriBitmap(getApplicationContext(),
                imageUri,
                AppUtils.getRealScreenSize(getApplicationContext()).x,
                DisplayUtils.getDisplayHeight(getApplicationContext()));
    }

    public void onCancelTapped(View view){
        finish();
    }

    public void onDoneTapped(final View view){
        final RelativeLayout layout = findViewById(R.id.mainLayout);
        final ProgressBar progressBar = findViewById(R.id.saveProgressBar);
        layout.setClickable(false);
        // The progress bar stays visible until the main-thread task below hides it.
        progressBar.setVisibility(View.VISIBLE);

        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    // Cropping and saving run on the lightweight pool to keep them off the UI
                    // thread; view updates and the result are posted back to the main executor.
                    Bitmap croppedBitmap = cropView.getCroppedBitmap();
                    final String savedPath = MediaSaver.insertImageToGallery(appContext, croppedBitmap, "temp_user_profile");

                    ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // A null saved path finishes without setting a result, so the caller
                            // gets RESULT_CANCELED and skips saving.
                            if (savedPath != null) {
                                Intent resultData = new Intent();
                                resultData.putExtra("profileImagePath", savedPath);
                                setResult(RESULT_OK, resultData);
                            }
                            finish();
                        }
                    });
                } catch (Exception e) {
                    // Any failure while cropping or saving closes the screen the same way Cancel
                    // does.
                    ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            onCancelTapped(view);
                        }
                    });
                }
                return null;
            }
        });
    }

    public void onRotateTapped(View view) {
        try {
            Matrix matrix = new Matrix();

            // A 90-degree turn swaps the sides: an 800x600 bitmap becomes 600x800, with filtering
            // enabled.
            matrix.postRotate(90);

            Bitmap tempBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    matrix, true);
            sourceBitmap = tempBitmap;
            cropView.setImageBitmap(sourceBitmap);
        } catch (Exception e) {
            onCancelTapped(view);
        }
    }
}
