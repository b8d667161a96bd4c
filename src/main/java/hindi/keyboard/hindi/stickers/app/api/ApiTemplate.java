/*
 * Holds one template record as mutable fields behind getter and setter pairs, with no validation,
 * conversion or logic between them. Each setter stores its argument unchanged, and each getter
 * returns what was last stored, including null for strings and the list. The long, int and boolean
 * fields start at Java defaults (0 and false) until set, so a zero id or a false flag looks the
 * same as one that was never set. No accessor reads another field, so the setters can be called in
 * any order.
 */
package hindi.keyboard.hindi.stickers.app.api;

import java.util.List;

/**
 * Not every accessor follows its field name: the image-modified flag uses isImageModified and
 * setImageModified, and the team-generated flag uses getTemlateIsTeamGenerated and
 * setTemlateIsTeamGenerated, so code that looks up these properties by name has to use those exact
 * names.
 */
public class ApiTemplate {
    private long templateId;
    private String templateTitle;
    private String templateType;

    private long templateTheme;
    /**
     * This is a raw List, so no element type is enforced here and callers of getTemplateActors
     * must cast each element themselves. The same list reference is stored and returned, so
     * changes made through it are seen by every holder of that reference.
     */
    private List templateActors;

    /**
     * Each preview image has three separate string fields, one per suffix; nothing here picks one
     * by screen density or falls back to another when one is null.
     */
    private String templatePreviewImageHDPI;
    private String templatePreviewImageXHDPI;
    private String templatePreviewImageXXHDPI;

    /**
     * These three full-image strings are also independent of each other and of the preview fields
     * above, and none is filled in from another.
     */
    private String templateImageHDPI;
    private String templateImageXHDPI;
    private String templateImageXXHDPI;

    /**
     * Priority is a plain int that defaults to 0, and no ordering or range check is applied here.
     */
    private int templatePriority;
    private String templateStatus;

    /**
     * Both timestamps stay as strings with no parsing or format check, so a value that is not a
     * valid date is stored without error.
     */
    private String updatedAt;
    private String createdAt;

    private String templateShareUrl;

    private String templateReferral;
    private String templateSet;

    private String templateShareWatermark;

    /**
     * Defaults to false and is only changed through setImageModified.
     */
    private boolean isImageModified;

    private String templateCategoryType;

    /**
     * Background, cloth and body are long values that default to 0; nothing in this class turns
     * them into other objects.
     */
    private long templateBackground;
    private long templateCloth;
    private long templateBody;

    /**
     * Defaults to false, and its accessors use the field name exactly as spelled.
     */
    private boolean temlateIsTeamGenerated;

    public String getTemplateSet() {
        return templateSet;
    }

    public void setTemplateSet(String templateSet) {
        this.templateSet = templateSet;
    }

    public String getTemplateReferral() {
        return templateReferral;
    }

    public void setTemplateReferral(String templateReferral) {
        this.templateReferral = templateReferral;
    }

    public String getTemplateShareWatermark() {
        return templateShareWatermark;
    }

    public void setTemplateShareWatermark(String templateShareWatermark) {
        this.templateShareWatermark = templateShareWatermark;
    }

    public boolean isImageModified() {
        return isImageModified;
    }

    public void setImageModified(boolean imageModified) {
        isImageModified = imageModified;
    }

    public String getTemplateCategoryType() {
        return templateCategoryType;
    }

    public void setTemplateCategoryType(String type) {
        templateCategoryType = type;
    }

    public long getTemplateBackground() {
        return templateBackground;
    }

    public void setTemplateBackground(long background) {
        templateBackground = background;
    }

    public long getTemplateCloth() {
        return templateCloth;
    }

    public void setTemplateCloth(long cloth) {
        templateCloth = cloth;
    }

    public long getTemplateBody() {
        return templateBody;
    }

    public void setTemplateBody(long body) {
        templateBody = body;
    }

    public boolean getTemlateIsTeamGenerated() {
        return temlateIsTeamGenerated;
    }

    public void setTemlateIsTeamGenerated(boolean temlateIsTeamGenerated) {
        this.temlateIsTeamGenerated = temlateIsTeamGenerated;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public long getTemplateTheme() {
        return templateTheme;
    }

    public void setTemplateTheme(long templateTheme) {
        this.templateTheme = templateTheme;
    }

    public List getTemplateActors() {
        return templateActors;
    }

    public void setTemplateActors(List templateActors) {
        this.templateActors = templateActors;
    }

    public String getTemplatePreviewImageHDPI() {
        return templatePreviewImageHDPI;
    }

    public void setTemplatePreviewImageHDPI(String templatePreviewImageHDPI) {
        this.templatePreviewImageHDPI = templatePreviewImageHDPI;
    }

    public String getTemplatePreviewImageXHDPI() {
        return templatePreviewImageXHDPI;
    }

    public void setTemplatePreviewImageXHDPI(String templatePreviewImageXHDPI) {
        this.templatePreviewImageXHDPI = templatePreviewImageXHDPI;
    }

    public String getTemplatePreviewImageXXHDPI() {
        return templatePreviewImageXXHDPI;
    }

    public void setTemplatePreviewImageXXHDPI(String templatePreviewImageXXHDPI) {
        this.templatePreviewImageXXHDPI = templatePreviewImageXXHDPI;
    }

    public String getTemplateImageHDPI() {
        return templateImageHDPI;
    }

    public void setTemplateImageHDPI(String templateImageHDPI) {
        this.templateImageHDPI = templateImageHDPI;
    }

    public String getTemplateImageXHDPI() {
        return templateImageXHDPI;
    }

    public void setTemplateImageXHDPI(String templateImageXHDPI) {
        this.templateImageXHDPI = templateImageXHDPI;
    }

    public String getTemplateImageXXHDPI() {
        return templateImageXXHDPI;
    }

    public void setTemplateImageXXHDPI(String templateImageXXHDPI) {
        this.templateImageXXHDPI = templateImageXXHDPI;
    }

    public int getTemplatePriority() {
        return templatePriority;
    }

    public void setTemplatePriority(int templatePriority) {
        this.templatePriority = templatePriority;
    }

    public String getTemplateStatus() {
        return templateStatus;
    }

    public void setTemplateStatus(String templateStatus) {
        this.templateStatus = templateStatus;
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

    public String getTemplateShareUrl() {
        return templateShareUrl;
    }

    public void setTemplateShareUrl(String templateShareUrl) {
        this.templateShareUrl = templateShareUrl;
    }
}
