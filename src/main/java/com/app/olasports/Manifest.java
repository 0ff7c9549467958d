/*
 * Holds one custom permission name string as a compile-time constant.
 */
package com.app.olasports;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.app.olasports.permission.JPUSH_MESSAGE";
    }
}
