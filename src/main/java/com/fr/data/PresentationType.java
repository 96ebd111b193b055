package com.fr.data;

/**
 * How a cell value is presented; passed along when values are resolved.
 */
public interface PresentationType {
}
