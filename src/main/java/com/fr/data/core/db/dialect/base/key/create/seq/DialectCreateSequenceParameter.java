/*
 * Holds the open connection, table name, column name and column type that a sequence-creating
 * executor reads back through the getters. Values are stored as passed, without checks.
 */
package com.fr.data.core.db.dialect.base.key.create.seq;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The table and column a sequence is created for.
 */
public class DialectCreateSequenceParameter implements DialectParameter {
    private Connection connection;
    private String tableName;
    private String columnName;
    /**
     * This is type text, not a java.sql.Types code, and it reaches the executor unchanged.
     */
    private String columnType;

    public DialectCreateSequenceParameter(Connection connection, String tableName, String columnName, String columnType) {
        this.connection = connection;
        this.tableName = tableName;
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }
}
