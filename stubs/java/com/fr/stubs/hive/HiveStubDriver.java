// Stand-in for the Hive JDBC driver (org.apache.hive.jdbc.HiveDriver): jdbc:hive2://NAME/DB opens the in-memory
// H2 database NAME (lower-case identifiers as in Hive; Hive databases are schemas, DB the current one) and
// answers SHOW DATABASES, SHOW TABLES [FROM|IN db], DESCRIBE [db.]t and current_database() from
// INFORMATION_SCHEMA; other SQL goes to H2 as is.
package com.fr.stubs.hive;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HiveStubDriver implements Driver {
    private static final String PREFIX = "jdbc:hive2://";
    private static final Pattern DATABASES = Pattern.compile("\\s*SHOW\\s+(DATABASES|SCHEMAS)\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern TABLES = Pattern.compile("\\s*SHOW\\s+TABLES(\\s+(FROM|IN)\\s+`?(\\w+)`?)?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern DESCRIBE = Pattern.compile("\\s*DESC(RIBE)?\\s+(`?(\\w+)`?\\.)?`?(\\w+)`?\\s*", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new HiveStubDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // Unlike the Hive driver, which contacts HiveServer2 at the URL's host and port, the stub
        // uses the whole authority as an H2 in-memory database name and drops everything after ; ?
        // or #, so session settings in the URL are ignored.
        String[] path = url.substring(PREFIX.length()).split("[;?#]")[0].split("/", -1);
        Connection h2 = org.h2.Driver.load().connect("jdbc:h2:mem:" + path[0].replace(':', '_')
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE", info);
        if (path.length > 1 && !path[1].isEmpty()) {
            try (Statement s = h2.createStatement()) {
                s.execute("SET SCHEMA " + path[1]);
            }
        }
        return (Connection) wrap(h2, Connection.class);
    }

    private static Object wrap(Object target, Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (args != null && args[0] instanceof String && m.getName().matches("prepare.*|execute.*|addBatch")) {
                args[0] = toH2((String) args[0]);
            }
            try {
                Object result = m.invoke(target, args);
                return m.getName().equals("createStatement") ? wrap(result, Statement.class) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    static String toH2(String sql) {
        Matcher m;
        if (DATABASES.matcher(sql).matches()) {
            return "SELECT SCHEMA_NAME database_name FROM INFORMATION_SCHEMA.SCHEMATA ORDER BY 1";
        }
        if ((m = TABLES.matcher(sql)).matches()) {
            return "SELECT TABLE_NAME tab_name FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = "
                    + schema(m.group(3)) + " ORDER BY 1";
        }
        if ((m = DESCRIBE.matcher(sql)).matches()) {
            return "SELECT COLUMN_NAME col_name, LOWER(DATA_TYPE) data_type, REMARKS comment FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_SCHEMA = " + schema(m.group(3)) + " AND TABLE_NAME = '"
                    + m.group(4).toLowerCase() + "' ORDER BY ORDINAL_POSITION";
        }
        return sql.replaceAll("(?i)current_database\\(\\)", "CURRENT_SCHEMA");
    }

    private static String schema(String database) {
        return database == null ? "CURRENT_SCHEMA" : "'" + database.toLowerCase() + "'";
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    /**
     * A fixed 1.0, unlike the Hive driver, which reports its own release version.
     */
    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
