/*
 * Formats numbers through one shared DecimalFormat built lazily on the first format call. It uses
 * the pattern "#.00" with a dot as the decimal separator, so device locale never turns the
 * separator into a comma, and 3.14159 becomes "3.14". getInstance creates the single instance
 * under a class lock.
 */
package hindi.keyboard.hindi.stickers.app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class DecimalFormatter {
    private static final String TAG = "DecimalFormatter";
    private static DecimalFormatter instance = null;
    private DecimalFormat formatter = null;

    private DecimalFormatter() {

    }

    public static DecimalFormatter getInstance() {
        synchronized (DecimalFormatter.class) {
            if (instance == null) {
                instance = new DecimalFormatter();

            }
        }
        return instance;
    }

    public String format(Object object) {
        if (formatter == null) {
            formatter = new DecimalFormat("#.00");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            formatter.setDecimalFormatSymbols(symbols);
        }
        return formatter.format(object);
    }
}
