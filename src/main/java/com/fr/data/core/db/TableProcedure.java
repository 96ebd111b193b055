package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A table, view or procedure listed from a database, with the dialect that listed it.
 */
public class TableProcedure {
    private String schema;
    private String name;
    private String type;
    /**
     * Kept with each entry, tying it to the dialect of the database it was listed from.
     */
    private Dialect dialect;

    public TableProcedure(String schema, String name, String type, Dialect dialect) {
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.dialect = dialect;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * The table type, such as TABLE or VIEW.
     */
    public String getType() {
        return type;
    }

    public Dialect getDialect() {
        return dialect;
    }
}
