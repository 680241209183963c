/*
 * Exposes one permission name string as a nested compile-time constant.
 */
package com.fendatro.icas;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.fendatro.icas.permission.MAPS_RECEIVE";
    }
}
