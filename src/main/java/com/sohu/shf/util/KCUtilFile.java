package com.sohu.shf.util;

import java.io.File;

public class KCUtilFile {

    /** Deletes a file, or a folder with all that it holds. */
    public static void deleteRecyle(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecyle(child);
            }
        }
        file.delete();
    }
}
