package hindi.keyboard.hindi.stickers.app.core;

// SKELETON
public class BobbleCore {
}
