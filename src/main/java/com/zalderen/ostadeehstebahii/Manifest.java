/*
 * Holds the app's C2D_MESSAGE permission name, which is the package name followed by
 * ".permission.C2D_MESSAGE".
 */
package com.zalderen.ostadeehstebahii;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalderen.ostadeehstebahii.permission.C2D_MESSAGE";
    }
}
