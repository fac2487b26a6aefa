/*
 * Holds the name of a custom permission as a compile-time string constant.
 */
package com.cydenex.mCamView;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cydenex.mCamView.permission.C2D_MESSAGE";
    }
}
