/*
 * Keeps one shared, eagerly created map from icon type to an integer position, written with
 * setPosition and read with getPosition.
 */
package hindi.keyboard.hindi.stickers.app.customisation;

import hindi.keyboard.hindi.stickers.app.topbar.IconType;

import java.util.HashMap;

public class IconPositions {

	private final HashMap<IconType, Integer> iconPositions;
	private final HashMap<IconType, Boolean> iconEnabled;
	private static final IconPositions instance= new IconPositions();

	private IconPositions() {
		iconPositions= new HashMap<>();
		iconEnabled= new HashMap<>();
	}

	public static IconPositions getInstance() {
		return instance;
	}

	public void setPosition(IconType e, int position) {
		iconPositions.put(e, position);
	}

	public boolean hasPosition(IconType e) {
		return iconPositions.containsKey(e);
	}

	/**
	 * Unboxes the stored value, so asking for a type that was never set throws
	 * NullPointerException; call hasPosition first.
	 */
	public int getPosition(IconType e) {
		return iconPositions.get(e);
	}
}
