/*
 * Declares the permission names built from this package name, which the push receiver's comment
 * says must be set for push broadcasts.
 */
package net.tellania.netdiskclient;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.tellania.netdiskclient.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "net.tellania.netdiskclient.permission.JPUSH_MESSAGE";
    }
}
