package com.ali.money.shield.mssdk.sms;

/**
 * How an SMS sender stands against the phishing targets: unknown, risky or safe.
 */
public enum SenderState {
    UNK, RISK, SAFE
}
