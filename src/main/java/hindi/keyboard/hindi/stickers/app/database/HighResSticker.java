/*
 * Holds one high-resolution sticker row: four path strings and two Long references, filled through
 * the all-fields constructor or the setters. A separate daoSession reference is set only through
 * setDaoSession and is not part of that constructor.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * Entity of table "HIGH_RES_STICKER", stored through HighResStickerDao.
 */
public class HighResSticker {

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Boxed Long, unlike the primitive id of ExpressionCategory, so a record from the no-arg
     * constructor has a null id rather than 0; stickerId and characterId are boxed the same way.
     */
    private Long id;
    private String stickerSavedPath;
    private String backgroundPath;
    private String characterPath;
    private String textPath;
    private Long stickerId;
    private Long characterId;

    /**
     * Leaves every field, daoSession included, null.
     */
    public HighResSticker() {
    }

    public HighResSticker(Long id, String stickerSavedPath, String backgroundPath, String characterPath, String textPath, Long stickerId, Long characterId) {
        this.id = id;
        this.stickerSavedPath = stickerSavedPath;
        this.backgroundPath = backgroundPath;
        this.characterPath = characterPath;
        this.textPath = textPath;
        this.stickerId = stickerId;
        this.characterId = characterId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStickerSavedPath() {
        return stickerSavedPath;
    }

    public void setStickerSavedPath(String stickerSavedPath) {
        this.stickerSavedPath = stickerSavedPath;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getCharacterPath() {
        return characterPath;
    }

    public void setCharacterPath(String characterPath) {
        this.characterPath = characterPath;
    }

    public String getTextPath() {
        return textPath;
    }

    public void setTextPath(String textPath) {
        this.textPath = textPath;
    }

    public Long getStickerId() {
        return stickerId;
    }

    public void setStickerId(Long stickerId) {
        this.stickerId = stickerId;
    }

    public Long getCharacterId() {
        return characterId;
    }

    public void setCharacterId(Long characterId) {
        this.characterId = characterId;
    }
    /**
     * Because the field is transient, Java serialization drops the session, and a deserialized
     * copy holds null until this is called again; no getter in this class reads it back.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
