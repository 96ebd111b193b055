package com.fr.stable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.fr.data.impl.Connection;

/**
 * Encoding of stored passwords and charset conversion of database text.
 */
public class CodeUtils {

    /**
     * Marks encoded passwords; text without it is taken as plain.
     */
    private static final String PASSWORD_MARK = "enc:";

    private CodeUtils() {
    }

    /**
     * Encodes a password: the mark followed by the Base64 of its UTF-8 bytes.
     *
     * @param password the plain password, null stays null
     * @return the encoded password
     */
    public static String passwordEncode(String password) {
        if (password == null) {
            return null;
        }
        // Example: "ab" has the UTF-8 bytes 0x61 0x62, which give "enc:YWI=".
        return PASSWORD_MARK + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decodes what passwordEncode wrote. Text that is not in that form is returned unchanged.
     *
     * @param text the stored password, null stays null
     * @return the plain password
     */
    public static String passwordDecode(String text) {
        // Text without the mark passes through, so stored passwords in both forms can be read.
        if (text == null || !text.startsWith(PASSWORD_MARK)) {
            return text;
        }
        try {
            return new String(Base64.getDecoder().decode(text.substring(PASSWORD_MARK.length())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Invalid Base64 after the mark returns the whole text, mark included.
            return text;
        }
    }

    /**
     * Re-decodes text read from the database: its bytes in the connection's original charset are
     * read in the new charset. Unchanged unless both charset names are set.
     *
     * @param text     the text, null stays null
     * @param database the connection setting holding the charset names
     * @return the converted text
     */
    public static String processCharsetDB2Server(String text, Connection database) {
        if (text == null || database == null || StringUtils.isEmpty(database.getOriginalCharsetName())
                || StringUtils.isEmpty(database.getNewCharsetName())) {
            return text;
        }
        // Example: UTF-8 text read as ISO-8859-1 shows "é" as "Ã©". Original ISO-8859-1 with new
        // UTF-8 gives "é" back. Unknown charset names make Charset.forName throw.
        return new String(text.getBytes(Charset.forName(database.getOriginalCharsetName())),
                Charset.forName(database.getNewCharsetName()));
    }
}
