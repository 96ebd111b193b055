/*
 * Supplies the SQL Server 2005 catalog query for the parent executor, overriding only the text of
 * that query.
 */
package com.fr.data.core.db.dialect.base.key.fieldcomment;

/**
 * 获取字段注释
 */
public class SQLSERVER2005DialectFetchTableFieldCommentExecutor extends SQLSERVERDialectFetchTableFieldCommentExecutor {
    @Override
    protected String getFieldsInforExpression(String catalog, String tableName, String schemaName) {
        // The RIGHT OUTER JOIN keeps columns that have no extended property, so their
        // column_comment is null. Rows are limited to user tables (type 'u') in the named schema,
        // and sysname-typed columns are excluded. The catalog argument is not used.
        return "SELECT b.name AS table_name, c.name AS column_name, d.name AS column_type, " + "c.length AS column_size, CAST(a.[value] AS nvarchar) AS column_comment \n" +
                "FROM sys.extended_properties a \n" +
                "RIGHT OUTER JOIN sys.objects b \n" +
                "INNER JOIN sys.syscolumns c ON b.object_id = c.id \n" +
                "INNER JOIN sys.systypes d ON c.xtype = d.xtype " + "ON a.major_id = c.id AND a.minor_id = c.colid \n" + "INNER JOIN sys.schemas e ON b.schema_id = e.schema_id AND e.name = '" + escapeSqlLiteral(schemaName) + "'\n" +
                "WHERE b.type = 'u' and d.name  <> 'sysname' AND b.name = '" + escapeSqlLiteral(tableName) + "'";
    }

    /**
     * 转义字符串常量中的单引号
     */
    private static String escapeSqlLiteral(String value) {
        // Doubles single quotes so schema and table names stay within their literals. Null is
        // returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
