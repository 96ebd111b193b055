/*
 * Tests a connection by running select 1 on it. A SQLException is logged with the localized
 * connection-failed text and rethrown to the caller. The result set, statement and connection are
 * closed in every case, so the connection cannot be used after the test.
 */
package com.fr.data.core.db.dialect.base.key.testconnect;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.DialectVoidWithExceptionKey;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FRLoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OdpsTestConnectExecutor extends DialectVoidWithExceptionKey<DialectTestConnectionParameter, SQLException> {

    /**
     * 只执行一条简单查询来测试连接，结束后关闭连接。
     */
    @Override
    public void execute(DialectTestConnectionParameter testConnectionParameter, Dialect dialect) throws SQLException {
        Connection conn = testConnectionParameter.getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            // The result is never read: the test passes as long as the query runs without a
            // SQLException.
            rs = stmt.executeQuery("select 1");
        } catch (SQLException ex) {
            FRLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("FR-Engine_Database_Connection_Failed")
                + ": " + ex.getMessage());
            throw ex;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
            DBUtils.closeConnection(conn);
        }
    }
}
