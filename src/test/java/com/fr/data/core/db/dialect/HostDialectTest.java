/*
 * Exercises dialect requests that read a database's own catalog: procedure source and parameters,
 * sequences, comments, type mapping and table listing. Each case loads a classpath SQL script into
 * an H2 in-memory database to create the catalog tables, then inserts catalog rows for the dialect
 * to find. The driver name passed to generateDialect picks the dialect, and the ORACLE, SQLSERVER
 * and HIVE constants name those drivers. The hive case instead loads the HIVE driver class and
 * works through jdbc:hive2 URLs, where hiveTables lists tables through a JDBCDatabaseConnection
 * built for the same URL.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.key.check.uniqueexp.DialectCheckUniqueViolationExceptionParameter;
import com.fr.data.core.db.dialect.base.key.column.typetosql.DialectColumnType2SQLParameter;
import com.fr.data.core.db.dialect.base.key.create.seq.DialectCreateSequenceParameter;
import com.fr.data.core.db.dialect.base.key.fetchspp.content.DialectFetchStoreProcedureContentParameter;
import com.fr.data.core.db.dialect.base.key.fetchspp.parameter.DialectFetchStoreProcedureParameterParameter;
import com.fr.data.core.db.dialect.base.key.fieldcomment.DialectFetchTableFieldCommentParameter;
import com.fr.data.core.db.dialect.base.key.table.comment.DialectFetchTableCommentParameter;
import com.fr.data.core.db.dialect.base.key.table.procedure.DialectFetchTableProcedureParameter;
import com.fr.data.core.db.field.FieldMessage;
import com.fr.data.impl.JDBCDatabaseConnection;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import static com.fr.data.core.db.dialect.base.DialectKeyConstants.*;
import static org.junit.jupiter.api.Assertions.*;

class HostDialectTest {
    private static final String ORACLE = "oracle.jdbc.OracleDriver";
    private static final String SQLSERVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    private static final String HIVE = "com.fr.stubs.hive.HiveStubDriver";

    private static Connection h2(String db, String script, String sql) throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1");
        // The script name selects a classpath file such as oracle.sql, and the extra SQL is
        // appended after a semicolon so both run in one execute call.
        c.createStatement().execute("RUNSCRIPT FROM 'classpath:/" + script + ".sql';" + sql);
        return c;
    }

    private static String content(Connection c, String name) {
        // Procedure content is always fetched through the ORACLE dialect.
        return DialectFactory.generateDialect(c, ORACLE).execute(FETCH_STORE_PROCEDURE_CONTENT_KEY,
                new DialectFetchStoreProcedureContentParameter(c, name));
    }

    private static StoreProcedureParameter[] params(Connection c, String driver, String name) {
        return DialectFactory.generateDialect(c, driver).execute(FETCH_STORE_PROCEDURE_PARAMETER_KEY,
                new DialectFetchStoreProcedureParameterParameter(c, name, "d"));
    }

    private static String hiveTables(String url) throws Exception {
        Connection c = DriverManager.getConnection(url);
        String names = "";
        for (TableProcedure t : DialectFactory.generateDialect(c, HIVE).execute(FETCH_TABLE_PROCEDURE_KEY,
                new DialectFetchTableProcedureParameter(c, new JDBCDatabaseConnection(HIVE, url, "", "")))) {
            // Each name gets a trailing space, so two tables t and v give "t v ".
            names += t.getName() + " ";
        }
        return names;
    }

    @Test
    void oracleProcedureContent() throws Exception {
        // Source lines are inserted out of order, so the expected results show that they are
        // joined by line number.
        Connection c = h2("w7ora1", "oracle", "INSERT INTO SYS.USER_SOURCE VALUES ('P','PROCEDURE',2,'END;'),"
                + "('P','PROCEDURE',1,'PROCEDURE P IS '),('PK','PACKAGE BODY',2,'PROCEDURE B IS X; END B; END;'),"
                + "('PK','PACKAGE BODY',1,'PACKAGE BODY PK IS PROCEDURE A IS END A; '),"
                + "('PF','PACKAGE BODY',1,'PACKAGE BODY PF IS FUNCTION F RETURN INT IS BEGIN RETURN 1; END F; END;');"
                + "INSERT INTO ALL_OBJECTS VALUES ('HR','Q','PROCEDURE');"
                + "INSERT INTO ALL_SOURCE VALUES ('HR','Q','PROCEDURE',2,'b'),('HR','Q','PROCEDURE',1,'a'),('SCOTT','Q','PROCEDURE',1,'x')");
        assertEquals("PROCEDURE P IS END;", content(c, "P"));
        // Q is absent from USER_SOURCE, so HR's ALL_SOURCE lines a then b are joined, and the
        // other owner's line x is left out.
        assertEquals("ab", content(c, "Q"));
        // A three-part name picks member B out of package PK's body, giving only B's text followed
        // by END;.
        assertEquals("PROCEDURE B IS X; END;", content(c, "HR.PK.B"));
        // An unknown name returns ERROR FETCHING... rather than throwing.
        assertEquals("ERROR FETCHING...", content(c, "R"));
        // END F with no PROCEDURE F gives the whole body
        assertEquals("PACKAGE BODY PF IS FUNCTION F RETURN INT IS BEGIN RETURN 1; END F; END;", content(c, "HR.PF.F"));
    }

    @Test
    void procedureParameters() throws Exception {
        // Of the four rows for P without a package, the one whose fifth value is 1 is not
        // returned, so three parameters remain.
        Connection c = h2("w7ora2", "oracle", "INSERT INTO SYS.USER_ARGUMENTS VALUES "
                + "('P',NULL,'A',1,0,'VARCHAR2','IN','VARCHAR2'),('P',NULL,'R',2,0,'REF CURSOR','OUT',NULL),"
                + "('P',NULL,'F',3,1,'NUMBER','IN','NUMBER'),('P',NULL,NULL,4,0,'NUMBER','IN/OUT','NUMBER'),"
                + "('P','PK','K',1,0,'DATE','IN','DATE')");
        StoreProcedureParameter[] p = params(c, ORACLE, "P");
        assertEquals(3, p.length);
        assertEquals("A", p[0].getName());
        assertEquals("d", p[0].getDefaultValue());
        // The REF CURSOR argument gets column type -10, OUT direction and no default value.
        assertEquals(-10, p[1].getColumnType());
        assertEquals(StoreProcedureParameter.OUT, p[1].getType());
        assertNull(p[1].getDefaultValue());
        // The row with no name is named storeParameter plus its position 4, and IN/OUT maps to
        // INOUT.
        assertEquals("storeParameter4", p[2].getName());
        assertEquals(StoreProcedureParameter.INOUT, p[2].getType());
        // A three-part name selects the row that belongs to package PK.
        assertEquals("K", params(c, ORACLE, "HR.PK.P")[0].getName());

        // Under the DB2 name, only rows for S.P are kept and they are ordered by position, so B
        // comes second as DECIMAL with scale 2.
        c = h2("w7db2", "db2", "INSERT INTO SYSCAT.PROCPARMS VALUES ('S','P',2,'B','DECIMAL',2,'OUT'),"
                + "('S','P',1,'A','INTEGER',0,'IN'),('S','Q',1,'Z','DATE',0,'IN'),('T','P',1,'Y','DATE',0,'IN')");
        p = params(c, "com.ibm.db2.jcc.DB2Driver", "S.P");
        assertEquals(2, p.length);
        assertEquals(Types.DECIMAL, p[1].getColumnType());
        assertEquals(2, p[1].getScale());
    }

    @Test
    void oracleCreateSequence() throws Exception {
        Connection c = h2("w7ora3", "oracle", "");
        // The request returns the column type it was given and creates a sequence named after the
        // table plus _SEQ, here T_SEQ.
        assertEquals("NUMBER", DialectFactory.generateDialect(c, ORACLE).execute(CREATE_SEQUENCE_KEY,
                new DialectCreateSequenceParameter(c, "T", "ID", "NUMBER")));
        ResultSet r = c.createStatement().executeQuery("SELECT NEXT VALUE FOR T_SEQ");
        r.next();
        // The new sequence's first value is 1.
        assertEquals(1, r.getInt(1));
    }

    @Test
    void sqlServerComments() throws Exception {
        // MSSQLServer mode with case-insensitive identifiers lets the bracketed name O'T resolve,
        // and NON_KEYWORDS=VALUE stops H2 treating VALUE as a keyword. The inserted rows give
        // object 7 the description tc and a description nm for its second column only.
        Connection c = h2("w7ss;MODE=MSSQLServer;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE", "sqlserver",
                "CREATE SCHEMA dbo;CREATE TABLE dbo.[O'T](ID INT, NM INT);"
                + "INSERT INTO sys.schemas VALUES ('DBO',1);INSERT INTO sys.objects VALUES ('O''T',7,1,'U');"
                + "INSERT INTO sys.extended_properties VALUES (7,0,'MS_Description','tc'),(7,2,'MS_Description','nm');"
                + "INSERT INTO sys.syscolumns VALUES ('ID',7,56,4,1),('NM',7,56,4,2);"
                + "INSERT INTO sys.systypes VALUES ('int',56)");
        Dialect d = DialectFactory.generateDialect(c, SQLSERVER);
        // The table comment is found despite the single quote in O'T.
        assertEquals("tc", d.execute(FETCH_TABLE_COMMENT_KEY, new DialectFetchTableCommentParameter(c, "DBO", "O'T")));
        List<FieldMessage> f = d.execute(FETCH_TABLE_FIELD_COMMENT_KEY,
                new DialectFetchTableFieldCommentParameter(c, "O'T", "DBO", null));
        // ID has no description row, so its comment is null rather than empty.
        assertNull(f.get(0).getColumnComment());
        assertEquals("nm", f.get(1).getColumnComment());
    }

    @Test
    void sqlServerTypesAndUniqueViolation() {
        Dialect d = DialectFactory.generateDialect(null, SQLSERVER);
        // Long and large types map to MAX-length types, while BIGINT and INTEGER map to BIGINT and
        // int.
        int[] types = {Types.BIGINT, Types.LONGVARCHAR, Types.LONGVARBINARY, Types.CLOB, Types.INTEGER};
        String[] sql = {"BIGINT", "nvarchar(MAX)", "varbinary(MAX)", "varchar(MAX)", "int"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(sql[i], d.execute(COLUMN_TYPE_TO_SQL_KEY, new DialectColumnType2SQLParameter(types[i])));
        }
        // The two key-violation messages are recognised as unique violations, and the deadlock
        // message is not, hence i < 2.
        String[] messages = {"Violation of UNIQUE KEY", "Violation of PRIMARY KEY", "Deadlock"};
        for (int i = 0; i < messages.length; i++) {
            assertEquals(i < 2, d.execute(CHECK_UNIQUE_VIOLATION_EXCEPTION_KEY,
                    new DialectCheckUniqueViolationExceptionParameter(new SQLException(messages[i]))));
        }
    }

    @Test
    void verticaFieldComments() throws Exception {
        // The NOTE comment row is filed under schema S, not PUBLIC.
        Connection c = h2("w7v", "vertica", "CREATE TABLE T(ID INT PRIMARY KEY, AMT DECIMAL(9,2), NOTE INT);"
                + "INSERT INTO PROJECTIONS VALUES ('PUBLIC','T_SUPER','T');"
                + "INSERT INTO COMMENTS VALUES ('PUBLIC','T_SUPER.AMT','COLUMN','amount'),('S','T_SUPER.NOTE','COLUMN','x')");
        List<FieldMessage> f = DialectFactory.generateDialect(c, "com.vertica.jdbc.Driver").execute(
                FETCH_TABLE_FIELD_COMMENT_KEY, new DialectFetchTableFieldCommentParameter(c, "T", "PUBLIC", null));
        // The primary-key flag follows T's declared key, AMT carries its comment and the scale 2
        // of DECIMAL(9,2), and NOTE's comment is null because its row is in another schema.
        assertTrue(f.get(0).isPrimaryKey());
        assertEquals(false, f.get(1).isPrimaryKey());
        assertEquals("amount", f.get(1).getColumnComment());
        assertEquals(2, f.get(1).getColumnDecimalDigits());
        assertNull(f.get(2).getColumnComment());
    }

    @Test
    void hive() throws Exception {
        Class.forName(HIVE);
        // Setup runs on a URL with no database part, and the later connection names sales as its
        // database.
        DriverManager.getConnection("jdbc:hive2://w7h/").createStatement().execute("CREATE SCHEMA sales;CREATE SCHEMA zoo;"
                + "CREATE TABLE sales.t(id INT COMMENT 'key', nm INT);"
                + "CREATE VIEW sales.v AS SELECT id FROM sales.t;CREATE TABLE zoo.z(a INT)");
        Connection c = DriverManager.getConnection("jdbc:hive2://w7h/sales");
        Dialect d = DialectFactory.generateDialect(c, HIVE);
        // With no schema given, the field request reads t in sales, the database taken from the
        // URL, and returns id's column comment.
        List<FieldMessage> f = d.execute(FETCH_TABLE_FIELD_COMMENT_KEY, new DialectFetchTableFieldCommentParameter(c, "t", null, null));
        assertEquals("id", f.get(0).getColumnName());
        assertEquals("key", f.get(0).getColumnComment());
        // Only sales.v is returned, not any object in zoo.
        TableProcedure[] v = d.execute(FETCH_TABLE_VIEW_KEY, new TableViewParameter(c, null));
        assertEquals(1, v.length);
        assertEquals("sales.v VIEW", v[0].getSchema() + "." + v[0].getName() + " " + v[0].getType());
        assertEquals("t v ", hiveTables("jdbc:hive2://w7h/sales"));
        // A trailing slash after the database name gives the same tables.
        assertEquals("t v ", hiveTables("jdbc:hive2://w7h/sales/"));
        // A URL with no database lists only zoo's table z.
        assertEquals("z ", hiveTables("jdbc:hive2://w7h/"));
    }
}
