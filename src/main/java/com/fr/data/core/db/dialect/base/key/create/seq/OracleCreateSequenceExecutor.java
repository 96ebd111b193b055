/*
 * Creates a database sequence for a table, named by DBCreateUtils.createSeqName, that starts at 1
 * and steps by 1. Execute returns the given column type unchanged. A SQLException during creation
 * is logged rather than thrown, so the caller carries on either way.
 */
package com.fr.data.core.db.dialect.base.key.create.seq;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.key.create.DBCreateUtils;
import com.fr.log.FRLoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OracleCreateSequenceExecutor extends AbstractDialectCreateSequenceExecutor {
    @Override
    protected String execute(Connection connection, String tableName, String columnName, String columnType, Dialect current) {
        try {
            createOracleSequence(connection, tableName);
        } catch (SQLException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return columnType;
    }

    private void createOracleSequence(Connection conn, String tableName) throws SQLException {
        String tableSequence = DBCreateUtils.createSeqName(tableName);
        PreparedStatement preparedStatement = conn.prepareStatement("create sequence " + tableSequence + " start with 1 increment by 1");
        try {
            // The finally block closes the statement whether or not execution succeeds; if
            // prepareStatement itself throws, no statement exists to close.
            preparedStatement.execute();
        } finally {
            preparedStatement.close();
        }
    }
}
