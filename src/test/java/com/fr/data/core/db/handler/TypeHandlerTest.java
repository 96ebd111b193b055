package com.fr.data.core.db.handler;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TypeHandlerTest {
    private static final AbstractSQLTypeHandler[] HANDLERS = {new DoubleTypeHandler(), new FloatTypeHandler(),
            new IntegerTypeHandler(), new LongTypeHandler(), new ShortTypeHandler()};
    private static final String[] SQL = {"DOUBLE PRECISION", "REAL", "INT", "BIGINT", "SMALLINT"};
    private static final int[] TYPES = {Types.DOUBLE, Types.REAL, Types.INTEGER, Types.BIGINT, Types.SMALLINT};

    private static Object roundTrip(Connection conn, int h, Object value) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT CAST(? AS " + SQL[h] + ")")) {
            HANDLERS[h].setValue(ps, 1, value, TYPES[h]);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return HANDLERS[h].getValue(rs, 1, TYPES[h]);
        }
    }

    @Test
    void bindsAndReadsNumbers() throws Exception {
        Object[] seven = {7.0, 7.0f, 7, 7L, 7};
        Object[] twelve = {12.0, 12.0f, 12, 12L, 12};
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:typeHandlers1")) {
            for (int h = 0; h < HANDLERS.length; h++) {
                assertEquals(seven[h], roundTrip(conn, h, 7));
                assertEquals(twelve[h], roundTrip(conn, h, " 12"));
            }
        }
    }

    @Test
    void nullEmptyAndBadText() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:typeHandlers2")) {
            for (int h = 0; h < HANDLERS.length; h++) {
                assertNull(roundTrip(conn, h, null));
                assertNull(roundTrip(conn, h, ""));
                int i = h;
                assertThrows(SQLException.class, () -> roundTrip(conn, i, "x"));
            }
        }
    }
}
