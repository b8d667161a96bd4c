/*
 * Two answers to the prompt, each given the uri, the friend's name and Character, and the welcome
 * payloads.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.model.BobbleConnectionPayload;

/**
 * Answer to the welcome prompt for a friend who joined.
 */
public interface ConnectionListener {
    void laterClick(String uri, String connectionUserName, Character connectionCharacter, List<BobbleConnectionPayload> welcomePayloadList);

    /**
     * Takes the same data as laterClick, plus a Template.
     */
    void welcomeFriend(String uri, String connectionUserName, Character connectionCharacter, List<BobbleConnectionPayload> welcomePayloadList, Template template);
}
