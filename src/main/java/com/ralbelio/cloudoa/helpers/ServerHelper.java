/*
 * Builds the list of servers to log in to from the server_list string array. Each entry is split
 * at its first bar into a display name and a host.
 */
package com.ralbelio.cloudoa.helpers;

import android.content.Context;

import com.ralbelio.cloudoa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The OA servers the app may log in to, from the server_list setting ("name|host" each).
 */
public class ServerHelper {

    public static List<ServerBean> getServerList(Context context) {
        List<ServerBean> list = new ArrayList<>();
        for (String item : context.getResources().getStringArray(R.array.server_list)) {
            String[] parts = item.split("\\|", 2);
            ServerBean bean = new ServerBean();
            bean.setServername(parts[0]);
            bean.setHost(parts[1]);
            list.add(bean);
        }
        return list;
    }

    public static class ServerBean {
        private String host;
        private String servername;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getServername() {
            return servername;
        }

        public void setServername(String servername) {
            this.servername = servername;
        }
    }
}
