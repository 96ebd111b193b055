/*
 * Wraps another DataSourceAdapter, forwarding pool configuration and statistics to it while adding
 * its own bookkeeping: atomic counters for waiting callers and errors, a closed flag, and a
 * last-use timestamp. getConnection refuses once close has run. Otherwise it refreshes the
 * timestamp and borrows from the DataSource that the delegate's get returns. expired reports
 * whether more than two hours have passed since construction or the last connection request. The
 * counters change only through the incr and decr methods, and nothing here resets them.
 */
package com.fr.stable.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

public class DataSourceWrapper implements DataSourceAdapter {

    private DataSourceAdapter adapter;
    /**
     * Atomic, so concurrent callers can increment and decrement without locking; the wrapper only
     * counts and never acts on the value itself.
     */
    private AtomicInteger waittingCount = new AtomicInteger(0);
    /**
     * Only ever grows; nothing in this class decrements or resets it.
     */
    private AtomicInteger errorCount = new AtomicInteger(0);
    /**
     * Volatile, so a close on one thread is seen by getConnection on others; once true it is never
     * set back to false.
     */
    private volatile boolean closed = false;
    /**
     * Starts at construction time, so a wrapper that never hands out a connection still expires
     * two hours after it was built.
     */
    private long activeTime = System.currentTimeMillis();
    /**
     * 2*60*60*1000 = 7,200,000 ms, which is two hours; the product fits in an int before it is
     * widened to long.
     */
    private static final long MAX_IDLE_TIME = 2 * 60 * 60 * 1000;

    public DataSourceWrapper(DataSourceAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置驱动类名
     *
     * @param driverClassName
     */
    public void setDriverClassName(String driverClassName) {
        // Like every setter below, this forwards straight to the delegate with no check and no
        // local copy, so the configuration lives only in the adapter.
        adapter.setDriverClassName(driverClassName);
    }

    /**
     * 设置连接地址
     *
     * @param url
     */
    public void setUrl(String url) {
        adapter.setUrl(url);
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUsername(String username) {
        adapter.setUsername(username);
    }

    /**
     * 设置密码
     *
     * @param password
     */
    public void setPassword(String password) {
        adapter.setPassword(password);
    }

    /**
     * 初始化大小
     *
     * @param initialSize
     */
    public void setInitialSize(int initialSize) {
        adapter.setInitialSize(initialSize);
    }

    /**
     * 设置最大激活数
     *
     * @param maxActive
     */
    public void setMaxActive(int maxActive) {
        adapter.setMaxActive(maxActive);
    }

    /**
     * 设置最大空闲数
     *
     * @param maxIdle
     */
    public void setMaxIdle(int maxIdle) {
        adapter.setMaxIdle(maxIdle);
    }

    /**
     * 设置最小空闲数
     *
     * @param minIdle
     */
    public void setMinIdle(int minIdle) {
        adapter.setMinIdle(minIdle);
    }

    /**
     * 超时等待时间
     *
     * @param maxWait
     */
    public void setMaxWait(long maxWait) {
        adapter.setMaxWait(maxWait);
    }

    /**
     * 设置借用是否验证
     *
     * @param testOnBorrow
     */
    public void setTestOnBorrow(boolean testOnBorrow) {
        adapter.setTestOnBorrow(testOnBorrow);
    }

    /**
     * 设置归还是否验证
     *
     * @param testOnReturn
     */
    public void setTestOnReturn(boolean testOnReturn) {
        adapter.setTestOnReturn(testOnReturn);
    }

    /**
     * 设置空闲时是否验证
     *
     * @param testWhileIdle
     */
    public void setTestWhileIdle(boolean testWhileIdle) {
        adapter.setTestWhileIdle(testWhileIdle);
    }

    /**
     * 设置被空闲清理时间的最小毫秒数
     *
     * @param minEvictableIdleTimeMillis
     */
    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        adapter.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
    }

    /**
     * 空闲清理线程运行时间间隔
     *
     * @param timeBetweenEvictionRunsMillis
     */
    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        adapter.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
    }

    /**
     * 空闲检测每次运行数
     *
     * @param numTestsPerEvictionRun
     */
    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        adapter.setNumTestsPerEvictionRun(numTestsPerEvictionRun);
    }

    /**
     * 连接验证查询语句
     *
     * @param validationQuery
     */
    public void setValidationQuery(String validationQuery) {
        adapter.setValidationQuery(validationQuery);
    }

    public int waittingCount() {
        return waittingCount.get();
    }

    public void incrWaittiingCount() {
        waittingCount.incrementAndGet();
    }

    public void decrWaittiingCount() {
        waittingCount.decrementAndGet();
    }

    public boolean expired() {
        // The test is strictly greater: with activeTime 1,000 the wrapper counts as expired from
        // 7,201,001 ms onward, not at 7,201,000.
        return System.currentTimeMillis() > activeTime + MAX_IDLE_TIME;
    }

    public int errorCount() {
        return errorCount.get();
    }

    public void incrErrorCount() {
        errorCount.incrementAndGet();
    }

    public void close() throws SQLException {
        // Makes close idempotent: repeat calls return without closing the delegate a second time.
        if (closed) {
            return;
        }
        // The flag is set before delegating, so even if adapter.close throws, later getConnection
        // calls are refused.
        closed = true;
        adapter.close();
    }

    public DataSource get() {
        return adapter.get();
    }

    public String getDriverClassName() {
        return adapter.getDriverClassName();
    }

    public int getMaxActive() {
        return adapter.getMaxActive();
    }

    public int getMaxIdle() {
        return adapter.getMaxIdle();
    }

    public int getNumActive() {
        return adapter.getNumActive();
    }

    public int getNumIdle() {
        return adapter.getNumIdle();
    }

    public Connection getConnection() throws SQLException {
        // A refused request leaves activeTime unchanged, so a closed wrapper keeps ageing toward
        // expiry.
        if (closed) {
            throw new SQLException("Datasource already closed,please try later!");
        }
        // The timestamp is refreshed before borrowing, so a request that then fails inside the
        // delegate still counts as activity for expired.
        activeTime = System.currentTimeMillis();
        return get().getConnection();
    }

    public Connection getConnection(String username, String password) throws SQLException {
        if (closed) {
            throw new SQLException("Datasource already closed,please try later!");
        }
        activeTime = System.currentTimeMillis();
        // Same flow as the no-argument variant, but the credentials pass through to the underlying
        // DataSource instead of the configured ones.
        return get().getConnection(username, password);
    }
}
