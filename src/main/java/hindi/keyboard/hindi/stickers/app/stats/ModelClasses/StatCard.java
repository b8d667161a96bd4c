package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

// SKELETON
public class StatCard {
}
