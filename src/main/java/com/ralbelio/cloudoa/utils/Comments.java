/*
 * Keeps the OA server's endpoint addresses as static strings that resetUrl rebuilds from one host,
 * which it also passes to HostRef. The address fields stay null until resetUrl has run once, so it
 * must be called before any request reads them.
 */
package com.ralbelio.cloudoa.utils;

import com.ralbelio.base.HostRef;

/**
 * The OA server's addresses, all on the host that resetUrl was given last.
 */
public class Comments {
    private static String host = "";

    public static String CHECK_LOGIN_ADDRESS;
    public static String LOGIN_URL;
    public static String CHECK_DEVICE_ID;
    public static String BIND_DEVICE_ID;
    public static String SIGN_ON_USER_INFO_URL;
    public static String SIGN_ON_HISTORY_URL;
    public static String SIGN_ON_REQUEST_NEW_URL;
    public static String SIGNIN_FACE_UP;
    public static String UPLOAD_IMG_PATH;
    public static String MANAGE_PERSON_URL;
    public static String MY_DOCUMENT_CSPEOPLE_NEW;

    public static void resetUrl(String newHost) {
        host = newHost.endsWith("/") ? newHost : newHost + "/";
        HostRef.setHostUrl(host);
        CHECK_LOGIN_ADDRESS = host + "base/login/getServerAddress.htm";
        LOGIN_URL = host + "base/authoriza/loginExt/login.htm";
        CHECK_DEVICE_ID = host + "base/authoriza/loginExt/checkDevice.htm";
        BIND_DEVICE_ID = host + "base/authoriza/loginExt/bindDevice.htm";
        SIGN_ON_USER_INFO_URL = host + "quarter/attendance/punch/info.htm";
        SIGN_ON_HISTORY_URL = host + "quarter/attendance/punch/history.htm";
        SIGN_ON_REQUEST_NEW_URL = host + "quarter/attendance/punch/punch.htm";
        SIGNIN_FACE_UP = host + "quarter/attendance/face/compare.htm";
        UPLOAD_IMG_PATH = host + "base/file/upload.htm";
        MANAGE_PERSON_URL = host + "base/contact/managers.htm";
        MY_DOCUMENT_CSPEOPLE_NEW = host + "base/contact/deptTree.htm";
    }

    public static String getHost() {
        return host;
    }
}
