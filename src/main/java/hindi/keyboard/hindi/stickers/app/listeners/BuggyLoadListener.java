/*
 * Three outcomes of a load: a list of ApiBuggy items, an empty result, or a failure.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.model.ApiBuggy;

/**
 * Result of loading the buggies (animated stickers) of a feed.
 */
public interface BuggyLoadListener {
    void onLoaded(List<ApiBuggy> apiBuggyList);

    void onLoadEmpty();

    void onLoadFailed();
}
