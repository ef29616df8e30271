/*
 * Turns incoming push intents into system notifications. handleIntent reads notification_type, id,
 * message and image_path extras, picks the target activity by type, wraps it in a PendingIntent
 * and calls generateNotification. That method creates a channel on Android O and newer, downloads
 * the optional image for a big-picture style, and posts the result. notifManager is cached across
 * calls. Every post uses the same notification id, so each new push replaces the one currently
 * shown.
 */
package com.ralvelia.dahisarconnect;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralvelia.dahisarconnect.Helper.NotificationPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ServiceMessaging extends FirebaseMessagingService {


    NotificationManager notifManager;

    @Override
    public void handleIntent(Intent intent) {
        // The base class runs first, then the raw intent extras are read directly.
        super.handleIntent(intent);

        String notification_type = intent.getStringExtra("notification_type");
        // A message without a type is none of this app's pushes: nothing to route or show.
        if (notification_type == null) {
            return;
        }

        String id = intent.getStringExtra("id");
        String message = intent.getStringExtra("message");
        String imageString = "";



        // Tips, News and Video get an image URL built from BASE_URL plus image_path. ComplainReply
        // keeps the empty string, which generateNotification treats as no picture.
        if (notification_type.equalsIgnoreCase("Tips") || notification_type.equalsIgnoreCase("News")|| notification_type.equalsIgnoreCase("Video")) {
            imageString = new GlobalData(getApplication()).BASE_URL;
            imageString = imageString + intent.getStringExtra("image_path");

            Log.e("CVhce image",imageString);

        }
        if(notification_type.equalsIgnoreCase("Tips") || notification_type.equalsIgnoreCase("News")){
            Intent notificationIntent = new Intent(this,NewsDetailActivity.class);
            notificationIntent.putExtra("news_id",id);
            // With request code 0 and FLAG_UPDATE_CURRENT, pending intents for the same activity
            // share one identity, and their extras are overwritten by the latest push.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            generateNotification("Checkout The Latest " + notification_type, notification_type, message, pendingIntent, imageString);
        }
        else if (notification_type.equalsIgnoreCase("ComplainReply")) {

            Intent notificationIntent = new Intent(this, ComplainDetailsActivity.class);
            notificationIntent.putExtra("complain_id", id);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            generateNotification("Admin Replied To Your Complaint", notification_type, message, pendingIntent, imageString);
        }else if(notification_type.equalsIgnoreCase("video")){

            Intent notificationIntent = new Intent(this,YoutubeActivity.class);
            // Keeps the text after the last '=', e.g. "watch?v=abc123" gives "abc123". With no
            // '=', lastIndexOf returns -1, so the whole id is passed.
            notificationIntent.putExtra("url",id.substring(id.lastIndexOf("=") + 1, id.length()));
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            generateNotification("Loading Video", notification_type, message, pendingIntent, imageString);


        } else {

            imageString = new GlobalData(getApplication()).BASE_URL;
            imageString = imageString + intent.getStringExtra("image_path");

            Log.e("CVhce image",imageString);

            Intent notificationIntent = new Intent(this, OfferDetailsActivity.class);
            notificationIntent.putExtra("id", id);
            notificationIntent.putExtra("from", "noti");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            generateNotification("Check out the new offer", notification_type, message, pendingIntent,imageString);
        }



        Log.e("Check Received Data", notification_type + " " + id + " " + message + " " + imageString);


    }


    /**
     * Builds and posts one notification; an empty image string gives a plain text notification,
     * anything else is fetched as a URL for the big picture.
     */
    private void generateNotification(String title, String notificationType, String body, PendingIntent pendingIntent,String image) {
        // The preference flag is set before the notification is built, so it is set even if the
        // image download fails.
        new NotificationPreferences(this).setNotifications(true);


        Bitmap bitmap = null;
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // Channel ids come from the title, e.g. "Admin Replied To Your Complaint1", so each
        // distinct title gets its own channel. Tips and News get separate ones because their
        // titles include the type.
        String channelId = title + "1";// The id of the channel.
        NotificationCompat.Builder mBuilder;

        // Fetched once and reused by later calls on this service instance.
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = notifManager.getNotificationChannel(channelId);
            // An existing channel is reused as is, so its name, description and vibration stay as
            // set by the first notification with that title.
            if (mChannel == null) {
                mChannel = new NotificationChannel(channelId, title, importance);
                mChannel.setDescription(body);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notifManager.createNotificationChannel(mChannel);
            }
            mBuilder = new NotificationCompat.Builder(this, channelId);
            // The image is downloaded synchronously. On an IOException the style is still
            // attached, but without a picture.
            if (!image.equals("")) {
                //setBigView
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

                try { InputStream in = new URL(image).openConnection().getInputStream();
                    // decodeStream returns null for data it cannot decode, leaving the big picture
                    // empty.
                    bitmap  = BitmapFactory.decodeStream(in);
                    in.close();
                    bigPictureStyle.bigPicture(bitmap);
                } catch(IOException e) {
                    System.out.println(e);
                }


                mBuilder.setContentTitle(title)
                        .setSmallIcon(R.drawable.notif_icon)
                        .setContentText(body)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setTicker(body)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setStyle(bigPictureStyle);
            } else {
                mBuilder.setContentTitle(title)
                        .setSmallIcon(R.drawable.notif_icon)
                        .setContentText(body)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setTicker(body)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            }
        } else {

            // Before Android O there are no channels, so PRIORITY_HIGH stands in for the channel
            // importance used above.
            mBuilder = new NotificationCompat.Builder(this);
            if (!image.equals("")) {
                //setBigView
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

                try { InputStream in = new URL(image).openConnection().getInputStream();
                    bitmap  = BitmapFactory.decodeStream(in);
                    in.close();
                    bigPictureStyle.bigPicture(bitmap);
                } catch(IOException e) {
                    System.out.println(e);
                }


                mBuilder.setContentTitle(title)
                        .setSmallIcon(R.drawable.notif_icon)
                        .setContentText(body)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setTicker(body)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setStyle(bigPictureStyle);
            } else {
                mBuilder.setContentTitle(title)
                        .setSmallIcon(R.drawable.notif_icon)
                        .setContentText(body)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setTicker(body)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setPriority(Notification.PRIORITY_HIGH);
            }

        }

        Notification notification = mBuilder.build();

        // The fixed id 1002 makes each new notification replace the previous one instead of adding
        // to it.
        notifManager.notify(1002, notification);

    }

}
