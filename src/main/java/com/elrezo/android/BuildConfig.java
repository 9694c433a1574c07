package com.elrezo.android;

public final class BuildConfig {
    /**
     * Whether we are in debug mode.
     */
    public static final boolean DEBUG = true;
}
