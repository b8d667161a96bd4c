package hindi.keyboard.hindi.stickers.app.model;

// SKELETON
public class AnimationEffects {
}
