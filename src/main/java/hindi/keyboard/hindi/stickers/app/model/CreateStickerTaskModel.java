/*
 * Associates a string id and a target sticker pack id with a CreateStickerTask, using plain
 * getters and setters. Nothing here runs the task; the class only carries it.
 */
package hindi.keyboard.hindi.stickers.app.model;

import hindi.keyboard.hindi.stickers.app.render2.CreateStickerTask;

public class CreateStickerTaskModel {

    String id;
    CreateStickerTask createStickerTask;
    /**
     * Stays 0 until setStickerPackId is called.
     */
    long stickerPackId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CreateStickerTask getCreateStickerTask() {
        return createStickerTask;
    }

    public void setCreateStickerTask(CreateStickerTask createStickerTask) {
        this.createStickerTask = createStickerTask;
    }

    public long getStickerPackId() {
        return stickerPackId;
    }

    public void setStickerPackId(long stickerPackId) {
        this.stickerPackId = stickerPackId;
    }
}
