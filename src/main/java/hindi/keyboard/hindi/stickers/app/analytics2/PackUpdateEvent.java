package hindi.keyboard.hindi.stickers.app.analytics2;

// SKELETON
public class PackUpdateEvent {
}
