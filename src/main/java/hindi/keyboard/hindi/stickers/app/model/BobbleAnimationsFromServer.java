/*
 * Wraps one public string field, response, with no logic.
 */
package hindi.keyboard.hindi.stickers.app.model;

public class BobbleAnimationsFromServer {

    public String response;
}
