/*
 * Posts notifications through the wrapped Context on one channel, plays the default sound, and
 * checks whether the app is in the foreground. Both showNotificationMessage overloads build
 * through builder() and post through notify(), which creates the channel on Android O and later
 * before every post. The picture variant reads imageUrl on the calling thread before posting and
 * falls back to the text variant when no bitmap results. Text and picture notifications use
 * different Config ids, so one never replaces the other, but a new one of the same kind replaces
 * the last.
 */
package com.belbevik.myfleetvigil.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belbevik.myfleetvigil.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Push message helpers of the fleet app: whether the app is in the background, the notification
 * sound, a notification that opens the given intent, and clearing the notification area.
 */
public class NotificationUtils {

    /**
     * builder and notify must use the same id, or on Android O and later the notification has no
     * channel and is not shown.
     */
    private static final String CHANNEL_ID = "Channel_id";

    private final Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shows the message as a notification; tapping it starts the intent.
     */
    public void showNotificationMessage(String appName, String title, String message, Intent intent) {
        // A fixed id, so each text notification replaces the previous one instead of stacking.
        notify(Config.NOTIFICATION_ID, builder(appName, title, message, intent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)));
    }

    /**
     * Same, with the picture at imageUrl under the text; without a readable picture the text alone.
     */
    public void showNotificationMessage(String appName, String title, String message, Intent intent, String imageUrl) {
        // A blocking network read on the calling thread; it yields null on any failure or on data
        // that does not decode as an image.
        Bitmap picture = getBitmapFromURL(imageUrl);
        if (picture == null) {
            showNotificationMessage(appName, title, message, intent);
            return;
        }
        notify(Config.NOTIFICATION_ID_BIG_IMAGE, builder(appName, title, message, intent)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message)));
    }

    private NotificationCompat.Builder builder(String appName, String title, String message, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and posting a new one updates the extras of the intent behind older ones.
        // FLAG_IMMUTABLE states the mutability that Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.small_aryalogo)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(appName)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    private void notify(int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset its importance, so repeating
            // this on each post is harmless. IMPORTANCE_HIGH allows heads-up display.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Config.APP_NAME,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(id, builder.build());
    }

    private static Bitmap getBitmapFromURL(String imageUrl) {
        // try-with-resources closes the stream. Any exception, including a malformed or null URL,
        // becomes null, which sends the caller to the text-only notification.
        try (InputStream in = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plays the device's default notification sound.
     */
    public void playNotificationSound() {
        try {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, sound);
            // getRingtone returns null when the sound cannot be resolved; then nothing plays.
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True unless one of the app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which counts as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only IMPORTANCE_FOREGROUND counts; a process that is merely visible is reported as
            // background.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (pkg.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Removes all of the app's notifications from the notification area.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes only notifications this app posted.
        manager.cancelAll();
    }
}
