/*
 * Holds one theme record as mutable fields with plain getters and setters and no logic. Each
 * setter stores its argument unchanged. The id and priority default to 0 and the image-modified
 * flag to false, so those values look the same whether set to them or never set. String fields
 * stay null until set.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiTemplateTheme {
    private long templateThemeId;
    private String templateThemeName;

    /**
     * Plain int priority that defaults to 0. No sorting or range check happens here.
     */
    private int templateThemePriority;

    /**
     * Three independent image strings. Nothing here chooses one by screen density or fills one
     * from another.
     */
    private String templateThemeImageHDPI;
    private String templateThemeImageXHDPI;
    private String templateThemeImageXXHDPI;
    private String templateThemeStatus;

    /**
     * Timestamps are kept as strings without parsing, so a value that is not a valid date is
     * stored as given.
     */
    private String createdAt;
    private String updatedAt;

    /**
     * Accessed through isImageModified and setImageModified rather than names built from the
     * field. Defaults to false.
     */
    private boolean isImageModified;

    public boolean isImageModified() {
        return isImageModified;
    }

    public void setImageModified(boolean imageModified) {
        isImageModified = imageModified;
    }

    public long getTemplateThemeId() {
        return templateThemeId;
    }

    public void setTemplateThemeId(long templateThemeId) {
        this.templateThemeId = templateThemeId;
    }

    public String getTemplateThemeName() {
        return templateThemeName;
    }

    public void setTemplateThemeName(String templateThemeName) {
        this.templateThemeName = templateThemeName;
    }

    public int getTemplateThemePriority() {
        return templateThemePriority;
    }

    public void setTemplateThemePriority(int templateThemePriority) {
        this.templateThemePriority = templateThemePriority;
    }

    public String getTemplateThemeImageHDPI() {
        return templateThemeImageHDPI;
    }

    public void setTemplateThemeImageHDPI(String templateThemeImageHDPI) {
        this.templateThemeImageHDPI = templateThemeImageHDPI;
    }

    public String getTemplateThemeImageXHDPI() {
        return templateThemeImageXHDPI;
    }

    public void setTemplateThemeImageXHDPI(String templateThemeImageXHDPI) {
        this.templateThemeImageXHDPI = templateThemeImageXHDPI;
    }

    public String getTemplateThemeImageXXHDPI() {
        return templateThemeImageXXHDPI;
    }

    public void setTemplateThemeImageXXHDPI(String templateThemeImageXXHDPI) {
        this.templateThemeImageXXHDPI = templateThemeImageXXHDPI;
    }

    public String getTemplateThemeStatus() {
        return templateThemeStatus;
    }

    public void setTemplateThemeStatus(String templateThemeStatus) {
        this.templateThemeStatus = templateThemeStatus;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
