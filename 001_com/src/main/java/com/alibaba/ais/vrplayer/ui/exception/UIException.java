package com.alibaba.ais.vrplayer.ui.exception;

/**
 * A misuse of the scene graph or a GL failure (shader compile/link, wrong thread).
 */
public class UIException extends RuntimeException {
    public UIException(String message) {
        super(message);
    }

    public UIException(Throwable cause) {
        super(cause);
    }
}
