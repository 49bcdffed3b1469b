package com.calnolia.xinchenhezi.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.Calendar;
import java.util.List;

/** How long this app has been used today (youth-mode time limit). */
public class AppUsageHelper {

    /**
     * Foreground time of this app today, in ms, counted from startTime (or from midnight if that
     * is later). Uses UsageStatsManager when it answers (usage access granted); otherwise the time
     * elapsed since that later start.
     */
    public static long getStatsInfoOfToday(Context context, long startTime) {
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The later of startTime and today's midnight, so nothing before today is counted. A
        // startTime of 07:30 today gives 07:30; a startTime yesterday gives 00:00.
        long begin = Math.max(startTime, midnight.getTimeInMillis());

        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm != null) {
            // An empty list, which is what comes back without usage access, falls through to the
            // elapsed-time fallback.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, now);
            if (stats != null && !stats.isEmpty()) {
                long total = 0;
                for (UsageStats s : stats) {
                    // Only this app's rows count, and every daily bucket for the package is
                    // summed.
                    if (context.getPackageName().equals(s.getPackageName())) {
                        total += s.getTotalTimeInForeground();
                    }
                }
                return total;
            }
        }
        return now - begin;
    }
}
