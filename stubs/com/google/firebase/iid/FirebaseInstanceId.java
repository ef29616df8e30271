// Stand-in for Firebase's FirebaseInstanceId (firebase-iid, not available here).
// No push service runs on this host, so no device ever has a push token: getToken() returns null,
// as the real one does before a token has been issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
