package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.log.FRLoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL Server field comments: the fields come from the JDBC metadata, their comments from the
 * query of getFieldsInforExpression, matched by its column_name and column_comment columns.
 */
public abstract class SQLSERVERDialectFetchTableFieldCommentExecutor extends AbstractDialectFetchTableFieldCommentExecutor {

    @Override
    public List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        // Fetched before the comment query, so if that query fails the fields are still returned,
        // only without comments.
        List<FieldMessage> fieldMessageList = FetchTableFieldCommentUtils.getTableFieldsMessage(conn, tableName, schema);
        Statement statement = null;
        ResultSet commentResult = null;
        try {
            statement = conn.createStatement();
            // The catalog is the connection's current one; no catalog is taken from the parameter.
            commentResult = statement.executeQuery(getFieldsInforExpression(conn.getCatalog(), tableName, schema));
            Map<String, String> comments = new HashMap<String, String>();
            while (commentResult.next()) {
                String comment = commentResult.getString("column_comment");
                // A column without comment keeps what the metadata gave.
                if (comment != null) {
                    // Keyed by exact column name, so the match is case-sensitive and the query
                    // must spell names as the metadata does. If a name appears twice, the last
                    // comment wins.
                    comments.put(commentResult.getString("column_name"), comment);
                }
            }
            for (FieldMessage fieldMessage : fieldMessageList) {
                if (comments.containsKey(fieldMessage.getColumnName())) {
                    fieldMessage.setColumnComment(comments.get(fieldMessage.getColumnName()));
                }
            }
        } catch (SQLException e) {
            // Logged, not thrown: the field list is still returned, with any comments set before
            // the failure.
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // The result set is closed before its statement.
            DBUtils.close(commentResult);
            DBUtils.close(statement);
        }
        return fieldMessageList;
    }

    /**
     * The query listing the table's columns with their comments, as column_name and
     * column_comment.
     */
    protected abstract String getFieldsInforExpression(String catalog, String tableName, String schemaName);
}
