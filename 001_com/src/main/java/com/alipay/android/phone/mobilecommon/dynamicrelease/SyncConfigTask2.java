/*
 * Copies two settings from a broadcast intent into the DynamicReleaseTools shared preferences: a
 * long duration and a non-empty start-strategy string. Each setting is written only when the
 * intent carries the extra and its value differs from the stored one. One preferences handle and
 * one editor are shared between the two steps. Any exception is logged, and whatever editor was
 * opened is committed at the end.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.TraceLogger;

final class SyncConfigTask2 implements Runnable {
    final SyncConfigReceiver receiver;
    final Intent intent;
    final Context context;

    SyncConfigTask2(SyncConfigReceiver syncConfigReceiver, Intent intent, Context context) {
        this.receiver = syncConfigReceiver;
        this.intent = intent;
        this.context = context;
    }

    public final void run() {
        // Stays null unless some value changed, so nothing is committed when the stored settings
        // already match.
        SharedPreferences.Editor editor = null;
        try {
            SharedPreferences sp = null;
            if (this.intent.hasExtra("dynamic_release_duration")) {
                // The default is used only if the extra is present but is not a long, because
                // hasExtra has already passed.
                long duration = this.intent.getLongExtra("dynamic_release_duration", DurationDefaults.DEFAULT_DURATION);
                sp = this.context.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
                // When nothing is stored yet, an incoming duration equal to the default counts as
                // unchanged and is not written.
                long old = sp.getLong("dynamic_release_duration", DurationDefaults.DEFAULT_DURATION);
                if (duration != old) {
                    editor = sp.edit();
                    // apply writes in the background. The same editor is reused below, so both
                    // keys go through one editor and one final commit.
                    editor.putLong("dynamic_release_duration", duration).apply();
                    LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_DYNAMIC_RELEASE_DURATION: " + old + "->" + duration);
                }
            }

            if (this.intent.hasExtra("dynamicrelease_start_strategy")) {
                String newConfig = this.intent.getStringExtra("dynamicrelease_start_strategy");
                // A null or empty strategy is ignored, so a broadcast cannot clear a stored
                // strategy.
                if (!TextUtils.isEmpty(newConfig)) {
                    SharedPreferences.Editor currEditor = editor;
                    // Reuses the handle opened for the duration, if one was opened.
                    if (sp == null) {
                        sp = this.context.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
                    }
                    String oldConfig = sp.getString("dynamicrelease_start_strategy", null);
                    // TextUtils.equals accepts null, so a first strategy arriving when nothing is
                    // stored counts as a change and is written.
                    if (!TextUtils.equals(newConfig, oldConfig)) {
                        editor = currEditor;
                        if (currEditor == null) {
                            editor = sp.edit();
                        }
                        editor.putString("dynamicrelease_start_strategy", newConfig).apply();
                        LoggerFactory.getTraceLogger().info("DynamicRelease", "KEY_DYNAMICRELEASE_START_STRATEGY: " + oldConfig + "->" + newConfig);
                    }
                }
            }
        } catch (Throwable e) {
            TraceLogger.w("DynamicRelease", e);
        } finally {
            // writes the changes synchronously as well, also after a failure
            if (editor != null) {
                editor.commit();
            }
        }
    }
}
