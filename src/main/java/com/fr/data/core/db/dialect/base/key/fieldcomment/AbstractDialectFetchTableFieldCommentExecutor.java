/*
 * Unpacks the connection, table name, schema and database link from the parameter. It forwards
 * them, with the current dialect, to the five-argument execute that a subclass implements, which
 * returns the table's field messages with their comments.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.field.FieldMessage;

import java.sql.Connection;
import java.util.List;

/**
 * Fetches the field messages of a table, with their comments.
 */
public abstract class AbstractDialectFetchTableFieldCommentExecutor
        implements ResultExecutor<DialectFetchTableFieldCommentParameter, List<FieldMessage>> {

    @Override
    public List<FieldMessage> execute(DialectFetchTableFieldCommentParameter parameter, Dialect current) {
        return execute(parameter.getConnection(), parameter.getTableName(), parameter.getSchema(),
                parameter.getDbLink(), current);
    }

    public abstract List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current);
}
