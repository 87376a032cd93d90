// In-memory stand-in for Firebase core (com.google.firebase:firebase-common): no Google servers.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    /** The stand-ins' state (accounts, database, topics, token) and the process it belongs to. */
    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static Object process;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Makes the default app once; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
        }
        return defaultApp;
    }

    /**
     * The one instance of a stand-in in this process: state lives as long as the app's process
     * (its Application object), as Firebase's local state does.
     */
    public static synchronized <T> T perProcess(Class<T> type, Supplier<T> make) {
        Object current;
        try {
            current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (current != process) {
            instances.clear();
            process = current;
        }
        return type.cast(instances.computeIfAbsent(type, t -> make.get()));
    }
}
