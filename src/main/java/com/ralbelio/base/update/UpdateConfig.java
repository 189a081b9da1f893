/*
 * One shared instance holds the base URL, system type and update address used to look for updates;
 * each setter replaces the previous value.
 */
package com.ralbelio.base.update;

/**
 * Where the app looks for its updates.
 */
public class UpdateConfig {
    private static final UpdateConfig mInstance = new UpdateConfig();
    private String baseUrl;
    private String sysType;
    private String getUpdateURL;

    public static UpdateConfig getInstance() {
        return mInstance;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public void setGetUpdateURL(String getUpdateURL) {
        this.getUpdateURL = getUpdateURL;
    }
}
