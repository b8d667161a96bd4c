package hindi.keyboard.hindi.stickers.app.acid;

// SKELETON
public class AcidLogger {
}
