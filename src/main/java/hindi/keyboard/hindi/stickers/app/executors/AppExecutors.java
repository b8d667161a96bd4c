package hindi.keyboard.hindi.stickers.app.executors;

// SKELETON
public class AppExecutors {
}
