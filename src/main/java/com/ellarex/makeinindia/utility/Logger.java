/*
 * Static-only helper, with a private constructor that blocks instances, that prints caught
 * exceptions' stack traces under one global switch.
 */
package com.ellarex.makeinindia.utility;

import com.ellarex.makeinindia.Constants;

public class Logger {
    private Logger() {
    }

    /**
     * Prints only while Constants.isLogEnabled is set.
     */
    public static void log(Exception e) {
        if (Constants.isLogEnabled) {
            e.printStackTrace();
        }
    }
}
