package com.alibaba.ais.vrplayer.ui.debug;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The scene graph's debug port, open while a surface shows a root node.
 */
public class DebugServer {
    private ServerSocket socket;

    public void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
