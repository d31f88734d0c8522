package com.brivono;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the launch state in the app's preferences; none before the first save.
 */
final class LaunchStateStore {

    private static final String FIRST = "firstLaunchPending";
    private static final String DAILY = "dailyPending";

    private final SharedPreferences prefs;

    LaunchStateStore(Context context) {
        prefs = context.getSharedPreferences("brivono_launch", Context.MODE_PRIVATE);
    }

    LaunchState load() {
        if (!prefs.contains(FIRST)) {
            return null;
        }
        return new LaunchState(prefs.getBoolean(FIRST, false), prefs.getBoolean(DAILY, false));
    }

    void save(LaunchState state) {
        prefs.edit().putBoolean(FIRST, state.isFirstLaunchPending()).putBoolean(DAILY, state.isDailyPending()).commit();
    }
}
