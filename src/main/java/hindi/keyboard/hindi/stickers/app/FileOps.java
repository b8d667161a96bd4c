package hindi.keyboard.hindi.stickers.app;

// SKELETON
public class FileOps {
}
