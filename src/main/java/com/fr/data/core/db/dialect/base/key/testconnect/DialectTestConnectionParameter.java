/*
 * Carries a JDBC connection and a driver name to the connection-test executors; it has no setters.
 * The executors shown read only the connection.
 */
package com.fr.data.core.db.dialect.base.key.testconnect;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

public class DialectTestConnectionParameter implements DialectParameter {
    private Connection connection;
    private String driver;

    public DialectTestConnectionParameter(Connection connection, String driver){
        this.connection = connection;
        this.driver = driver;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getDriver() {
        return driver;
    }
}
