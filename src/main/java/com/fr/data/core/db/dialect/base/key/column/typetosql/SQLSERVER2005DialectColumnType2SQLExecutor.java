/*
 * Maps JDBC column types to SQL Server column type text. BIGINT and three long or large-object
 * types are named here: the long character type becomes nvarchar(MAX), and CLOB becomes
 * varchar(MAX). Every other type falls through to the SQL Server 2000 mapping.
 */
package com.fr.data.core.db.dialect.base.key.column.typetosql;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Types;

public class SQLSERVER2005DialectColumnType2SQLExecutor extends SQLSERVER2000DialectColumnType2SQLExecutor {
    @Override
    public String execute(DialectColumnType2SQLParameter dialectColumnType2SQLParameter, Dialect current) {
        int columnType = dialectColumnType2SQLParameter.getColumnType();
        switch (columnType) {
            case Types.BIGINT:
                return "BIGINT";
            case Types.LONGVARCHAR:
                return "nvarchar(MAX)";
            case Types.LONGVARBINARY:
                return "varbinary(MAX)";
            case Types.CLOB:
                return "varchar(MAX)";
            default:
                return super.execute(dialectColumnType2SQLParameter, current);
        }

    }
}
