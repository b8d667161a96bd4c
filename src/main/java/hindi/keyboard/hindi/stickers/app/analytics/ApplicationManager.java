package hindi.keyboard.hindi.stickers.app.analytics;

// SKELETON
public class ApplicationManager {
}
