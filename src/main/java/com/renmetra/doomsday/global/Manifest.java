/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.renmetra.doomsday.global;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renmetra.doomsday.global.permission.C2D_MESSAGE";
    }
}
