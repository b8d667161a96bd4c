/*
 * Declares storage operations on theme prompts; the single-row writes return RxJava Completables,
 * while insertAll, getAll and deleteExhausted are plain blocking calls.
 */
package hindi.keyboard.hindi.stickers.app.roomDB.dao;

import hindi.keyboard.hindi.stickers.app.model.ThemePrompts;

import io.reactivex.Completable;

import java.util.List;

public interface ThemePromptsDao {
    void insertAll(List<ThemePrompts> prompts);

    Completable insert(ThemePrompts prompts);

    Completable delete(ThemePrompts prompt);

    Completable update(ThemePrompts prompt);

    List<ThemePrompts> getAll();

    void deleteExhausted();
}
