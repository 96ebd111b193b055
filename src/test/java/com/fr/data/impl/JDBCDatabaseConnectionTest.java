package com.fr.data.impl;

import org.junit.jupiter.api.Test;

import java.sql.Connection;

import static org.junit.jupiter.api.Assertions.assertTrue;

class JDBCDatabaseConnectionTest {

    private static JDBCDatabaseConnection h2(String name) {
        return new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
    }

    @Test
    void opensThroughThePoolAndTests() throws Exception {
        JDBCDatabaseConnection database = h2("first");
        Connection conn = database.createConnection();
        assertTrue(conn.isValid(1));
        conn.close();
        database.testConnection();
    }
}
