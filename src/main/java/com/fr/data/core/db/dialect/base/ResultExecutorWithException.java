package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A dialect operation that returns a result and may throw E.
 */
public interface ResultExecutorWithException<P extends DialectParameter, R, E extends Exception> {

    /**
     * E is the key's exception type; Dialect.execute lets it propagate unchanged.
     */
    R execute(P parameter, Dialect dialect) throws E;
}
