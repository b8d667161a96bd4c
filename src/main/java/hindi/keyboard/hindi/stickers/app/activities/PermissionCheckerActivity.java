/*
 * Requests the runtime permissions listed in the launching intent's "request_permission"
 * string-list extra, then records the outcome in shared preferences and finishes. onCreate reads
 * the list, requestRequiredPermissions picks a request code from its size and content, and
 * onRequestPermissionsResult branches on that code. When the system will no longer show a
 * rationale after a denial, a "show_rational_for_..." flag is saved; a set storage flag makes the
 * next storage request open a dialog that leads to the app's settings page instead of the system
 * prompt.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import java.util.ArrayList;

public class PermissionCheckerActivity extends AppCompatActivity {

    /**
     * These four request codes are what onRequestPermissionsResult branches on, so each must stay
     * distinct.
     */
    final int cameraRequestCode = 101;

    final int audioRequestCode = 102;

    final int multiRequestCode = 103;

    final int storageRequestCode = 104;

    private Intent launchIntent;
    private ArrayList<String> requestedPermissions;
    /**
     * Holds the rationale flags and the first-request flag that this activity writes.
     */
    private SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_premission_checker);

        prefs = AppPreferences.getPreferences(getApplicationContext());

        launchIntent = getIntent();

        if (launchIntent != null) {
            readRequestedPermissions();
        }
    }

    /**
     * More than one permission uses the multi code; exactly one goes through the per-permission
     * switch; an empty list requests nothing.
     */
    private void readRequestedPermissions() {
        requestedPermissions = launchIntent.getStringArrayListExtra("request_permission");
        if (requestedPermissions.size() > 1) {
            requestRequiredPermissions(true);
        } else if (requestedPermissions.size() == 1) {
            requestRequiredPermissions(false);
        }
    }

    private void requestRequiredPermissions(boolean multi) {

        // Single permission path. CAMERA, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE have their own
        // request codes; any other permission is requested under the multi code.
        if (!multi) {
            // This branch runs only for a one-element list, so the loop body runs once, and the
            // whole list is passed in each request.
            for (int i = 0; requestedPermissions != null && i < requestedPermissions.size(); i++) {
                switch (requestedPermissions.get(i)) {
                    case Manifest.permission.CAMERA:
                    case Manifest.permission.RECORD_AUDIO:
                        // CAMERA uses the camera request code; RECORD_AUDIO falls through to the
                        // audio request code.
                        if (Manifest.permission.CAMERA.equals(requestedPermissions.get(i))) {
                            ActivityCompat.requestPermissions(PermissionCheckerActivity.this,
                                    requestedPermissions.toArray(new String[requestedPermissions.size()]), cameraRequestCode);
                        } else {
                            ActivityCompat.requestPermissions(PermissionCheckerActivity.this,
                                    requestedPermissions.toArray(new String[requestedPermissions.size()]), audioRequestCode);
                        }
                        break;

                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        // Set after an earlier storage denial left no rationale to show; the
                        // system prompt would then return a denial at once, so the user is sent to
                        // settings instead.
                        boolean request_for_write_external = prefs.getBoolean("show_rational_for_write_external_storage", false);
                        if (!request_for_write_external) {
                            ActivityCompat.requestPermissions(PermissionCheckerActivity.this,
                                    requestedPermissions.toArray(new String[requestedPermissions.size()]), storageRequestCode);
                        } else {
                            showPermissionEducationDialog();
                        }
                        break;

                    default:
                        ActivityCompat.requestPermissions(PermissionCheckerActivity.this,
                                requestedPermissions.toArray(new String[requestedPermissions.size()]), multiRequestCode);
                        break;
                }
            }

        } else {
            ActivityCompat.requestPermissions(PermissionCheckerActivity.this,
                    requestedPermissions.toArray(new String[requestedPermissions.size()]), multiRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Applies only when exactly two results come back under the multi code and both are
        // denied; it then checks CAMERA and RECORD_AUDIO by name, whichever two permissions were
        // requested.
        if (requestCode == multiRequestCode && grantResults.length == 2 &&
                grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                grantResults[1] != PackageManager.PERMISSION_GRANTED) {

            // A false rationale check right after a denial means the system will not ask again, so
            // the flag is saved.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionCheckerActivity.this, Manifest.permission.CAMERA)) {
                prefs.edit().putBoolean("show_rational_for_camera", true).apply();
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionCheckerActivity.this, Manifest.permission.RECORD_AUDIO)) {
                prefs.edit().putBoolean("show_rational_for_record_audio", true).apply();
            }
        }
        if (requestCode == cameraRequestCode) {
            // Only this branch sets a result: RESULT_CANCELED on denial and RESULT_OK on grant;
            // the other codes leave the activity's default result.
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionCheckerActivity.this, Manifest.permission.CAMERA)) {
                    prefs.edit().putBoolean("show_rational_for_camera", true).apply();
                }
                setResult(AppCompatActivity.RESULT_CANCELED);
            } else if (grantResults.length == 1) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                setResult(AppCompatActivity.RESULT_OK);
            }
        }

        if (requestCode == storageRequestCode) {
            if (grantResults.length == 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionCheckerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        prefs.edit().putBoolean("show_rational_for_write_external_storage", true).apply();
                    }
                } else {
                    // Storage directories are set up only once write access is granted.
                    AppUtils.initStorageDirectories("external", getApplicationContext());
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        if (requestCode == audioRequestCode) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionCheckerActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    prefs.edit().putBoolean("show_rational_for_record_audio", true).apply();
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Every callback, whatever its code or outcome, clears the first-request flag and closes
        // this activity.
        prefs.edit().putBoolean("request_for_first_time", false).apply();
        finish();
    }

    private void showPermissionEducationDialog() {
        // Not cancellable, so the only way out is the positive button, which dismisses it and
        // closes the activity.
        final Dialog dialog = new Dialog(PermissionCheckerActivity.this);
        View dialogView = LayoutInflater.from(PermissionCheckerActivity.this).inflate(R.layout.popup_permission_education, null);

        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        CustomButton positiveButton = dialogView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String packageName = getPackageName();
                AppUtils.initStorageDirectories("external", getApplicationContext());

                try {
                    // Opens this app's details page in system settings; if no activity handles
                    // that, the general applications settings screen opens instead.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException x) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
                finish();
            }
        });

        dialog.show();

    }


}
