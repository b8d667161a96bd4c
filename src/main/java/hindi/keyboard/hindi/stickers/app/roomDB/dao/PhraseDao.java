/*
 * Declares phrase storage: an insert returning a row id, delete and update returning counts, and
 * lookups of all phrases, by id or by text.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;

import java.util.List;

public interface PhraseDao{
    Long insert(PhraseModel phraseModel);

    int delete(PhraseModel phraseModel);

    int update(PhraseModel phraseModel);

    List<PhraseModel> getAll();

    PhraseModel getById(long id);

    PhraseModel getByPhrase(String phrase);
}
