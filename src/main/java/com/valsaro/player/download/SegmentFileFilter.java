/*
 * Picks one task's regular files by name prefix: vid 123 gives ".123_", which matches ".123_4" but
 * not ".1234_0" or a directory.
 */
package com.valsaro.player.download;

import java.io.File;
import java.io.FileFilter;

/** The segment files of one task: ".<vid>_<serial>". */
class SegmentFileFilter implements FileFilter {

    private final String prefix;

    SegmentFileFilter(DownloadTask task) {
        prefix = "." + task.downloadInfo.getVid() + "_";
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith(prefix);
    }
}
