/*
 * Wrapper for a JSON payload whose bobbleAnimationPacks array Gson maps, through the serialized
 * name below, onto a list of BobbleAnimationPackStore entries; the list is null until it is set or
 * deserialized.
 */
package hindi.keyboard.hindi.stickers.app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiBobbleCatalogPack {
  @SerializedName("bobbleAnimationPacks")
  @Expose
  private List<BobbleAnimationPackStore> bobbleAnimationPacks = null;

  public List<BobbleAnimationPackStore> getBobbleAnimationPacks() {
    return bobbleAnimationPacks;
  }

  public void setBobbleAnimationPacks(List<BobbleAnimationPackStore> bobbleAnimationPacks) {
    this.bobbleAnimationPacks = bobbleAnimationPacks;
  }
}
