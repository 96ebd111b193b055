/*
 * A VoidExecutor for the foreign-key update parameter that does nothing: execute ignores both
 * arguments and changes nothing.
 */
package com.fr.data.core.db.dialect.base.key.update.foreignkey;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.base.VoidExecutor;

public class MySQLDialectUpdateForeignKeyExecutor implements VoidExecutor<DialectUpdateForeignKeyParameter> {

    // 这是个空实现
    @Override
    public void execute(DialectUpdateForeignKeyParameter dialectUpdateForeignParameter, Dialect dialect) {

    }
}
