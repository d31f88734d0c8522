package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.constants.StatisticConstants;
import com.alipay.android.app.statistic.logfield.LogField;

/**
 * One plain field; a later add replaces it.
 */
public class LogFieldContainer extends AbstractLogFieldContainer {
    private LogField field;

    public LogFieldContainer(int ordinal) {
        super(ordinal);
    }

    @Override
    public void add(LogField field) {
        this.field = field;
    }

    @Override
    public String getLogString() {
        return field == null ? StatisticConstants.EMPTY : field.toLogString();
    }
}
