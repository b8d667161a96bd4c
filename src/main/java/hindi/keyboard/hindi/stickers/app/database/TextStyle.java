/*
 * Holds text rendering settings for a sticker: font size and colour, up to three strokes each with
 * an on flag, width and colour, a shadow, line spacing and a font id. It is built from stored
 * column values or from an ApiTextStyle, which also parses the update time and maps a "delete"
 * status. A second set of getters exposes the same fields under rendering names, such as
 * getTextSize for fontSize and getShadowDx for shadowX. setDaoSession caches the DAO or clears it
 * on null.
 */
package hindi.keyboard.hindi.stickers.app.database;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiTextStyle;

import java.text.ParseException;
import java.util.Date;

public class TextStyle {

	private transient DaoSession daoSession;

	private transient TextStyleDao textStyleDao;

	private long id;

	/**
	 * Boxed and may be null; a caller that unboxes it to int without a check gets a
	 * NullPointerException. The other Integer and Float settings behave the same way.
	 */
	private Integer fontSize;

	private String fontColor;

	/**
	 * Each of the three stroke layers is read as a group: on flag, width and colour with the same
	 * number.
	 */
	private boolean showStroke1;

	private boolean showStroke2;

	private boolean showStroke3;

	private Integer stroke1Width;

	private Integer stroke2Width;

	private Integer stroke3Width;

	private String stroke1Color;

	private String stroke2Color;

	private String stroke3Color;

	private boolean showShadow;

	private Integer shadowX;

	private Integer shadowY;

	private String shadowColor;

	private Integer shadowRadius;

	private String shadowType;

	private Date createdAt;

	private Date syncedAt;

	private Date updatedAt;

	private boolean deleted;

	private Float spacingMultiplier;

	private Float spacingAdd;

	/**
	 * Id of the font to draw with, stored as a nullable Long.
	 */
	private Long font;

	public TextStyle() {
	}

	public TextStyle(long id, Integer fontSize, String fontColor, boolean showStroke1, boolean showStroke2, boolean showStroke3, Integer stroke1Width, Integer stroke2Width, Integer stroke3Width, String stroke1Color, String stroke2Color, String stroke3Color, boolean showShadow, Integer shadowX, Integer shadowY, String shadowColor, Integer shadowRadius, String shadowType, Date createdAt, Date syncedAt, Date updatedAt, boolean deleted, Float spacingMultiplier, Float spacingAdd, Long font) {
		this.id = id;
		this.fontSize = fontSize;
		this.fontColor = fontColor;
		this.showStroke1 = showStroke1;
		this.showStroke2 = showStroke2;
		this.showStroke3 = showStroke3;
		this.stroke1Width = stroke1Width;
		this.stroke2Width = stroke2Width;
		this.stroke3Width = stroke3Width;
		this.stroke1Color = stroke1Color;
		this.stroke2Color = stroke2Color;
		this.stroke3Color = stroke3Color;
		this.showShadow = showShadow;
		this.shadowX = shadowX;
		this.shadowY = shadowY;
		this.shadowColor = shadowColor;
		this.shadowRadius = shadowRadius;
		this.shadowType = shadowType;
		this.createdAt = createdAt;
		this.syncedAt = syncedAt;
		this.updatedAt = updatedAt;
		this.deleted = deleted;
		this.spacingMultiplier = spacingMultiplier;
		this.spacingAdd = spacingAdd;
		this.font = font;
	}

	/**
	 * createdAt and syncedAt stay null for styles that come from the server; only updatedAt is
	 * parsed.
	 */
	public TextStyle(ApiTextStyle style, Context context) {
		this.id = style.getTextStyleId();
		this.fontSize = style.getTextStyleFontSize();
		this.fontColor = style.getTextStyleFontColor();
		this.showStroke1 = style.getTextStyleShowStroke1();
		this.showStroke2 = style.getTextStyleShowStroke2();
		this.showStroke3 = style.getTextStyleShowStroke3();
		this.stroke1Width = style.getTextStyleStroke1Width();
		this.stroke2Width = style.getTextStyleStroke2Width();
		this.stroke3Width = style.getTextStyleStroke3Width();
		this.stroke1Color = style.getTextStyleStroke1Color();
		this.stroke2Color = style.getTextStyleStroke2Color();
		this.stroke3Color = style.getTextStyleStroke3Color();
		this.showShadow = style.getTextStyleShowShadow();
		this.shadowX = style.getTextStyleShadowX();
		this.shadowY = style.getTextStyleShadowY();
		this.shadowColor = style.getTextStyleShadowColor();
		this.shadowRadius = style.getTextStyleShadowRadius();
		this.shadowType = style.getTextStyleShadowType();
		this.createdAt = null;
		try {
			// Only ParseException is caught: a bad date prints a stack trace and leaves updatedAt
			// null.
			this.updatedAt = BobbleApp.dateFormat.parse(style.getUpdatedAt());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		this.syncedAt = null;
		// Only the exact status "delete" sets deleted; null or any other value leaves it false.
		if ("delete".equals(style.getTextStyleStatus()))
			this.deleted = true;
		else
			this.deleted = false;
		this.font = style.getTextStyleFont();
		this.spacingAdd = style.getTextStyleSpacingAdd();
		this.spacingMultiplier = style.getTextStyleSpacingMultipler();
	}

	/**
	 * A null session also clears the cached DAO, so the two never get out of step.
	 */
	public void setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		textStyleDao = daoSession != null ? daoSession.getTextStyleDao() : null;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public String getFontColor() {
		return fontColor;
	}

	public boolean isShowStroke1() {
		return showStroke1;
	}

	public boolean isShowStroke2() {
		return showStroke2;
	}

	public boolean isShowStroke3() {
		return showStroke3;
	}

	public Integer getStroke1Width() {
		return stroke1Width;
	}

	public Integer getStroke2Width() {
		return stroke2Width;
	}

	public Integer getStroke3Width() {
		return stroke3Width;
	}

	public String getStroke1Color() {
		return stroke1Color;
	}

	public String getStroke2Color() {
		return stroke2Color;
	}

	public String getStroke3Color() {
		return stroke3Color;
	}

	public boolean isShowShadow() {
		return showShadow;
	}

	public Integer getShadowX() {
		return shadowX;
	}

	public Integer getShadowY() {
		return shadowY;
	}

	public String getShadowColor() {
		return shadowColor;
	}

	public Integer getShadowRadius() {
		return shadowRadius;
	}

	public String getShadowType() {
		return shadowType;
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

	public Float getSpacingMultiplier() {
		return spacingMultiplier;
	}

	public Float getSpacingAdd() {
		return spacingAdd;
	}

	public Long getFont() {
		return font;
	}

    /**
     * The getters from here on are aliases: each returns the same field as one of the getters
     * above, under the name a renderer uses.
     */
    public Integer getTextSize() {
        return fontSize;
    }

    public String getTextColor() {
        return fontColor;
    }

    public boolean isFirstStrokeEnabled() {
        return showStroke1;
    }

    public boolean isSecondStrokeEnabled() {
        return showStroke2;
    }

    public boolean isThirdStrokeEnabled() {
        return showStroke3;
    }

    public Integer getFirstStrokeWidth() {
        return stroke1Width;
    }

    public Integer getSecondStrokeWidth() {
        return stroke2Width;
    }

    public Integer getThirdStrokeWidth() {
        return stroke3Width;
    }

    public String getFirstStrokeColor() {
        return stroke1Color;
    }

    public String getSecondStrokeColor() {
        return stroke2Color;
    }

    public String getThirdStrokeColor() {
        return stroke3Color;
    }

    public boolean isShadowEnabled() {
        return showShadow;
    }

    public Integer getShadowDx() {
        return shadowX;
    }

    public Integer getShadowDy() {
        return shadowY;
    }

    /**
     * Returns the shadowType string; the numeric radius is read through getShadowRadius.
     */
    public String getShadowBlur() {
        return shadowType;
    }

    /**
     * Multiplier and extra map to spacingMultiplier and spacingAdd; both may be null.
     */
    public Float getLineSpacingMultiplier() {
        return spacingMultiplier;
    }

    public Float getLineSpacingExtra() {
        return spacingAdd;
    }
}
