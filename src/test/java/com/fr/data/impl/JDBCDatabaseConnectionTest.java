/*
 * Tests JDBCDatabaseConnection against H2 in-memory databases: pool limits, template variables in
 * the URL, failure logging, a closed data-source wrapper, and round trips through XML, JSON and
 * clone. The static initializer adds one handler to the com.fr logger when the class loads, and
 * the handler collects every message into LOG. LOG is never cleared, so assertions check with
 * contains. xml writes a connection inside an R tag, and read parses such text back into a given
 * object.
 */
package com.fr.data.impl;

import com.fr.data.auth.kerberos.KerberosInformation;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.pool.DBCPDataSourceAdapter;
import com.fr.json.JSONObject;
import com.fr.stable.CodeUtils;
import com.fr.stable.pool.DataSourceWrapper;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JDBCDatabaseConnectionTest {

    /**
     * A thread-safe list, since records are published on whatever thread logs them.
     */
    static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static final Logger FR = Logger.getLogger("com.fr");

    static {
        FR.addHandler(new Handler() {
            public void publish(LogRecord r) {
                LOG.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    private static JDBCDatabaseConnection h2(String name) {
        // DB_CLOSE_DELAY=-1 keeps each named database alive between connections.
        return new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
    }

    static String xml(AbstractDatabaseConnection c) {
        StringWriter out = new StringWriter();
        XMLPrintWriter w = XMLPrintWriter.create(out).startTAG("R");
        c.writeXML(w);
        w.end().flush();
        return out.toString();
    }

    static <T extends XMLReadable> T read(String xml, T into) throws Exception {
        XMLableReader.create(new StringReader(xml)).readXMLObject(into);
        return into;
    }

    @Test
    void poolPerSettingsAndTestClosesItsConnection() throws Exception {
        JDBCDatabaseConnection db = h2("w4pool");
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        // With one active connection allowed and a 200 ms wait, a second createConnection while
        // first is held throws SQLException.
        attr.setMaxActive(1);
        attr.setMaxWait(200);
        db.setDbcpAttr(attr);
        Connection first = db.createConnection();
        assertThrows(SQLException.class, db::createConnection);
        // A new object without these pool settings still connects while first is held, so the
        // first pool's limit does not apply to it.
        h2("w4pool").createConnection().close();
        first.close();
        // testConnection runs with the one slot free and must return it, or the next
        // createConnection would wait and fail.
        db.testConnection();
        db.createConnection().close();
    }

    @Test
    void rendersNamesAndKeepsUnknownOnes() throws Exception {
        System.setProperty("w4.db", "w4rendered");
        // ${w4.db} is filled from the system property, which is cleared afterwards so it does not
        // leak.
        try (Connection c = h2("${w4.db}").createConnection()) {
            assertEquals("jdbc:h2:mem:w4rendered", c.getMetaData().getURL());
        } finally {
            System.clearProperty("w4.db");
        }
        // An unknown variable stays as written in the URL and is logged.
        try (Connection c = h2("w4${w4.none}").createConnection()) {
            assertEquals("jdbc:h2:mem:w4${w4.none}", c.getMetaData().getURL());
        }
        assertTrue(LOG.contains("Unknown template variable: w4.none"));
    }

    @Test
    void badUrlThrowsAfterLogging() {
        JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.h2.Driver", "jdbc:w4bad:x", "sa", "");
        // testConnection logs the failure with the exception's message before throwing it.
        Exception e = assertThrows(SQLException.class, db::testConnection);
        assertTrue(LOG.contains("Can not create connection: " + e.getMessage()));
    }

    @Test
    void closedWrapperRefusesConnections() throws Exception {
        DataSourceWrapper w = new DataSourceWrapper(new DBCPDataSourceAdapter());
        w.setUrl("jdbc:h2:mem:w4wrapper");
        w.getConnection().close();
        w.close();
        // After close, the wrapper refuses new connections with a fixed message, even though it
        // connected before.
        assertEquals("Datasource already closed,please try later!",
                assertThrows(SQLException.class, w::getConnection).getMessage());
    }

    @Test
    void settingsSurviveXmlJsonAndClone() throws Exception {
        // The password holds a quote, a non-ASCII letter and an ampersand to exercise XML escaping
        // and encoding.
        JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:w4xml", "sa", "p\"wé&",
                new KerberosInformation("hive/host@W4.ORG", "/tmp/w4/hive.keytab"));
        db.setOriginalCharsetName("GBK");
        db.setNewCharsetName("UTF-8");
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        attr.setMaxActive(7);
        attr.setValidationQuery("select 1");
        db.setDbcpAttr(attr);
        String text = xml(db);
        // By default the password is written encoded with CodeUtils.passwordEncode.
        assertTrue(text.contains("password=\"" + CodeUtils.passwordEncode("p\"wé&") + "\""));
        JDBCDatabaseConnection back = read(text, new JDBCDatabaseConnection());
        assertEquals(db, back);
        // Equality depends on the URL, so the same XML reads back equal while a changed URL does
        // not.
        assertNotEquals(db, read(text.replace("w4xml", "w4other"), new JDBCDatabaseConnection()));
        assertEquals("hive/host@W4.ORG", back.getKerberosInformation().getClientPrincipal());
        assertEquals("/tmp/w4/hive.keytab", back.getKerberosInformation().getKeyPath());
        db.setEncryptPassword(false);
        text = xml(db);
        // With encryption off the password is stored as XML-escaped plain text, so the quote
        // becomes &quot; and the ampersand &amp;.
        assertTrue(text.contains("password=\"p&quot;wé&amp;\""));
        assertEquals(db, read(text, new JDBCDatabaseConnection()));

        JSONObject jo = db.toJSONObject();
        // The JSON holds the plain password together with the charsets and the Kerberos principal
        // and key path.
        assertEquals("org.h2.Driver|jdbc:h2:mem:w4xml|sa|p\"wé&|GBK|UTF-8|hive/host@W4.ORG|/tmp/w4/hive.keytab",
                String.join("|", jo.getString("driver"), jo.getString("url"), jo.getString("user"),
                        jo.getString("password"), jo.getString("originalCharsetName"), jo.getString("newCharsetName"),
                        jo.getString("principal"), jo.getString("keyPath")));

        JDBCDatabaseConnection copy = (JDBCDatabaseConnection) db.clone();
        assertEquals(db, copy);
        // The clone is equal but holds its own pool attribute object rather than sharing the
        // original's.
        assertTrue(copy.getDbcpAttr() != db.getDbcpAttr());
    }
}
