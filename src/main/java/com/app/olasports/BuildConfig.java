package com.app.olasports;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
