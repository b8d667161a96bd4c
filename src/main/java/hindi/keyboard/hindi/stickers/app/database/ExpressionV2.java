/*
 * Holds one expression record: an id, name, category, info string, two timestamps and JSON text of
 * extended info. It is filled either directly from given values or from an API object, whose date
 * strings are parsed with the app-wide BobbleApp.dateFormat. getInfoAt() parses the extended info
 * on each call and picks one element's "info" value.
 */
package hindi.keyboard.hindi.stickers.app.database;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressionV2 {

    private String expressionCategory;
	private long expressionId;
    private String expressionName;
    private String expressionInfo;
    private Date updatedAt;
    private Date createdAt;
    private String extendedExpressionInfo;

	public ExpressionV2() {

	}

	/**
	 * The parameter order puts name before category, unlike the field order, so callers must pass
	 * arguments in this order.
	 */
	public ExpressionV2(long expressionId, String expressionName, String expressionCategory, String expressionInfo, Date updatedAt, Date createdAt, String extendedExpressionInfo) {
		this.expressionId = expressionId;
		this.expressionName = expressionName;
		this.expressionCategory = expressionCategory;
		this.expressionInfo = expressionInfo;
		this.updatedAt = updatedAt;
		this.createdAt = createdAt;
		this.extendedExpressionInfo = extendedExpressionInfo;
	}

    public ExpressionV2(ApiExpressionV2 apiExpressionV2) {
        this.expressionId = apiExpressionV2.getExpressionId();
        this.expressionName = apiExpressionV2.getExpressionName();
        this.expressionCategory = apiExpressionV2.getExpressionCategory();
        this.expressionInfo = apiExpressionV2.getExpressionInfo();
        this.extendedExpressionInfo = apiExpressionV2.getExtendedExpressionInfo();
        try {
            // Both dates share one try. If updatedAt fails to parse, createdAt is not attempted
            // and both stay null. If only createdAt fails, updatedAt keeps its parsed value. Only
            // ParseException is caught and printed; other exceptions from parse propagate.
            this.updatedAt = BobbleApp.dateFormat.parse(apiExpressionV2.getUpdatedAt());
            this.createdAt = BobbleApp.dateFormat.parse(apiExpressionV2.getCreatedAt());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

	public long getExpressionId() {
		return expressionId;
	}

	public void setExpressionId(long expressionId) {
		this.expressionId = expressionId;
	}

	public String getExpressionName() {
		return expressionName;
	}

	public String getExpressionCategory() {
		return expressionCategory;
	}

	public String getExpressionInfo() {
		return expressionInfo;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

    public String getExtendedExpressionInfo() {
        return extendedExpressionInfo;
    }

    /**
     * Returns the "info" string of the element at position, or null on any failure: null or
     * malformed JSON, a position out of range, a non-object element, or a missing "info" key.
     * Example: with "[{\"info\":\"a\"}]", position 0 gives "a" and position 1 gives null.
     */
    public String getInfoAt(int position) {
        String positionInfo = null;
        try {
            // The whole JSON text is parsed again on every call and nothing is cached, so reading
            // n positions parses it n times.
            JSONArray extendedExpressionInfoJsonArray = new JSONArray(extendedExpressionInfo);
            JSONObject positionInfoJsonObject = extendedExpressionInfoJsonArray.getJSONObject(position);
            positionInfo = positionInfoJsonObject.getString("info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return positionInfo;
    }
}
