package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectParameter;
import com.fr.data.core.db.dialect.base.DialectResultKey;
import com.fr.data.core.db.dialect.base.DialectResultWithExceptionKey;
import com.fr.data.core.db.dialect.base.DialectVoidKey;
import com.fr.data.core.db.dialect.base.DialectVoidWithExceptionKey;
import com.fr.data.core.db.dialect.base.ResultExecutor;
import com.fr.data.core.db.dialect.base.ResultExecutorWithException;
import com.fr.data.core.db.dialect.base.VoidExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * The operations of one database: executors registered per key. Executing a key runs the executor
 * registered for it, else the key's own default.
 */
public class Dialect {
    /**
     * The key classes shown do not override equals, so lookup is by key identity and only the very
     * instances in DialectKeyConstants match. Registering again for a key replaces the earlier
     * executor.
     */
    private final Map<Object, Object> executors = new HashMap<Object, Object>();

    public <P extends DialectParameter, R> void register(DialectResultKey<P, R> key, ResultExecutor<P, R> executor) {
        executors.put(key, executor);
    }

    public <P extends DialectParameter, R, E extends Exception> void register(DialectResultWithExceptionKey<P, R, E> key,
            ResultExecutorWithException<P, R, E> executor) {
        executors.put(key, executor);
    }

    public <P extends DialectParameter> void register(DialectVoidKey<P> key, VoidExecutor<P> executor) {
        executors.put(key, executor);
    }

    public <P extends DialectParameter, E extends Exception> void register(DialectVoidWithExceptionKey<P, E> key,
            DialectVoidWithExceptionKey<P, E> executor) {
        executors.put(key, executor);
    }

    public <P extends DialectParameter, R> R execute(DialectResultKey<P, R> key, P parameter) {
        // The key implements the executor interface, so the cast holds and the key itself is the
        // default.
        return find(key, (ResultExecutor<P, R>) key).execute(parameter, this);
    }

    public <P extends DialectParameter, R, E extends Exception> R execute(DialectResultWithExceptionKey<P, R, E> key,
            P parameter) throws E {
        return find(key, (ResultExecutorWithException<P, R, E>) key).execute(parameter, this);
    }

    public <P extends DialectParameter> void execute(DialectVoidKey<P> key, P parameter) {
        find(key, (VoidExecutor<P>) key).execute(parameter, this);
    }

    public <P extends DialectParameter, E extends Exception> void execute(DialectVoidWithExceptionKey<P, E> key,
            P parameter) throws E {
        // This key type is itself the executor type, so it needs no cast to serve as the fallback.
        find(key, key).execute(parameter, this);
    }

    /**
     * The executor registered for the key, else the fallback. The register methods keep the
     * executor's type in line with its key's; callers pass the key cast to its executor interface,
     * which is the type the result is checked against.
     */
    @SuppressWarnings("unchecked")
    private <T> T find(Object key, T fallback) {
        Object executor = executors.get(key);
        // A null registration counts as none and falls back to the key.
        return executor == null ? fallback : (T) executor;
    }
}
