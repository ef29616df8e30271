/*
 * On a Firebase token refresh, reads the new token and the stored entity id, and only logs which
 * case applies: no stored id, no network, or an update is needed. It sends nothing to a server
 * itself.
 */
package com.ralvelia.dahisarconnect;

import android.util.Log;

import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class ServiceInstanceId extends FirebaseInstanceIdService {
    private static final String TAG = "ServiceInstanceId";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // A null id is taken to mean no logged-in user, so no update is required.
        String customerId = new LoginPreferences(this).getEntityId();

        Log.e(TAG, "Refreshed token: " + refreshedToken);

        // An update is only needed once an entity id is stored
        if (customerId != null) {
            NetworkConnection networkConnection = new NetworkConnection();
            if (networkConnection.checkInternetConnection(this)) {
                Log.e(TAG, "Need to update ID");
            } else {
                Log.e(TAG, "No network. cannot update");
            }
        } else {
            Log.e(TAG, "No customer id. no need to update");
        }

    }


}
