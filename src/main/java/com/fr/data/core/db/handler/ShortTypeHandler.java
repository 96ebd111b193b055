/*
 * Binds short parameters and reads columns through the inherited getIntegerValue. Numbers are
 * narrowed with shortValue, and text goes through parseString.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ShortTypeHandler extends AbstractSQLTypeHandler{
    public void setValue(PreparedStatement ps, int i, Object value, int columnType) throws SQLException {
        if (value instanceof Number) {
            // shortValue keeps only the low 16 bits, so an Integer 40000 binds as 40000 - 65536 =
            // -25536.
            ps.setShort(i, ((Number) value).shortValue());
        } else {
            checkIsString(ps, i, value, columnType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String value) throws Exception {
        Number val = GeneralUtils.objectToNumber(value, true);
        if (val != null) {
            // Parsed text is narrowed the same way, so out-of-range input wraps instead of
            // failing.
            ps.setShort(i, val.shortValue());
        } else {
            throw new NumberFormatException("Invalid Number Format!");
        }
    }

    public Object getValue(ResultSet rs, int index, int type) throws SQLException {
        return getIntegerValue(rs, index);
    }
}
