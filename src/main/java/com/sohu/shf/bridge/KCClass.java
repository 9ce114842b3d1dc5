package com.sohu.shf.bridge;

/** A native class that a page's script may call, under the name it gives; its public static methods are called. */
public interface KCClass {

    String getClassName();
}
