/*
 * Builds Hive column info by pairing two queries on the same table. A "where 1 = 2" select returns
 * no rows but full result metadata, and DESCRIBE gives a row per column with col_name and comment.
 * The helper walks the DESCRIBE rows and takes type and precision from the metadata column at the
 * same position, so the i-th DESCRIBE row is matched to the i-th selected column. Errors are
 * logged and an empty list is returned.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.data.core.db.field.NormalFieldMessage;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class HiveDialectFetchTableFieldCommentExecutor extends AbstractDialectFetchTableFieldCommentExecutor {

    @Override
    public List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        List<FieldMessage> fieldMessageList = new ArrayList<>();
        Statement statement = null;
        Statement statementComment = null;

        ResultSet fieldsResult = null;
        ResultSet fieldsCommentResult = null;
        try {
            statement = conn.createStatement();
            // Two statements are used because, under JDBC, re-executing one statement closes its
            // previous result set, and both results must stay open together.
            statementComment = conn.createStatement();

            // The condition is always false, so no rows come back and only the metadata is used.
            fieldsResult = statement.executeQuery("select * from " + tableName + " where 1 = 2");
            fieldsCommentResult = statementComment.executeQuery("DESCRIBE " + tableName);
            fieldMessageList = getTableFieldsMessageByResultSetMeta(fieldsResult.getMetaData(), fieldsCommentResult);
        } catch (SQLException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
            return fieldMessageList;
        } finally {
            DBUtils.close(fieldsCommentResult);
            DBUtils.close(fieldsResult);
            DBUtils.close(statement);
            DBUtils.close(statementComment);
        }
        return fieldMessageList;

    }

    /**
     * i is incremented before use, so the first DESCRIBE row reads metadata column 1. Example: row
     * (id, int, "user id") first gives name id, comment "user id", and the type of select column
     * 1.
     */
    static List<FieldMessage> getTableFieldsMessageByResultSetMeta(ResultSetMetaData metaData, ResultSet data) {
        List<FieldMessage> fieldMessageList = new ArrayList<>();

        try {
            int i = 0;
            while (data.next()) {
                i++;
                FieldMessage fieldMessage = new NormalFieldMessage();
                int precision = 0;
                try {
                    // Any Throwable from getPrecision leaves the size at 0.
                    precision = metaData.getPrecision(i);
                } catch (Throwable ignored) {
                }
                String columnName = data.getString("col_name");
                fieldMessage.setColumnName(columnName);

                String columnComment = "";
                try {
                    columnComment = data.getString("comment");
                    // A comment equal to the column name is cleared to "". A null comment stays
                    // null.
                    columnComment = StringUtils.equals(columnComment, columnName) ? "" : columnComment;
                } catch (Exception ignored) {
                }
                fieldMessage.setColumnComment(columnComment);

                // getColumnType is not guarded, so if DESCRIBE yields more rows than the select
                // has columns, the resulting SQLException stops the loop and the fields built so
                // far are returned.
                fieldMessage.setColumnType(metaData.getColumnType(i));
                fieldMessage.setColumnSize(precision);
                fieldMessageList.add(fieldMessage);
            }
        } catch (SQLException ignored) {
        }
        return fieldMessageList;
    }

}
