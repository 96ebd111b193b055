package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

/**
 * Key of an operation with result that may throw E. The key's own execute is the default, used
 * when a dialect registers no executor for it; here it returns null.
 */
public class DialectResultWithExceptionKey<P extends DialectParameter, R, E extends Exception>
        implements ResultExecutorWithException<P, R, E> {

    @Override
    public R execute(P parameter, Dialect dialect) throws E {
        // Never throws; returns null when no executor is registered for the key.
        return null;
    }
}
