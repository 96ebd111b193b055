/*
 * Holds the single connection passed to the default validation query executor. It is stored as
 * given, without a null check.
 */
package com.fr.data.core.db.dialect.base.key.validationquery;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The connection a default validation query is found for.
 */
public class DialectDefaultValidationQueryParameter implements DialectParameter {
    private Connection connection;

    public DialectDefaultValidationQueryParameter(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
