/*
 * Maps a java.sql.Types code to the SQL Server 2000 type name used for a column, with one switch
 * over the code the parameter carries; the current dialect is not read. Several codes share one
 * name where SQL Server 2000 has a single type for them.
 */
package com.fr.data.core.db.dialect.base.key.column.typetosql;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.sql.Types;

/**
 * java.sql.Types to SQL Server 2000 type names; a type without one gives null.
 */
public class SQLSERVER2000DialectColumnType2SQLExecutor implements ResultExecutor<DialectColumnType2SQLParameter, String> {

    @Override
    public String execute(DialectColumnType2SQLParameter dialectColumnType2SQLParameter, Dialect current) {
        switch (dialectColumnType2SQLParameter.getColumnType()) {
            // Labels without a return fall through, so BIT and BOOLEAN both give bit.
            case Types.BIT:
            case Types.BOOLEAN:
                return "bit";
            case Types.TINYINT:
                return "tinyint";
            case Types.SMALLINT:
                return "smallint";
            case Types.INTEGER:
                return "int";
            case Types.BIGINT:
                return "bigint";
            // DOUBLE shares float with FLOAT, while REAL keeps its own name.
            case Types.FLOAT:
            case Types.DOUBLE:
                return "float";
            case Types.REAL:
                return "real";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "decimal";
            case Types.CHAR:
                return "char";
            case Types.NCHAR:
                return "nchar";
            case Types.VARCHAR:
                return "varchar";
            case Types.NVARCHAR:
                return "nvarchar";
            // Long and large-object text gives text, and its national forms give ntext.
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return "text";
            case Types.LONGNVARCHAR:
            case Types.NCLOB:
                return "ntext";
            // All three time codes give datetime, so the name does not tell DATE, TIME and
            // TIMESTAMP apart.
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return "datetime";
            case Types.BINARY:
                return "binary";
            case Types.VARBINARY:
                return "varbinary";
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "image";
            // Any other code, such as Types.ARRAY or Types.OTHER, gives null.
            default:
                return null;
        }
    }
}
