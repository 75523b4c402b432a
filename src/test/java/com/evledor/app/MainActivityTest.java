package com.evledor.app;

import static com.evledor.app.TestSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import site.NewsSite;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshStore() {
        ReflectionHelpers.setStaticField(Store.class, "instance", null);
    }

    @Test
    public void launcherJoinsChannelsBookmarksAccountAndSettings() throws Exception {
        NewsSite site = TestSite.get();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        JobScheduler jobs = a.getSystemService(JobScheduler.class);
        assertEquals(1, jobs.getAllPendingJobs().size());

        ListView channels = a.findViewById(R.id.channelList);
        waitFor(() -> channels.getCount() == 3);
        shadowOf(channels).performItemClick(0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("要闻", open.getStringExtra("name"));
        assertEquals(1, open.getIntExtra("classid", 0));

        a.findViewById(R.id.navBookmarks).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bookmarkEmpty).getVisibility());
        Store.get(a).save(Api.detail(5));
        c.pause().resume();
        ListView bookmarks = a.findViewById(R.id.bookmarkList);
        assertEquals(5, ((Api.Item) bookmarks.getItemAtPosition(0)).id);
        assertEquals(View.GONE, a.findViewById(R.id.bookmarkEmpty).getVisibility());

        a.findViewById(R.id.navProfile).performClick();
        waitFor(() -> site.lastCode != null);
        ((EditText) a.findViewById(R.id.loginUser)).setText("demo");
        ((EditText) a.findViewById(R.id.loginPass)).setText("demo123");
        ((EditText) a.findViewById(R.id.loginKey)).setText("0");
        a.findViewById(R.id.loginSubmit).performClick();
        TextView error = a.findViewById(R.id.loginError);
        waitFor(() -> error.length() > 0 && site.lastCode != null);
        assertEquals("验证码不正确", error.getText().toString());

        ((EditText) a.findViewById(R.id.loginKey)).setText(site.lastCode);
        a.findViewById(R.id.loginSubmit).performClick();
        TextView info = a.findViewById(R.id.memberInfo);
        waitFor(() -> info.getVisibility() == View.VISIBLE);
        assertTrue(info.getText().toString().startsWith("demo\n普通会员"));
        assertEquals(View.GONE, a.findViewById(R.id.loginCard).getVisibility());
        a.findViewById(R.id.memberLogout).performClick();
        waitFor(() -> a.findViewById(R.id.loginCard).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.switchNotify).performClick();
        assertFalse(Prefs.notifyEnabled(a));
        assertEquals(0, jobs.getAllPendingJobs().size());
        a.findViewById(R.id.switchNight).performClick();
        assertEquals(Prefs.THEME_DARK, Prefs.theme(a));
    }
}
