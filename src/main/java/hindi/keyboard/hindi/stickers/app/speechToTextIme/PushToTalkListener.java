/*
 * Press-and-release callbacks for a push-to-talk key; only the press receives the view.
 */
package hindi.keyboard.hindi.stickers.app.speechToTextIme;

import android.view.View;

public interface PushToTalkListener {
    void onKeyDown(View v);

    void onKeyUp();
}
