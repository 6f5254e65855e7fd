package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase's FirebaseApp, which no registry here serves. The default app is set up
 * from the app's Firebase settings (string resource google_app_id). One Application is one
 * process, so the default app counts only for the Application it was set up for.
 */
public final class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        if (defaultApp == null || defaultApp.applicationContext != context.getApplicationContext()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(defaultApp);
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        // Missing settings throw here. Firebase's initializeApp(Context) returns null instead.
        if (id == 0) {
            throw new IllegalStateException("Firebase settings missing: no google_app_id resource");
        }
        defaultApp = new FirebaseApp(context.getApplicationContext());
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }
}
