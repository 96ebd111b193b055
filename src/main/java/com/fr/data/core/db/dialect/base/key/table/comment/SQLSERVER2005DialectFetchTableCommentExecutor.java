/*
 * Builds the SQL Server query that reads a user table's comment by joining sys.objects,
 * sys.extended_properties and sys.schemas on the table and schema names.
 */
package com.fr.data.core.db.dialect.base.key.table.comment;

import java.sql.Connection;

public class SQLSERVER2005DialectFetchTableCommentExecutor extends SQLSERVERDialectFetchTableCommentExecutor {
    @Override
    protected String getTableCommentExpression(Connection conn, String tableName, String owner) {
        // minor_id = 0 keeps only properties of the table itself, not of its columns. The name
        // O'Brien is spliced in as 'O''Brien'.
        return "select CAST(F.value AS nvarchar) table_comment \n" +
                "from (select name,object_id,schema_id \n" +
                "from sys.objects s where s.type='U' and s.name='" + escapeQuote(tableName) + "') O\n" +
                "inner join sys.extended_properties F on O.object_id=F.major_id and F.minor_id = 0\n" +
                "inner join sys.schemas S on O.schema_id = S.schema_id and S.name = '" + escapeQuote(owner) + "'";
    }

    // 转义单引号，避免拼接到SQL字符串字面量中出错
    private static String escapeQuote(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
