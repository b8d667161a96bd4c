package hindi.keyboard.hindi.stickers.app.activities;

/**
 * The current user's server head, as TemplateAdapter and RemoteConfigApplier name it: the same
 * registry as S2HeadCreator.CurrentUser (Companion), plus the chosen head variant (bobble type).
 */
public final class CurrentUser {

    public static final CurrentUser INSTANCE = new CurrentUser();

    public static final S2HeadCreator.Companion Companion = S2HeadCreator.Companion;

    private CurrentUser() {
    }

    public long getSelectedBobbleType() {
        return S2HeadCreator.getSelectedVariantId();
    }
}
