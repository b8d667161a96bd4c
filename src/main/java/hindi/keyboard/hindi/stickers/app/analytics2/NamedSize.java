package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Tiny holder for a name and a size.
 */
public class NamedSize {
    /**
     * Mutable pair; sizeBytes defaults to 0 and name to null.
     */
    public String name;
    public long sizeBytes;
}
