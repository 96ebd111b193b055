package com.fr.data.core.db.dialect.base.key.create;

/**
 * Names of the objects created alongside a table.
 */
public class DBCreateUtils {
    private DBCreateUtils() {
    }

    /**
     * The sequence name of a table: the table name followed by "_SEQ".
     */
    public static String createSeqName(String table) {
        // No quoting or length check: "ORDERS" gives "ORDERS_SEQ", and a null table gives
        // "null_SEQ".
        return table + "_SEQ";
    }
}
