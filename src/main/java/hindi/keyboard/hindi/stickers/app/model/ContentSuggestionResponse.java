/*
 * Pairs a response string with a long uid in two public mutable fields.
 */
package hindi.keyboard.hindi.stickers.app.model;

/**
 * Content Suggestion Response
 **/
public class ContentSuggestionResponse {

    public String response;
    public long uid;
}
