package hindi.keyboard.hindi.stickers.app.y;

// SKELETON
public class TextPredictor {
}
