/*
 * Plain mutable holder of two strings; both are null until set, and no check is made on their
 * form.
 */
package hindi.keyboard.hindi.stickers.app.custom.country;

/**
 * A country in the country picker: its shown name and its dialling code.
 */
public class CountryInfo {

    private String name;
    private String dialCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }
}
