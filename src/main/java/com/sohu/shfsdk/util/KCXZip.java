/*
 * Extracts each entry of a zip file into a folder, stopping with an IOException at the first entry
 * whose resolved path leaves that folder.
 */
package com.sohu.shfsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class KCXZip {

    /** Unpacks a zip file into outDir. */
    public static void UnZipFolder(String zipFile, String outDir) throws Exception {
        // Canonical paths are used on both sides, so .. and links are resolved before the prefix
        // check.
        File root = new File(outDir).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName()).getCanonicalFile();
                // For example, an entry ../x resolves beside outDir and fails this check; files
                // written before it stay.
                if (!target.getPath().startsWith(root.getPath())) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file's entry may come before its folder's entry, so parent folders are made
                // here too.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
