package com.fr.locale;

public class InterProviderFactory {
    /**
     * One shared provider, created at class loading, returned by every call.
     */
    private static final InterProvider PROVIDER = new InterProvider();

    private InterProviderFactory() {
    }

    public static InterProvider getProvider() {
        return PROVIDER;
    }
}
