package net.tellania.netdiskclient.pojo;

/** One file of a result page: its name and its size as the page shows it. */
public class FileDetailPojo {

    private final String fileName;
    private final String fileSize;

    public FileDetailPojo(String fileName, String fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }
}
