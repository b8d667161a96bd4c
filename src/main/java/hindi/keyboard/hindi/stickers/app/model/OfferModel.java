/*
 * Immutable banner data, set once in the constructor.
 */
package hindi.keyboard.hindi.stickers.app.model;

/**
 * An offer banner: its image, the page it opens and its size in dp.
 */
public class OfferModel {

    private String id;
    private String imageURL;
    private String clickURL;
    private int width;
    private int height;

    public OfferModel(String id, String imageURL, String clickURL, int width, int height) {
        this.id = id;
        this.imageURL = imageURL;
        this.clickURL = clickURL;
        this.width = width;
        this.height = height;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    /**
     * Width and height are kept as given; nothing here converts them to pixels.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
