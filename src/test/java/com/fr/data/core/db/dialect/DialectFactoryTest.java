/*
 * Checks that DialectFactory.generateDialect picks a dialect from the driver class name, and that
 * each dialect answers keyed requests passed to execute. The connections are in-memory H2 or
 * HSQLDB databases whatever driver name is passed, so what changes between cases is only the
 * dialect picked by that name. Several requests close the connection they are given, and the tests
 * check this with isClosed. Helpers open a database and run setup SQL, flatten a TableProcedure to
 * "schema.name type", and fetch the default validation query.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.DialectEmptyParameter;
import com.fr.data.core.db.dialect.base.key.fieldcomment.DialectFetchTableFieldCommentParameter;
import com.fr.data.core.db.dialect.base.key.table.comment.DialectFetchTableCommentParameter;
import com.fr.data.core.db.dialect.base.key.table.procedure.DialectFetchTableProcedureParameter;
import com.fr.data.core.db.dialect.base.key.testconnect.DialectTestConnectionParameter;
import com.fr.data.core.db.dialect.base.key.validationquery.DialectDefaultValidationQueryParameter;
import com.fr.data.core.db.dialect.util.DialectSchemaUtils;
import com.fr.data.core.db.field.FieldMessage;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import static com.fr.data.core.db.dialect.DialectFactory.generateDialect;
import static com.fr.data.core.db.dialect.base.DialectKeyConstants.*;
import static org.junit.jupiter.api.Assertions.*;

class DialectFactoryTest {
    private static final String H2 = "org.h2.Driver";
    private static final String SAP = "com.sap.db.jdbc.Driver";
    private static final String ODPS = "com.aliyun.odps.jdbc.OdpsDriver";

    private static Connection db(String url, String... sql) throws SQLException {
        Connection c = DriverManager.getConnection(url);
        for (String s : sql) {
            c.createStatement().execute(s);
        }
        return c;
    }

    private static Connection h2(String name, String... sql) throws SQLException {
        // DB_CLOSE_DELAY=-1 keeps the database after its last connection closes, so a dialect that
        // closes the connection does not wipe tables that later calls with the same name expect.
        return db("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", sql);
    }

    private static String text(TableProcedure t) {
        return t.getSchema() + "." + t.getName() + " " + t.getType();
    }

    private static String validation(Connection c, String driver) {
        return generateDialect(c, driver).execute(DEFAULT_VALIDATION_QUERY_KEY, new DialectDefaultValidationQueryParameter(c));
    }

    @Test
    void routesByDriverNameElseDefaults() {
        DialectEmptyParameter empty = new DialectEmptyParameter();
        // One driver name has its own fetch size of 100, while H2 and a null driver fall back to a
        // dialect that returns null.
        assertEquals(100, generateDialect(null, "com.amazon.redshift.jdbc42.Driver").execute(FETCH_SIZE_KEY, empty));
        assertNull(generateDialect(null, H2).execute(FETCH_SIZE_KEY, empty));
        assertNull(generateDialect(null, null).execute(FETCH_SIZE_KEY, empty));
    }

    @Test
    void testConnectClosesAndOdpsRethrows() throws Exception {
        for (String driver : new String[]{H2, ODPS}) {
            Connection c = h2("test");
            // For both H2 and ODPS, the connection test closes the connection it was given.
            generateDialect(c, driver).execute(TEST_CONNECT_KEY, new DialectTestConnectionParameter(c, driver));
            assertTrue(c.isClosed(), driver);
        }
        Connection broken = h2("test");
        broken.close();
        // On an already closed connection, the H2 dialect swallows the failure while the ODPS
        // dialect throws SQLException.
        generateDialect(broken, H2).execute(TEST_CONNECT_KEY, new DialectTestConnectionParameter(broken, H2));
        assertThrows(SQLException.class, () -> generateDialect(broken, ODPS)
                .execute(TEST_CONNECT_KEY, new DialectTestConnectionParameter(broken, ODPS)));
    }

    @Test
    void tableCommentIsRemarks() throws Exception {
        Connection c = h2("comment", "create table T(ID int)", "comment on table T is 'orders'", "create table U(ID int)");
        Dialect d = generateDialect(c, H2);
        // The comment is the table's remark, and a table with no remark, a missing table or a null
        // connection each give an empty string rather than null.
        assertEquals("orders", d.execute(FETCH_TABLE_COMMENT_KEY, new DialectFetchTableCommentParameter(c, "PUBLIC", "T")));
        assertEquals("", d.execute(FETCH_TABLE_COMMENT_KEY, new DialectFetchTableCommentParameter(c, "PUBLIC", "U")));
        assertEquals("", d.execute(FETCH_TABLE_COMMENT_KEY, new DialectFetchTableCommentParameter(c, "PUBLIC", "NONE")));
        assertEquals("", d.execute(FETCH_TABLE_COMMENT_KEY, new DialectFetchTableCommentParameter(null, "PUBLIC", "T")));
    }

    @Test
    void viewsOnSapHanaNoneOnKylin() throws Exception {
        Connection c = h2("views", "create table T(ID int)", "create view V as select * from T");
        // Under the SAP name only view V is returned, as "PUBLIC.V VIEW", even though table T also
        // exists.
        TableProcedure[] views = generateDialect(c, SAP).execute(FETCH_TABLE_VIEW_KEY, new TableViewParameter(c, "PUBLIC"));
        assertEquals(1, views.length);
        assertEquals("PUBLIC.V VIEW", text(views[0]));
        // A null connection here throws, unlike the table comment request, which returned an empty
        // string.
        assertThrows(RuntimeException.class,
                () -> generateDialect(null, SAP).execute(FETCH_TABLE_VIEW_KEY, new TableViewParameter(null, "PUBLIC")));
        // The Kylin name returns no views even though one exists.
        assertEquals(0, generateDialect(c, "org.apache.kylin.jdbc.Driver")
                .execute(FETCH_TABLE_VIEW_KEY, new TableViewParameter(c, "PUBLIC")).length);
    }

    @Test
    void impalaShowTablesThenCloses() throws Exception {
        Connection c = h2("impala", "create table T(ID int)");
        // The Impala dialect finds T with a null schema and closes the connection afterwards.
        TableProcedure[] tables = generateDialect(c, "com.cloudera.impala.jdbc.Driver")
                .execute(FETCH_TABLE_PROCEDURE_KEY, new DialectFetchTableProcedureParameter(c, null));
        assertEquals(1, tables.length);
        assertEquals("null.T TABLE", text(tables[0]));
        assertTrue(c.isClosed());
    }

    @Test
    void fieldCommentsFromResultSetMetaData() throws Exception {
        Connection c = db("jdbc:hsqldb:mem:fields", "create table T(ID int, NAME varchar(10))");
        for (String driver : new String[]{"com.facebook.presto.jdbc.PrestoDriver", "org.apache.kylin.jdbc.Driver"}) {
            Dialect d = generateDialect(c, driver);
            List<FieldMessage> fields = d.execute(FETCH_TABLE_FIELD_COMMENT_KEY,
                    new DialectFetchTableFieldCommentParameter(c, "T x(K, NAME)", null, null));
            assertEquals("ID K 4 32,NAME  12 10", fields.stream().map(f -> f.getColumnName() + " " + f.getColumnComment()
                    + " " + f.getColumnType() + " " + f.getColumnSize()).collect(Collectors.joining(",")), driver);
            // An unknown table gives an empty list rather than an exception.
            assertTrue(d.execute(FETCH_TABLE_FIELD_COMMENT_KEY,
                    new DialectFetchTableFieldCommentParameter(c, "NONE", null, null)).isEmpty(), driver);
        }
    }

    @Test
    void validationQueryCountsFirstTableThenCloses() throws Exception {
        Connection c = db("jdbc:hsqldb:mem:valid", "create schema S", "create table S.\"t\"(ID int)");
        // The HSQLDB dialect counts rows of the first table it finds, quoting schema and table so
        // the lower-case name t survives, and closes the connection.
        String query = validation(c, "org.hsqldb.jdbc.JDBCDriver");
        assertEquals("select count(*) from \"S\".\"t\"", query);
        assertTrue(c.isClosed());
        // Running the returned query on a new connection shows that it is valid SQL.
        db("jdbc:hsqldb:mem:valid", query);
        // An empty database under the Oracle name, and the H2 dialect, both give an empty query.
        assertEquals("", validation(db("jdbc:hsqldb:mem:novalid"), "oracle.jdbc.OracleDriver"));
        assertEquals("", validation(h2("valid", "create table T(ID int)"), H2));
    }

    @Test
    void schemaFromUrl() throws Exception {
        // The schema is the path segment after host and port, with the query string dropped.
        assertEquals("sales", DialectSchemaUtils.getSchemaFromUrl("jdbc:hive2://h:10000/sales?principal=hive/h@R"));
    }
}
