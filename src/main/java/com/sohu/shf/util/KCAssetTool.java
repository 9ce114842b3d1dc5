/*
 * Copies an asset, or an asset folder tree, out of the app package into the file system: copyDir
 * recurses through folders and copyAssetFile writes each file.
 */
package com.sohu.shf.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the app's assets into the file system. */
public class KCAssetTool {

    private final Context context;

    public KCAssetTool(Context context) {
        this.context = context;
    }

    /** Copies an asset folder with all that it holds, or a single asset file, into destDir. */
    public void copyDir(String assetPath, String destDir) throws IOException {
        // An asset with no children, an empty folder included, is copied as a file.
        String[] children = context.getAssets().list(assetPath);
        if (children == null || children.length == 0) {
            copyAssetFile(assetPath, destDir + "/" + new File(assetPath).getName());
            return;
        }
        createDir(new File(destDir));
        for (String child : children) {
            // The folder is recreated under destDir by its own name: copyDir("www", "/d") passes
            // www/js/a.js through copyDir("www/js", "/d/www"), which writes /d/www/js/a.js.
            copyDir(assetPath + "/" + child, destDir + "/" + new File(assetPath).getName());
        }
    }

    public void createDir(File dir) throws IOException {
        // Succeeds when the folder already exists; throws if it can't be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
    }

    public void copyAssetFile(String assetPath, String destPath) throws IOException {
        File dest = new File(destPath);
        // Parent folders are made first, so destPath may point into a tree that doesn't exist yet;
        // an existing file is overwritten.
        createDir(dest.getParentFile());
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
