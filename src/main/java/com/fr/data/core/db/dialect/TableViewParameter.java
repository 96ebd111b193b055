/*
 * Parameter type of FETCH_TABLE_VIEW_KEY. It carries the connection and schema given at
 * construction to the view-listing executor and has no setters, so both stay fixed.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * Connection and schema whose views are listed.
 */
public class TableViewParameter implements DialectParameter {
    private Connection connection;
    private String schema;

    public TableViewParameter(Connection connection, String schema) {
        this.connection = connection;
        this.schema = schema;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getSchema() {
        return schema;
    }
}
