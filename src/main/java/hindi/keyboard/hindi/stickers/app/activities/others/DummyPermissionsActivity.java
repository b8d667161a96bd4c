/*
 * An undimmed full-window activity that requests the runtime permissions passed in its intent and
 * reports the outcome on the openKeyboard broadcast. onCreate reads the permissions and source,
 * and onResume either requests them or records that all are granted. onRequestPermissionsResult
 * records each answer, and onDestroy sends the collected resultIntent. Microphone results go under
 * PERMISSION_LIV_AI, camera under PERMISSION_CAMERA, and storage under the literal key
 * "PERMISSION_STORAGE".
 */
package hindi.keyboard.hindi.stickers.app.activities.others;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.Constants;

public class DummyPermissionsActivity extends Activity {

    private String[] permissions = new String[0];
    private String source = "";
    /**
     * Collects result extras from onResume or onRequestPermissionsResult and is sent once, from
     * onDestroy.
     */
    Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActionBar() != null){
            getActionBar().hide();
        }
        setContentView(R.layout.dummy_permissions_activity);
        configureWindow();

        Intent intent = getIntent();
        if (intent != null) {
            source = getIntent().getStringExtra("source");
            // getStringArrayExtra returns null when the extra is absent; onResume treats a null or
            // empty array as nothing to ask and finishes.
            permissions = intent.getStringArrayExtra(Constants.PERMISSION_TYPE);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissions != null && permissions.length > 0) {
            if (!hasPermissions(this, permissions)) {
                // Request code 1 is the only code handled in onRequestPermissionsResult, so the
                // two must change together.
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else {
                // When everything is already granted, each recognised permission is reported as
                // granted; the source is attached only for camera and storage.
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        resultIntent.putExtra(Constants.PERMISSION_LIV_AI, true);
                    } else if (permission.equals(Manifest.permission.CAMERA)) {
                        resultIntent.putExtra("source", source);
                        resultIntent.putExtra(Constants.PERMISSION_CAMERA, true);
                    } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        resultIntent.putExtra("source", source);
                        resultIntent.putExtra("PERMISSION_STORAGE", true);
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast goes out on every destroy, including when nothing was requested. In that
        // case it carries only the action and field_id, which defaults to -1.
        resultIntent.setAction("hindi.keyboard.hindi.stickers.app.Action.openKeyboard");
        if (getIntent() != null) {
            resultIntent.putExtra(
                    "field_id",
                    getIntent().getIntExtra("field_id", -1));
        }
        sendBroadcast(resultIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Answers are matched by index across the two arrays. If the request is cancelled
                // both arrays are empty, so no permission extra is added before finishing.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        resultIntent.putExtra(Constants.PERMISSION_LIV_AI, grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        resultIntent.putExtra("source", source);
                        resultIntent.putExtra(Constants.PERMISSION_CAMERA, grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        resultIntent.putExtra("source", source);
                        resultIntent.putExtra("PERMISSION_STORAGE", grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    }
                }
                finish();
                break;
            }
        }
    }

    private void configureWindow() {
        try {
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // A zero dim amount leaves whatever is behind the window undarkened.
            getWindow().setDimAmount(0.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty list each return true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
