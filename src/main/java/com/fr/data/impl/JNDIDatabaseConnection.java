/*
 * Gets connections by looking up a DataSource under a JNDI name in an InitialContext built from
 * contextHashtable. When that table names no initial context factory, the lookup goes through
 * java:comp/env first. testConnection opens and closes one connection, and it logs and rethrows
 * any failure. readXML and writeXML store the name as an attribute and each table entry as a child
 * element of JNDIDatabaseAttr.
 */
package com.fr.data.impl;

import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * JNDI 数据库连接
 */
public class JNDIDatabaseConnection extends AbstractDatabaseConnection {

    private String jndiName;
    /**
     * The environment handed to InitialContext; writeXML uses its keys as element names and its
     * values as element text, so both are handled as strings.
     */
    private Hashtable contextHashtable = new Hashtable();

    /**
     * 获取JNDI名称.
     *
     * @return JNDI名称
     */
    public String getJNDIName() {
        return jndiName;
    }

    /**
     * 设置JNDI名称.
     *
     * @param jndiName JNDI名称
     */
    public void setJNDIName(String jndiName) {
        this.jndiName = jndiName;
    }

    /**
     * 返回上下文下哈希表.
     *
     * @return 上下文下哈希表
     */
    public Hashtable getContextHashtable() {
        return contextHashtable;
    }

    /**
     * 设置哈希表.
     *
     * @param contextHashtable 哈希表
     */
    public void setContextHashtable(Hashtable contextHashtable) {
        this.contextHashtable = contextHashtable;
    }

    /**
     * 获取驱动名称.
     *
     * @return 驱动程序
     */
    public String getDriver() {
        // No driver class is configured; connections come from the DataSource found by the lookup.
        return StringUtils.EMPTY;
    }

    /**
     * 测试连接.
     */
    public void testConnection() throws Exception {
        try {
            // The connection is closed at once, so a successful test leaves no connection open.
            createConnection().close();
        } catch (Exception ex) {
            FRLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("FR-Engine_Database_Connection_Failed")
                    + ": " + ex.getMessage());

            throw ex;
        }
    }

    /**
     * 创建连接.
     *
     * @return 连接
     */
    public java.sql.Connection createConnection() throws Exception {
        try {
            Context ctx = new InitialContext(contextHashtable);
            // Without a factory entry, names resolve under java:comp/env, so a jndiName of
            // "jdbc/demo" is looked up as java:comp/env/jdbc/demo; with one, jndiName is looked up
            // directly in the configured context.
            if (contextHashtable.get("java.naming.factory.initial") == null) {
                ctx = (Context) ctx.lookup("java:comp/env");
            }
            DataSource ds = (DataSource) ctx.lookup(jndiName);
            return ds.getConnection();
        } catch (Exception ex) {
            // Logged with a localized prefix, then rethrown unchanged so testConnection and other
            // callers see the original cause.
            FRLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Utils-Can_not_create_connection") + ": "
                    + ex.getMessage());

            throw ex;
        }
    }

    /**
     * 相等判断.
     *
     * @param obj 对象
     * @return 相等则返回true
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JNDIDatabaseConnection)) {
            return false;
        }
        JNDIDatabaseConnection other = (JNDIDatabaseConnection) obj;
        // Hashtable equality compares entries, so two connections with the same name and the same
        // environment entries are equal.
        return super.equals(other) && ComparatorUtils.equals(this.jndiName, other.jndiName) && ComparatorUtils
                .equals(this.contextHashtable, other.contextHashtable);
    }

    /**
     * 获取jndi名称的字符串的描述.
     *
     * @return 字符串的描述
     */
    @Override
    public String toString() {
        // Only the JNDI name is shown; the environment is left out.
        return "[JNDIName:" + getJNDIName() + "]";
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tmpVal = StringUtils.EMPTY;
            if ("JNDIDatabaseAttr".equals(reader.getTagName())) {

                // A missing jndiName attribute keeps the current name.
                if ((tmpVal = reader.getAttrAsString("jndiName", null)) != null) {
                    setJNDIName(tmpVal);
                }

                // Each nested child element becomes one table entry keyed by its tag name, and
                // elements with no text value are skipped.
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        if (reader.isAttr()) {
                            // Clearing at the attribute stage makes the entries read here replace
                            // the earlier ones instead of merging with them.
                            contextHashtable.clear();
                        }

                        String tmpVal;
                        if (reader.isChildNode() && (tmpVal = reader.getElementValue()) != null) {
                            contextHashtable.put(reader.getTagName(), tmpVal);
                        }
                    }

                });

            }
        }

    }

    /**
     * 写xml
     *
     * @param writer xml流
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("JNDIDatabaseAttr").attr("jndiName", getJNDIName());

        Enumeration keyEnum = contextHashtable.keys();
        while (keyEnum.hasMoreElements()) {
            Object nextObj = keyEnum.nextElement();
            // Keys are attribute-encoded before they become tag names; both casts need String keys
            // and values, and any other type throws ClassCastException.
            String nextKeyStr = StableXMLUtils.xmlAttrEncode((String) nextObj);
            writer.startTAG(nextKeyStr).textNode((String) contextHashtable.get(nextObj)).end();
        }
        writer.end();
    }

    /**
     * 克隆.
     *
     * @return 克隆实例
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        JNDIDatabaseConnection jndiDatabase = (JNDIDatabaseConnection) super.clone();
        // The clone gets its own copy of the table, so editing one connection leaves the other alone.
        jndiDatabase.setContextHashtable((Hashtable) getContextHashtable().clone());
        jndiDatabase.setJNDIName(getJNDIName());
        jndiDatabase.setNewCharsetName(getNewCharsetName());
        jndiDatabase.setOriginalCharsetName(getOriginalCharsetName());
        return jndiDatabase;
    }
}
