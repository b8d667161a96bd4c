/*
 * Stores one update time per type string, with a settable id and read-only type and time once
 * constructed.
 */
package hindi.keyboard.hindi.stickers.app.database;

import java.util.Date;

public class IndividualUpdated {

    private Long id;
    private String type;
    /**
     * A fully qualified Date, the same class as the imported one.
     */
    private java.util.Date updatedAt;

    public IndividualUpdated() {

    }

    public IndividualUpdated(Long id, String type, Date updatedAt) {
        this.id = id;
        this.type = type;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

}
