package com.ralbelio.base;

/**
 * The host of the OA server the app talks to now.
 */
public class HostRef {
    private static String hostUrl;

    public static String getHostUrl() {
        return hostUrl;
    }

    public static void setHostUrl(String url) {
        hostUrl = url;
    }
}
