/*
 * A mutable bean implementing FieldMessage with one field per property: each setter stores its
 * argument and the matching getter returns it. Fields start at Java defaults, so a new instance
 * has a null name and comment, size and digits of 0, and no primary key until set. Its type 0
 * equals Types.NULL. equals is not overridden, so instances compare by identity.
 */
package com.fr.data.core.db.field;

/**
 * Plain holder of a column's field message.
 */
public class NormalFieldMessage implements FieldMessage {
    private String columnName;
    private String columnComment;
    private int columnType;
    private int columnSize;
    private boolean primaryKey;
    private int columnDecimalDigits;

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getColumnComment() {
        return columnComment;
    }

    @Override
    public void setColumnComment(String columnComment) {
        this.columnComment = columnComment;
    }

    @Override
    public int getColumnType() {
        return columnType;
    }

    @Override
    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    @Override
    public int getColumnSize() {
        return columnSize;
    }

    @Override
    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    @Override
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public int getColumnDecimalDigits() {
        return columnDecimalDigits;
    }

    @Override
    public void setColumnDecimalDigits(int columnDecimalDigits) {
        this.columnDecimalDigits = columnDecimalDigits;
    }
}
