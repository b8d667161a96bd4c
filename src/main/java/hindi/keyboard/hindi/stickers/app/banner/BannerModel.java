/*
 * Holds one banner's label, a visibility flag and its image URLs keyed by language code, such as
 * "en".
 */
package hindi.keyboard.hindi.stickers.app.banner;

import java.util.HashMap;

public class BannerModel
{
	private String label;
	private boolean visible;
	private HashMap<String, String> imageUrls;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setImageUrls(HashMap<String, String> mediaUrls)
	{
		this.imageUrls = mediaUrls;
	}

	public HashMap<String, String> getImageUrls()
	{
		return imageUrls;
	}
}
