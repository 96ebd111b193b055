/*
 * Holds connection pool settings with defaults and round-trips them through the DBCPAttr XML child
 * tag: readXML reads each attribute with the field's current value as fallback, and writeXML
 * writes all twelve. equals and hashCode cover the same twelve fields. Fields are plain mutable
 * values, and the setters accept any number without range checks.
 */
package com.fr.data.pool;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.Arrays;

/**
 * Connection pool settings, written as the child tag DBCPAttr.
 */
public class DBCPConnectionPoolAttr implements XMLReadable, Cloneable {

    private static final String XML_TAG = "DBCPAttr";

    /**
     * None of the four size fields is checked against the others here; setting minIdle to 20, for
     * example, leaves it above the default maxIdle of 10.
     */
    private int initialSize = 0;
    private int maxActive = 50;
    private int maxIdle = 10;
    private int minIdle = 0;
    /**
     * Milliseconds to wait for a free connection.
     */
    private long maxWait = 10000L;
    /**
     * By default only the borrow test is on, and the return and idle tests are off.
     */
    private boolean testOnBorrow = true;
    private boolean testOnReturn = false;
    private boolean testWhileIdle = false;
    /**
     * This is evaluated as 30 * 60 = 1800, then 1800 * 1000L = 1,800,000 ms, which is 30 minutes.
     * The long factor comes last, and the int product before it stays far from overflow.
     */
    private long minEvictableIdleTimeMillis = 30 * 60 * 1000L;
    /**
     * Not positive: no idle eviction runs.
     */
    private long timeBetweenEvictionRunsMillis = -1L;
    private int numTestsPerEvictionRun = 3;
    /**
     * Empty: connections are checked with Connection.isValid.
     */
    private String validationQuery = StringUtils.EMPTY;

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
    }

    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun = numTestsPerEvictionRun;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    /**
     * Reads the settings when the reader is on the DBCPAttr child; absent attributes keep their
     * values.
     *
     * @param reader the reader
     */
    public void readXML(XMLableReader reader) {
        // Only the DBCPAttr child is read; on any other tag every field stays as it is.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // Each read falls back to the current value, so a missing attribute keeps its default
            // or an earlier setting. A tag with only maxActive="20", for example, sets maxActive
            // to 20 and leaves maxIdle at 10.
            initialSize = reader.getAttrAsInt("initialSize", initialSize);
            maxActive = reader.getAttrAsInt("maxActive", maxActive);
            maxIdle = reader.getAttrAsInt("maxIdle", maxIdle);
            minIdle = reader.getAttrAsInt("minIdle", minIdle);
            // The wait and the two millisecond times are read as long, matching their field types.
            maxWait = reader.getAttrAsLong("maxWait", maxWait);
            testOnBorrow = reader.getAttrAsBoolean("testOnBorrow", testOnBorrow);
            testOnReturn = reader.getAttrAsBoolean("testOnReturn", testOnReturn);
            testWhileIdle = reader.getAttrAsBoolean("testWhileIdle", testWhileIdle);
            minEvictableIdleTimeMillis = reader.getAttrAsLong("minEvictableIdleTimeMillis", minEvictableIdleTimeMillis);
            timeBetweenEvictionRunsMillis = reader.getAttrAsLong("timeBetweenEvictionRunsMillis",
                    timeBetweenEvictionRunsMillis);
            numTestsPerEvictionRun = reader.getAttrAsInt("numTestsPerEvictionRun", numTestsPerEvictionRun);
            validationQuery = reader.getAttrAsString("validationQuery", validationQuery);
        }
    }

    /**
     * Writes the DBCPAttr child tag.
     *
     * @param writer the writer
     */
    public void writeXML(XMLPrintWriter writer) {
        // All twelve attributes are written, defaults included, under the same names readXML looks
        // for, so reading the tag back gives the written values.
        writer.startTAG(XML_TAG).attr("initialSize", initialSize).attr("maxActive", maxActive)
                .attr("maxIdle", maxIdle).attr("minIdle", minIdle).attr("maxWait", maxWait)
                .attr("testOnBorrow", testOnBorrow).attr("testOnReturn", testOnReturn)
                .attr("testWhileIdle", testWhileIdle).attr("minEvictableIdleTimeMillis", minEvictableIdleTimeMillis)
                .attr("timeBetweenEvictionRunsMillis", timeBetweenEvictionRunsMillis)
                .attr("numTestsPerEvictionRun", numTestsPerEvictionRun).attr("validationQuery", validationQuery)
                .end();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, and it lets subclass instances compare equal.
        if (!(obj instanceof DBCPConnectionPoolAttr)) {
            return false;
        }
        DBCPConnectionPoolAttr other = (DBCPConnectionPoolAttr) obj;
        // Primitives compare with ==, and validationQuery, the only object field, goes through
        // ComparatorUtils.equals.
        return initialSize == other.initialSize && maxActive == other.maxActive && maxIdle == other.maxIdle
                && minIdle == other.minIdle && maxWait == other.maxWait && testOnBorrow == other.testOnBorrow
                && testOnReturn == other.testOnReturn && testWhileIdle == other.testWhileIdle
                && minEvictableIdleTimeMillis == other.minEvictableIdleTimeMillis
                && timeBetweenEvictionRunsMillis == other.timeBetweenEvictionRunsMillis
                && numTestsPerEvictionRun == other.numTestsPerEvictionRun
                && ComparatorUtils.equals(validationQuery, other.validationQuery);
    }

    @Override
    public int hashCode() {
        // Uses the same twelve fields as equals, boxed into an array; Arrays.hashCode counts a
        // null validationQuery as 0.
        return Arrays.hashCode(new Object[]{initialSize, maxActive, maxIdle, minIdle, maxWait, testOnBorrow,
                testOnReturn, testWhileIdle, minEvictableIdleTimeMillis, timeBetweenEvictionRunsMillis,
                numTestsPerEvictionRun, validationQuery});
    }

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy. Every field is a primitive or an immutable
            // String, so the copy shares no mutable state with this object.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class is Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
