/*
 * Lists the tables of one Hive database as TableProcedure entries of type TABLE with no schema.
 * The database name is parsed from the connection's feature() string. If that yields nothing, SHOW
 * DATABASES picks it instead, and SHOW TABLES FROM that name supplies the rows. Any exception is
 * logged rather than rethrown, so the caller gets the tables collected before the failure,
 * possibly none. The passed JDBC connection is closed on every path.
 */
package com.fr.data.core.db.dialect.base.key.table.procedure;

import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.ResultExecutorWithException;
import com.fr.data.core.db.dialect.util.DialectSchemaUtils;
import com.fr.log.FRLoggerFactory;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class HiveDialectFetchTableProcedureExecutor implements ResultExecutorWithException<DialectFetchTableProcedureParameter, TableProcedure[], Exception>{

    @Override
    public TableProcedure[] execute(DialectFetchTableProcedureParameter dialectFetchTableProcedureParameter, Dialect dialect) throws Exception{
        Connection con = dialectFetchTableProcedureParameter.getConnection();
        com.fr.data.impl.Connection database = dialectFetchTableProcedureParameter.getDatabase();

        List<TableProcedure> sqlTableList = new ArrayList<TableProcedure>();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String databaseName = null;
        String tableName = null;
        try {
            databaseName = DialectSchemaUtils.getSchemaFromUrl(database.feature());
            if(StringUtils.isEmpty(databaseName)) {
                pstmt = con.prepareStatement("SHOW DATABASES");
                rs = pstmt.executeQuery();
                // The loop stops at the first name that appears after a slash in feature(). For
                // example, with databases default and sales and a feature string ending in /sales,
                // it picks sales. When nothing matches, the last listed name is kept.
                while (rs.next()) {
                    databaseName = rs.getString(1);
                    if (database.feature().contains("/" + databaseName)) {
                        break;
                    }
                }
                // These are closed here because the same variables are reused for the second
                // query, and the finally block releases only the last statement and result set.
                rs.close();
                pstmt.close();
            }

            pstmt = con.prepareStatement("SHOW TABLES FROM " + databaseName);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // The table name is read from the column tab_name, and from tablename only if that
                // first lookup throws.
                try {
                    tableName = CodeUtils.processCharsetDB2Server(rs.getString("tab_name"), database);
                } catch (Exception e) {
                    tableName = CodeUtils.processCharsetDB2Server(rs.getString("tablename"), database);
                }
                sqlTableList.add(new TableProcedure(null, tableName, "TABLE", dialect));
            }

        } catch (Exception e) {
            FRLoggerFactory.getLogger().error(e.getMessage(),e );
        } finally {
            release(con,pstmt,rs);
        }

        return sqlTableList.toArray(new TableProcedure[sqlTableList.size()]);
    }

    /**
     * Closes the result set, statement and connection in that order inside one try. An exception
     * from any close is discarded, and the closes after it are not attempted.
     */
    private void release(Connection con, Statement pstmt, ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
            if (con != null) {
                con.close();
            }
        } catch (Exception e1) {

        }
    }
}
