package com.lorretia.zjz.module.statistics;

import com.lorretia.zjz.module.track.EventTracker;

/**
 * Page views are events like any other: they go to the statistics endpoint through EventTracker.
 */
public class PageStatistics {

    public static void recordPage(String page) {
        EventTracker.track(page);
    }
}
