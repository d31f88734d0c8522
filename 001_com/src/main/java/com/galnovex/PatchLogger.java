package com.galnovex;

/**
 * Receives every message sent through PatchManager.log; installed with setLogger.
 */
public interface PatchLogger {

     /**
     * logs a message.
     * @param priority Log level
     * @param tag The tag.
     * @param msg The message.
     */
     void log(int priority, String tag, String msg);
}
