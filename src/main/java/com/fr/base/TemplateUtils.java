package com.fr.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills ${name} placeholders in text.
 */
public class TemplateUtils {

    /**
     * A name runs to the first closing brace, so it cannot contain one; "${}" matches with an
     * empty name.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)}");

    private TemplateUtils() {
    }

    /**
     * Replaces each ${name} with the JVM system property of that name, else the environment
     * variable of that name.
     *
     * @param text the text
     * @return the rendered text
     * @throws IllegalArgumentException when a name is neither a system property nor an environment
     *                                  variable
     */
    public static String render(String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            // A system property wins over an environment variable of the same name; an empty name
            // is rejected like an unknown one.
            String value = name.isEmpty() ? null : System.getProperty(name, System.getenv(name));
            if (value == null) {
                throw new IllegalArgumentException("Unknown template variable: " + name);
            }
            // Quoting keeps "$" and "\" in values literal instead of being read as group
            // references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(sb).toString();
    }
}
