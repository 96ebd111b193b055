package com.fr.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The library's logger, written over java.util.logging.
 */
public class FRLoggerProvider {
    private final Logger logger;

    /**
     * The constructor is package-private, so only FRLoggerFactory creates these.
     */
    FRLoggerProvider(Logger logger) {
        this.logger = logger;
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void error(String msg) {
        logger.severe(msg);
    }

    public void error(String msg, Throwable e) {
        logger.log(Level.SEVERE, msg, e);
    }

    /**
     * Errors a server administrator should see; logged as SEVERE like the others.
     */
    public void errorWithServerLevel(String msg, Throwable e) {
        // This uses the same SEVERE level as error(msg, e). Only the method name tells the two
        // apart.
        logger.log(Level.SEVERE, msg, e);
    }
}
