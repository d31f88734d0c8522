package com.brivono;

/**
 * Hears that a task's record is to be written under a key.
 */
interface WriteListener {

    void onWrite(String key);
}
