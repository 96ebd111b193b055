package com.fr.data.core.db.dialect.base.key.update.foreignkey;

import com.fr.data.core.db.dialect.base.DialectParameter;

/**
 * Parameter of the foreign key update; the only executor, MySQL's, reads nothing from it.
 */
public class DialectUpdateForeignKeyParameter implements DialectParameter {
}
