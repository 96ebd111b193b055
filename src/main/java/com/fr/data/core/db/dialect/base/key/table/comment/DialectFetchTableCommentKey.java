/*
 * Reads a table's remarks through JDBC metadata, matching the connection's current catalog plus
 * the given schema and table name. It returns an empty string when the connection is null, no
 * table matches, the remark is null or empty, or a SQLException is thrown. The private constructor
 * leaves the static KEY as the only instance.
 */
package com.fr.data.core.db.dialect.base.key.table.comment;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.DialectResultKey;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DialectFetchTableCommentKey extends DialectResultKey<DialectFetchTableCommentParameter, String> {
    public static final DialectFetchTableCommentKey KEY = new DialectFetchTableCommentKey();

    private DialectFetchTableCommentKey(){}


    @Override
    public String execute(DialectFetchTableCommentParameter dialectFetchTableCommentParameter, Dialect current) {
        Connection conn = dialectFetchTableCommentParameter.getConnection();
        String owner = dialectFetchTableCommentParameter.getSchema();
        String tableName = dialectFetchTableCommentParameter.getTableName();

        if(conn == null){
            return StringUtils.EMPTY;
        }
        ResultSet resultSet = null;
        try{
            DatabaseMetaData metaData = conn.getMetaData();
            // Schema and table name are passed as metadata patterns and the null type filter
            // admits every table type, so only the first returned row is used.
            resultSet = metaData.getTables(conn.getCatalog(), owner, tableName, null);
            if (!resultSet.next()) {
                return StringUtils.EMPTY;
            }
            String comment = resultSet.getString("REMARKS");
            if(StringUtils.isEmpty(comment)){
                return StringUtils.EMPTY;
            }
            return comment;
        } catch (SQLException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(),e );
        } finally {
            // This closes the result set on every path, including the early returns, but leaves
            // the connection open for the caller.
            DBUtils.close(resultSet);
        }
        return StringUtils.EMPTY;
    }
}
