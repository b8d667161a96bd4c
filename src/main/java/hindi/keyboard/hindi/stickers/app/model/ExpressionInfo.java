/*
 * Pairs an expression id, 0 by default, with a data string.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class ExpressionInfo {
    public long expressionId = 0;
    public String data = "";
}
