/*
 * Tests a connection only by closing the one carried in the parameter. A SQLException from that
 * close is logged with the localized connection-failed text and rethrown to the caller.
 */
package com.fr.data.core.db.dialect.base.key.testconnect;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.DialectVoidWithExceptionKey;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FRLoggerFactory;

import java.sql.SQLException;

public class TestConnectKey extends DialectVoidWithExceptionKey<DialectTestConnectionParameter, SQLException> {

    /**
     * Unlike DialectFetchTableCommentKey, this shared instance is public and not final, and the
     * class keeps a default constructor.
     */
    public static TestConnectKey KEY = new TestConnectKey();

    @Override
    public void execute(DialectTestConnectionParameter connectionParameter, Dialect dialect) throws SQLException{
        try {
            connectionParameter.getConnection().close();
        } catch (SQLException ex) {
            FRLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("FR-Engine_Database_Connection_Failed")
                    + ": " + ex.getMessage());
            throw ex;
        }
    }
}
