/*
 * Carries a connection, a stored procedure name and a default value text to the stored procedure
 * parameter fetch. The executor passes all three on unchanged, and nothing is validated here.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.parameter;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The stored procedure whose parameters are fetched, and the default value to give them.
 */
public class DialectFetchStoreProcedureParameterParameter implements DialectParameter {
    private Connection connection;
    private String name;
    /**
     * This text is handed to the executor as the default for the fetched parameters. No null check
     * is made, so null can be stored.
     */
    private String parameterDefaultValue;

    public DialectFetchStoreProcedureParameterParameter(Connection connection, String name, String parameterDefaultValue) {
        this.connection = connection;
        this.name = name;
        this.parameterDefaultValue = parameterDefaultValue;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getName() {
        return name;
    }

    public String getParameterDefaultValue() {
        return parameterDefaultValue;
    }
}
