/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.example.homeservice;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.homeservice.permission.JPUSH_MESSAGE";
    }
}
