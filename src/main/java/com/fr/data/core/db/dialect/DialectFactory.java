/*
 * Maps a JDBC driver class name to a Dialect by substring tests on its lower-cased form,
 * registering per-database executors over the keys' own defaults. Callers then run operations
 * through Dialect.execute, which uses an executor registered here or else the key's default. Each
 * call builds a fresh Dialect, so executors later registered on one returned dialect never reach
 * another.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.check.uniqueexp.SQLSERVERDialectCheckUniqueViolationExceptionExecutor;
import com.fr.data.core.db.dialect.base.key.column.aliastosql.FetchTableViewExecutor;
import com.fr.data.core.db.dialect.base.key.column.typetosql.SQLSERVER2005DialectColumnType2SQLExecutor;
import com.fr.data.core.db.dialect.base.key.create.seq.OracleCreateSequenceExecutor;
import com.fr.data.core.db.dialect.base.key.fetchsize.RedshiftFetchSizeExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.content.OracleDialectFetchStoreProcedureContentExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.parameter.DB2DialectFetchStoreProcedureParameterExecutor;
import com.fr.data.core.db.dialect.base.key.fetchspp.parameter.OracleDialectFetchStoreProcedureParameterExecutor;
import com.fr.data.core.db.dialect.base.key.fetchview.HiveFetchViewExecutor;
import com.fr.data.core.db.dialect.base.key.fetchview.KylinFetchViewExecutor;
import com.fr.data.core.db.dialect.base.key.fieldcomment.HiveDialectFetchTableFieldCommentExecutor;
import com.fr.data.core.db.dialect.base.key.fieldcomment.PrestoDialectFetchTableFieldCommentKey;
import com.fr.data.core.db.dialect.base.key.fieldcomment.SQLSERVER2005DialectFetchTableFieldCommentExecutor;
import com.fr.data.core.db.dialect.base.key.fieldcomment.SelectFieldsFromTableExecutor;
import com.fr.data.core.db.dialect.base.key.fieldcomment.VerticaDialectFetchTableFieldCommentExecutor;
import com.fr.data.core.db.dialect.base.key.table.comment.SQLSERVER2005DialectFetchTableCommentExecutor;
import com.fr.data.core.db.dialect.base.key.table.procedure.HiveDialectFetchTableProcedureExecutor;
import com.fr.data.core.db.dialect.base.key.table.procedure.ImpalaDialectFetchTableProcedureExecutor;
import com.fr.data.core.db.dialect.base.key.testconnect.OdpsTestConnectExecutor;
import com.fr.data.core.db.dialect.base.key.update.foreignkey.MySQLDialectUpdateForeignKeyExecutor;
import com.fr.data.core.db.dialect.base.key.validationquery.CountStarDefaultValidationQueryExecutor;

import java.sql.Connection;
import java.util.Locale;

/**
 * Builds the dialect of a database from its JDBC driver class name.
 */
public class DialectFactory {
    private DialectFactory() {
    }

    /**
     * A new dialect with the count(*) default validation query, plus the executors of the database
     * whose name the driver class name contains (case-insensitive); other drivers get the defaults
     * alone. The connection is not used.
     */
    public static Dialect generateDialect(Connection conn, String driver) {
        Dialect dialect = new Dialect();
        // Registered before the branches, so every driver gets it, null and unknown ones included;
        // no branch below registers this key, so nothing replaces it.
        dialect.register(DialectKeyConstants.DEFAULT_VALIDATION_QUERY_KEY, new CountStarDefaultValidationQueryExecutor());
        // Locale.ENGLISH keeps the lower-casing independent of the default locale; under a Turkish
        // default, "HIVE" would lower to a dotless i and miss "hive". A null driver becomes empty
        // text, which matches no branch.
        String name = driver == null ? "" : driver.toLowerCase(Locale.ENGLISH);
        // Tests run in this order and only the first match registers anything, so a name
        // containing both "hive" and "impala" gets only the Hive executors. A match can sit
        // anywhere in the name: "com.microsoft.sqlserver.jdbc.SQLServerDriver" reaches the
        // sqlserver branch.
        if (name.contains("odps")) {
            dialect.register(DialectKeyConstants.TEST_CONNECT_KEY, new OdpsTestConnectExecutor());
        } else if (name.contains("hive")) {
            dialect.register(DialectKeyConstants.FETCH_TABLE_VIEW_KEY, new HiveFetchViewExecutor());
            dialect.register(DialectKeyConstants.FETCH_TABLE_PROCEDURE_KEY, new HiveDialectFetchTableProcedureExecutor());
            dialect.register(DialectKeyConstants.FETCH_TABLE_FIELD_COMMENT_KEY, new HiveDialectFetchTableFieldCommentExecutor());
        } else if (name.contains("impala")) {
            dialect.register(DialectKeyConstants.FETCH_TABLE_PROCEDURE_KEY, new ImpalaDialectFetchTableProcedureExecutor());
        } else if (name.contains("kylin")) {
            dialect.register(DialectKeyConstants.FETCH_TABLE_VIEW_KEY, new KylinFetchViewExecutor());
            dialect.register(DialectKeyConstants.FETCH_TABLE_FIELD_COMMENT_KEY, new SelectFieldsFromTableExecutor());
        } else if (name.contains("presto")) {
            dialect.register(DialectKeyConstants.FETCH_TABLE_FIELD_COMMENT_KEY, new PrestoDialectFetchTableFieldCommentKey());
        } else if (name.contains("vertica")) {
            dialect.register(DialectKeyConstants.FETCH_TABLE_FIELD_COMMENT_KEY, new VerticaDialectFetchTableFieldCommentExecutor());
        } else if (name.contains("redshift")) {
            dialect.register(DialectKeyConstants.FETCH_SIZE_KEY, new RedshiftFetchSizeExecutor());
        } else if (name.contains("com.sap")) {
            dialect.register(DialectKeyConstants.FETCH_TABLE_VIEW_KEY, new FetchTableViewExecutor());
        } else if (name.contains("db2")) {
            dialect.register(DialectKeyConstants.FETCH_STORE_PROCEDURE_PARAMETER_KEY, new DB2DialectFetchStoreProcedureParameterExecutor());
        } else if (name.contains("oracle")) {
            dialect.register(DialectKeyConstants.FETCH_STORE_PROCEDURE_CONTENT_KEY, new OracleDialectFetchStoreProcedureContentExecutor());
            dialect.register(DialectKeyConstants.FETCH_STORE_PROCEDURE_PARAMETER_KEY, new OracleDialectFetchStoreProcedureParameterExecutor());
            dialect.register(DialectKeyConstants.CREATE_SEQUENCE_KEY, new OracleCreateSequenceExecutor());
        } else if (name.contains("sqlserver")) {
            dialect.register(DialectKeyConstants.COLUMN_TYPE_TO_SQL_KEY, new SQLSERVER2005DialectColumnType2SQLExecutor());
            dialect.register(DialectKeyConstants.FETCH_TABLE_COMMENT_KEY, new SQLSERVER2005DialectFetchTableCommentExecutor());
            dialect.register(DialectKeyConstants.FETCH_TABLE_FIELD_COMMENT_KEY, new SQLSERVER2005DialectFetchTableFieldCommentExecutor());
            dialect.register(DialectKeyConstants.CHECK_UNIQUE_VIOLATION_EXCEPTION_KEY, new SQLSERVERDialectCheckUniqueViolationExceptionExecutor());
        } else if (name.contains("mysql") || name.contains("mariadb")) {
            dialect.register(DialectKeyConstants.UPDATE_FOREIGN_KEY_KEY, new MySQLDialectUpdateForeignKeyExecutor());
        }
        // A name matching no word still yields a usable dialect, holding only the validation-query
        // executor.
        return dialect;
    }
}
