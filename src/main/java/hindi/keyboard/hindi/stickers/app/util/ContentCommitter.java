/*
 * Sends a sticker or image content URI into the focused editor through the AndroidX commit-content
 * API, after checking that the editor's package belongs to the bound client. The single shared
 * instance stores the application context in a static field, and the static hasPackagePermission
 * also reads it, so getInstance must run before the pre-M permission checks. supportsMimeType
 * reports whether the editor declares a matching MIME type, and commitContent grants read access
 * and hands the URI to the editor.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.app.AppOpsManager;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import java.util.Arrays;

public class ContentCommitter {

    public static ContentCommitter instance;
    public static String TAG = "ContentCommitter";
    /**
     * Set only by the constructor, so the context passed to the first getInstance call is kept for
     * good.
     */
    public static Context appContext;

    private ContentCommitter(Context context) {
        appContext = context;
    }

    /**
     * Once created, the instance is returned as is and the context argument is ignored.
     */
    public static ContentCommitter getInstance(Context context) {
        if (instance == null)
            instance = new ContentCommitter(context);

        return instance;
    }

    /**
     * Returns false when the package check fails or when anything throws; otherwise it returns
     * whatever the editor reports for the commit.
     */
    public boolean commitContent(String label, String mimeType, Uri mContentUri,
                                 EditorInfo editorInfo,
                                 InputConnection inputConnection,
                                 InputBinding inputBinding) {
        try {
            if (!hasPackagePermission(editorInfo, inputBinding))
                return false;

            // From API 25 read access is granted through the commit flags, before that explicitly
            int flags_1 = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                flags_1 |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
            } else {
                try {
                    // A failed grant is only logged, and the commit is still attempted.
                    appContext.grantUriPermission(
                            editorInfo.packageName, mContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    Log.e(TAG, "grantUriPermission failed packageName=" + editorInfo.packageName
                            + " contentUri=" + mContentUri, e);
                }
            }

            ClipDescription clipDescription = new ClipDescription(label, new String[]{mimeType});

            // No link URI is attached to the content.
            InputContentInfoCompat mImage = new InputContentInfoCompat(
                    mContentUri,
                    clipDescription,

                    null
            );

            // No options bundle is passed. The flags carry the read grant only on API 25 and
            // above.
            return InputConnectionCompat.commitContent(inputConnection, editorInfo, mImage, flags_1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean supportsMimeType(EditorInfo editorInfo, String mimeType,
                                    InputConnection inputConnection,
                                    InputBinding inputBinding) {


        if (editorInfo == null) {
            return false;
        }


        if (inputConnection == null) {
            return false;
        }


        // The same package check used by commitContent, so a true result here is not blocked by
        // that check later.
        if (!hasPackagePermission(editorInfo, inputBinding)) {
            return false;
        }

        // AndroidX returns an empty array when the editor declares no content types, so the loop
        // finds no match and the method returns false.
        String[] supportedMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
        Logger.log(TAG, "SupportedMime Types:" + Arrays.toString(supportedMimeTypes));
        for (String supportedMimeType : supportedMimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * From API 23 a non-null package name is enough. On older versions the uid of the input
     * binding must own that package name.
     */
    public static boolean hasPackagePermission(EditorInfo editorInfo,
                                               InputBinding inputBinding) {
        if (editorInfo == null) return false;
        final String packageName = editorInfo.packageName;
        if (packageName == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }

        if (inputBinding == null) {
            Log.e(TAG, "inputBinding should not be null here. "
                    + "You are likely to be hitting b.android.com/225029");
            return false;
        }
        int uid = inputBinding.getUid();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager =
                    (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkPackage throws when the uid does not own the package, which ends up as
                // false.
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        // Before KitKat, each package registered for the uid is compared with the editor's package
        // name.
        String[] packages = appContext.getPackageManager().getPackagesForUid(uid);
        for (String p : packages) {
            if (packageName.equals(p)) return true;
        }
        return false;
    }

}
