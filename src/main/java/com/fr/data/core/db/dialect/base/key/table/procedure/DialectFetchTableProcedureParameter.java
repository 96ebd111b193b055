package com.fr.data.core.db.dialect.base.key.table.procedure;

import com.fr.data.core.db.dialect.base.DialectParameter;

import java.sql.Connection;

/**
 * The open connection whose tables are listed, and the connection setting it came from.
 */
public class DialectFetchTableProcedureParameter implements DialectParameter {
    private Connection connection;
    /**
     * Fully qualified because its simple name clashes with the imported java.sql.Connection of the
     * field above.
     */
    private com.fr.data.impl.Connection database;

    public DialectFetchTableProcedureParameter(Connection connection, com.fr.data.impl.Connection database) {
        this.connection = connection;
        this.database = database;
    }

    public Connection getConnection() {
        return connection;
    }

    public com.fr.data.impl.Connection getDatabase() {
        return database;
    }
}
