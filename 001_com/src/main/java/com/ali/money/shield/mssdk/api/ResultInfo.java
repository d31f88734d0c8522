package com.ali.money.shield.mssdk.api;

/**
 * Summary of one risk check: a safe, b ctu, c result code, d money-shield installed, e its
 * version code.
 */
public class ResultInfo {
    public boolean a;
    public boolean b;
    public int c;
    public boolean d;
    public int e;
}
