/*
 * Fetches a SQL Server table comment by running the subclass-built query on a new Statement and
 * reading the first row. The result set and statement are closed in finally on every path,
 * including the return from inside the try. A failing query is logged, not rethrown, so callers
 * cannot tell a failure from a table with no comment.
 */
package com.fr.data.core.db.dialect.base.key.table.comment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL Server table comment: the table_comment column of the first row of the query of
 * getTableCommentExpression; empty without connection, row or comment, or on failure.
 */
public abstract class SQLSERVERDialectFetchTableCommentExecutor implements ResultExecutor<DialectFetchTableCommentParameter, String> {

    @Override
    public String execute(DialectFetchTableCommentParameter dialectFetchTableCommentParameter, Dialect current) {
        Connection conn = dialectFetchTableCommentParameter.getConnection();
        // A null connection returns at once, before any statement is created.
        if (conn == null) {
            return StringUtils.EMPTY;
        }
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = conn.createStatement();
            // The parameter's schema is passed as the owner argument.
            resultSet = statement.executeQuery(getTableCommentExpression(conn,
                    dialectFetchTableCommentParameter.getTableName(), dialectFetchTableCommentParameter.getSchema()));
            if (resultSet.next()) {
                // alwaysNotNull turns a null comment into empty text, and any rows after the first
                // are ignored.
                return StringUtils.alwaysNotNull(resultSet.getString("table_comment"));
            }
        } catch (SQLException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // The result set is closed before the statement that produced it.
            DBUtils.close(resultSet);
            DBUtils.close(statement);
        }
        return StringUtils.EMPTY;
    }

    /**
     * The query giving the table's comment as table_comment.
     */
    protected abstract String getTableCommentExpression(Connection conn, String tableName, String owner);
}
