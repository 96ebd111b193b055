package com.fr.data;

import com.fr.log.FRLoggerFactory;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Text of CLOB values and readers, and resolution of file values.
 */
public class DataBaseUtils {
    private DataBaseUtils() {
    }

    /**
     * The whole text of the CLOB; null for null. A failure is logged and gives an empty string.
     */
    public static String clob2String(Clob clob) {
        if (clob == null) {
            return null;
        }
        try {
            // reader2String closes the character stream, also when reading fails.
            return reader2String(clob.getCharacterStream());
        } catch (SQLException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
            // Callers cannot tell a failed read from an empty CLOB, since both give an empty
            // string.
            return "";
        }
    }

    /**
     * Reads the reader to its end and closes it; null for null. A failure is logged and gives an
     * empty string.
     */
    public static String reader2String(Reader reader) {
        if (reader == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Reads in chunks of 4096 chars; the chunk size does not limit the total length.
        char[] buf = new char[4096];
        try {
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            return sb.toString();
        } catch (IOException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
            return "";
        } finally {
            // A failure to close is dropped, so text that was fully read is still returned.
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * No file value type lives in this module, so the value is returned itself.
     */
    public static Object resolveFRFileValue(Object value) {
        return value;
    }
}
