/*
 * Helpers that build FieldMessage lists describing a table's columns, either from DatabaseMetaData
 * catalog calls or from the ResultSetMetaData of a query. The dialect executors in this package
 * call them and may then overlay comments from their own sources. Both helpers return the fields
 * gathered so far instead of throwing when JDBC calls fail.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.data.core.db.field.NormalFieldMessage;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取表字段注释的工具类
 */
public class FetchTableFieldCommentUtils {
    /**
     * Reads primary keys first, then the columns for the connection's catalog, the schema and the
     * table, in the order getColumns returns them.
     */
    static List<FieldMessage> getTableFieldsMessage(Connection conn, String tableName, String schema) {
        List<FieldMessage> fieldMessageList = new ArrayList<>();
        ResultSet keyResult = null;
        ResultSet metaResult = null;
        try {
            //主键
            Set<String> primaryKeySet = new HashSet<>();
            DatabaseMetaData dbMetaData = conn.getMetaData();
            // The primary-key lookup is optional. If the driver throws, the set stays empty or
            // partly filled, and the columns not in it are marked as not primary keys.
            try {
                keyResult = dbMetaData.getPrimaryKeys(conn.getCatalog(), schema, tableName);
                while (keyResult.next()) {
                    primaryKeySet.add(keyResult.getString("COLUMN_NAME"));
                }
            } catch (SQLException ignored) {
            }
            metaResult = dbMetaData.getColumns(conn.getCatalog(), schema, tableName, null);
            while (metaResult.next()) {
                FieldMessage fieldMessage = new NormalFieldMessage();
                String columnComment = "";
                try {
                    // REMARKS is read inside a guard, and an empty result becomes null, so a
                    // missing comment is always stored as null.
                    columnComment = metaResult.getString("REMARKS");
                } catch (Exception ignored) {
                }
                if (StringUtils.isEmpty(columnComment)) {
                    columnComment = null;
                }
                String columnName = metaResult.getString("COLUMN_NAME");
                fieldMessage.setColumnName(columnName);
                fieldMessage.setColumnComment(columnComment);
                fieldMessage.setColumnType(metaResult.getInt("DATA_TYPE"));
                fieldMessage.setColumnSize(metaResult.getInt("COLUMN_SIZE"));
                fieldMessage.setPrimaryKey(primaryKeySet.contains(columnName));
                // getObject is checked first because getInt returns 0 for SQL NULL. When the value
                // is null, the setter is skipped and the field keeps its default.
                if (metaResult.getObject("DECIMAL_DIGITS") != null) {
                    fieldMessage.setColumnDecimalDigits(metaResult.getInt("DECIMAL_DIGITS"));
                }
                fieldMessageList.add(fieldMessage);
            }
        } catch (SQLException e) {
            // A failure partway through returns the columns built before it; the finally block
            // still closes both result sets.
            return fieldMessageList;
        } finally {
            DBUtils.close(keyResult);
            DBUtils.close(metaResult);
        }
        return fieldMessageList;
    }

    /**
     * Builds fields from query metadata using JDBC's 1-based column indexes, hence i + 1. Size is
     * taken from precision, and the comment from a column label that differs from the column name.
     */
    static List<FieldMessage> getTableFieldsMessageByResultSetMeta(ResultSetMetaData metaData) {
        List<FieldMessage> fieldMessageList = new ArrayList<>();

        try {
            for (int i = 0; i < metaData.getColumnCount(); i++) {
                FieldMessage fieldMessage = new NormalFieldMessage();
                int precision = 0;
                try {
                    // Catching Throwable means even a driver Error here only leaves precision at
                    // 0.
                    precision = metaData.getPrecision(i + 1);
                } catch (Throwable ignored) {
                }
                String columnName = metaData.getColumnName(i + 1);
                fieldMessage.setColumnName(columnName);

                String columnComment = "";
                try {
                    columnComment = metaData.getColumnLabel(i + 1);
                    // Example: for "SELECT amount AS total", the name is amount and the label
                    // total, so the comment is "total". Without an alias the label equals the name
                    // and the comment is "".
                    columnComment = StringUtils.equals(columnComment, columnName) ? "" : columnComment;
                } catch (Exception ignored) {
                }
                fieldMessage.setColumnComment(columnComment);

                fieldMessage.setColumnType(metaData.getColumnType(i + 1));
                fieldMessage.setColumnSize(precision);
                fieldMessageList.add(fieldMessage);
            }
        } catch (SQLException ignored) {
        }
        // An SQLException from getColumnCount, getColumnName or getColumnType ends the loop, and
        // the fields built before it are returned.
        return fieldMessageList;
    }

}
