/*
 * Derives a validation query from JDBC metadata. If the database reports a TABLE table type, it
 * returns select count(*) on the first table with a non-blank name. The name is quoted with the
 * driver's identifier quote string and prefixed with its schema when one is present. It returns an
 * empty string when no TABLE type is listed, no usable name is found, or a SQLException occurs.
 * The passed connection is always closed along with both result sets.
 */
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
        ResultSet tableTypeResultSet = null;
        ResultSet tableResultSet = null;
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            tableTypeResultSet = metaData.getTableTypes();
            boolean hasTableType = false;
            // The scan stops at the first TABLE type, so later entries are not read.
            while (tableTypeResultSet.next()) {
                if ("TABLE".equals(tableTypeResultSet.getString("TABLE_TYPE"))) {
                    hasTableType = true;
                    break;
                }
            }
            if (!hasTableType) {
                return "";
            }

            // A null catalog and schema with the "%" pattern match tables in every schema the
            // driver exposes.
            tableResultSet = metaData.getTables(null, null, "%", new String[] {"TABLE"});
            // JDBC reports a single space when identifier quoting is unsupported, and trim turns
            // that into no quoting. A backtick quote yields `orders`.
            String quote = metaData.getIdentifierQuoteString().trim();

            String tableName;
            while (tableResultSet.next()) {
                tableName = tableResultSet.getString("TABLE_NAME");
                if (StringUtils.isNotBlank(tableName)) {
                   // The name is quoted and qualified by its schema, for example
                   // select count(*) from "S"."orders".
                   String schema = tableResultSet.getString("TABLE_SCHEM");
                   return "select count(*) from " + (StringUtils.isNotBlank(schema) ? quote + schema + quote + "." : "")
                           + quote + tableName + quote;
                }
            }

            return "";
        } catch (SQLException e) {
            return "";
        } finally {
            DBUtils.close(tableTypeResultSet);
            DBUtils.close(tableResultSet);
            DBUtils.close(conn);
        }
    }

}
