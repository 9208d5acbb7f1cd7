// Stand-in for Firebase Instance ID's token service, written from the app's calls: the real one
// needs a Firebase project and Google's servers, which this machine lacks. Each app process gets an
// instance id, and a sender's token is made from it, as the real service gives one token per sender.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken(String senderId, String scope) throws IOException {
        if (senderId == null || senderId.trim().isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return id + ":" + scope + "-" + senderId.trim();
    }
}
