/*
 * Binds integer parameters and reads integer columns through the inherited getIntegerValue. Only
 * an Integer value is bound directly as int; text parsed by parseString is bound as a BigDecimal.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IntegerTypeHandler extends AbstractSQLTypeHandler {
    public void setValue(PreparedStatement ps, int i, Object value, int columnType) throws SQLException {
        // Only Integer takes the setInt path; a Long or Double falls through to checkIsString like
        // any other non-Integer value.
        if (value instanceof Integer) {
            ps.setInt(i, ((Integer) value).intValue());
        } else {
            checkIsString(ps, i, value, columnType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String value) throws Exception {
        Number val = GeneralUtils.objectToNumber(value, true);
        if (val != null) {
            // The parsed Number is rebuilt from its toString as a BigDecimal, so any fraction it
            // holds is bound unchanged rather than narrowed to int.
            ps.setBigDecimal(i, new BigDecimal(val.toString()));
        } else {
            throw new NumberFormatException("Invalid Number Format!");
        }
    }

    public Object getValue(ResultSet rs, int index, int type) throws SQLException {
        return getIntegerValue(rs, index);
    }
}
