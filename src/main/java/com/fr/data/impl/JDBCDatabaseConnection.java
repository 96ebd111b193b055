/*
 * Holds the settings for a plain JDBC connection: driver class, URL, user, password, optional DBCP
 * pool attributes and optional Kerberos credentials. createConnection turns them into a live
 * connection through MemoryConnection.create. The string settings stay raw and are only rendered
 * through TemplateUtils when createConnection runs, after Kerberos login if credentials are
 * present. readXML and writeXML persist the settings as attributes of a JDBCDatabaseAttr element,
 * with pool settings nested inside. equals, hashCode, toJSONObject and toString compare or expose
 * these fields, and toString masks the password.
 */
package com.fr.data.impl;

import com.fr.base.TemplateUtils;
import com.fr.data.auth.kerberos.KerberosAuths;
import com.fr.data.auth.kerberos.KerberosInformation;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.testconnect.DialectTestConnectionParameter;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.pool.MemoryConnection;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * JDBC 数据库连接
 */
public class JDBCDatabaseConnection extends AbstractDatabaseConnection {

    private String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
    private String url = StringUtils.EMPTY;
    private String user = StringUtils.EMPTY;
    private String password = StringUtils.EMPTY;
    /**
     * Pool settings handed to MemoryConnection.create; they stay null until set or read from XML,
     * and writeXML omits them while null.
     */
    private DBCPConnectionPoolAttr dbcpAttr = null;
    /**
     * Read by writeXML, equals and hashCode; it decides whether the saved password is encoded, and
     * readXML sets it to true when the attribute is absent.
     */
    private boolean encryptPassword = true;
    /**
     * When non-null, createConnection authenticates with it before opening each connection;
     * readXML sets it only if both principal and keyPath are present.
     */
    private KerberosInformation kerberosInformation = null;

    /**
     * 构造函数.
     */
    public JDBCDatabaseConnection() {
        // Delegates with empty strings and no Kerberos, so every string field starts non-null.
        this(StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY, null);
    }

    /**
     * 构造函数.
     *
     * @param driver   驱动
     * @param url      数据库连接串
     * @param user     用户
     * @param password 密码
     */
    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this(driver, url, user, password, null);
    }

    /**
     * 构造函数.
     *
     * @param kerberosInformation kerberos认证信息
     * @param driver              驱动
     * @param url                 数据库连接串
     * @param user                用户
     * @param password            密码
     */
    public JDBCDatabaseConnection(String driver, String url, String user, String password,
            KerberosInformation kerberosInformation) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
        this.kerberosInformation = kerberosInformation;
    }

    public KerberosInformation getKerberosInformation() {
        return kerberosInformation;
    }

    public void setKerberosInformation(KerberosInformation kerberosInformation) {
        this.kerberosInformation = kerberosInformation;
    }

    /**
     * 返回驱动.
     *
     * @return 驱动
     */
    public String getDriver() {
        return driver;
    }

    /**
     * 设置驱动.
     *
     * @param driver 驱动
     */
    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * 返回数据库连接串.
     *
     * @return 返回数据库连接串.
     */
    public String getURL() {
        return url;
    }

    /**
     * 设置数据库连接串.
     *
     * @param url 数据库连接串.
     */
    public void setURL(String url) {
        this.url = url;
    }

    /**
     * 返回用户名.
     *
     * @return 用户名
     */
    public String getUser() {
        return user;
    }

    /**
     * 设置用户名.
     *
     * @param user 用户名
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * 返回密码.
     *
     * @return 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置密码.
     *
     * @param password 密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 是否加密密码.
     *
     * @return 是否加密
     */
    public boolean isEncryptPassword() {
        return encryptPassword;
    }

    /**
     * 设置加密.
     *
     * @param encryptPassword 是否加密
     */
    public void setEncryptPassword(boolean encryptPassword) {
        this.encryptPassword = encryptPassword;
    }

    /**
     * 返回dbcp属性.
     *
     * @return dbcp属性
     */
    public DBCPConnectionPoolAttr getDbcpAttr() {
        return this.dbcpAttr;
    }

    /**
     * 设置dbcp属性.
     *
     * @param dbcpAttr dbcp属性
     */
    public void setDbcpAttr(DBCPConnectionPoolAttr dbcpAttr) {
        this.dbcpAttr = dbcpAttr;
    }

    /**
     * 测试连接.
     *
     */
    public void testConnection() throws Exception {
        // A live connection is needed because the dialect is chosen from it together with the
        // driver name, and the test action receives both.
        java.sql.Connection conn = createConnection();
        Dialect dialect = DialectFactory.generateDialect(conn, getDriver());
        dialect.execute(DialectKeyConstants.TEST_CONNECT_KEY, new DialectTestConnectionParameter(conn, driver));
    }

    /**
     * 创建连接
     *
     * @return 连接
     * @throws Exception 异常
     */
    public java.sql.Connection createConnection() throws Exception {
        // Authentication runs first on every call, so the credentials are in place before the
        // driver is contacted.
        if (kerberosInformation != null) {
            KerberosAuths.authenticate(kerberosInformation);
        }
        try {
            // Only the values passed on are rendered; the fields keep their raw template text, so
            // each call renders them afresh.
            return MemoryConnection
                    .create(renderAttribute(getDriver()), renderAttribute(url), renderAttribute(getUser()),
                            renderAttribute(getPassword()), dbcpAttr);
        } catch (Exception ex) {
            // The failure is logged with a localized prefix and the original exception is rethrown
            // unchanged, so callers still see the driver's own error.
            FRLoggerFactory.getLogger()
                    .error(InterProviderFactory.getProvider().getLocText("FR-Engine_Can_not_create_connection") + ": "
                            + ex.getMessage());

            throw ex;
        }
    }

    /**
     * Null passes through unchanged. If rendering throws, the error is logged and the raw text is
     * returned, so a rendering error alone does not abort createConnection.
     */
    private static String renderAttribute(String attribute) {
        if (attribute != null) {
            try {
                return TemplateUtils.render(attribute);
            } catch (Exception e) {
                FRLoggerFactory.getLogger().error(e.getMessage(), e);
                return attribute;
            }
        }
        return attribute;
    }

    /**
     * 返回特征.
     *
     * @return 特征
     */
    public String feature() {
        // The raw, unrendered URL serves as the feature string.
        return url;
    }

    /**
     * 返回json对象.
     *
     * @return json对象
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();

        jo.put("driver", getDriver());
        jo.put("url", getURL());
        jo.put("user", getUser());
        // The password goes out as stored here, unlike toString, which masks it.
        jo.put("password", getPassword());
        jo.put("originalCharsetName", StringUtils.alwaysNotNull(getOriginalCharsetName()));
        jo.put("newCharsetName", StringUtils.alwaysNotNull(getNewCharsetName()));
        KerberosInformation information = getKerberosInformation();
        // Kerberos keys carry the principal and key path only when credentials exist; otherwise
        // null is passed as the value.
        jo.put("principal", information == null ? null : information.getClientPrincipal());
        jo.put("keyPath", information == null ? null : information.getKeyPath());
        return jo;
    }

    /**
     * 是否有schema
     *
     * @return true
     */
    public boolean hasSchema() {
        return true;
    }

    /**
     * 相等判断.
     *
     * @param obj 对象
     * @return 相等则返回true
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JDBCDatabaseConnection)) {
            return false;
        }
        JDBCDatabaseConnection other = (JDBCDatabaseConnection) obj;
        // The parent's fields must match first, and Kerberos information is not part of the
        // comparison.
        return super.equals(other) && ComparatorUtils.equals(this.driver, other.driver)
                && ComparatorUtils.equals(this.url, other.url) && ComparatorUtils.equals(this.user, other.user)
                && ComparatorUtils.equals(this.password, other.password) && this.encryptPassword == other.encryptPassword
                && ComparatorUtils.equals(this.dbcpAttr, other.dbcpAttr);
    }

    /**
     * 克隆.
     *
     * @return 克隆实例
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // After super.clone, the string fields and the flag are reassigned, and dbcpAttr is
        // replaced by its own clone so the copy does not share that pool settings object.
        JDBCDatabaseConnection cloned = (JDBCDatabaseConnection) super.clone();
        cloned.driver = this.driver;
        cloned.url = this.url;
        cloned.user = this.user;
        cloned.password = this.password;
        cloned.encryptPassword = this.encryptPassword;
        if (this.dbcpAttr != null) {
            cloned.dbcpAttr = (DBCPConnectionPoolAttr) this.dbcpAttr.clone();
        }
        return cloned;
    }

    /**
     * 哈希值.
     *
     * @return 哈希值
     */
    @Override
    public int hashCode() {
        // Combines driver, URL, user, password and the flag with multiplier 37. For example, four
        // empty strings (hash 0) and encryptPassword true give 37*0+1 = 1. dbcpAttr is left out,
        // and equal objects still hash alike.
        int result = 0;
        result = 37 * result + getDriver().hashCode();
        result = 37 * result + getURL().hashCode();
        result = 37 * result + getUser().hashCode();
        result = 37 * result + getPassword().hashCode();
        result = 37 * result + (isEncryptPassword() ? 1 : 0);
        return result;
    }

    /**
     * 字符串描述.
     *
     * @return 字符串
     */
    @Override
    public String toString() {
        // The password is always shown as ***.
        return "[JDBCDatabase][Driver:" + getDriver() + "][URL:" + getURL() + "][User:" + getUser() + "][Password:***"
                + "]";
    }

    /**
     * 读文档.
     *
     * @param reader 输入流
     */
    @Override
    public void readXML(XMLableReader reader) {
        // The parent reads its part first; this method only handles a child element named
        // JDBCDatabaseAttr and ignores any other.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tmpVal = StringUtils.EMPTY;
            if ("JDBCDatabaseAttr".equals(reader.getTagName())) {
                // An absent attribute leaves the current value in place rather than clearing it.
                if ((tmpVal = reader.getAttrAsString("driver", null)) != null) {
                    setDriver(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("url", null)) != null) {
                    setURL(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("user", null)) != null) {
                    setUser(tmpVal);
                }
                if ((tmpVal = reader.getAttrAsString("password", null)) != null) {
                    setPassword(CodeUtils.passwordDecode(tmpVal));
                }
                setEncryptPassword(reader.getAttrAsBoolean("encryptPassword", true));
                String principal = reader.getAttrAsString("principal", null);
                String keyPath = reader.getAttrAsString("keyPath", null);
                // Both parts are required; a lone principal or key path is ignored, and any
                // existing Kerberos information is kept.
                if (principal != null && keyPath != null) {
                    setKerberosInformation(new KerberosInformation(principal, keyPath));
                }
                // A fresh pool object is installed before readXMLObject fills it from the nested
                // content, so it replaces any earlier pool settings.
                DBCPConnectionPoolAttr dbcpAttr = new DBCPConnectionPoolAttr();
                setDbcpAttr(dbcpAttr);
                reader.readXMLObject(dbcpAttr);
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
        // Writes the parent's part first, then one JDBCDatabaseAttr element; the Kerberos
        // attributes get null values when there are no credentials.
        super.writeXML(writer);
        writer.startTAG("JDBCDatabaseAttr").attr("url", getURL()).attr("driver", getDriver()).attr("user", getUser())
                .attr("principal",
                        getKerberosInformation() == null ? null : getKerberosInformation().getClientPrincipal())
                .attr("keyPath", getKerberosInformation() == null ? null : getKerberosInformation().getKeyPath());
        // With encryptPassword false the password is saved as plain text; otherwise it is encoded
        // with CodeUtils.passwordEncode.
        if (isEncryptPassword() == false) {
            writer.attr("password", getPassword());
        } else {
            writer.attr("password", CodeUtils.passwordEncode(getPassword()));
        }
        writer.attr("encryptPassword", isEncryptPassword());
        // Pool settings are written before end() so they nest inside JDBCDatabaseAttr, where
        // readXML's readXMLObject reads them back.
        if (getDbcpAttr() != null) {
            getDbcpAttr().writeXML(writer);
        }
        writer.end();
    }
}
