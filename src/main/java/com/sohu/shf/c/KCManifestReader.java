/*
 * Parses the stream as UTF-8 properties into a KCManifest, with version defaulting to "0" and
 * minAppVersion to empty; read leaves the stream open for the caller to close.
 */
package com.sohu.shf.c;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** Reads a web bundle's manifest: lines "version=..." and "minAppVersion=...". */
public class KCManifestReader {

    public static KCManifest read(InputStream in) throws IOException {
        Properties manifest = new Properties();
        manifest.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        return new KCManifest(manifest.getProperty("version", "0"), manifest.getProperty("minAppVersion", ""));
    }
}
