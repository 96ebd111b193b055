package com.fr.general;

import java.math.BigDecimal;

/**
 * General value conversions.
 */
public class GeneralUtils {

    private GeneralUtils() {
    }

    /**
     * The value's trimmed text parsed as a BigDecimal. Null or unparsable text gives null when
     * returnNullIfFail is true, else 0.
     */
    public static Number objectToNumber(Object value, boolean returnNullIfFail) {
        if (value != null) {
            try {
                // Trimming lets " 12.5 " parse. Text like "1,000" does not parse and gives the
                // failure value.
                return new BigDecimal(value.toString().trim());
            } catch (NumberFormatException e) {
                // falls through to the failure value
            }
        }
        return returnNullIfFail ? null : BigDecimal.ZERO;
    }
}
