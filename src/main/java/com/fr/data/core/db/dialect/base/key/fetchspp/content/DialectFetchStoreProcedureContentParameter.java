package com.fr.data.core.db.dialect.base.key.fetchspp.content;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The stored procedure whose source text is fetched; the name may be dotted, as in SCHEMA.PROC.
 */
public class DialectFetchStoreProcedureContentParameter implements DialectParameter {
    private Connection connection;
    /**
     * Stored unsplit; splitting a dotted name into schema and procedure is left to the executor.
     */
    private String name;

    public DialectFetchStoreProcedureContentParameter(Connection connection, String name) {
        this.connection = connection;
        this.name = name;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getName() {
        return name;
    }
}
