/*
 * Adapts DBCP's BasicDataSource to the DataSourceAdapter interface: each setter forwards one pool
 * setting, each getter reads one back, and get hands out the BasicDataSource itself.
 * MemoryConnection creates one adapter per pool key and sets every setting through
 * DataSourceWrapper before any connection is taken.
 */
package com.fr.data.pool;

import com.fr.stable.pool.DataSourceAdapter;

import java.sql.SQLException;
import java.time.Duration;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * A pool over DBCP's BasicDataSource.
 */
public class DBCPDataSourceAdapter implements DataSourceAdapter {

    /**
     * The one pool behind this adapter; get returns this same object, not a copy.
     */
    private final BasicDataSource dataSource = new BasicDataSource();

    public void setDriverClassName(String driverClassName) {
        dataSource.setDriverClassName(driverClassName);
    }

    public void setUrl(String url) {
        dataSource.setUrl(url);
    }

    public void setUsername(String username) {
        dataSource.setUsername(username);
    }

    public void setPassword(String password) {
        dataSource.setPassword(password);
    }

    public void setInitialSize(int initialSize) {
        dataSource.setInitialSize(initialSize);
    }

    public void setMaxActive(int maxActive) {
        // The interface's maxActive maps to DBCP's maxTotal, the cap on idle and borrowed
        // connections together.
        dataSource.setMaxTotal(maxActive);
    }

    public void setMaxIdle(int maxIdle) {
        dataSource.setMaxIdle(maxIdle);
    }

    public void setMinIdle(int minIdle) {
        dataSource.setMinIdle(minIdle);
    }

    public void setMaxWait(long maxWait) {
        // Milliseconds become a Duration; per the interface, a negative value means waiting
        // without limit.
        dataSource.setMaxWait(Duration.ofMillis(maxWait));
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        dataSource.setTestOnBorrow(testOnBorrow);
    }

    public void setTestOnReturn(boolean testOnReturn) {
        dataSource.setTestOnReturn(testOnReturn);
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        dataSource.setTestWhileIdle(testWhileIdle);
    }

    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        dataSource.setMinEvictableIdle(Duration.ofMillis(minEvictableIdleTimeMillis));
    }

    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        // Per the interface, a value that is not positive means no eviction runs.
        dataSource.setDurationBetweenEvictionRuns(Duration.ofMillis(timeBetweenEvictionRunsMillis));
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        dataSource.setNumTestsPerEvictionRun(numTestsPerEvictionRun);
    }

    public void setValidationQuery(String validationQuery) {
        dataSource.setValidationQuery(validationQuery);
    }

    public void close() throws SQLException {
        dataSource.close();
    }

    public DataSource get() {
        return dataSource;
    }

    public String getDriverClassName() {
        return dataSource.getDriverClassName();
    }

    public int getMaxActive() {
        // Reads maxTotal, so it returns what setMaxActive stored.
        return dataSource.getMaxTotal();
    }

    public int getMaxIdle() {
        return dataSource.getMaxIdle();
    }

    public int getNumActive() {
        // Live counts: borrowed connections here, idle ones in getNumIdle.
        return dataSource.getNumActive();
    }

    public int getNumIdle() {
        return dataSource.getNumIdle();
    }
}
