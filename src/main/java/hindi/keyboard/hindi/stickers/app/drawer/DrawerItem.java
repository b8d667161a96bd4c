/*
 * Plain holder pairing a drawable resource id with the title text of one drawer row; the icon
 * stays 0 until it is set.
 */
package hindi.keyboard.hindi.stickers.app.drawer;

public class DrawerItem {

	private int icon;
	private String title;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
