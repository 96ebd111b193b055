package com.fr.data.core.db.dialect.base.key.check.uniqueexp;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.sql.SQLException;

/**
 * Tells whether an exception is a unique-key violation; subclasses check the exception itself.
 */
public abstract class AbstractCheckUniqueViolationExceptionExecutor
        implements ResultExecutor<DialectCheckUniqueViolationExceptionParameter, Boolean> {

    @Override
    public Boolean execute(DialectCheckUniqueViolationExceptionParameter parameter, Dialect current) {
        // Unwraps the SQLException from the parameter; the dialect is passed on unchanged.
        return execute(parameter.getException(), current);
    }

    /**
     * Subclasses decide from the exception alone; the Boolean return type allows null.
     */
    public abstract Boolean execute(SQLException se, Dialect current);
}
