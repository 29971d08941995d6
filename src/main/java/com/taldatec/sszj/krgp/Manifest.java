/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.taldatec.sszj.krgp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.taldatec.sszj.krgp.permission.C2D_MESSAGE";
    }
}
