/*
 * Returns no views for Kylin, without reading the parameter or using a connection.
 */
package com.fr.data.core.db.dialect.base.key.fetchview;

import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.TableViewParameter;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * 获取所有视图
 *
 */
public class KylinFetchViewExecutor implements ResultExecutor<TableViewParameter, TableProcedure[]> {
    /**
     * 获取所有视图
     *
     */
    public TableProcedure[] execute(TableViewParameter parameter, Dialect current) {
        // A fresh zero-length array rather than null, so callers can iterate over it directly.
        return new TableProcedure[0];
    }
}
