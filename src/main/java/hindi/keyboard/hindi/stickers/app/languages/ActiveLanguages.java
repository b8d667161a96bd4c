/*
 * Keeps, as a lazily built singleton, the enabled keyboard layouts and the index of the selected
 * one. The list comes from LanguagePreferences on first use, or a built-in English layout when
 * none is saved, and the saved current-language id sets the start index. Switching,
 * primary-language selection and list replacement write back through LanguagePreferences. Layouts
 * of type "macaronic" are stepped over when reading or switching. Resource and decay-threshold
 * updates reach KeyboardSwitcher when they touch the active language.
 */
package hindi.keyboard.hindi.stickers.app.languages;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.analytics.KeyboardLayoutProvider;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActiveLanguages
{
	private static ActiveLanguages instance;

	private List<LayoutsModel> layouts;
	/**
	 * Index into layouts; it stays 0 when the saved id is missing, and getCurrentLayout may move
	 * it.
	 */
	private int currentIndex;

	private ActiveLanguages()
	{
		layouts = new ArrayList<>();
		Logger.log("ActiveLanguagesHolder", "constructor");

		List<LayoutsModel> data = LanguagePreferences.getInstance().getEnabledLayouts();
		if (data != null && data.size() > 0)
		{
			// already layouts present
			layouts = data;
		}
		else
		{
			// The default layout is then the only entry.
			layouts.add(createDefaultLayout());
		}
		selectSavedLayout();
	}

	public synchronized static ActiveLanguages getInstance()
	{
		if (instance == null)
			instance = new ActiveLanguages();
		return instance;
	}

	/**
	 * If no layout has the saved id, currentIndex keeps its previous value.
	 */
	public void selectSavedLayout()
	{
		long currentlyLoadedLayout = LanguagePreferences.getInstance().getCurrentLanguage();
		int index = 0;
		for (LayoutsModel layout : layouts)
		{
			if (currentlyLoadedLayout == layout.getId())
			{
				currentIndex = index;
				break;
			}
			index++;
		}
	}

	/**
	 * Nothing changes when no layout has the primary language.
	 */
	public void selectCurrentLanguage()
	{
		int index = 0;
		for (LayoutsModel layout : layouts)
		{
			if (layout.getLanguageId() == LanguageUtils.getPrimaryLanguageId())
			{
				LanguagePreferences.getInstance().setCurrentLanguage(layout.getId());
				LanguagePreferences.getInstance().apply();
				currentIndex = index;
				break;
			}
			index++;
		}
	}

	public void setLayouts(List<LayoutsModel> newLayoutList, boolean compromise)
	{
		Logger.log("MergedDownload", "layouts:" + newLayoutList.size());
		// Keeps the old current id selected: current id 7 with new ids [5, 7] gives index 1.
		if (!compromise)
		{
			LayoutsModel currentlyActiveModel = getCurrentLayout();
			int index = 0;
			for (LayoutsModel newLayoutModel : newLayoutList)
			{
				if (newLayoutModel.getId() == currentlyActiveModel.getId())
				{
					currentIndex = index;
					break;
				}
				index++;
			}
			layouts = newLayoutList;

			// An unmatched id leaves the old position, which may name another layout or lie past
			// the end, so selection falls back to 0.
			if (getCurrentLayout().getId() != currentlyActiveModel.getId())
				currentIndex = 0; //this layout not found
		}
		else
		{
			// reset selection to the first layout
			layouts = newLayoutList;
			currentIndex = 0;
		}
		// Both branches apply the keyboard language and save the list, but neither saves the
		// current-language id.
		KeyboardLayoutProvider.getInstance().applyKeyboardLanguage(getCurrentLayout());
		// save value
		LanguagePreferences.getInstance().setEnabledLayouts(layouts);
		LanguagePreferences.getInstance().apply();
	}

	public List<LayoutsModel> getLayouts()
	{
		return layouts;
	}

	/**
	 * A macaronic layout at currentIndex moves the index one step without wrapping, so a macaronic
	 * last entry yields a fresh default layout outside the list.
	 */
	public LayoutsModel getCurrentLayout()
	{
		// macaronic layouts are skipped
		if (currentIndex >= 0 && currentIndex < layouts.size())
		{
			if (layouts.get(currentIndex).getType().equalsIgnoreCase("macaronic"))
			{
				currentIndex++;
			}
		}

		if (currentIndex >= 0 && currentIndex < layouts.size())
			return layouts.get(currentIndex);
		else
			return createDefaultLayout();
	}

	/**
	 * Peeks without changing currentIndex: with 3 layouts and index 1 it checks 2, and if that is
	 * macaronic it tries 3 and returns the default.
	 */
	public LayoutsModel getNextLayout()
	{
		if (layouts == null || layouts.size() <= 0)
			return createDefaultLayout();
		int index = (currentIndex + 1) % layouts.size();
		if (index >= 0 && index < layouts.size())
		{
			if (layouts.get(index).getType().equalsIgnoreCase("macaronic"))
			{
				index++;
			}
		}
		if (index >= 0 && index < layouts.size())
			return layouts.get(index);
		else
			return createDefaultLayout();
	}

	/**
	 * Here the skip wraps: with 3 layouts, index 2 becomes 0, and a macaronic layout at 0 moves it
	 * to 1.
	 */
	public void switchToNextLayout()
	{
		if (layouts != null && layouts.size() > 0)
		{
			currentIndex = (currentIndex + 1) % layouts.size();
			if (layouts.get(currentIndex).getType().equalsIgnoreCase("macaronic"))
			{
				currentIndex = (currentIndex + 1) % layouts.size();
			}
			LanguagePreferences.getInstance().setCurrentLanguage(layouts.get(currentIndex).getId());
			LanguagePreferences.getInstance().apply();
		}
	}

	public boolean hasOtherLanguage()
	{
		List<LayoutsModel> enabledList = getLayouts();
		for (LayoutsModel layout : enabledList)
		{
			if (layout.getLanguageId() != LanguageUtils.getPrimaryLanguageId() && !layout
					.getType().equalsIgnoreCase("macaronic"))
				return true;
		}
		return false;
	}

	public void updateLanguage(LayoutsModel updatedModel)
	{
		Logger.log("MergedDownload", "updateLanguage:" + updatedModel.getId());
		// Copied before the list changes so KeyboardSwitcher can be given both the old and the new
		// models.
		LayoutsModel currentlyActiveModel = new LayoutsModel(getCurrentLayout());
		boolean activeFound = false;
		for (int i = 0; i < layouts.size(); i++)
		{
			LayoutsModel layout = layouts.get(i);
			// Depends only on the active layout's language, so it stays false for an empty list.
			if (currentlyActiveModel.getLanguageId() == updatedModel.getLanguageId())
				activeFound = true;
			// Same-language layouts get the new URIs and version; only the layout with the same id
			// is replaced by updatedModel.
			if (layout.getLanguageId() == updatedModel.getLanguageId())
			{
				layout.setDictionaryUri(updatedModel.getDictionaryUri());
				layout.setKeywordEmojiMappingUri(updatedModel.getKeywordEmojiMappingUri());
				layout.setLatinKeywordEmojiMappingUri(updatedModel.getLatinKeywordEmojiMappingUri());
				layout.setTransliterationRegexMappingUri(updatedModel.getTransliterationRegexMappingUri());
				layout.setTransliterationCharacterMappingUri(updatedModel.getTransliterationCharacterMappingUri());
				layout.setTransliterationMappingUri(updatedModel.getTransliterationMappingUri());
				layout.setMergedDictionaryUri(updatedModel.getMergedDictionaryUri());
				layout.setEmojiSuggestionModelResourcesFileUri(updatedModel.getEmojiSuggestionModelResourcesFileUri());
				layout.setWordPredictionModelResourcesFileUri(updatedModel.getWordPredictionModelResourcesFileUri());
				layout.setAppnextBrowserCategoryMappingURI(updatedModel.getAppnextBrowserCategoryMappingURI());
				layout.setAppnextPlaystoreCategoryMappingURI(updatedModel.getAppnextPlaystoreCategoryMappingURI());
				layout.setAppnextBrowserCategoryDictionaryURI(updatedModel.getAppnextBrowserCategoryDictionaryURI());
				layout.setAppnextPlaystoreCategoryDictionaryURI(updatedModel.getAppnextPlaystoreCategoryDictionaryURI());
				layout.setTransliterationModelURI(updatedModel.getTransliterationModelURI());
				layout.setCurrentVersion(updatedModel.getCurrentVersion());
			}
			if (layout.getId() == updatedModel.getId())
			{
				layouts.set(i, updatedModel);
			}
		}
		// Reselects the active layout by id, reapplies the keyboard language and saves the list.
		setLayouts(layouts, false);
		if (activeFound)
		{
			KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
			if (keyboardSwitcher != null)
				if (currentlyActiveModel.getLanguageId() == updatedModel.getLanguageId())
					keyboardSwitcher.updateLanguage(currentlyActiveModel, updatedModel);
		}
	}

	/**
	 * Builds a fresh model on each call, with its id taken from the secondary language id.
	 */
	public LayoutsModel createDefaultLayout()
	{
		LayoutsModel layoutsModel = new LayoutsModel();
		layoutsModel.setId(LanguageUtils.getSecondaryLanguageId());
		layoutsModel.setLanguageId(LanguageUtils.getPrimaryLanguageId());
		layoutsModel.setType("inscript");
		layoutsModel.setIdentifier("qwerty");
		layoutsModel.setLanguageCode("en");
		layoutsModel.setLanguageLocale("en_US");
		return layoutsModel;
	}

	/**
	 * Changes only in-memory models; nothing here saves them or notifies KeyboardSwitcher.
	 */
	public void updateTransliterationOrders(LayoutsModel updatedModel)
	{
		List<LayoutsModel> enabledList = getLayouts();
		for (LayoutsModel model : enabledList)
		{
			if (model.getLanguageId() == updatedModel.getLanguageId())
			{
				model.setTransliterationAlgoUsageOrders(updatedModel.getTransliterationAlgoUsageOrders());
			}
		}
	}

	public void updateDecayThreshold(LayoutsModel updatedModel)
	{
		// The keyboard is told only when the active layout shares the updated language.
		LayoutsModel currentlyActiveModel = getCurrentLayout();
		List<LayoutsModel> enabledList = getLayouts();
		for (LayoutsModel model : enabledList)
		{
			if (model.getLanguageId() == updatedModel.getLanguageId())
			{
				model.setPersonalizedDictionaryDecayMinThreshold(updatedModel.getPersonalizedDictionaryDecayMinThreshold());
			}
		}
		if (currentlyActiveModel.getLanguageId() == updatedModel.getLanguageId())
		{
			KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
			if (keyboardSwitcher != null)
				if (currentlyActiveModel.getLanguageId() == updatedModel.getLanguageId())
					keyboardSwitcher.updateDecayMinThreshold(updatedModel.getPersonalizedDictionaryDecayMinThreshold());
		}

	}
}
