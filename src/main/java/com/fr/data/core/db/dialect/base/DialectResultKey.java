package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

/**
 * Key of an operation with result. The key's own execute is the default, used when a dialect
 * registers no executor for it; here it returns null.
 */
public class DialectResultKey<P extends DialectParameter, R> implements ResultExecutor<P, R> {

    @Override
    public R execute(P parameter, Dialect dialect) {
        // Null is the result of any key without a registered executor.
        return null;
    }
}
