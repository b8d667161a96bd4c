package hindi.keyboard.hindi.stickers.app.tasks;

// SKELETON
public class StickerTaskList {
}
