/*
 * Loads the picture from the intent, shows it in the crop fragment, and on Next crops it, saves it
 * and wraps it in a new theme. The fragment reports its crop rectangle through onBundleReady and
 * the Next press through onNextClicked. The last rectangle reported is the one used. Any failure
 * to load or save ends the screen with RESULT_CANCELED.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.fragment.CropThemeFragment;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;

/**
 * Makes a keyboard theme from a picture: the picture of the IMAGE_URI_KEY extra is cropped in
 * CropThemeFragment, saved, and returned as the background of a copy of the current theme, saved
 * with the saved themes and given in the "customTheme" extra (JSON) of the result.
 */
public class CustomThemeActivity extends BobbleBaseActivity implements CropThemeFragment.CropThemeListener {

    private Bitmap sourceBitmap;
    /**
     * Holds the last crop rectangle from the fragment, as float keys left, top, right and bottom
     * that are clamped to the source bitmap. It is null until the fragment reports one.
     */
    private Bundle cropBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme);
        Uri imageUri = getIntent().getParcelableExtra(Constants.IMAGE_URI_KEY);
        sourceBitmap = loadBitmap(imageUri);
        // A missing extra or an unreadable image ends the screen here, before the fragment is
        // added.
        if (sourceBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        CropThemeFragment fragment = new CropThemeFragment();
        // commitNow runs the transaction at once, so the fragment has been added before showBitmap
        // is called on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.customThemeContainer, fragment).commitNow();
        fragment.showBitmap(sourceBitmap);
    }

    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure to open or decode the image gives null, which onCreate treats as a
            // cancel.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        cropBundle = bundle;
    }

    @Override
    public void onNextClicked() {
        Bitmap background = sourceBitmap;
        if (cropBundle != null) {
            // Coordinates are truncated to int and clamped to the bitmap. Example: on a 1080x1920
            // bitmap, left -5.7, top 100.9, right 1200 and bottom 800 give 0, 100, 1080 and 800,
            // which is a 1080x700 crop.
            int left = Math.max(0, (int) cropBundle.getFloat("left"));
            int top = Math.max(0, (int) cropBundle.getFloat("top"));
            int right = Math.min(sourceBitmap.getWidth(), (int) cropBundle.getFloat("right"));
            int bottom = Math.min(sourceBitmap.getHeight(), (int) cropBundle.getFloat("bottom"));
            // An empty or inverted rectangle, or no rectangle at all, keeps the whole picture.
            if (right > left && bottom > top) {
                background = Bitmap.createBitmap(sourceBitmap, left, top, right - left, bottom - top);
            }
        }
        String path = MediaSaver.saveCustomTheme(background);
        // The saved file is checked on disk, so a failed save cancels the screen instead of
        // returning a theme without a background.
        if (!new File(path).exists()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // As the app's other custom themes: ids count down from the stored value, the name
        // "customTheme" marks a preview that is a local file, and the theme joins the saved
        // themes, from which the callers select it.
        AppPreferences preferences = BobbleApp.getInstance().getSettings();
        // The copy keeps the current theme's other settings; only the id, name, type and images
        // are set below.
        Theme theme = new Theme(KeyboardThemeManager.getInstance().getTheme());
        // Example: a stored value of -3 gives this theme the id -4, and -4 is stored for the next
        // theme.
        theme.setThemeId(preferences.customThemeId().get() - 1);
        preferences.customThemeId().put(theme.getThemeId());
        theme.setThemeName("customTheme");
        theme.setThemeType("image");
        theme.setThemeBackgroundImage(path);
        theme.setThemePreviewImage(path);
        theme.setStoredThemeBackgroundImage(path);
        AppUtils.saveTheme(theme, preferences);

        Intent data = new Intent();
        data.putExtra("customTheme", BobbleApp.getInstance().getGson().toJson(theme));
        setResult(RESULT_OK, data);
        finish();
    }
}
