/*
 * Builds a mascot image off the UI thread and shows it in an image view. doInBackground reads
 * colours from the mascot's face properties JSON, turns the combined layer into a bitmap, renders
 * a template through the native Bobble classes, and crops the result to the mask's alpha bounds.
 * It then saves a PNG under the private faces folder, stores that path in the mascot's featureTag,
 * saves the mascot, and returns a Uri for the file. onPostExecute passes that Uri to showMascot,
 * which loads it with Glide only if the view still exists and its tag equals the mascot id. Any
 * failure yields null, and nothing is shown.
 */
package hindi.keyboard.hindi.stickers.app.render2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quadarix.bobbleapp.nativeapi.commons.BobbleCommons;
import com.quadarix.bobbleapp.nativeapi.generators.BobbleTemplateGenerator;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.renderers.BobbleTemplateRenderer;
import com.quadarix.bobbleapp.nativeapi.tone.BobbleTone;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.Mascot;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateMascotTask extends AsyncTask<Void, Void, Uri> {

    private Context context;
    private Mascot mascotData;
    /**
     * Weak references let the task finish without keeping the views alive.
     */
    WeakReference<ImageView> imageView;
    WeakReference<ProgressBar> progressBar;

    public CreateMascotTask(Context context, Mascot mascotData, WeakReference<ImageView> imageView, WeakReference<ProgressBar> progressBar) {
        this.context = context;
        this.mascotData = mascotData;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    protected Uri doInBackground(Void... param) {
        try {
            FaceTone colorConfig = loadColorConfig();
            // Null means the face properties could not be read, so nothing is saved or rendered.
            if (colorConfig == null) {
                return null;
            }
            MediaSaver.saveMascotImage(context, mascotData);

            Bitmap croppedFace;
            try {
                // The native decoder is tried first. If it throws, the layer is decoded with
                // BitmapUtils, and a null result is only logged.
                croppedFace = new BobbleMat(mascotData.getCombinedLayer()).toBitmap();
            } catch (Exception e) {
                AppUtils.logException("CreateMascotTask", e);
                // Fall back to decoding the layer in Java
                croppedFace = BitmapUtils.loadBitmap(context, mascotData.getCombinedLayer());
                if (croppedFace == null) {
                    AppUtils.logException("CreateMascotTask", new Exception("<< Cannot Decode file in JAVA!! >>\n" + mascotData.getFeatureTag()));
                }
            }

            BobbleTone bobbleTone = new BobbleTone();
            // Tone slots 2, 3 and 1 take the colours that loadColorConfig stored through setName,
            // setThumbnailUrl and setImageUrl. Those come from mainColor, highlightColor and
            // shadeColor. Slots 0 and 4 take fixed colours.
            bobbleTone.put(2, FaceUtils.parseColor(colorConfig.getName()));
            bobbleTone.put(3, FaceUtils.parseColor(colorConfig.getThumbnailUrl()));
            bobbleTone.put(1, FaceUtils.parseColor(colorConfig.getImageUrl()));
            bobbleTone.put(0, FaceUtils.parseColor("000000"));
            bobbleTone.put(4, FaceUtils.parseColor("F5FAFF"));

            // Without stored feature points an empty list is passed. Otherwise the points are
            // parsed with scale 1.0 and zero offsets.
            List featurePoints = new ArrayList<>();
            if (mascotData.getFeaturePoints() != null) {
                featurePoints = FaceUtils.parseFacePoints(mascotData.getFeaturePoints(), 1.0, 1.0, 0.0F, 0.0F);
            }

            BobbleTemplateGenerator templateGenerator = new BobbleTemplateGenerator(new BobbleMat(croppedFace), (ArrayList) featurePoints, mascotData.getMascotGender());

            BobbleMat maskMat = templateGenerator.getTemplateFor(2002, "");
            BobbleTemplateRenderer bobbleTemplateRenderer = new BobbleTemplateRenderer(maskMat);
            BobbleMat mat = bobbleTemplateRenderer.render(bobbleTone, 11, false, new Rect(), true);
            BobbleCommons bobbleCommons = new BobbleCommons();
            // The mask's alpha bounds crop the rendered image. For example, a bound at (10, 20) of
            // size 100x120 yields a 100x120 bitmap taken from that offset.
            Rect faceBound = bobbleCommons.getBobbleAlphaRect(new BobbleMat(maskMat.toBitmap()));
            Bitmap mascotBitmap = Bitmap.createBitmap(mat.toBitmap(true), faceBound.left, faceBound.top, faceBound.width(), faceBound.height());

            BobbleApp.getInstance().getSettings();
            String downloadedImagePath = AppPrefs.getInstance().getPrivateDirectory();
            // mkdirs makes sure the faces folder exists before saving; an existing folder is fine.
            File facesDir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "faces");
            facesDir.mkdirs();
            // The file name depends only on the mascot id, so re-running for the same mascot
            // overwrites the same file. For example, id 7 gives faces/mascot_image_7.png under the
            // private directory.
            String internalDataBaseImagePath = downloadedImagePath + File.separator + "faces" + File.separator + "mascot_image_" + mascotData.getMascotId() + ".png";
            MediaSaver.saveBitmap(mascotBitmap, internalDataBaseImagePath);
            // featureTag is replaced with the saved path. The error message logged in the decode
            // fallback used the earlier value.
            mascotData.setFeatureTag(internalDataBaseImagePath);
            MascotRepository.save(mascotData);

            // The cropped face is recycled only after every use of it above.
            if (croppedFace != null && !croppedFace.isRecycled()) {
                croppedFace.recycle();
            }
            return ResourceUris.toUri(context, internalDataBaseImagePath);
        } catch (Exception e) {
            AppUtils.logException("CreateMascotTask", e);
            return null;
        }
    }

    protected void onPostExecute(Uri uri) {
        showMascot(uri);
    }

    protected void showMascot(Uri uri) {
        super.onPostExecute(uri);
        if (uri == null) {
            return;
        }
        // The view's tag must hold a Long mascot id. A view now showing another mascot is left
        // alone, so a late result cannot overwrite it.
        if (imageView.get() == null || (long) imageView.get().getTag() != mascotData.getMascotId()) {
            return;
        }
        Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.DATA).circleCrop().into(imageView.get());
        // The progress bar is hidden only after the Glide request has been issued.
        progressBar.get().setVisibility(View.GONE);
    }

    private FaceTone loadColorConfig() {
        // A mascot without face properties gets a fixed default JSON, which is written onto the
        // mascot object itself.
        if (mascotData.getFaceProperties() == null) {
            //Add predefined face config
            mascotData.setFaceProperties("{\"bobbleType\":\"old\",\"filterProperties\":{\"mainColor\":\"FFE1C4\",\"shadeColor\":\"F7D2A6\",\"highlightColor\":\"FFF1E3\"}}");
        }
        if (mascotData.getFaceProperties() != null) {
            try {
                FaceTone colorConfig = new FaceTone();
                JSONObject result = new JSONObject(mascotData.getFaceProperties());
                JSONObject filterProperties = new JSONObject();
                // A missing filterProperties or colour key throws a JSONException. The empty catch
                // below then returns null.
                filterProperties = result.getJSONObject("filterProperties");

                // A # is added when missing, so FFE1C4 becomes #FFE1C4. The main, shade and
                // highlight colours are stored through setName, setImageUrl and setThumbnailUrl
                // respectively.
                colorConfig.setName(filterProperties.getString("mainColor").startsWith("#") ? filterProperties.getString("mainColor") : "#" + filterProperties.getString("mainColor"));
                colorConfig.setImageUrl(filterProperties.getString("shadeColor").startsWith("#") ? filterProperties.getString("shadeColor") : "#" + filterProperties.getString("shadeColor"));
                colorConfig.setThumbnailUrl(filterProperties.getString("highlightColor").startsWith("#") ? filterProperties.getString("highlightColor") : "#" + filterProperties.getString("highlightColor"));
                return colorConfig;
            } catch (Exception e) {
            }
        }
        return null;
    }
}
