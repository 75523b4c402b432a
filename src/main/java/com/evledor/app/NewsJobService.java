package com.evledor.app;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Background new-article checker run by the system {@link JobScheduler}.
 */
public class NewsJobService extends JobService {

    private static final int JOB_ID = 1001;
    private static final long PERIOD_MS = 60L * 60 * 1000; // 1 hour

    /** Schedule the periodic job if it isn't already pending. */
    static void schedule(Context ctx) {
        JobScheduler js = ctx.getSystemService(JobScheduler.class);
        if (js == null) return;
        for (JobInfo info : js.getAllPendingJobs()) {
            // An existing job is left as is, so repeated calls don't reset its period.
            if (info.getId() == JOB_ID) return; // already scheduled
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(ctx, NewsJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(PERIOD_MS)
                .setPersisted(true)
                .build();
        js.schedule(job);
    }

    /** Cancel the periodic job. */
    static void cancel(Context ctx) {
        JobScheduler js = ctx.getSystemService(JobScheduler.class);
        if (js != null) js.cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Network work must run off the main thread.
        new Thread(() -> {
            try {
                check(this);
            } catch (Exception ignored) {
                // Ignore failures; the next cycle tries again.
            } finally {
                // Always reports completion without retry, even on failure. The periodic schedule
                // brings the next attempt.
                jobFinished(params, false);
            }
        }, "ooow-news-check").start();
        return true; // work continues on the worker thread
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true; // reschedule
    }

    private void check(Context ctx) {
        // Returns before touching the seen list, so it stays as it was while notifications are
        // off.
        if (!Prefs.notifyEnabled(ctx)) return;

        List<Api.Item> latest;
        try {
            latest = Api.latest(15);
        } catch (Exception e) {
            return;
        }
        if (latest.isEmpty()) return;

        String seen = Prefs.seenIds(ctx);
        // An empty pref splits to [""], which matches no id, so firstRun is what suppresses the
        // burst.
        boolean firstRun = seen.isEmpty();
        Set<String> seenSet = new HashSet<>(Arrays.asList(seen.split(",")));

        // Collect articles not seen yet.
        List<Api.Item> fresh = new ArrayList<>();
        StringBuilder keep = new StringBuilder();
        for (Api.Item it : latest) {
            if (!seenSet.contains(String.valueOf(it.id))) fresh.add(it);
            // The stored list is rebuilt from this fetch only. Ids that leave the latest 15 are
            // forgotten.
            if (keep.length() < 3000) keep.append(it.id).append(',');
        }
        // Saved before notifying, so the same articles aren't reported twice.
        Prefs.setSeenIds(ctx, keep.toString());

        // Don't notify on first run (we'd spam the whole list).
        if (firstRun || fresh.isEmpty()) return;

        Notify.newArticles(ctx, fresh);
    }
}
