/*
 * Carries the connection, schema and table name that the table comment executor reads. The
 * constructor takes the schema before the table name, so callers must keep that argument order;
 * values are stored as passed.
 */
package com.fr.data.core.db.dialect.base.key.table.comment;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The table whose comment is fetched.
 */
public class DialectFetchTableCommentParameter implements DialectParameter {
    private Connection connection;
    private String schema;
    private String tableName;

    public DialectFetchTableCommentParameter(Connection connection, String schema, String tableName) {
        this.connection = connection;
        this.schema = schema;
        this.tableName = tableName;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }
}
