// Stand-in for the device location SDK's client. It keeps its listeners and option and tracks
// start/stop; it has no GPS of its own: a fix reaches the listeners of the started clients only
// when the device (here: a test or the start command) hands one to deliver().
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> STARTED = new ArrayList<>();

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        synchronized (STARTED) {
            STARTED.add(this);
        }
    }

    public void stop() {
        started = false;
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The device reports a fix (or a failure type) to every started client.
     */
    public static void deliver(BDLocation location) {
        List<LocationClient> clients;
        synchronized (STARTED) {
            clients = new ArrayList<>(STARTED);
        }
        for (LocationClient client : clients) {
            for (BDLocationListener listener : new ArrayList<>(client.listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
