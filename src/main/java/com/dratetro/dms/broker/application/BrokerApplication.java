/*
 * Entry point whose constructor runs the subclass's InitializeBrokerWindow, before that subclass's
 * field initializers. initializeAutoPurge puts up to two purge tasks, one daily and one on an
 * interval, on a single Timer thread, both calling the window's broker.
 */
package com.dratetro.dms.broker.application;

import com.dratetro.dms.broker.storage.BrokerStoreException;
import com.dratetro.utils.IniFile;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/// the broker's entrance: it builds the window and schedules the auto-purge
public abstract class BrokerApplication {

    private static final Logger s_logger = Logger.getLogger(BrokerApplication.class.getPackage().getName());

    public BrokerApplication() {
        InitializeBrokerWindow();
    }

    protected abstract void InitializeBrokerWindow();

    /// daily at Purge_Start_Time all selected jobs; every Purge_Interval_Time minutes at most Purge_Job_Count of them
    protected void initializeAutoPurge(BrokerWindow window) {
        IniFile settings = window.iIniFile;
        Timer timer = new Timer("Auto purge");
        if ("TRUE".equals(settings.getValue("Auto_Purge_Enabled"))) {
            LocalTime start = LocalTime.parse(settings.getValue("Purge_Start_Time"), BrokerWindow.PURGE_TIME_FORMAT);
            long day = 24 * 60 * 60 * 1000L;
            // The first delay wraps the signed gap to the start time into one day: at 23:30 with
            // start 12:00 AM the gap is -23.5 hours, giving 30 minutes; at 01:00 it gives 23
            // hours. Integer.MAX_VALUE removes the count limit.
            timer.scheduleAtFixedRate(purgeTask(window, Integer.MAX_VALUE), Math.floorMod(Duration.between(LocalTime.now(), start).toMillis(), day), day);
            s_logger.info("Auto purge scheduled daily at " + start);
        }
        if ("TRUE".equals(settings.getValue("Interval_Auto_Purge_Enabled"))) {
            // Minutes become milliseconds, so 30 gives 1,800,000; the first run comes one interval
            // after scheduling, and each run purges at most Purge_Job_Count jobs.
            long interval = Long.parseLong(settings.getValue("Purge_Interval_Time")) * 60 * 1000;
            timer.scheduleAtFixedRate(purgeTask(window, Integer.parseInt(settings.getValue("Purge_Job_Count"))), interval, interval);
            s_logger.info("Interval auto purge scheduled every " + interval / 60000 + " minutes");
        }
    }

    private TimerTask purgeTask(BrokerWindow window, int maxCount) {
        return new TimerTask() {
            public void run() {
                try {
                    // Only BrokerStoreException is caught; a runtime exception ends the Timer
                    // thread and with it both schedules.
                    window._broker.purgeSelectedJobs(maxCount);
                } catch (BrokerStoreException e) {
                    s_logger.log(Level.SEVERE, "Auto purge failed", e);
                }
            }
        };
    }
}
