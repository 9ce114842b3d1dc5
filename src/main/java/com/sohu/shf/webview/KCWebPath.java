package com.sohu.shf.webview;

import android.content.Context;

/** Where the web pages live: files/html, the deployed pages in its res folder. */
public class KCWebPath {

    private final String rootPath;

    public KCWebPath(Context context) {
        rootPath = context.getFilesDir().getAbsolutePath() + "/html";
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getResRootPath() {
        return rootPath + "/res";
    }
}
