package hindi.keyboard.hindi.stickers.app.constants;

// SKELETON
public class AppConstants {
}
