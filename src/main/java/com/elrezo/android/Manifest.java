/*
 * Holds permission name strings as constants in a nested class for lookup by code.
 */
package com.elrezo.android;

public final class Manifest {
    public static final class permission {
        public static final String GetuiService = "getui.permission.GetuiService";
        public static final String JPUSH_MESSAGE = "com.ralvirio.android.permission.JPUSH_MESSAGE";
    }
}
