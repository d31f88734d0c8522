package com.alipay.mobile.phonecashier;

/**
 * The cash desk's pay state across accounts.
 */
public class MspPayApp {
    /** Set when the account switched: the next boot drops the payments still queued. */
    public static boolean mNeedClearTask;
}
