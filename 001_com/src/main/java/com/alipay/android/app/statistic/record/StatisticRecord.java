package com.alipay.android.app.statistic.record;

import com.alipay.android.app.statistic.logfield.LogField;

/**
 * The record of one cash-desk run: counts, times, events, then errors.
 */
public class StatisticRecord extends LogRecord {
    private static final String[] ORDER = { "count", "pref", "event", "error" };

    public final void add(LogField field) {
        if (field == null)
            return;
        int ordinal = ORDER.length;
        for (int i = 0; i < ORDER.length; i++) {
            if (ORDER[i].equals(field.getFieldName()))
                ordinal = i;
        }
        addField(ordinal, field);
    }
}
