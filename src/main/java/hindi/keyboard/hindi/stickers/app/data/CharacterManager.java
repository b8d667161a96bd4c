package hindi.keyboard.hindi.stickers.app.data;

// SKELETON
public class CharacterManager {
}
