/*
 * Holds the name of the app's custom JPush message permission.
 */
package com.priralio.system;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.priralio.system.permission.JPUSH_MESSAGE";
    }
}
