package com.fr.general;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.regex.Pattern;

/**
 * General value conversions.
 */
public class GeneralUtils {
    private static final Pattern WHOLE_NUMBER = Pattern.compile("[+-]?\\d+");

    private GeneralUtils() {
    }

    /**
     * A Number stays as it is; any other value's trimmed text is parsed: whole numbers as Integer,
     * Long or BigInteger, by size; others as Double, or BigDecimal when a Double would not hold
     * the value exactly as written. Null or unparsable text gives null when returnNullIfFail is
     * true, else Integer 0.
     */
    public static Number objectToNumber(Object value, boolean returnNullIfFail) {
        if (value instanceof Number) {
            return (Number) value;
        }
        Number number = value == null ? null : string2Number(value.toString().trim());
        if (number == null && !returnNullIfFail) {
            return Integer.valueOf(0);
        }
        return number;
    }

    private static Number string2Number(String text) {
        BigDecimal decimal;
        try {
            decimal = new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
        if (WHOLE_NUMBER.matcher(text).matches()) {
            BigInteger whole = decimal.toBigInteger();
            if (whole.bitLength() < Integer.SIZE) {
                return Integer.valueOf(whole.intValue());
            }
            if (whole.bitLength() < Long.SIZE) {
                return Long.valueOf(whole.longValue());
            }
            return whole;
        }
        double d = decimal.doubleValue();
        if (!Double.isInfinite(d) && BigDecimal.valueOf(d).compareTo(decimal) == 0) {
            return Double.valueOf(d);
        }
        return decimal;
    }
}
