package hindi.keyboard.hindi.stickers.app.api;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

/**
 * Gson-annotated wrapper; the field starts as null, so a response without the key leaves the
 * getter returning null.
 */
public class ApiBobbleCatalogPack {
  /**
   * The annotation value is the serialized name; renaming the Java field is safe while this string
   * stays the same.
   */
  @c_2(a = "bobbleAnimationPacks")
  @a_2
  private List<BobbleAnimationPackStore> bobbleAnimationPacks = null;

  public List<BobbleAnimationPackStore> getBobbleAnimationPacks() {
    return bobbleAnimationPacks;
  }

  public void setBobbleAnimationPacks(List<BobbleAnimationPackStore> bobbleAnimationPacks) {
    this.bobbleAnimationPacks = bobbleAnimationPacks;
  }
}
