package com.fr.general;

/**
 * Null-safe comparison.
 */
public class ComparatorUtils {
    private ComparatorUtils() {
    }

    public static boolean equals(Object obj1, Object obj2) {
        // Two nulls are equal; otherwise obj1's own equals decides.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }
}
