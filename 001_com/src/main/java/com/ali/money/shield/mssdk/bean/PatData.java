package com.ali.money.shield.mssdk.bean;

/**
 * Patterns for URLs in SMS: private network addresses and the protocol prefixes a link may carry.
 */
public class PatData {
    public static final String[] LAN_PAT = {
            "^(https?://)?(127\\.|10\\.|192\\.168\\.|172\\.(1[6-9]|2[0-9]|3[01])\\.|localhost)"};
    public static final String[] PROTOCAL_HEADERS = {"http://", "https://"};
}
