package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

/**
 * Key of an operation without result that may throw E. Subclasses give the default in execute;
 * executors registered for the key are subclasses too.
 */
public abstract class DialectVoidWithExceptionKey<P extends DialectParameter, E extends Exception> {

    /**
     * Must be implemented, since there is no default; the subclass body is the default.
     */
    public abstract void execute(P parameter, Dialect dialect) throws E;
}
