/*
 * Drives the library as a caller would against an in-memory H2 database: it opens and tests a
 * JDBCDatabaseConnection, creates a table with a comment and a CLOB, reads the comment through the
 * dialect picked for the connection, prints the CLOB through DataUtils, and finally writes the
 * connection settings as XML.
 */
package com.fr.example;

import com.fr.data.DataUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.table.comment.DialectFetchTableCommentParameter;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.stable.xml.XMLPrintWriter;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The library as a caller uses it, on an in-memory H2 database.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the database after the testConnection check closes its own
        // connection.
        JDBCDatabaseConnection database = new JDBCDatabaseConnection("org.h2.Driver",
                "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", "sa", "secret");
        database.testConnection();
        System.out.println("testConnection: ok");

        Connection conn = database.createConnection();
        Statement stmt = conn.createStatement();
        stmt.execute("CREATE TABLE NOTES(ID INT PRIMARY KEY, BODY CLOB)");
        stmt.execute("COMMENT ON TABLE NOTES IS 'Meeting notes'");
        stmt.execute("INSERT INTO NOTES VALUES(1, 'Ship the release on Friday')");

        // The parameter names schema PUBLIC and table NOTES in upper case, the form H2 stores for
        // unquoted identifiers.
        String comment = DialectFactory.generateDialect(conn, database.getDriver()).execute(
                DialectKeyConstants.FETCH_TABLE_COMMENT_KEY, new DialectFetchTableCommentParameter(conn, "PUBLIC", "NOTES"));
        System.out.println("table comment: " + comment);

        ResultSet rs = stmt.executeQuery("SELECT BODY FROM NOTES WHERE ID = 1");
        rs.next();
        System.out.println("clob: " + DataUtils.resolveOtherValue(rs.getObject(1), false, false, null));
        rs.close();
        stmt.close();
        conn.close();

        StringWriter xml = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(xml);
        // writeXML adds its content inside this open Connection tag; end closes the tag and flush
        // pushes the text into the StringWriter before it is printed.
        writer.startTAG("Connection");
        database.writeXML(writer);
        writer.end().flush();
        System.out.println(xml);
    }
}
