package com.fr.stable.xml;

/**
 * XML helpers.
 */
public class StableXMLUtils {

    private StableXMLUtils() {
    }

    /**
     * Makes text usable as an XML tag name: every character that may not appear in a name becomes
     * '_', and '_' is put in front when the first character may not start a name. Valid names such
     * as java.naming.factory.initial stay as they are.
     *
     * @param text the text, null stays null
     * @return the encoded text
     */
    public static String xmlAttrEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 1);
        // Empty text becomes "_". "1a" becomes "_1a", since a digit may not start a name.
        if (text.length() == 0 || !(Character.isLetter(text.charAt(0)) || text.charAt(0) == '_')) {
            sb.append('_');
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Non-ASCII letters stay. Example: "a b:c" becomes "a_b_c", so ':' is replaced too.
            sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
        }
        return sb.toString();
    }
}
