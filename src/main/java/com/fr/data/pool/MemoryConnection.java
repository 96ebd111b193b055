package com.fr.data.pool;

import com.fr.log.FRLoggerFactory;
import com.fr.stable.pool.DataSourceWrapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out pooled connections, one pool per driver, URL, user, password and pool settings.
 */
public class MemoryConnection {

    /**
     * The key is a list of driver, url, user, password and attr, compared element by element.
     * Equal settings therefore share a pool. The HashMap is only touched inside the synchronized
     * takeWrapper.
     */
    private static final Map<List<Object>, DataSourceWrapper> POOLS = new HashMap<List<Object>, DataSourceWrapper>();

    private MemoryConnection() {
    }

    /**
     * Takes a connection from the pool of these settings, creating the pool when there is none or
     * when the old one has expired.
     *
     * @param driver   driver class name
     * @param url      JDBC URL
     * @param user     user name
     * @param password password
     * @param attr     pool settings, null for the defaults
     * @return a pooled connection; closing it returns it to the pool
     * @throws SQLException when no connection can be had
     */
    public static Connection create(String driver, String url, String user, String password,
            DBCPConnectionPoolAttr attr) throws SQLException {
        // The key holds a copy of the settings, so later changes to attr lead to a new pool.
        DBCPConnectionPoolAttr poolAttr = attr == null ? new DBCPConnectionPoolAttr()
                : (DBCPConnectionPoolAttr) attr.clone();
        // The waiting count is already raised here. The finally block below lowers it on every
        // path.
        DataSourceWrapper wrapper = takeWrapper(driver, url, user, password, poolAttr);
        try {
            return wrapper.getConnection();
        } catch (SQLException e) {
            // A failed take is counted on the wrapper before the exception goes on to the caller.
            wrapper.incrErrorCount();
            throw e;
        } finally {
            // This must run even when getConnection throws. Otherwise the count never returns to 0
            // and the expired pool is never replaced.
            wrapper.decrWaittiingCount();
        }
    }

    /**
     * Returns the pool of these settings with its waiting count already raised, so that no other caller
     * closes it as expired before the connection is taken.
     */
    private static synchronized DataSourceWrapper takeWrapper(String driver, String url, String user,
            String password, DBCPConnectionPoolAttr attr) {
        List<Object> key = Arrays.<Object>asList(driver, url, user, password, attr);
        DataSourceWrapper wrapper = POOLS.get(key);
        // An expired pool is only closed when no caller is between takeWrapper and the finally
        // block in create. While one is, the old pool keeps serving.
        if (wrapper != null && wrapper.expired() && wrapper.waittingCount() == 0) {
            try {
                wrapper.close();
            } catch (SQLException e) {
                // A failing close is only logged, and a new pool still takes the key.
                FRLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            wrapper = null;
        }
        if (wrapper == null) {
            wrapper = newWrapper(driver, url, user, password, attr);
            POOLS.put(key, wrapper);
        }
        // The count is raised under the class lock, so another thread's expiry check already sees
        // this caller.
        wrapper.incrWaittiingCount();
        return wrapper;
    }

    private static DataSourceWrapper newWrapper(String driver, String url, String user, String password,
            DBCPConnectionPoolAttr attr) {
        // Each key gets its own DBCP adapter, set from attr one field at a time.
        DataSourceWrapper wrapper = new DataSourceWrapper(new DBCPDataSourceAdapter());
        wrapper.setDriverClassName(driver);
        wrapper.setUrl(url);
        wrapper.setUsername(user);
        wrapper.setPassword(password);
        wrapper.setInitialSize(attr.getInitialSize());
        wrapper.setMaxActive(attr.getMaxActive());
        wrapper.setMaxIdle(attr.getMaxIdle());
        wrapper.setMinIdle(attr.getMinIdle());
        wrapper.setMaxWait(attr.getMaxWait());
        wrapper.setTestOnBorrow(attr.isTestOnBorrow());
        wrapper.setTestOnReturn(attr.isTestOnReturn());
        wrapper.setTestWhileIdle(attr.isTestWhileIdle());
        wrapper.setMinEvictableIdleTimeMillis(attr.getMinEvictableIdleTimeMillis());
        wrapper.setTimeBetweenEvictionRunsMillis(attr.getTimeBetweenEvictionRunsMillis());
        wrapper.setNumTestsPerEvictionRun(attr.getNumTestsPerEvictionRun());
        wrapper.setValidationQuery(attr.getValidationQuery());
        return wrapper;
    }
}
