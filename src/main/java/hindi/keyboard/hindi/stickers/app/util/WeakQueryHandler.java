/*
 * Runs an asynchronous content query and, when it completes, passes the resulting cursor and the
 * stored query text to AppUtils.loadCameraThemes. The context and listener are held only through
 * weak references, so a pending query does not keep them alive. Either may be null when the result
 * arrives, and is then passed on as null.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import hindi.keyboard.hindi.stickers.app.listeners.ThemeListListener;

import java.lang.ref.WeakReference;

public class WeakQueryHandler extends AsyncQueryHandler {
    private WeakReference<Context> contextRef;
    private WeakReference<ThemeListListener> listenerRef;
    private String queryText;

    public WeakQueryHandler(Context context, ThemeListListener listener, String query, ContentResolver cr) {
        super(cr);
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        queryText = query;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        // A null cursor means no result, so loadCameraThemes is not called and nothing is loaded.
        if (cursor != null) {
            AppUtils.loadCameraThemes(cursor, contextRef.get(), listenerRef.get(), queryText);
        }
    }
}
