package com.fr.base;

/**
 * One parameter of a stored procedure: its name, default value, direction (IN, OUT or INOUT) and
 * java.sql.Types column type.
 */
public class StoreProcedureParameter {
    /**
     * Values of type; the constructors store any int as given without checking it against these
     * three.
     */
    public static final int IN = 0;
    public static final int OUT = 1;
    public static final int INOUT = 2;

    private String name;
    private String defaultValue;
    private int type;
    private int columnType;
    /**
     * Zero when one of the shorter constructors is used.
     */
    private int scale;

    public StoreProcedureParameter(String name, String defaultValue, int type, int columnType, int scale) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.type = type;
        this.columnType = columnType;
        this.scale = scale;
    }

    public StoreProcedureParameter(String name, String defaultValue, int type, int columnType) {
        this(name, defaultValue, type, columnType, 0);
    }

    /**
     * A parameter without default value.
     */
    public StoreProcedureParameter(String name, int type, int columnType) {
        // The default value is null here, and the scale is zero.
        this(name, null, type, columnType, 0);
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * The direction: IN, OUT or INOUT.
     */
    public int getType() {
        return type;
    }

    public int getColumnType() {
        return columnType;
    }

    public int getScale() {
        return scale;
    }
}
