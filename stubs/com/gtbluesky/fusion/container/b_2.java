// Stand-in for the Fusion hybrid-stack library (not served), under the short generated names the
// app calls: e = build a container fragment for a route, i = build the intent of a container
// activity for a route.
package com.gtbluesky.fusion.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class b_2 {
    public static final String ROUTE_NAME = "ROUTE_NAME";
    public static final String ROUTE_ARGS = "ROUTE_ARGS";
    public static final String TRANSPARENT = "TRANSPARENT";
    public static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";

    private b_2() {
    }

    public static <T extends FusionFragment> T e(Class<T> clazz, String routeName, Map<String, Object> routeArgs,
                                                 boolean transparent) {
        try {
            T fragment = clazz.getDeclaredConstructor().newInstance();
            Bundle arguments = new Bundle();
            arguments.putString(ROUTE_NAME, routeName);
            arguments.putSerializable(ROUTE_ARGS, routeArgs == null ? null : new HashMap<>(routeArgs));
            arguments.putBoolean(TRANSPARENT, transparent);
            fragment.setArguments(arguments);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
        }
    }

    public static Intent i(Context context, Class<? extends Activity> clazz, String routeName,
                           Map<String, Object> routeArgs, boolean transparent, int backgroundColor) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ROUTE_NAME, routeName);
        intent.putExtra(ROUTE_ARGS, routeArgs == null ? null : (Serializable) new HashMap<>(routeArgs));
        intent.putExtra(TRANSPARENT, transparent);
        intent.putExtra(BACKGROUND_COLOR, backgroundColor);
        return intent;
    }
}
