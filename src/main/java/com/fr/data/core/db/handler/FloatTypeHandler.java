/*
 * Binds float parameters by the same scheme as the double handler. Numbers narrow with floatValue,
 * other values go to checkIsString, and parseString converts text with
 * GeneralUtils.objectToNumber.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FloatTypeHandler extends AbstractSQLTypeHandler {
    public void setValue(PreparedStatement ps, int i, Object value, int columnType) throws SQLException {
        if (value instanceof Number) {
            // A double such as 0.1 narrows to the nearest float, so digits past about seven
            // significant places are lost.
            ps.setFloat(i, ((Number) value).floatValue());
        } else {
            checkIsString(ps, i, value, columnType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String value) throws Exception {
        Number val = GeneralUtils.objectToNumber(value, true);
        if (val != null) {
            ps.setFloat(i, val.floatValue());
        } else {
            // A null parse result is rejected rather than bound as zero.
            throw new NumberFormatException("Invalid Number Format!");
        }
    }

    public Object getValue(ResultSet rs, int index, int type) throws SQLException {
        return dealNull4BasicType(rs, index);
    }
}
