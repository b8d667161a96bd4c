package hindi.keyboard.hindi.stickers.app.y;

/**
 * A suggestion provider the dynamic module creates.
 */
public interface TextPredictor {
}
