package com.fr.data.core.db.dialect.base;

/**
 * Parameter of the operations that need no input.
 */
public class DialectEmptyParameter implements DialectParameter {
}
