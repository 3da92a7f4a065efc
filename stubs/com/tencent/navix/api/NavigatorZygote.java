// Stand-in for the Tencent NavX navigation SDK (not served): the entry point to its services, one
// set per application.
package com.tencent.navix.api;

import android.content.Context;
import com.tencent.navix.api.location.LocationApi;
import com.tencent.navix.api.navigator.NavigatorDrive;

public final class NavigatorZygote {
    private static NavigatorZygote instance;
    private final Context context;
    private final LocationApi locationApi;
    private final NavigatorDrive navigatorDrive;

    private NavigatorZygote(Context context) {
        this.context = context;
        locationApi = new LocationApi(context);
        navigatorDrive = new NavigatorDrive(locationApi);
    }

    public static synchronized NavigatorZygote with(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new NavigatorZygote(app);
        }
        return instance;
    }

    private NavigatorConfig config;
    private boolean started;

    /** Takes the start-up settings; the user must have agreed to the privacy terms. */
    public void init(NavigatorConfig config) {
        if (!config.userAgreedPrivacy) {
            throw new IllegalStateException("the navigator starts only after the privacy agreement");
        }
        this.config = config;
    }

    public void start() {
        if (config == null) {
            throw new IllegalStateException("init the navigator before starting it");
        }
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public LocationApi locationApi() {
        return locationApi;
    }

    /** The navigator of the given kind; only driving is offered. */
    @SuppressWarnings("unchecked")
    public <T> T navigator(Class<T> kind) {
        if (kind != NavigatorDrive.class) {
            throw new IllegalArgumentException("no navigator " + kind);
        }
        return (T) navigatorDrive;
    }
}
