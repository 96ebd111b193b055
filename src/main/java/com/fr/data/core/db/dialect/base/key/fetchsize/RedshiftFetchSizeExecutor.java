/*
 * Supplies a fixed JDBC fetch size of 100 rows and ignores both the empty parameter and the
 * dialect passed in.
 */
package com.fr.data.core.db.dialect.base.key.fetchsize;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.DialectEmptyParameter;
import com.fr.data.core.db.dialect.base.ResultExecutor;

public class RedshiftFetchSizeExecutor implements ResultExecutor<DialectEmptyParameter, Integer> {
    private static final Integer FETCHSIZE = 100;
    @Override
    public Integer execute(DialectEmptyParameter dialectEmptyParameter, Dialect dialect) {
        return FETCHSIZE;
    }
}
