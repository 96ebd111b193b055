/*
 * Closes JDBC result sets, statements and connections and swallows whatever Exception a close
 * throws. The short close overloads only forward to the closeX methods, so both spellings behave
 * the same.
 */
package com.fr.data.core.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Quiet, null-safe closing of JDBC resources.
 */
public class DBUtils {
    private DBUtils() {
    }

    public static void close(ResultSet resultSet) {
        closeResultSet(resultSet);
    }

    /**
     * The overload is picked by the argument's static type, so a PreparedStatement or
     * CallableStatement lands here.
     */
    public static void close(Statement statement) {
        closeStatement(statement);
    }

    public static void close(Connection connection) {
        closeConnection(connection);
    }

    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                // Catching Exception, not only SQLException, also swallows a runtime failure
                // thrown by a driver's close.
                resultSet.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeConnection(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception ignored) {
            }
        }
    }
}
