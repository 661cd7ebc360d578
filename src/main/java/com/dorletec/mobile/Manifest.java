/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.dorletec.mobile;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.dorletec.mobile.production.permission.C2D_MESSAGE";
    }
}
