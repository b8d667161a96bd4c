/*
 * Resolves a URI's MIME type. Content URIs ask the ContentResolver, and other URIs map their
 * lowercased file extension, so "photo.JPG" gives "image/jpeg". When no extension is found it
 * falls back to the resolver, and the result may be null.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class MimeTypeResolver {
  public static String getMimeType(final Context context, final Uri uri) {

    String mimeType = null;
    if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
      mimeType = context.getContentResolver().getType(uri);
    } else {
      final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
      if (extension == null || extension.isEmpty()) {
        mimeType = context.getContentResolver()
            .getType(uri);
      } else {
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
      }
    }
    return mimeType;
  }
}
