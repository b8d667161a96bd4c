/*
 * Groups a sticker id with two expression ids and a wig id, each of which can be null.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class ExpressionWigMissingDataModel {
    public Long stickerId;
    public Long stickerExpressionV2Primary;
    public Long stickerExpressionV2Secondary;
    public Long stickerWig;
}
