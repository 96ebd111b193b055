package com.fr.data.core.db.dialect.base.key.validationquery;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CountStarDefaultValidationQueryExecutor extends AbstractDialectDefaultValidataionQueryExecutor {

    @Override
    public String execute(Connection conn, Dialect dialect) {
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            ResultSet tableTypeResultSet = metaData.getTableTypes();
            boolean hasTableType = false;
            while (tableTypeResultSet.next()) {
                if ("TABLE".equals(tableTypeResultSet.getString("TABLE_TYPE"))) {
                    hasTableType = true;
                    break;
                }
            }
            if (!hasTableType) {
                return "";
            }

            // Null catalog and schema apply no filter, so the table may come from any schema.
            ResultSet tableResultSet = metaData.getTables(null, null, "%", new String[] {"TABLE"});

            String tableName;
            while (tableResultSet.next()) {
                tableName = tableResultSet.getString("TABLE_NAME");
                if (StringUtils.isNotBlank(tableName)) {
                   // The name is inserted as is, for example "select count(*) from orders".
                   return "select count(*) from " + tableName;
                }
            }

            return "";
        } catch (SQLException e) {
            return "";
        } finally {
            DBUtils.close(conn);
        }
    }

}
