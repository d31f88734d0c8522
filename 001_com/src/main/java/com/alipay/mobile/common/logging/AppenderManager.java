package com.alipay.mobile.common.logging;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the records of each category in memory and writes them to files/mdap/<processTag>_<category>,
 * where MdapLogUploadManager.syncLog picks them up. A category is written when it holds
 * MAX_PENDING records or when it is flushed.
 */
final class AppenderManager {

    static final int MAX_PENDING = 20;

    private final Context context;
    private final String processTag;
    private final Map<String, List<String>> pending = new HashMap<String, List<String>>();

    AppenderManager(Context context, String processTag) {
        this.context = context;
        this.processTag = processTag;
    }

    synchronized void append(String category, String record) {
        List<String> records = pending.get(category);
        if (records == null) {
            records = new ArrayList<String>();
            pending.put(category, records);
        }
        records.add(record);
        if (records.size() >= MAX_PENDING) {
            flush(category, true);
        }
    }

    /** Writes the pending records of one category, or of all when category is null. */
    synchronized void flush(String category, boolean force) {
        if (category == null) {
            for (String key : new ArrayList<String>(pending.keySet())) {
                write(key);
            }
        } else {
            write(category);
        }
    }

    private void write(String category) {
        List<String> records = pending.get(category);
        if (records == null || records.isEmpty() || context == null) {
            return;
        }
        File dir = getLogDir(context);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, processTag + "_" + category), true);
            StringBuilder sb = new StringBuilder();
            for (String record : records) {
                sb.append(record).append('\n');
            }
            out.write(sb.toString().getBytes("UTF-8"));
            records.clear();
        } catch (IOException e) {
            android.util.Log.w("AppenderManager", "write " + category + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closed
                }
            }
        }
    }

    static File getLogDir(Context context) {
        return new File(context.getFilesDir().getAbsolutePath() + "/mdap/");
    }
}
