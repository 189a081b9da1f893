package com.ralbelio.cloudoa.data;

/**
 * Where the server stored an uploaded file.
 */
public class UploadImageBean {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
