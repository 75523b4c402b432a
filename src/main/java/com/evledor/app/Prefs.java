/*
 * Reads and writes the theme choice, the new-article notification switch and the seen article ids
 * in one private preferences file. It also maps the theme choice onto AppCompat's night mode.
 */
package com.evledor.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

/** Tiny wrapper around SharedPreferences for app settings. */
public final class Prefs {
    private static final String FILE = "ooow_prefs";
    private static final String KEY_THEME = "theme_mode"; // 0=system,1=light,2=dark
    private static final String KEY_NOTIFY = "notify_enabled";
    private static final String KEY_SEEN = "seen_ids"; // comma separated latest article ids

    public static final int THEME_SYSTEM = 0;
    public static final int THEME_LIGHT = 1;
    public static final int THEME_DARK = 2;

    private Prefs() {}

    private static SharedPreferences sp(Context ctx) {
        // Going through the application context gives the same file from any activity, service or
        // job.
        return ctx.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int theme(Context ctx) {
        return sp(ctx).getInt(KEY_THEME, THEME_SYSTEM);
    }

    public static void setTheme(Context ctx, int mode) {
        // The value is written asynchronously, then apply(ctx) applies the mode at once by reading
        // it back from the in-memory preferences.
        sp(ctx).edit().putInt(KEY_THEME, mode).apply();
        apply(ctx);
    }

    public static boolean notifyEnabled(Context ctx) {
        // Defaults to on when never set.
        return sp(ctx).getBoolean(KEY_NOTIFY, true);
    }

    public static void setNotify(Context ctx, boolean on) {
        sp(ctx).edit().putBoolean(KEY_NOTIFY, on).apply();
    }

    public static String seenIds(Context ctx) {
        // Empty means no list has been stored yet.
        return sp(ctx).getString(KEY_SEEN, "");
    }

    public static void setSeenIds(Context ctx, String ids) {
        sp(ctx).edit().putString(KEY_SEEN, ids).apply();
    }

    /** Apply saved theme mode to the whole app process. Call early. */
    public static void apply(Context ctx) {
        // Any value other than light or dark, including unknown ones, follows the system setting.
        switch (theme(ctx)) {
            case THEME_LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case THEME_DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }

    public static boolean isNight(Context ctx) {
        int t = theme(ctx);
        if (t == THEME_DARK) return true;
        if (t == THEME_LIGHT) return false;
        // In system mode the answer comes from the night bits of the current resource
        // configuration.
        int ui = ctx.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return ui == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }
}
