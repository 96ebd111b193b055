/*
 * Gets column info by selecting at most one row and reading its result metadata through
 * FetchTableFieldCommentUtils. The schema, dbLink and dialect arguments are not used. SQL errors
 * are logged and the list built so far, usually empty, is returned.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.log.FRLoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过查询表中一行数据的结果集元数据获取字段信息
 */
public class SelectFieldsFromTableExecutor extends AbstractDialectFetchTableFieldCommentExecutor {

    @Override
    public List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        List<FieldMessage> fieldMessageList = new ArrayList<FieldMessage>();
        Statement statement = null;
        ResultSet fieldsResult = null;
        try {
            statement = conn.createStatement();
            // The table name is concatenated as given, so any quoting or qualification must
            // already be in it.
            fieldsResult = statement.executeQuery("select * from " + tableName + " limit 1");
            fieldMessageList = FetchTableFieldCommentUtils.getTableFieldsMessageByResultSetMeta(fieldsResult.getMetaData());
        } catch (SQLException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // The result set is closed before its statement. Close errors are swallowed so they
            // cannot replace the list being returned.
            try {
                if (fieldsResult != null) {
                    fieldsResult.close();
                }
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return fieldMessageList;

    }
}
