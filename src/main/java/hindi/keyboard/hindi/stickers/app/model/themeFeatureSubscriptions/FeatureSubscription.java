/*
 * Base for feature subscriptions: subclasses set identifier and implement subscribe and
 * unsubscribe.
 */
package hindi.keyboard.hindi.stickers.app.model.themeFeatureSubscriptions;

public abstract class FeatureSubscription
{
    public static String CRICKET = "live_cricket_score_bar";
    public String identifier;
    public abstract void subscribe();
    public abstract void unsubscribe();
}
