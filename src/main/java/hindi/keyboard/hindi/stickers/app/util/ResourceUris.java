package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ResourceUris {
    public static Uri toUri(Context context, String path) {
        if (path == null) {
            return null;
        }
        Uri esUri;
        if (path.startsWith("/")) {
            //assume file path
            esUri = Uri.fromFile(new File(path));
        } else {
            //drawable resource (name only)
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no drawable has this name, so an unknown name still
            // yields a Uri, ending in /0, rather than null.
            int decodingResId = resources.getIdentifier(path, "drawable", context.getPackageName());
            esUri = Uri.parse("res://" + context.getPackageName() + "/" + decodingResId);
        }
        return esUri;
    }


    public static Uri toContentUri(Context context, String path) {
        if (path == null) {
            return null;
        }

        try {
            Uri esUri;
            if (path.startsWith("/")) {
                //assume file path
                esUri = FileProvider.getUriForFile(context, "hindi.keyboard.hindi.stickers.app.fileprovider", new File(path));
            } else {
                //drawable resource (name only)
                Resources resources = context.getResources();
                int decodingResId = resources.getIdentifier(path, "drawable", context.getPackageName());
                esUri = Uri.parse("res://" + context.getPackageName() + "/" + decodingResId);
            }
            return esUri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
