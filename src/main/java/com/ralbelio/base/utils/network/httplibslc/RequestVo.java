package com.ralbelio.base.utils.network.httplibslc;

import java.util.HashMap;

/**
 * One request: the full URL and its parameters.
 */
public class RequestVo {
    public String requestUrl;
    public HashMap<String, ? super String> requestDataMap;
}
