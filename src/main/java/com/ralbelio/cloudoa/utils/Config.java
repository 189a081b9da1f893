/*
 * Holds the face SDK key, secret, license id, license file name and face group id as public static
 * fields that are not final.
 */
package com.ralbelio.cloudoa.utils;

/**
 * 该类用来配置apiKey ，secretkey，licenseName
 */
public class Config {

    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "替换为你的secretKey(sk)";
    public static String licenseID = "替换为你的licenseID";
    public static String licenseFileName = "idl-license.face-android";
    public static String groupID = "替换为你的人脸组groupID";//用户定义的组ID
}
