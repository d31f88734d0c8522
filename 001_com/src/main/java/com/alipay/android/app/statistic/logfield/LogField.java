package com.alipay.android.app.statistic.logfield;

import com.alipay.android.app.statistic.constants.StatisticConstants;

/**
 * One field of a statistic record. Array fields of one name gather in one place of the record.
 */
public abstract class LogField {
    private final String fieldName;
    protected boolean isArray;

    public LogField(String fieldName) {
        this.fieldName = fieldName;
    }

    public final String getFieldName() {
        return fieldName;
    }

    public final boolean isArray() {
        return isArray;
    }

    public String getType() {
        return fieldName;
    }

    public int getSeq() {
        return 0;
    }

    public abstract String toLogString();

    /**
     * Joins the values with the value separator; a null or empty value shows as "-", and the
     * record's own marks are taken out of each value so they cannot break the record.
     */
    protected static String format(String... values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                builder.append(StatisticConstants.VALUE_SEPARATOR);
            String value = values[i];
            if (value == null || value.length() == 0)
                value = StatisticConstants.EMPTY;
            builder.append(value.replace("[", "(").replace("]", ")").replace(StatisticConstants.ARRAY_SEPARATOR, " "));
        }
        return builder.toString();
    }
}
