package com.fr.data.impl;

/**
 * A database connection setting that can open java.sql connections.
 */
public interface Connection {

    java.sql.Connection createConnection() throws Exception;

    /**
     * Failure is reported only by throwing; returning normally means the test passed.
     */
    void testConnection() throws Exception;

    /**
     * Text that identifies the target database, such as the JDBC URL.
     */
    String feature();

    String getOriginalCharsetName();

    String getNewCharsetName();
}
