// A stand-in for Firebase Cloud Messaging's instance id, the push service that Google Play services
// runs on a device and that can't be had here. Each install of the app gets one push token per
// sender and scope, made at the first request and kept in the app's preferences, as the service
// keeps it. OneSignal's PushRegistratorFCM asks it for the token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstanceId {
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance(FirebaseApp app) {
        return new FirebaseInstanceId(app);
    }

    public String getToken(String senderId, String scope) {
        SharedPreferences tokens = app.getApplicationContext().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String key = senderId + "|" + scope;
        synchronized (FirebaseInstanceId.class) {
            String token = tokens.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                tokens.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
