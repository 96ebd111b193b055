/*
 * Each key's type parameters fix the parameter and result types that Dialect.register and
 * Dialect.execute accept for it. Dialect stores executors in a HashMap keyed by these objects. The
 * keys created here with new are of classes that do not override equals, so lookup is by identity:
 * registering and executing must use these very constants.
 */
package com.fr.data.core.db.dialect.base;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.TableViewParameter;
import com.fr.data.core.db.dialect.base.key.check.uniqueexp.DialectCheckUniqueViolationExceptionParameter;
import com.fr.data.core.db.dialect.base.key.column.typetosql.DialectColumnType2SQLParameter;
import com.fr.data.core.db.dialect.base.key.create.seq.DialectCreateSequenceParameter;
import com.fr.data.core.db.dialect.base.key.fetchspp.content.DialectFetchStoreProcedureContentParameter;
import com.fr.data.core.db.dialect.base.key.fetchspp.parameter.DialectFetchStoreProcedureParameterParameter;
import com.fr.data.core.db.dialect.base.key.fieldcomment.DialectFetchTableFieldCommentParameter;
import com.fr.data.core.db.dialect.base.key.table.comment.DialectFetchTableCommentKey;
import com.fr.data.core.db.dialect.base.key.table.comment.DialectFetchTableCommentParameter;
import com.fr.data.core.db.dialect.base.key.table.procedure.DialectFetchTableProcedureParameter;
import com.fr.data.core.db.dialect.base.key.testconnect.DialectTestConnectionParameter;
import com.fr.data.core.db.dialect.base.key.testconnect.TestConnectKey;
import com.fr.data.core.db.dialect.base.key.update.foreignkey.DialectUpdateForeignKeyParameter;
import com.fr.data.core.db.dialect.base.key.validationquery.DialectDefaultValidationQueryParameter;
import com.fr.data.core.db.field.FieldMessage;

import java.sql.SQLException;
import java.util.List;

/**
 * One key per dialect operation. Keys other than the test connection and table comment ones do
 * nothing by default (null result) until a dialect registers an executor for them.
 */
public class DialectKeyConstants {
    private DialectKeyConstants() {
    }

    /**
     * The same object as TestConnectKey.KEY. Its executor must subclass the abstract
     * void-with-exception key class, and SQLException propagates out of execute.
     */
    public static final DialectVoidWithExceptionKey<DialectTestConnectionParameter, SQLException> TEST_CONNECT_KEY =
            TestConnectKey.KEY;

    /**
     * Returns null unless a view executor is registered, so callers must handle a null array, for
     * example for Impala drivers.
     */
    public static final DialectResultKey<TableViewParameter, TableProcedure[]> FETCH_TABLE_VIEW_KEY =
            new DialectResultKey<TableViewParameter, TableProcedure[]>();

    /**
     * E is Exception, so Dialect.execute on this key throws Exception, which callers must catch or
     * declare.
     */
    public static final DialectResultWithExceptionKey<DialectFetchTableProcedureParameter, TableProcedure[], Exception> FETCH_TABLE_PROCEDURE_KEY =
            new DialectResultWithExceptionKey<DialectFetchTableProcedureParameter, TableProcedure[], Exception>();

    public static final DialectResultKey<DialectFetchTableCommentParameter, String> FETCH_TABLE_COMMENT_KEY =
            DialectFetchTableCommentKey.KEY;

    public static final DialectResultKey<DialectFetchTableFieldCommentParameter, List<FieldMessage>> FETCH_TABLE_FIELD_COMMENT_KEY =
            new DialectResultKey<DialectFetchTableFieldCommentParameter, List<FieldMessage>>();

    public static final DialectResultKey<DialectFetchStoreProcedureContentParameter, String> FETCH_STORE_PROCEDURE_CONTENT_KEY =
            new DialectResultKey<DialectFetchStoreProcedureContentParameter, String>();

    public static final DialectResultKey<DialectFetchStoreProcedureParameterParameter, StoreProcedureParameter[]> FETCH_STORE_PROCEDURE_PARAMETER_KEY =
            new DialectResultKey<DialectFetchStoreProcedureParameterParameter, StoreProcedureParameter[]>();

    public static final DialectResultKey<DialectColumnType2SQLParameter, String> COLUMN_TYPE_TO_SQL_KEY =
            new DialectResultKey<DialectColumnType2SQLParameter, String>();

    /**
     * The default result is a null Boolean, so unboxing it needs a null check.
     */
    public static final DialectResultKey<DialectCheckUniqueViolationExceptionParameter, Boolean> CHECK_UNIQUE_VIOLATION_EXCEPTION_KEY =
            new DialectResultKey<DialectCheckUniqueViolationExceptionParameter, Boolean>();

    public static final DialectResultKey<DialectCreateSequenceParameter, String> CREATE_SEQUENCE_KEY =
            new DialectResultKey<DialectCreateSequenceParameter, String>();

    /**
     * Only DialectFactory's Redshift branch registers this key; elsewhere the result is null, and
     * unboxing it to int must check for that first.
     */
    public static final DialectResultKey<DialectEmptyParameter, Integer> FETCH_SIZE_KEY =
            new DialectResultKey<DialectEmptyParameter, Integer>();

    /**
     * Elsewhere than MySQL or MariaDB, executing this key does nothing.
     */
    public static final DialectVoidKey<DialectUpdateForeignKeyParameter> UPDATE_FOREIGN_KEY_KEY =
            new DialectVoidKey<DialectUpdateForeignKeyParameter>();

    /**
     * DialectFactory registers the count(*) executor for this key on every dialect it builds.
     */
    public static final DialectResultKey<DialectDefaultValidationQueryParameter, String> DEFAULT_VALIDATION_QUERY_KEY =
            new DialectResultKey<DialectDefaultValidationQueryParameter, String>();
}
