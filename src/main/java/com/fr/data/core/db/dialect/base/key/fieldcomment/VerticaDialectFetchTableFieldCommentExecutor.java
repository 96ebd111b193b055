/*
 * Builds Vertica column info from JDBC metadata, then overlays comments read from
 * V_CATALOG.COMMENTS. Comment rows are keyed by object names that start with a projection name, so
 * the code collects the table's projections, strips a matching projection prefix plus one
 * character from each name, and treats the rest as a column name. Only fields whose names match
 * get a new comment; the others keep the metadata remark. A failure in either query returns the
 * metadata-only list.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.field.FieldMessage;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取字段注释
 */
public class VerticaDialectFetchTableFieldCommentExecutor extends AbstractDialectFetchTableFieldCommentExecutor {

    @Override
    public List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        // This base list is returned even if everything below fails.
        List<FieldMessage> fieldMessageList = FetchTableFieldCommentUtils.getTableFieldsMessage(conn, tableName, schema);
        Statement statement = null;

        ResultSet fieldsResult = null;
        ResultSet projectionResult = null;

        try {
            // One statement runs both queries. Executing the second closes projectionResult under
            // JDBC, so the projections are copied into a set before it runs.
            statement = conn.createStatement();
            projectionResult = statement.executeQuery("SELECT PROJECTION_NAME FROM PROJECTIONS WHERE PROJECTION_BASENAME ='" + escapeSqlLiteral(tableName) + "'");
            Set<String> projections = getProjections(projectionResult);
            // With a null schema, comments on columns in every schema are read.
            fieldsResult = statement.executeQuery("SELECT OBJECT_NAME, COMMENT FROM V_CATALOG.COMMENTS WHERE OBJECT_TYPE = 'COLUMN'" + (schema != null ? " AND OBJECT_SCHEMA = '" + escapeSqlLiteral(schema) + "'" : ""));
            Map<String, String> objectCommentMap = getComments(fieldsResult);
            Map<String, String> comments = getFieldCommentMap(projections, objectCommentMap);

            for (FieldMessage fieldMessage : fieldMessageList) {
                String fieldName = fieldMessage.getColumnName();
                // The match is exact and case-sensitive on the HashMap key; fields without a match
                // keep their existing comment.
                if (comments.containsKey(fieldName)) {
                    fieldMessage.setColumnComment(comments.get(fieldName));
                }
            }


        } catch (SQLException e) {
            return fieldMessageList;
        } finally {
            DBUtils.close(fieldsResult);
            DBUtils.close(projectionResult);
            DBUtils.close(statement);
        }
        return fieldMessageList;

    }

    /**
     * 转义字符串常量中的单引号
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Example: key "orders_super.amount" with projection "orders_super" gives column "amount",
     * since the + 1 skips one separator. The first matching projection wins, in the set's
     * unspecified order. A key equal to a projection name makes substring throw; that case is
     * ignored and the next projection is tried. A later key with the same column name overwrites
     * an earlier one.
     */
    private Map<String, String> getFieldCommentMap(Set<String> projections, Map<String, String> objectCommentMap) {
        Map<String, String> comments = new HashMap<String, String>();
        for (String key : objectCommentMap.keySet()) {
            for (String projection : projections) {
                if (key.startsWith(projection)) {
                    try {
                        String columnName = key.substring(key.indexOf(projection) + projection.length() + 1);
                        String comment = objectCommentMap.get(key);
                        comments.put(columnName, comment);
                        break;
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
        return comments;
    }

    /**
     * Maps OBJECT_NAME to COMMENT. A repeated object name keeps the last comment read.
     */
    private Map<String, String> getComments(ResultSet fieldsResult) throws SQLException {
        Map<String, String> objectCommentMap = new HashMap<String, String>();
        while (fieldsResult.next()) {
            objectCommentMap.put(fieldsResult.getString("OBJECT_NAME"), fieldsResult.getString("COMMENT"));
        }
        return objectCommentMap;
    }

    /**
     * Collects the distinct projection names so each prefix is tested only once per key.
     */
    private Set<String> getProjections(ResultSet projectionResult) throws SQLException {
        Set<String> projectionNames = new HashSet<String>();
        while (projectionResult.next()) {
            projectionNames.add(projectionResult.getString("PROJECTION_NAME"));
        }
        return projectionNames;
    }

}
