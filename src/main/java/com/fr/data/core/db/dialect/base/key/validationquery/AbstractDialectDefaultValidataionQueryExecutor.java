/*
 * Forwards the parameter's connection and the dialect to the two-argument execute that a subclass
 * implements. That method returns the validation query text for the connection.
 */
package com.fr.data.core.db.dialect.base.key.validationquery;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.sql.Connection;

/**
 * Finds a query that checks a pooled connection is alive.
 */
public abstract class AbstractDialectDefaultValidataionQueryExecutor
        implements ResultExecutor<DialectDefaultValidationQueryParameter, String> {

    @Override
    public String execute(DialectDefaultValidationQueryParameter parameter, Dialect dialect) {
        return execute(parameter.getConnection(), dialect);
    }

    public abstract String execute(Connection conn, Dialect dialect);
}
