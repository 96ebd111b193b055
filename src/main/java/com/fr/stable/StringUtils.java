/*
 * Treats null like empty text, so callers need no null test before these checks.
 */
package com.fr.stable;

/**
 * Null-safe string helpers.
 */
public class StringUtils {
    public static final String EMPTY = "";

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        // Only null and zero length count; a single space is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * False for null, empty and whitespace-only text.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static String alwaysNotNull(String str) {
        return str == null ? EMPTY : str;
    }

    public static boolean equals(String str1, String str2) {
        // Two nulls are equal; null never equals empty text.
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
