package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds values of one SQL type to prepared statements and reads them from result sets.
 */
public abstract class AbstractSQLTypeHandler {

    public abstract void setValue(PreparedStatement ps, int i, Object value, int columnType) throws SQLException;

    public abstract Object getValue(ResultSet rs, int index, int type) throws SQLException;

    /**
     * Binds the text of a value that the handler does not take directly.
     */
    protected abstract void parseString(PreparedStatement ps, int i, String value) throws Exception;

    /**
     * Null or empty text binds SQL NULL of columnType; any other value goes to parseString as its
     * text. An SQLException passes as it is; any other failure, such as the NumberFormatException
     * of unparsable text, is thrown as an SQLException with its message and the failure as cause.
     */
    protected void checkIsString(PreparedStatement ps, int i, Object value, int columnType) throws SQLException {
        // toString is taken before the empty check, so any value whose text is empty binds NULL,
        // not only "".
        String text = value == null ? null : value.toString();
        if (text == null || text.length() == 0) {
            ps.setNull(i, columnType);
            return;
        }
        try {
            parseString(ps, i, text);
        } catch (SQLException e) {
            // Rethrown unwrapped so the driver's SQL state and error code reach the caller.
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * The column's object, or null for SQL NULL.
     */
    protected Object dealNull4BasicType(ResultSet rs, int index) throws SQLException {
        // wasNull is checked after the read because JDBC reports it only for the last column read.
        Object value = rs.getObject(index);
        return rs.wasNull() ? null : value;
    }

    /**
     * The column as an Integer, or null for SQL NULL.
     */
    protected Integer getIntegerValue(ResultSet rs, int index) throws SQLException {
        // getInt gives 0 for SQL NULL, so wasNull is what tells a stored 0 from NULL.
        int value = rs.getInt(index);
        return rs.wasNull() ? null : Integer.valueOf(value);
    }
}
