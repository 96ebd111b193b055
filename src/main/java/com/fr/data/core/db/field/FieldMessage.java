package com.fr.data.core.db.field;

/**
 * Name, comment, type and size of one table column.
 */
public interface FieldMessage {

    String getColumnName();

    void setColumnName(String columnName);

    /**
     * The column comment, or null/empty when the database has none.
     */
    String getColumnComment();

    /**
     * Also called after the field list is built, for example by the SQL Server field comment
     * executor, to replace the comment.
     */
    void setColumnComment(String columnComment);

    /**
     * A java.sql.Types constant.
     */
    int getColumnType();

    void setColumnType(int columnType);

    int getColumnSize();

    void setColumnSize(int columnSize);

    boolean isPrimaryKey();

    void setPrimaryKey(boolean primaryKey);

    int getColumnDecimalDigits();

    void setColumnDecimalDigits(int columnDecimalDigits);
}
