package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The table whose field messages and comments are fetched.
 */
public class DialectFetchTableFieldCommentParameter implements DialectParameter {
    /**
     * The caller owns the connection; nothing in this class closes it.
     */
    private Connection connection;
    private String tableName;
    /**
     * Stored as given, null included; executors decide how a missing schema is looked up.
     */
    private String schema;
    private String dbLink;

    public DialectFetchTableFieldCommentParameter(Connection connection, String tableName, String schema, String dbLink) {
        this.connection = connection;
        this.tableName = tableName;
        this.schema = schema;
        this.dbLink = dbLink;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * The database link the table is reached through, or null.
     */
    public String getDbLink() {
        return dbLink;
    }
}
