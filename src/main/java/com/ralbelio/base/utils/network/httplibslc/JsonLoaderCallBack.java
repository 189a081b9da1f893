package com.ralbelio.base.utils.network.httplibslc;

/**
 * Receives the result of a JsonLoader request on the main thread.
 */
public interface JsonLoaderCallBack {
    void onJsonDataGetSuccess(Object re_data, int reqcode);

    void onJsonDataGetFailed(int re_code, String re_info, int reqcode);
}
