/*
 * Keeps a single new-notification flag in a private preferences file named after app_name plus
 * "_notification". setNotifications writes it synchronously through commit, and isNewNotification
 * reads it, returning false until it is first set.
 */
package com.ralvelia.dahisarconnect.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvelia.dahisarconnect.R;

public class NotificationPreferences {
    SharedPreferences notificationPrefs;
    private final String IS_NEW_NOTIFICATION = "new_notification";


    public NotificationPreferences(Context context) {
        notificationPrefs = context.getSharedPreferences(context.getString(R.string.app_name)+"_notification", Context.MODE_PRIVATE);

    }

    public void setNotifications(boolean isNewNotification) {
        SharedPreferences.Editor editor = notificationPrefs.edit();
        editor.putBoolean(IS_NEW_NOTIFICATION, isNewNotification);
        editor.commit();
    }

 public boolean isNewNotification(){
        return notificationPrefs.getBoolean(IS_NEW_NOTIFICATION, false);
    }
}
