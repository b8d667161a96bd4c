/*
 * Holds one face tone record as plain mutable fields: a numeric id, three colour strings, gender,
 * category, status, two timestamps and a palette flag. Every method is a direct getter or setter
 * with no validation, conversion or defaulting, so any value, including null strings, is stored
 * and returned exactly as given. Unset fields keep Java defaults: 0 for the id, false for the flag
 * and null for strings.
 */
package hindi.keyboard.hindi.stickers.app.api;

public class ApiFaceTone {

    private long faceToneId;
    private String faceToneMainColor;
    private String faceToneHighlightColor;
    private String faceToneShadeColor;
    private String faceToneGender;
    private String bobbleCategory;
    private String faceToneStatus;
    private String createdAt;
    private String updatedAt;

    /**
     * The boolean these accessors use is declared below them; it starts false, so a record whose
     * setter was never called reads as not shown.
     */
    public boolean isShowInPallate() {
        return showInPallate;
    }

    public void setShowInPallate(boolean showInPallate) {
        this.showInPallate = showInPallate;
    }

    private boolean showInPallate;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getFaceToneId() {
        return faceToneId;
    }

    public void setFaceToneId(long faceToneId) {
        this.faceToneId = faceToneId;
    }

    public String getFaceToneMainColor() {
        return faceToneMainColor;
    }

    public void setFaceToneMainColor(String faceToneMainColor) {
        this.faceToneMainColor = faceToneMainColor;
    }

    public String getFaceToneHighlightColor() {
        return faceToneHighlightColor;
    }

    public void setFaceToneHighlightColor(String faceToneHighlightColor) {
        this.faceToneHighlightColor = faceToneHighlightColor;
    }

    public String getFaceToneShadeColor() {
        return faceToneShadeColor;
    }

    public void setFaceToneShadeColor(String faceToneShadeColor) {
        this.faceToneShadeColor = faceToneShadeColor;
    }

    public String getFaceToneGender() {
        return faceToneGender;
    }

    public void setFaceToneGender(String faceToneGender) {
        this.faceToneGender = faceToneGender;
    }

    /**
     * These accessor names carry the FaceTone prefix but read and write the field bobbleCategory,
     * so code that works by field name must use the shorter name.
     */
    public String getFaceToneBobbleCategory() {
        return bobbleCategory;
    }

    public void setFaceToneBobbleCategory(String bobbleCategory) {
        this.bobbleCategory = bobbleCategory;
    }

    public String getFaceToneStatus() {
        return faceToneStatus;
    }

    public void setFaceToneStatus(String faceToneStatus) {
        this.faceToneStatus = faceToneStatus;
    }
}
