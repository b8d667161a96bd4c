package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.fragment.CropThemeFragment;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * Makes a keyboard theme from a picture: the picture of the IMAGE_URI_KEY extra is cropped in
 * CropThemeFragment, saved, and returned as the background of a copy of the current theme, in
 * the "customTheme" extra (JSON) of the result.
 */
public class CustomThemeActivity extends BobbleBaseActivity implements CropThemeFragment.CropThemeListener {

    private Bitmap sourceBitmap;
    private Bundle cropBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme);
        Uri imageUri = getIntent().getParcelableExtra(Constants.IMAGE_URI_KEY);
        sourceBitmap = loadBitmap(imageUri);
        if (sourceBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        CropThemeFragment fragment = new CropThemeFragment();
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
            int left = Math.max(0, (int) cropBundle.getFloat("left"));
            int top = Math.max(0, (int) cropBundle.getFloat("top"));
            int right = Math.min(sourceBitmap.getWidth(), (int) cropBundle.getFloat("right"));
            int bottom = Math.min(sourceBitmap.getHeight(), (int) cropBundle.getFloat("bottom"));
            if (right > left && bottom > top) {
                background = Bitmap.createBitmap(sourceBitmap, left, top, right - left, bottom - top);
            }
        }
        File dir = new File(getFilesDir(), "custom_themes");
        dir.mkdirs();
        File file = new File(dir, "custom_theme_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            background.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Theme theme = new Theme(KeyboardThemeManager.getInstance().getTheme());
        theme.setThemeId((int) (System.currentTimeMillis() / 1000));
        theme.setThemeName(getString(R.string.custom_theme_name));
        theme.setThemeType("image");
        theme.setThemeBackgroundImage(file.getAbsolutePath());
        theme.setThemePreviewImage(file.getAbsolutePath());
        theme.setStoredThemeBackgroundImage(file.getAbsolutePath());

        Intent data = new Intent();
        data.putExtra("customTheme", BobbleApp.getInstance().getGson().toJson(theme));
        setResult(RESULT_OK, data);
        finish();
    }
}
