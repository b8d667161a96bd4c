package hindi.keyboard.hindi.stickers.app.interfaces;

/**
 * The listeners.ExpressionViewListener, under the name some screens import.
 */
public interface ExpressionViewListener extends hindi.keyboard.hindi.stickers.app.listeners.ExpressionViewListener {
}
