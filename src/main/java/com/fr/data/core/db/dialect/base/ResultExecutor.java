package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A dialect operation that returns a result.
 */
public interface ResultExecutor<P extends DialectParameter, R> {

    /**
     * The executing dialect is passed in, so an executor can run other keys.
     */
    R execute(P parameter, Dialect dialect);
}
