package com.fr.data.core.db.dialect.base.key.column.typetosql;

import com.fr.data.core.db.dialect.base.DialectParameter;

/**
 * The java.sql.Types column type to write as a SQL type name.
 */
public class DialectColumnType2SQLParameter implements DialectParameter {
    /**
     * Any int is stored as given; no check is made that it is a java.sql.Types constant.
     */
    private int columnType;

    public DialectColumnType2SQLParameter(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnType() {
        return columnType;
    }
}
