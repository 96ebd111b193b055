/*
 * Lists the views of a Hive database through JDBC metadata. execute delegates to
 * getViewTablesWhenHive and wraps any checked failure in a RuntimeException. The schema is looked
 * up with SELECT current_database() instead of coming from the parameter.
 * DatabaseMetaData.getTables with type VIEW then yields one TableProcedure per row. The connection
 * is closed before the method returns, so each call uses up the connection it is given.
 */
package com.fr.data.core.db.dialect.base.key.fetchview;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.TableViewParameter;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.log.FRLoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取所有视图
 * <p/>
 */
public class HiveFetchViewExecutor implements ResultExecutor<TableViewParameter, TableProcedure[]> {
    /**
     * Table-type filter passed to getTables. It is public and not final, so changing it affects
     * every instance.
     */
    public static String[] types = {"VIEW"};

    public TableProcedure[] execute(TableViewParameter parameter, Dialect current) {
        try {
            return getViewTablesWhenHive(parameter.getConnection(), parameter.getSchema(), current);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private TableProcedure[] getViewTablesWhenHive(Connection connection, String schema, Dialect dialect) throws Exception {
        ResultSet resultSet = null;
        // A null connection surfaces to callers of execute as a RuntimeException that wraps this
        // exception.
        if (connection == null) throw new Exception("Cannot connect to database!");
        List<TableProcedure> tableProcedureList = new ArrayList<TableProcedure>();
        try {
            // The schema argument is overwritten here. If the lookup fails, getSchema returns ""
            // and that value is passed to getTables.
            schema = getSchema(connection);
            DatabaseMetaData metaData = connection.getMetaData();
            try {
                resultSet = metaData.getTables(connection.getCatalog(), schema, "%", types);
            } catch (SQLException tableException) {
                // On SQLException the identical call is made once more. A second failure reaches
                // the outer catch, which logs it and returns an empty array.
                resultSet = metaData.getTables(connection.getCatalog(), schema, "%", types);
            }
            while (resultSet.next()) {
                // Per JDBC, columns 2, 3 and 4 of getTables are TABLE_SCHEM, TABLE_NAME and
                // TABLE_TYPE.
                tableProcedureList.add(new TableProcedure(resultSet.getString(2), resultSet.getString(3), resultSet.getString(4), dialect));
            }
        } catch (SQLException viewException) {
            FRLoggerFactory.getLogger().error(viewException.getMessage());
        } finally {
            // This runs on success and on failure, closing both the result set and the caller's
            // connection; any close error is only logged.
            release(connection, resultSet);
        }
        return tableProcedureList.toArray(new TableProcedure[tableProcedureList.size()]);
    }

    private void release(Connection connection, ResultSet resultSet) {
        try {
            DBUtils.close(resultSet);
            DBUtils.close(connection);
        } catch (Exception e) {
            FRLoggerFactory.getLogger().error(e.getMessage(),e);
        }
    }

    /**
     * Returns the first column of the current_database() query. A connection that is already
     * closed throws to the caller. Any failure of the query itself, including an empty result, is
     * logged and turned into "".
     */
    private String getSchema(Connection connection) throws SQLException {
        if (connection.isClosed()) {
            throw new SQLException("Connection is closed");
        }
        Statement stmt = null;
        ResultSet res = null;
        try {
            stmt = connection.createStatement();
            res = stmt.executeQuery("SELECT current_database()");
            if (res.next()) {
                return res.getString(1);
            } else {
                throw new SQLException("Failed to get schema information");
            }
        } catch (Exception e) {
            FRLoggerFactory.getLogger().error(e.getMessage(),e);
            return "";
        } finally {
            DBUtils.close(res);
            DBUtils.close(stmt);
        }
    }
}
