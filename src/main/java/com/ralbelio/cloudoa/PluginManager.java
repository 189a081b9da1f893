package com.ralbelio.cloudoa;

import android.content.Context;

// SHELL: the IM part fills this in.
public class PluginManager {
    public static void initRuntimePlugin(Context context) {
    }

    public static void detachOfflinePushSdk() {
    }
}
