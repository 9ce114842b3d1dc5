package com.valsaro.player.util;

import java.io.File;

public class FileUtils {

    /** Deletes a file, or a folder with all that it holds. */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
