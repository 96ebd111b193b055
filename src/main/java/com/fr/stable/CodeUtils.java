package com.fr.stable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.fr.data.impl.Connection;

/**
 * Encoding of stored passwords and charset conversion of database text.
 */
public class CodeUtils {

    /**
     * Marks encoded passwords; text without it is taken as plain.
     */
    private static final String PASSWORD_MARK = "___";
    private static final byte[] KEY = {19, 78, 10, 15, 100, 123, 79, 21};

    private CodeUtils() {
    }

    /**
     * Encodes a password: the mark followed by the hex of its UTF-8 bytes XOR'd with a fixed key.
     *
     * @param password the plain password, null stays null
     * @return the encoded password
     */
    public static String passwordEncode(String password) {
        if (password == null) {
            return null;
        }
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(PASSWORD_MARK);
        for (int i = 0; i < bytes.length; i++) {
            int b = (bytes[i] ^ KEY[i % KEY.length]) & 0xFF;
            sb.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Decodes what passwordEncode wrote. Text that is not in that form is returned unchanged.
     *
     * @param text the stored password, null stays null
     * @return the plain password
     */
    public static String passwordDecode(String text) {
        if (text == null || !text.startsWith(PASSWORD_MARK) || (text.length() - PASSWORD_MARK.length()) % 2 != 0) {
            return text;
        }
        byte[] bytes = new byte[(text.length() - PASSWORD_MARK.length()) / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(PASSWORD_MARK.length() + 2 * i), 16);
            int low = Character.digit(text.charAt(PASSWORD_MARK.length() + 2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return text;
            }
            bytes[i] = (byte) (((high << 4) | low) ^ KEY[i % KEY.length]);
        }
        return new String(bytes, StandardCharsets.UTF_8);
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
        return new String(text.getBytes(Charset.forName(database.getOriginalCharsetName())),
                Charset.forName(database.getNewCharsetName()));
    }
}
