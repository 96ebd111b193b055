package com.fr.log;

import java.util.logging.Logger;

public class FRLoggerFactory {
    /**
     * One shared provider over the java.util.logging logger named com.fr, returned by every call.
     */
    private static final FRLoggerProvider LOGGER = new FRLoggerProvider(Logger.getLogger("com.fr"));

    private FRLoggerFactory() {
    }

    public static FRLoggerProvider getLogger() {
        return LOGGER;
    }
}
