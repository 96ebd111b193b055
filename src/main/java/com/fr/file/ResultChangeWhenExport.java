package com.fr.file;

/**
 * A value that is replaced by another one when it is exported.
 */
public interface ResultChangeWhenExport {

    /**
     * The value to use in place of this one.
     */
    Object changeThis();
}
