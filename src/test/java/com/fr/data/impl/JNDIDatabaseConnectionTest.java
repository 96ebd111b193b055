/*
 * Tests that a JNDIDatabaseConnection finds an H2 DataSource bound in a Simple-JNDI memory
 * context, either through its own context table or, with an empty table, under java:comp/env using
 * a factory named in system properties. Because the shared flag makes all these contexts see the
 * same bindings, a name bound here through one InitialContext is found by the context the
 * connection builds later. Each test binds a distinct name and database, so bindings left behind
 * by one test do not meet another. The other tests check that an unknown name throws after
 * logging, that XML keeps the table, and that clone copies it.
 */
package com.fr.data.impl;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JNDIDatabaseConnectionTest {

    private static final String FACTORY = "java.naming.factory.initial";
    private static final String SHARED = "org.osjava.sj.jndi.shared";
    /**
     * The same list object as in JDBCDatabaseConnectionTest, so messages logged during these tests
     * are read back here.
     */
    private static final List<String> LOG = JDBCDatabaseConnectionTest.LOG;

    /**
     * A new table on every call, so a test may alter or clear what it gets without touching later
     * calls.
     */
    private static Hashtable<String, String> env() {
        Hashtable<String, String> env = new Hashtable<>();
        env.put(FACTORY, "org.osjava.sj.MemoryContextFactory");
        env.put(SHARED, "true");
        return env;
    }

    private static JdbcDataSource h2(String name) {
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the second connection opened by testConnection finds it.
        ds.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        return ds;
    }

    private static JNDIDatabaseConnection jndi(String name, Hashtable env) {
        JNDIDatabaseConnection c = new JNDIDatabaseConnection();
        c.setJNDIName(name);
        c.setContextHashtable(env);
        return c;
    }

    @Test
    void opensThroughTheContextTable() throws Exception {
        new InitialContext(env()).bind("jdbc/w4table", h2("w4jndi"));
        JNDIDatabaseConnection db = jndi("jdbc/w4table", env());
        try (Connection c = db.createConnection()) {
            // The reported URL carries no option suffix, so only the database name is compared.
            assertEquals("jdbc:h2:mem:w4jndi", c.getMetaData().getURL());
        }
        db.testConnection();
    }

    @Test
    void opensThroughCompEnvWithoutFactory() throws Exception {
        Context envCtx = new InitialContext(env()).createSubcontext("java:comp/env");
        envCtx.bind("jdbc/w4env", h2("w4env"));
        // setProperty returns the previous factory, which the finally block puts back so later
        // tests see the same system state.
        String old = System.setProperty(FACTORY, "org.osjava.sj.MemoryContextFactory");
        System.setProperty(SHARED, "true");
        try {
            // An empty table gives the connection no factory, so the lookup must use the system
            // properties and resolve the short name under java:comp/env.
            JNDIDatabaseConnection db = jndi("jdbc/w4env", new Hashtable());
            try (Connection c = db.createConnection()) {
                assertEquals("jdbc:h2:mem:w4env", c.getMetaData().getURL());
            }
            db.testConnection();
        } finally {
            System.clearProperty(SHARED);
            if (old == null) {
                System.clearProperty(FACTORY);
            } else {
                System.setProperty(FACTORY, old);
            }
        }
    }

    @Test
    void unknownNameThrowsAfterLogging() {
        Exception e = assertThrows(NamingException.class, jndi("jdbc/w4none", env())::createConnection);
        // The logged line must carry the exact message of the thrown exception, with the given
        // prefix.
        assertTrue(LOG.contains("Can not create connection: " + e.getMessage()));
    }

    @Test
    void tableSurvivesXmlAndIsCopiedByClone() throws Exception {
        JNDIDatabaseConnection db = jndi("jdbc/w4xml", env());
        // A charset is set so the equality below covers a field besides the name and the table.
        db.setOriginalCharsetName("GBK");
        JNDIDatabaseConnection back = JDBCDatabaseConnectionTest.read(JDBCDatabaseConnectionTest.xml(db),
                new JNDIDatabaseConnection());
        assertEquals(db, back);
        assertEquals(env(), back.getContextHashtable());
        JNDIDatabaseConnection copy = (JNDIDatabaseConnection) db.clone();
        // Clearing the copy's table leaves the original's entries, which shows clone copies the
        // table instead of sharing it.
        copy.getContextHashtable().clear();
        assertEquals(env(), db.getContextHashtable());
    }
}
