/*
 * Lists the tables of the connection's current database by running SHOW TABLES. Each first-column
 * value is passed through CodeUtils.processCharsetDB2Server with the connection configuration and
 * wrapped as a TableProcedure of type TABLE with no schema. Exceptions are logged rather than
 * rethrown, so the result holds whatever was gathered before a failure, possibly nothing. The JDBC
 * connection is closed on every path.
 */
package com.fr.data.core.db.dialect.base.key.table.procedure;

import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutorWithException;
import com.fr.data.impl.Connection;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.CodeUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ImpalaDialectFetchTableProcedureExecutor implements ResultExecutorWithException<DialectFetchTableProcedureParameter, TableProcedure[], Exception>{

    @Override
    public TableProcedure[] execute(DialectFetchTableProcedureParameter dialectFetchTableProcedureParameter, Dialect dialect) throws Exception{
        // This is the com.fr.data.impl.Connection configuration, used only for charset processing.
        // The JDBC connection used to run the query is fully qualified on the next lines.
        Connection database = dialectFetchTableProcedureParameter.getDatabase();

        List<TableProcedure> sqlTableList = new ArrayList<TableProcedure>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        java.sql.Connection con = dialectFetchTableProcedureParameter.getConnection();
        try {
            pstmt = con.prepareStatement("SHOW TABLES");
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String tableName = CodeUtils.processCharsetDB2Server(rs.getString(1), database);
                sqlTableList.add(new TableProcedure(null, tableName, "TABLE", dialect));
            }
        } catch (Exception e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            release(con, pstmt, rs);
        }

        return sqlTableList.toArray(new TableProcedure[sqlTableList.size()]);
    }

    /**
     * Each close has its own try, so a failure on one resource still lets the later ones close.
     * Close errors are dropped.
     */
    private void release(java.sql.Connection con, Statement pstmt, ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e1) {
            }
        }

        if (pstmt != null) {
            try {
                pstmt.close();
            } catch (SQLException e) {
            }
        }

        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
            }
        }
    }
}
