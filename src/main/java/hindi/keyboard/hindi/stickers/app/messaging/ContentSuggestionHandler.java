/*
 * Hands content-suggestion results back to the loader that owns this handler. sendResponse packs
 * the response text and its uid into a Bundle and posts it after a fixed 500 ms delay.
 * handleMessage unpacks the two values and passes them to the owner's
 * parseContentSuggestionResponse.
 */
package hindi.keyboard.hindi.stickers.app.messaging;

import android.os.Bundle;
import android.os.Message;

import com.android.inputmethod.keyboard.sticker.ContentSuggestionViewLoader;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;

import hindi.keyboard.hindi.stickers.app.model.ContentSuggestionResponse;

public class ContentSuggestionHandler extends LeakGuardHandlerWrapper<ContentSuggestionViewLoader> {

    private final int whatResponse = 1;
    private long delayMillis = 500L;
    private final String responseKey = "content_suggestion_response";
    private final String uidKey = "uid";

    public ContentSuggestionHandler(ContentSuggestionViewLoader owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if(msg.what == whatResponse) {
            Bundle data = msg.getData();
            // Delivery is dropped when the owner is no longer available. Missing keys arrive as an
            // empty response and a uid of -1.
            if(data != null && getOwnerInstance() != null) {
                String response = data.getString(responseKey, "");
                long uid = data.getLong(uidKey, -1L);
                getOwnerInstance().parseContentSuggestionResponse(response, uid);
            }
        }
    }

    public void sendResponse(ContentSuggestionResponse contentSuggestionResponse) {
        Message msg = Message.obtain();
        msg.what = whatResponse;
        Bundle bundle = new Bundle();
        bundle.putString(responseKey, contentSuggestionResponse.response);
        bundle.putLong(uidKey, contentSuggestionResponse.uid);
        msg.setData(bundle);
        sendMessageDelayed(msg, delayMillis);
    }
}
