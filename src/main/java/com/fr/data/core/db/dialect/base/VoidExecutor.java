package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A dialect operation without result.
 */
public interface VoidExecutor<P extends DialectParameter> {

    /**
     * Receives the executing dialect, so it can run other keys through it.
     */
    void execute(P parameter, Dialect dialect);
}
