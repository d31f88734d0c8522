package com.alipay.android.app.statistic.container;

import com.alipay.android.app.statistic.logfield.LogField;

/**
 * Holds the field(s) of one name in a record; containers sort by their place (ordinal).
 */
public abstract class AbstractLogFieldContainer implements Comparable<AbstractLogFieldContainer> {
    protected final int ordinal;

    public AbstractLogFieldContainer(int ordinal) {
        this.ordinal = ordinal;
    }

    public abstract void add(LogField field);

    public abstract String getLogString();

    @Override
    public int compareTo(AbstractLogFieldContainer other) {
        return ordinal < other.ordinal ? -1 : (ordinal == other.ordinal ? 0 : 1);
    }
}
