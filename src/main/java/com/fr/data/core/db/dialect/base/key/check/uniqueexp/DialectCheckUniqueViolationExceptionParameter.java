/*
 * Wraps one SQLException as a DialectParameter so a dialect executor can receive it through the
 * common parameter type; it is stored as passed, null included.
 */
package com.fr.data.core.db.dialect.base.key.check.uniqueexp;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.SQLException;

/**
 * The exception checked for a unique-key violation.
 */
public class DialectCheckUniqueViolationExceptionParameter implements DialectParameter {
    private SQLException exception;

    public DialectCheckUniqueViolationExceptionParameter(SQLException exception) {
        this.exception = exception;
    }

    public SQLException getException() {
        return exception;
    }
}
