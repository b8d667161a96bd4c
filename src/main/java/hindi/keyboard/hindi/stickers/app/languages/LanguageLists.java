/*
 * Plain holder grouping available, installed and recommended keyboard language models into three
 * public lists.
 */
package hindi.keyboard.hindi.stickers.app.languages;

import hindi.keyboard.hindi.stickers.app.roomDB.model.KeyboardLanguageModel;

import java.util.List;

public class LanguageLists
{
	public List<KeyboardLanguageModel> available;
	public List<KeyboardLanguageModel> installed;
	public List<KeyboardLanguageModel> recommended;
}
