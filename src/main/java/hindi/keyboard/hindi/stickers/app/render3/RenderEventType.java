/*
 * The constants are declared in start and end pairs, with download before render.
 */
package hindi.keyboard.hindi.stickers.app.render3;

/**
 * Steps of getting a piece of content on screen: downloading its data, then rendering it.
 */
public enum RenderEventType {
    COMBINED_DOWNLOAD_START, COMBINED_DOWNLOAD_END, RENDER_START, RENDER_END
}
