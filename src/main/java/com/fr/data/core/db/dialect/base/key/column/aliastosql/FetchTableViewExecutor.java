/*
 * Lists the views reachable through a JDBC connection as TableProcedure entries, using table
 * metadata filtered to five view type names. The public execute takes the connection and schema
 * from the parameter and wraps any checked failure in a RuntimeException. Metadata errors inside
 * the lookup are only logged, so callers then get whatever was collected, possibly an empty array.
 */
package com.fr.data.core.db.dialect.base.key.column.aliastosql;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.TableViewParameter;
import com.fr.data.core.db.dialect.base.ResultExecutor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FetchTableViewExecutor implements ResultExecutor<TableViewParameter ,TableProcedure[]> {
    @Override
    public TableProcedure[] execute(TableViewParameter tableViewParameter, Dialect current) {
        try {
            return getViewTablesWhenSapHana(tableViewParameter.getConnection(), tableViewParameter.getSchema(), current);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    private TableProcedure[] getViewTablesWhenSapHana(Connection connection, String schema, Dialect dialect) throws Exception {
        ResultSet resultSet = null;
        String catalog = null;
        // Only objects whose table type matches one of these names are returned, so plain tables
        // are left out.
        String DEFAULT_VIEW_TYPES[] = new String[]{"VIEW", "JOIN VIEW", "CALC VIEW", "HIERARCHY VIEW", "OLAP VIEW"};
        if (connection == null) {
            throw new Exception("Cannot connect to database!");
        }
        // The catalog is read from the connection only when a schema is given; otherwise both stay
        // null, so neither narrows the metadata search.
        if (schema != null) {
            catalog = connection.getCatalog();
        }
        List<TableProcedure> viewList = new ArrayList<TableProcedure>();
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            try {
                resultSet = metaData.getTables(catalog, schema, "%", DEFAULT_VIEW_TYPES);
            } catch (SQLException tableException) {
                // A SQLException on the first attempt triggers one identical retry; if that also
                // fails, the outer catch logs it.
                resultSet = metaData.getTables(catalog, schema, "%", DEFAULT_VIEW_TYPES);
            }
            while (resultSet.next()) {
                // Columns 2, 3 and 4 of getTables hold the schema, name and type of each object.
                viewList.add(new TableProcedure(resultSet.getString(2), resultSet.getString(3), resultSet.getString(4), dialect));
            }
        } catch (SQLException viewException) {
            FRContext.getLogger().errorWithServerLevel(viewException.getMessage(), viewException);
        } finally {
            DBUtils.close(resultSet);
        }
        return viewList.toArray(new TableProcedure[viewList.size()]);
    }

}
