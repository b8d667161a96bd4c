/*
 * Shared key width, height and margin values, set once at class load and reassignable afterwards.
 */
package hindi.keyboard.hindi.stickers.app.util;

public final class KeyMetrics {
	public static int KEY_HEIGHT;
	public static int KEY_WIDTH;
	public static int KEY_MARGIN;
	static {
		KEY_WIDTH = 68;
		KEY_HEIGHT = 68;
		KEY_MARGIN = 0;
	}
}
