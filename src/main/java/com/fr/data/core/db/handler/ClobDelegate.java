package com.fr.data.core.db.handler;

import java.sql.Clob;

/**
 * The text of a CLOB value, read while its result set was open, with the CLOB it came from.
 */
public class ClobDelegate {
    private final Clob clob;
    private final String text;

    public ClobDelegate(Clob clob, String text) {
        this.clob = clob;
        this.text = text;
    }

    /**
     * The CLOB the text came from; may be null.
     */
    public Clob getClob() {
        return clob;
    }

    /**
     * The CLOB's text.
     */
    public String getReader() {
        // Returns a String, not a Reader, so the text can be used without an open stream.
        return text;
    }
}
