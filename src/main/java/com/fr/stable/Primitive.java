package com.fr.stable;

/**
 * Special cell values, each a named constant.
 */
public final class Primitive {
    public static final Primitive NULL = new Primitive("NULL");

    private final String name;

    /**
     * The constructor is private, so NULL is the only instance and == compares values.
     */
    private Primitive(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
