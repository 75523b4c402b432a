package com.evledor.app;

import static com.evledor.app.TestSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.NewsSite;

@RunWith(RobolectricTestRunner.class)
public class NewsJobServiceTest {

    /** Creates the service and starts the job as the system does, then waits for jobFinished. */
    private static void runJob() throws Exception {
        NewsJobService s = Robolectric.buildService(NewsJobService.class).create().get();
        s.onStartJob(null);
        waitFor(() -> shadowOf(s).getIsJobFinished());
    }

    @Test
    public void jobNotifiesOnceForNewArticlesAfterASilentFirstRun() throws Exception {
        NewsSite site = TestSite.get();
        android.app.Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        runJob();
        assertEquals(0, shadowOf(nm).size());
        assertFalse(Prefs.seenIds(app).isEmpty());

        site.publish(3, "体育新闻一", "<p>一</p>");
        int newest = site.publish(3, "体育新闻二", "<p>二</p>");
        runJob();
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("2 篇新文章", n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ArticleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(newest, tap.getIntExtra("id", 0));

        nm.cancelAll();
        Prefs.setNotify(app, false);
        String seen = Prefs.seenIds(app);
        site.publish(3, "体育新闻三", "<p>三</p>");
        runJob();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(seen, Prefs.seenIds(app));
    }
}
