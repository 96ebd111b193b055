/*
 * Checks five numeric SQL type handlers by binding values through each handler's setValue into
 * H2's SELECT ? and reading back what was bound. HANDLERS and TYPES are parallel arrays, so index
 * h pairs a handler with the JDBC type it receives.
 */
package com.fr.data.core.db.handler;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TypeHandlerTest {
    /**
     * The order here must match TYPES and the expected-value arrays in each test.
     */
    private static final AbstractSQLTypeHandler[] HANDLERS = {new DoubleTypeHandler(), new FloatTypeHandler(),
            new IntegerTypeHandler(), new LongTypeHandler(), new ShortTypeHandler()};
    private static final int[] TYPES = {Types.DOUBLE, Types.REAL, Types.INTEGER, Types.BIGINT, Types.SMALLINT};

    // H2 gives back SELECT ?'s parameter as bound, so the setter shows in the value's class.
    private static ResultSet bind(Connection conn, int h, Object value) throws SQLException {
        PreparedStatement ps = conn.prepareStatement("SELECT ?");
        HANDLERS[h].setValue(ps, 1, value, TYPES[h]);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs;
    }

    @Test
    void bindsNumbersAndTextWithEachHandlersSetter() throws Exception {
        // Numbers convert to the handler's type: 2.9 becomes 2.9f for Float and 2L for Long, and
        // 40000 wraps to -25536 as a short because 40000 - 65536 = -25536.
        Object[] numbers = {2.9, 2.9, 7, 2.9, 40000};
        Object[] fromNumbers = {2.9, 2.9f, 7, 2L, -25536};
        // Text is trimmed and parsed, so " 12.5" becomes 12.5, while the Integer handler binds
        // "3.5" as BigDecimal 3.5 rather than truncating it.
        String[] texts = {" 12.5", " 12.5", "3.5", " 2.9", " 40000"};
        Object[] fromTexts = {12.5, 12.5f, new BigDecimal("3.5"), 2L, -25536};
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:typeHandlers1")) {
            for (int h = 0; h < HANDLERS.length; h++) {
                assertEquals(fromNumbers[h], bind(conn, h, numbers[h]).getObject(1), HANDLERS[h].getClass().getSimpleName());
                assertEquals(fromTexts[h], bind(conn, h, texts[h]).getObject(1), HANDLERS[h].getClass().getSimpleName());
            }
        }
    }

    @Test
    void nullEmptyAndBadText() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:typeHandlers2")) {
            for (int h = 0; h < HANDLERS.length; h++) {
                // Both null and the empty string come back as null from getValue.
                assertNull(HANDLERS[h].getValue(bind(conn, h, null), 1, TYPES[h]));
                assertNull(HANDLERS[h].getValue(bind(conn, h, ""), 1, TYPES[h]));
                // A copy that is effectively final, so the lambda below can capture it.
                int i = h;
                // Unparseable text fails in setValue with an SQLException whose cause is a
                // NumberFormatException with a fixed message.
                Throwable cause = assertThrows(SQLException.class, () -> bind(conn, i, "x")).getCause();
                assertInstanceOf(NumberFormatException.class, cause);
                assertEquals("Invalid Number Format!", cause.getMessage());
            }
        }
    }
}
