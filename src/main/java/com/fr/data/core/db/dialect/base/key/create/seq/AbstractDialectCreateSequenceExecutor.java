package com.fr.data.core.db.dialect.base.key.create.seq;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.sql.Connection;

/**
 * Creates the sequence of a table's column and returns the column type to use for it.
 */
public abstract class AbstractDialectCreateSequenceExecutor implements ResultExecutor<DialectCreateSequenceParameter, String> {

    @Override
    public String execute(DialectCreateSequenceParameter parameter, Dialect current) {
        // Unpacks the parameter so subclasses implement only the flat overload; the connection is
        // passed on, not opened or closed here.
        return execute(parameter.getConnection(), parameter.getTableName(), parameter.getColumnName(),
                parameter.getColumnType(), current);
    }

    protected abstract String execute(Connection connection, String tableName, String columnName, String columnType, Dialect current);
}
