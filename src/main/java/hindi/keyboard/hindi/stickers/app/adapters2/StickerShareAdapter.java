package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;

import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * The "share to" row under a tapped sticker: the apps that take a shared image (ACTION_SEND). A
 * tap sends the sticker to the chosen app, as UseAdapter does for its apps.
 */
public class StickerShareAdapter extends UseAdapter {

    public StickerShareAdapter(Context context, Constants.ShareTarget target, long stickerRowId, String subcategory, String directoryPath,
                               String bitmapKey, int pageType, Long pageID, StickerEntity... selectedSticker) {
        super(context, target, stickerRowId, subcategory, directoryPath, bitmapKey, pageID, selectedSticker);
    }

    @Override
    protected String action() {
        return Intent.ACTION_SEND;
    }
}
