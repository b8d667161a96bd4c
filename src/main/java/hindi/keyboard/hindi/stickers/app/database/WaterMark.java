/*
 * Pairs a source url with the local path it was saved to.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * A downloaded watermark, emoji or sound file: its url and the local path it was saved to.
 */
public class WaterMark {

    private String url;
    private String path;

    public WaterMark() {
    }

    public WaterMark(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * getFilePath and setFilePath read and write the same path field as getPath and setPath, so
     * either pair sees the other's changes.
     */
    public String getFilePath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

}
