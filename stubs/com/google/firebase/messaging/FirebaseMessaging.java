package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase's FirebaseMessaging, which no registry here serves. The token is made at
 * random for this installation of the default app and stays the same for every call.
 */
public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final FirebaseApp app;
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /**
     * Completes at once with a local UUID. Firebase fetches tokens remotely.
     */
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
