/*
 * Posts a single notification that sums up new articles, creating the notification channel first
 * on Android O and later. The notification shows the first article's title and the article count,
 * and tapping it opens that first article in ArticleActivity.
 */
package com.evledor.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.List;

/** Posts system notifications for newly published articles. */
public final class Notify {

    private static final String CHANNEL_ID = "news";
    private static final int NOTIFY_ID = 1001;

    private Notify() {}

    /** Create the notification channel (API 26+). Safe to call repeatedly. */
    static void ensureChannel(Context ctx) {
        // Notification channels only exist from API 26 onward. On older versions the builder's
        // channel id is not used, so there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        if (nm == null) return;
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel ch = new NotificationChannel(
                    CHANNEL_ID,
                    ctx.getString(R.string.channel_news),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ch.setDescription(ctx.getString(R.string.channel_news_desc));
            ch.enableLights(false);
            ch.enableVibration(true);
            nm.createNotificationChannel(ch);
        }
    }

    /** Notify the user about newly published articles. */
    static void newArticles(Context ctx, List<Api.Item> fresh) {
        if (fresh.isEmpty()) return;
        ensureChannel(ctx);

        Api.Item top = fresh.get(0);
        // FLAG_ACTIVITY_NEW_TASK is needed because ctx may be a service or another non-activity
        // context.
        Intent open = new Intent(ctx, ArticleActivity.class)
                .putExtra("id", top.id)
                .putExtra("title", top.title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the newest top article.
        PendingIntent pi = PendingIntent.getActivity(
                ctx, NOTIFY_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // For three items, the text is the first title followed by the count 3.
        String body = fresh.size() == 1
                ? top.title
                : top.title + " 等 " + fresh.size() + " 条";

        NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(ctx.getString(R.string.new_articles, fresh.size()))
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

        try {
            // The fixed NOTIFY_ID makes each post replace the previous notification instead of
            // stacking another.
            NotificationManagerCompat.from(ctx).notify(NOTIFY_ID, b.build());
        } catch (SecurityException ignored) {
            // Notification permission not granted.
        }
    }
}
