/*
 * Normalizes text from Oracle and DB2 stored procedure catalogs into StoreProcedureParameter mode
 * constants and java.sql.Types codes. Both methods trim and upper-case before comparing, so case
 * and surrounding spaces do not matter, and null is treated as empty text. Neither method throws
 * on unknown text; each falls back to a default.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp.parameter;

import com.fr.base.StoreProcedureParameter;

import java.sql.Types;
import java.util.Locale;

/**
 * Maps the parameter modes and type names of Oracle and DB2 catalogs.
 */
public class FetchStoreProcedureParameterUtils {
    /**
     * The private constructor leaves only the static methods for use.
     */
    private FetchStoreProcedureParameterUtils() {
    }

    /**
     * IN, OUT and IN/OUT (Oracle) or INOUT (DB2), case-insensitive, to StoreProcedureParameter
     * IN, OUT and INOUT; null or any other text gives IN.
     */
    public static int sql2ParameterType(String inOut) {
        String mode = inOut == null ? "" : inOut.trim().toUpperCase(Locale.ENGLISH);
        if ("OUT".equals(mode)) {
            return StoreProcedureParameter.OUT;
        }
        // The spaced form is accepted too: " in out " trims and upper-cases to "IN OUT" and gives
        // INOUT.
        if ("IN/OUT".equals(mode) || "INOUT".equals(mode) || "IN OUT".equals(mode)) {
            return StoreProcedureParameter.INOUT;
        }
        // Empty text from null falls through to here, as do unknown modes such as RETURN.
        return StoreProcedureParameter.IN;
    }

    /**
     * An Oracle or DB2 type name, case-insensitive, to java.sql.Types; null or an unknown name
     * gives VARCHAR.
     */
    public static int sql2ColumnTypeForProcedure(String typeName) {
        String name = typeName == null ? "" : typeName.trim().toUpperCase(Locale.ENGLISH);
        // This is checked before the switch because timestamp names carry suffixes; "timestamp(6)
        // with time zone" starts with TIMESTAMP and gives Types.TIMESTAMP.
        if (name.startsWith("TIMESTAMP")) {
            return Types.TIMESTAMP;
        }
        switch (name) {
            case "CHAR":
            case "NCHAR":
            case "CHARACTER":
            case "GRAPHIC":
                return Types.CHAR;
            case "NUMBER":
            case "NUMERIC":
                return Types.NUMERIC;
            case "DECIMAL":
                return Types.DECIMAL;
            case "INTEGER":
            case "INT":
            case "BINARY_INTEGER":
            case "PLS_INTEGER":
                return Types.INTEGER;
            case "SMALLINT":
                return Types.SMALLINT;
            case "BIGINT":
                return Types.BIGINT;
            case "FLOAT":
                return Types.FLOAT;
            case "DOUBLE":
            case "BINARY_DOUBLE":
                return Types.DOUBLE;
            case "REAL":
            case "BINARY_FLOAT":
                return Types.REAL;
            case "DATE":
                return Types.DATE;
            case "TIME":
                return Types.TIME;
            case "CLOB":
            case "NCLOB":
            case "DBCLOB":
                return Types.CLOB;
            case "BLOB":
                return Types.BLOB;
            case "LONG":
                return Types.LONGVARCHAR;
            case "RAW":
                return Types.VARBINARY;
            // The whole trimmed name must match, so the two words need exactly one space between
            // them.
            case "LONG RAW":
                return Types.LONGVARBINARY;
            case "BOOLEAN":
                return Types.BOOLEAN;
            // VARCHAR2, VARCHAR and any name not listed land here, including the empty text from
            // null.
            default:
                return Types.VARCHAR;
        }
    }
}
