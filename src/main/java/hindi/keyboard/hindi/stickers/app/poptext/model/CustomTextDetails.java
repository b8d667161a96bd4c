/*
 * Gson-mapped holder for the "position" object of a pop-text style. It gives value equality over
 * that single Position, so two styles' custom text areas can be compared or hashed.
 */
package hindi.keyboard.hindi.stickers.app.poptext.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class CustomTextDetails {

    @SerializedName("position")
    private Position position;

    public final Position getPosition() {
        return this.position;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CustomTextDetails) {
                CustomTextDetails that = (CustomTextDetails) other;
                if (Intrinsics.areEqual(this.position, that.position)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * A missing position hashes to 0, which matches equals, where two null positions compare equal
     * through Intrinsics.areEqual.
     */
    public int hashCode() {
        Position position = this.position;
        return position != null ? position.hashCode() : 0;
    }

    public String toString() {
        return "CustomTextDetails(position=" + this.position + ")";
    }
}
