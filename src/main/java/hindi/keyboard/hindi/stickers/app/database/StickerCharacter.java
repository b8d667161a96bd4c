/*
 * Holds one sticker character: where the face sits, the text box, colour settings and image links.
 * It is built three ways. The column constructor parses the two mask colour maps from JSON strings
 * with the app's Gson. The API constructor chooses an image by device density, parses the update
 * time with a shared date format and maps a "delete" status to the deleted flag. clone turns the
 * maps back into JSON and runs them through the column constructor. The selected flag is
 * transient, and setDaoSession caches the character DAO or clears it on null.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCharacter;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

public class StickerCharacter implements Cloneable {

	private transient DaoSession daoSession;
	private transient StickerCharacterDao stickerCharacterDao;

	/**
	 * Stays null until the record is stored; the API constructor and clone both leave it null.
	 */
	private Long localId;

	private Long stickerCharacterId;

	private String name;

	private String image;

	private String previewImage;

	private String previewImageHdpi;
	private String previewImageXhdpi;

	private boolean imageModified;

	private boolean useForFly;

	private String gender;

	private float faceX;

	private float faceY;

	private float faceAngle;

	private int textLeft;

	private int textTop;

	private int textRight;

	private int textBottom;

	private float textAngle;

	private Date createdAt;

	private Date syncedAt;

	private Date updatedAt;

	private boolean deleted;

	private Long expression;

	private boolean changeFaceColor;

	private String faceColor;

	private Long faceTone;

	private Integer faceHeight;

	/**
	 * May be null: the column constructor gets null from Gson when the stored JSON string is null
	 * or "null".
	 */
	private Map<String, String> maskTemplateColors;

	private Map<String, String> maskReplacementColors;

	/** Whether the character is picked in a suggestion list; not stored. */
	private transient boolean selected;

	public StickerCharacter() {
	}

	/**
	 * The argument order differs from the field order: expression follows faceHeight, and the two
	 * preview densities and both mask JSON strings come last. clone relies on this exact order.
	 */
	public StickerCharacter(Long localId, Long stickerCharacterId, String name, String image, String previewImage, boolean imageModified, boolean useForFly, String gender, float faceX, float faceY, float faceAngle, int textLeft, int textTop, int textRight, int textBottom, float textAngle, Date createdAt, Date syncedAt, Date updatedAt, boolean deleted, boolean changeFaceColor, String faceColor, Long faceTone, Integer faceHeight, Long expression, String previewImageHdpi, String previewImageXhdpi, String maskTemplateColors, String maskReplacementColors) {
		this.localId = localId;
		this.stickerCharacterId = stickerCharacterId;
		this.name = name;
		this.image = image;
		this.previewImage = previewImage;
		this.previewImageHdpi = previewImageHdpi;
		this.previewImageXhdpi = previewImageXhdpi;
		this.imageModified = imageModified;
		this.useForFly = useForFly;
		this.gender = gender;
		this.faceX = faceX;
		this.faceY = faceY;
		this.faceAngle = faceAngle;
		this.textLeft = textLeft;
		this.textTop = textTop;
		this.textRight = textRight;
		this.textBottom = textBottom;
		this.textAngle = textAngle;
		this.createdAt = createdAt;
		this.syncedAt = syncedAt;
		this.updatedAt = updatedAt;
		this.deleted = deleted;
		this.changeFaceColor = changeFaceColor;
		this.faceColor = faceColor;
		this.faceTone = faceTone;
		this.faceHeight = faceHeight;
		this.expression = expression;

		// mask colour maps are stored as JSON strings
		Type explicitType = new TypeToken<Map<String, String>>() {
		}.getType();
		// The anonymous TypeToken keeps the Map<String, String> type at run time, so Gson builds a
		// string-to-string map instead of a raw one.
		this.maskTemplateColors = BobbleApp.getInstance().getGson().fromJson(maskTemplateColors, explicitType);
		this.maskReplacementColors = BobbleApp.getInstance().getGson().fromJson(maskReplacementColors, explicitType);
	}

	/**
	 * previewImage and both preview density fields are not set here and stay null.
	 */
	public StickerCharacter(ApiStickerCharacter character, Context context) {
		this.localId = null;
		this.stickerCharacterId = character.getStickerCharacterId();
		this.name = character.getStickerCharacterName();

		// 240 dpi (hdpi) devices get the HDPI image, all others the XHDPI one
		if (DevicePrefs.getInstance().getMobileDpiCategory() == 240)
			this.image = character.getStickerCharacterImageHDPI();
		else
			this.image = character.getStickerCharacterImageXHDPI();
		// image was already chosen above by the density check: 240 dpi takes the HDPI link, every
		// other category the XHDPI link.
		this.imageModified = character.isImageModified();
		this.useForFly = character.isStickerCharacterUseForFly();
		this.gender = character.getStickerCharacterGender();
		this.faceX = character.getStickerCharacterFaceX();
		this.faceY = character.getStickerCharacterFaceY();
		this.faceAngle = character.getStickerCharacterFaceAngle();
		this.textLeft = character.getStickerCharacterTextLeft();
		this.textTop = character.getStickerCharacterTextTop();
		this.textRight = character.getStickerCharacterTextRight();
		this.textBottom = character.getStickerCharacterTextBottom();
		this.textAngle = character.getStickerCharacterTextAngle();
		// createdAt and syncedAt start as null for records that come from the server.
		this.createdAt = null;
		this.syncedAt = null;
		try {
			// Only ParseException is caught: on a bad date the stack trace is printed, updatedAt
			// stays null and construction goes on.
			this.updatedAt = BobbleApp.dateFormat.parse(character.getUpdatedAt());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A null status causes no exception here; only the exact string "delete" marks the record
		// deleted.
		if ("delete".equals(character.getStickerCharacterStatus()))
			this.deleted = true;
		else
			this.deleted = false;
		this.expression = character.getStickerCharacterExpression();
		this.changeFaceColor = character.getChangeFaceColor();
		this.faceColor = character.getFaceColor();
		this.faceTone = character.getStickerCharacterFaceTone();
		this.faceHeight = character.getStickerCharacterFaceHeight();

		// The API object already hands over the colour maps as maps, so this path does no JSON
		// parsing.
		this.maskTemplateColors = character.getMaskImageTemplateColors();
		this.maskReplacementColors = character.getMaskImageReplacementColors();
	}

	/**
	 * The copy has a null localId. The maps go through a JSON round trip, so changing the copy's
	 * maps leaves the original's untouched, and a null map comes back as null. The Date objects
	 * are shared between both copies. The transient selected flag and the DAO session are not
	 * carried over, so the copy starts unselected and without a session.
	 */
	@Override
	public Object clone() {
		return new StickerCharacter(null, this.stickerCharacterId, this.name, this.image, this.previewImage, this.imageModified, this.useForFly, this.gender, this.faceX, this.faceY, this.faceAngle, this.textLeft, this.textTop, this.textRight, this.textBottom, this.textAngle, this.createdAt, this.syncedAt, this.updatedAt, this.deleted, this.changeFaceColor, this.faceColor, this.faceTone, this.faceHeight, this.expression, this.previewImageHdpi, this.previewImageXhdpi, BobbleApp.getInstance().getGson().toJson(this.maskTemplateColors), BobbleApp.getInstance().getGson().toJson(this.maskReplacementColors));
	}


	public void setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		stickerCharacterDao = daoSession != null ? daoSession.getStickerCharacterDao() : null;
	}

	public Long getLocalId() {
		return localId;
	}

	public void setLocalId(Long localId) {
		this.localId = localId;
	}

	public Long getStickerCharacterId() {
		return stickerCharacterId;
	}


	public String getName() {
		return name;
	}


	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(String previewImage) {
		this.previewImage = previewImage;
	}

	public String getPreviewImageHdpi() {
		return previewImageHdpi;
	}

	public void setPreviewImageHdpi(String previewImageHdpi) {
		this.previewImageHdpi = previewImageHdpi;
	}

	public String getPreviewImageXhdpi() {
		return previewImageXhdpi;
	}

	public void setPreviewImageXhdpi(String previewImageXhdpi) {
		this.previewImageXhdpi = previewImageXhdpi;
	}

	public boolean isImageModified() {
		return imageModified;
	}

	public void setImageModified(boolean imageModified) {
		this.imageModified = imageModified;
	}

	public boolean isUseForFly() {
		return useForFly;
	}

	public String getGender() {
		return gender;
	}

	public float getFaceX() {
		return faceX;
	}

	public float getFaceY() {
		return faceY;
	}

	public float getFaceAngle() {
		return faceAngle;
	}

	public int getTextLeft() {
		return textLeft;
	}

	public int getTextTop() {
		return textTop;
	}

	public int getTextRight() {
		return textRight;
	}

	public int getTextBottom() {
		return textBottom;
	}

	public float getTextAngle() {
		return textAngle;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getSyncedAt() {
		return syncedAt;
	}

	public void setSyncedAt(Date syncedAt) {
		this.syncedAt = syncedAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isChangeFaceColor() {
		return changeFaceColor;
	}

	public String getFaceColor() {
		return faceColor;
	}

	public Long getFaceTone() {
		return faceTone;
	}

	public void setFaceTone(Long faceTone) {
		this.faceTone = faceTone;
	}

	public Integer getFaceHeight() {
		return faceHeight;
	}

	public Long getExpression() {
		return expression;
	}

	public Map<String, String> getMaskTemplateColors() {
		return maskTemplateColors;
	}

	public Map<String, String> getMaskReplacementColors() {
		return maskReplacementColors;
	}

    /**
     * Returns the local row id, not stickerCharacterId.
     */
    public Long getId() {
        return localId;
    }

    /**
     * Same value as getFaceTone.
     */
    public Long getFaceToneId() {
        return faceTone;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
