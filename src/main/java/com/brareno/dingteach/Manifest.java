/*
 * Holds the app's custom push-message permission name as a constant string.
 */
package com.brareno.dingteach;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.brareno.dingteach.permission.JPUSH_MESSAGE";
    }
}
