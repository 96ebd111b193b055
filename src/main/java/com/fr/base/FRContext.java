/*
 * Gives static access to the logger; each call asks FRLoggerFactory afresh.
 */
package com.fr.base;

import com.fr.log.FRLoggerFactory;
import com.fr.log.FRLoggerProvider;

public class FRContext {
    private FRContext() {
    }

    public static FRLoggerProvider getLogger() {
        return FRLoggerFactory.getLogger();
    }
}
