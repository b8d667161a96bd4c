package hindi.keyboard.hindi.stickers.app.util;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;

import java.util.List;

public final class UserStatus {

	public static int getLaunchCount() {
		return BobbleApp.getInstance().getSettings().launchCount().get();
	}

	public static boolean isFirstLaunch() {
		// True only while the stored launch count is still zero. This reads the count and does not
		// change it.
		return getLaunchCount() == 0;
	}
	
	public static boolean hasStoredCharacters() {
		List<Character> loadedCharacters = CharacterRepository.loadVisible(); 
		// A null list and an empty list both count as having no characters.
		if(loadedCharacters != null && loadedCharacters.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	

	/** A user who made or downloaded a head. */
	public static boolean hasHead() {
		return hasStoredCharacters();
	}

	/** Without a head, the head-based parts (the GIF store among them) stay closed. */
	public static boolean isRestricted() {
		return !hasHead();
	}

	/** The heads home shows once there is a head to show. */
	public static boolean isHomeEnabled() {
		return hasHead();
	}

	public static boolean isLoginRequired() {
		return BobbleApp.getInstance().getSettings().getLoginRequired().get();
	}
}
