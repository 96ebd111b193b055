package com.fr.locale;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized text from com/fr/locale/messages.properties.
 */
public class InterProvider {
    /**
     * The bundle is loaded once per instance for the default locale. A missing bundle throws
     * MissingResourceException here.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("com.fr.locale.messages");

    /**
     * An unknown key is returned as it is.
     */
    public String getLocText(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
