package com.fr.data.core.db.dialect.base;

import com.fr.data.core.db.dialect.Dialect;

/**
 * Key of an operation without result. The key's own execute is the default, used when a dialect
 * registers no executor for it; here it does nothing.
 */
public class DialectVoidKey<P extends DialectParameter> implements VoidExecutor<P> {

    /**
     * Unregistered void operations are silent no-ops, not errors.
     */
    @Override
    public void execute(P parameter, Dialect dialect) {
    }
}
