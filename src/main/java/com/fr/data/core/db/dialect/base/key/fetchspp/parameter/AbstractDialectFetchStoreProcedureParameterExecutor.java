/*
 * Unpacks the fetch parameter's connection, procedure name and default value. It forwards them,
 * with the current dialect, to the four-argument execute that a subclass implements. The array
 * that method gives is returned unchanged, so an empty or null result passes straight to the
 * caller.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.parameter;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.sql.Connection;

/**
 * Fetches the parameters of a stored procedure; subclasses query their database's catalog.
 */
public abstract class AbstractDialectFetchStoreProcedureParameterExecutor
        implements ResultExecutor<DialectFetchStoreProcedureParameterParameter, StoreProcedureParameter[]> {

    @Override
    public StoreProcedureParameter[] execute(DialectFetchStoreProcedureParameterParameter parameter, Dialect current) {
        return execute(parameter.getConnection(), parameter.getName(), parameter.getParameterDefaultValue(), current);
    }

    public abstract StoreProcedureParameter[] execute(Connection conn, String name, String parameterDefaultValue, Dialect current);
}
