package com.fr.data.core.db.dialect.base;

/**
 * Marker of the parameters that dialect executors take.
 */
public interface DialectParameter {
}
