/*
 * Plain holder for one REFERRAL row: a boxed id that stays null until the row is inserted, and a
 * referral string.
 */
package hindi.keyboard.hindi.stickers.app.database;

/**
 * A referral string, as the STICKER and TEMPLATE tables keep one per row.
 */
public class Referral {

    private Long id;
    private String referral;

    public Referral() {
    }

    public Referral(Long id, String referral) {
        this.id = id;
        this.referral = referral;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

}
