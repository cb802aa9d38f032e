/*
 * Holds three custom permission names as string constants in the nested class permission; each
 * name begins with the package name com.telnevan.gaojijiao.
 */
package com.telnevan.gaojijiao;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.telnevan.gaojijiao.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.telnevan.gaojijiao.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.telnevan.gaojijiao.permission.MIPUSH_RECEIVE";
    }
}
