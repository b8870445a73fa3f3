/*
 * Declares one permission name string as a nested compile-time constant.
 */
package com.lanrivex.hiepkhachgiangho;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanrivex.hiepkhachgiangho.permission.C2D_MESSAGE";
    }
}
