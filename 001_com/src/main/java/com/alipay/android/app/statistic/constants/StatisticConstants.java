package com.alipay.android.app.statistic.constants;

/**
 * Marks of a statistic record: its head and tail, the separator between fields, and within a field
 * the separator between values and between the entries of an array field.
 */
public class StatisticConstants {
    public static final String[] heads = { "[" };
    public static final String[] tails = { "]" };
    public static final String[] separators = { "][" };
    public static final String VALUE_SEPARATOR = ",";
    public static final String ARRAY_SEPARATOR = ";";
    public static final String EMPTY = "-";
}
