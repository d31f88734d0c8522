package com.alipay.android.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a verification code from the SMS inbox: the newest message since a time, from a sender
 * whose number contains the given one, whose text matches one of the rules; the code is the
 * rule's given group.
 */
public class SmsReader {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private volatile boolean stopped;

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    public void reset() {
        stopped = false;
    }

    public String readSms(Context context, String[] rules, String sender, int group, long since) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX, new String[] { "address", "body", "date" },
                    "date > ?", new String[] { String.valueOf(since) }, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                String address = cursor.getString(0);
                String body = cursor.getString(1);
                if (body == null || (sender != null && sender.length() > 0 && (address == null || !address.contains(sender))))
                    continue;
                for (String rule : rules) {
                    Matcher m = Pattern.compile(rule).matcher(body);
                    if (m.find() && group <= m.groupCount())
                        return m.group(group);
                }
            }
        } catch (Throwable t) {
            LogUtils.printExceptionStackTrace(t);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
