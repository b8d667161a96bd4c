package hindi.keyboard.hindi.stickers.app.render3;

// SKELETON
public class RenderEvent {
}
