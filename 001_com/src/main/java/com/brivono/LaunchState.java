package com.brivono;

/**
 * Which launch checks are still due: the first-launch one and the daily one.
 */
final class LaunchState {

    private boolean firstLaunchPending;
    private boolean dailyPending;

    LaunchState(boolean firstLaunchPending, boolean dailyPending) {
        this.firstLaunchPending = firstLaunchPending;
        this.dailyPending = dailyPending;
    }

    boolean isFirstLaunchPending() {
        return firstLaunchPending;
    }

    void setFirstLaunchPending(boolean firstLaunchPending) {
        this.firstLaunchPending = firstLaunchPending;
    }

    boolean isDailyPending() {
        return dailyPending;
    }

    void setDailyPending(boolean dailyPending) {
        this.dailyPending = dailyPending;
    }
}
