package app.location;

import cache.Cache;

/**
 * Configuration for location components. Values not set on the builder fall back to defaults.
 */
public class LocationConfig {
    /**
     * Preferred location update interval (five minutes).
     */
    public final long updateInterval = 5 * 60 * 1000L;

    /**
     * Fastest location update interval (five minutes).
     */
    public final long fastestInterval = 5 * 60 * 1000L;

    /**
     * The minimum distance between two location updates.
     */
    public final float smallestDisplacement = 5;


    /**
     * First wait period.
     */
    public final long minWaitTime;
    /**
     * Second wait period.
     */
    public final long maxWaitTime;
    /**
     * The cache storage object.
     */
    public final Cache storage;


    /**
     * Only the two wait periods and storage come from the builder. The intervals stay fixed at 5 ×
     * 60 × 1000 = 300000 ms and the displacement at 5.
     */
    public LocationConfig(Builder builder) {
        this.minWaitTime = builder.firstWait;
        this.maxWaitTime = builder.secondWait;
        this.storage = builder.storage;
    }

    public static class Builder {
        public long firstWait = 20000L;
        public long secondWait = 20000L;
        public String name = "";
        public Cache storage;


        /**
         * Zero is allowed, and a negative value throws before the id is looked at. Ids outside 1
         * to 4 change nothing and still return the builder.
         */
        public Builder setWaitPeriod(int timePeriodName, long waitPeriod) {
            if (waitPeriod < 0) {
                throw new IllegalArgumentException(
                        "waitPeriod cannot be set to negative value.");
            }

            // 1: GooglePlayServices period, 2: first, 3: second, 4: both
            switch (timePeriodName) {
                case 2:
                    firstWait = waitPeriod;
                    break;
                case 3:
                    secondWait = waitPeriod;
                    break;
                case 4:
                    firstWait = waitPeriod;
                    secondWait = waitPeriod;
                    break;
                // Id 1 is rejected here and is never stored on this builder.
                case 1:
                    throw new IllegalStateException("GooglePlayServices waiting time period should be set on GooglePlayServicesConfiguration");
            }

            return this;
        }
    }
}
