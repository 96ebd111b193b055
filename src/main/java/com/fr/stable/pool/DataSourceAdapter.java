package com.fr.stable.pool;

import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A connection pool: its settings, statistics and the DataSource it hands out.
 */
public interface DataSourceAdapter {

    void setDriverClassName(String driverClassName);

    void setUrl(String url);

    void setUsername(String username);

    void setPassword(String password);

    void setInitialSize(int initialSize);

    /**
     * The limit on connections open at once, idle and borrowed.
     */
    void setMaxActive(int maxActive);

    void setMaxIdle(int maxIdle);

    void setMinIdle(int minIdle);

    /**
     * @param maxWait milliseconds to wait for a free connection, negative for no limit
     */
    void setMaxWait(long maxWait);

    void setTestOnBorrow(boolean testOnBorrow);

    void setTestOnReturn(boolean testOnReturn);

    void setTestWhileIdle(boolean testWhileIdle);

    /**
     * The idle time after which an eviction run may close a connection.
     */
    void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis);

    /**
     * @param timeBetweenEvictionRunsMillis interval of the idle eviction, not positive for none
     */
    void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis);

    /**
     * How many idle connections each eviction run examines.
     */
    void setNumTestsPerEvictionRun(int numTestsPerEvictionRun);

    /**
     * The SQL used to test a connection when one of the test flags is set.
     */
    void setValidationQuery(String validationQuery);

    /**
     * Closes the pool and its idle connections.
     */
    void close() throws SQLException;

    DataSource get();

    String getDriverClassName();

    int getMaxActive();

    int getMaxIdle();

    /**
     * Borrowed connections not yet returned. getNumIdle counts the ones waiting in the pool.
     */
    int getNumActive();

    int getNumIdle();
}
