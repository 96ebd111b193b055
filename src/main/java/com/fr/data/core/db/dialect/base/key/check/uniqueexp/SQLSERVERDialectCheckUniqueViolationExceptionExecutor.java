/*
 * Reports whether a SQLException signals a key violation by checking its message for the
 * case-sensitive text "UNIQUE KEY" or "PRIMARY KEY". A null exception or a null message gives
 * false.
 */
package com.fr.data.core.db.dialect.base.key.check.uniqueexp;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.SQLException;

public class SQLSERVERDialectCheckUniqueViolationExceptionExecutor extends AbstractCheckUniqueViolationExceptionExecutor {
    @Override
    public Boolean execute(SQLException se, Dialect current) {
        if (se != null && se.getMessage() != null && (se.getMessage().contains("UNIQUE KEY") || se.getMessage().contains("PRIMARY KEY"))) {
            return true;
        }
        return false;
    }
}
