package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.logfield.LogField;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of an array field in the order they came, joined by the array separator.
 */
public class LogArrayFieldContainer extends AbstractLogFieldContainer {
    private final List<LogField> fields = new ArrayList<LogField>();

    public LogArrayFieldContainer(int ordinal) {
        super(ordinal);
    }

    @Override
    public void add(LogField field) {
        fields.add(field);
    }

    @Override
    public String getLogString() {
        if (fields.isEmpty())
            return StatisticConstants.EMPTY;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0)
                builder.append(StatisticConstants.ARRAY_SEPARATOR);
            builder.append(fields.get(i).toLogString());
        }
        return builder.toString();
    }
}
