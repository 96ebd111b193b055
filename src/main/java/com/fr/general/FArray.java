package com.fr.general;

import java.util.Arrays;

/**
 * An ordered array value whose elements can be replaced in place.
 */
public class FArray {
    private final Object[] elements;

    /**
     * Holds a copy of the given elements, in order.
     */
    public FArray(Object... elements) {
        // A null array gives an empty FArray. The copy keeps setElement off the caller's array,
        // but the elements themselves are shared.
        this.elements = elements == null ? new Object[0] : elements.clone();
    }

    public int length() {
        return elements.length;
    }

    public Object elementAt(int index) {
        return elements[index];
    }

    public void setElement(int index, Object element) {
        // Only this array changes. An index outside 0 to length()-1 throws
        // ArrayIndexOutOfBoundsException.
        elements[index] = element;
    }

    /**
     * The elements' text, such as [a, b]; DataUtils uses it as the one shared file name.
     */
    @Override
    public String toString() {
        return Arrays.toString(elements);
    }
}
