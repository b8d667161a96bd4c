/*
 * Plain holder for one expression record. Its private fields are filled by reflection and read
 * through getters, with no setters or logic.
 */
package hindi.keyboard.hindi.stickers.app.api;

/**
 * ExpressionV2 as the server sends it (Gson fills the fields by their JSON names); ExpressionV2(ApiExpressionV2) stores it.
 */
public class ApiExpressionV2 {

    /**
     * Primitive long, so a missing id reads as 0 rather than null.
     */
    private long expressionId;
    private String expressionName;
    private String expressionCategory;
    private String expressionInfo;
    private String extendedExpressionInfo;
    /**
     * Both timestamps stay as the server's strings; nothing here parses them.
     */
    private String updatedAt;
    private String createdAt;

    public long getExpressionId() {
        return expressionId;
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

    public String getExtendedExpressionInfo() {
        return extendedExpressionInfo;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
