/*
 * Answers the mascot check with a database lookup.
 */
package hindi.keyboard.hindi.stickers.app.mascot;

import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;

/**
 * Mascots are the app's own heads: their faces are stored as mascots, not as the user's faces.
 */
public class MascotUtils {

    /**
     * True when the face id is the id of a stored mascot.
     */
    public static boolean isMascotId(long faceId) {
        // Queries MascotRepository on every call; any face id with no stored mascot, including an
        // unknown id, gives false.
        return MascotRepository.findById(faceId) != null;
    }
}
