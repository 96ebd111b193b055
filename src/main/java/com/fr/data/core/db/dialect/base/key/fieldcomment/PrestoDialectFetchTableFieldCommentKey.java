/*
 * Reads Presto column info by running a one-row select and passing its result metadata to
 * FetchTableFieldCommentUtils, so comments come from column labels rather than from a catalog. On
 * SQLException the error is logged and an empty list is returned.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

import com.fr.data.core.db.DBUtils;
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
 * 获取字段注释
 */
public class PrestoDialectFetchTableFieldCommentKey extends AbstractDialectFetchTableFieldCommentExecutor {

    @Override
    public List<FieldMessage> execute(Connection conn, String tableName, String schema, String dbLink, Dialect current) {
        // The table name is inserted as given. limit 1 caps the fetch at one row, since only the
        // metadata is read.
        String sql = "select * from " + tableName + " limit 1";

        List<FieldMessage> fieldMessageList = new ArrayList<>();
        Statement statement = null;
        ResultSet fieldsResult = null;
        try {
            statement = conn.createStatement();
            fieldsResult = statement.executeQuery(sql);
            fieldMessageList = FetchTableFieldCommentUtils.getTableFieldsMessageByResultSetMeta(fieldsResult.getMetaData());
        } catch (SQLException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
            return fieldMessageList;
        } finally {
            DBUtils.close(fieldsResult);
            DBUtils.close(statement);
        }
        return fieldMessageList;

    }
}
