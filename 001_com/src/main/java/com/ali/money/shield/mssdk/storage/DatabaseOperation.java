package com.ali.money.shield.mssdk.storage;

/**
 * One write to the scan store, run inside a transaction on the given database.
 */
interface DatabaseOperation {
    void execute(Object target);
}
