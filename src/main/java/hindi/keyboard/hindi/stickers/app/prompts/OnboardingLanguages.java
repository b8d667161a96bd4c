/*
 * Keeps a list of language items for onboarding plus, per language id, a color and a drawable
 * resource read from three parallel resource arrays. loadLanguages clears the item list and fills
 * the id maps; callers then add items with addLanguage and look up styling by id with getColor and
 * getDrawable.
 */
package hindi.keyboard.hindi.stickers.app.prompts;

import android.content.Context;
import android.content.res.TypedArray;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.model.AppLanguageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnboardingLanguages {
    public final List<AppLanguageItem> languageItems = new ArrayList<AppLanguageItem>();
    private final HashMap<Integer, Integer> colorsById = new HashMap<Integer, Integer>();
    private final HashMap<Integer, Integer> drawablesById = new HashMap<Integer, Integer>();

    /**
     * Index i of ids, colors and drawables describes the same language, so colors and drawables
     * need at least as many entries as ids. Only the item list is cleared; the id maps are
     * overwritten key by key, so ids from an earlier load stay. A drawable slot without a resource
     * yields 0.
     */
    public void loadLanguages(final Context context) {
        clearLanguages();

        final int[] colors = context.getResources().getIntArray(R.array.onboarding_language_colors);
        final TypedArray drawables = context.getResources().obtainTypedArray(R.array.onboarding_language_drawables);
        final int[] ids = context.getResources().getIntArray(R.array.onboarding_language_ids);
        for (int i = 0; i < ids.length; i++) {
            final int id = ids[i];
            final int drawableId = drawables.getResourceId(i, 0);
            final int color = colors[i];

            colorsById.put(id, color);
            drawablesById.put(id, drawableId);
        }

        // Recycled once every resource id is read; the TypedArray must not be used after this.
        drawables.recycle();
    }

    /**
     * Returns -1 for an id that no load has stored.
     */
    public int getColor(final int id) {
        if (colorsById.containsKey(id)) {
            return colorsById.get(id);
        } else {
            return -1;
        }
    }

    public int getDrawable(final int id) {
        if (drawablesById.containsKey(id)) {
            return drawablesById.get(id);
        } else {
            return -1;
        }
    }

    public void clearLanguages() {
        languageItems.clear();
    }

    public void addLanguage(final AppLanguageItem language) {
        languageItems.add(language);
    }
}
