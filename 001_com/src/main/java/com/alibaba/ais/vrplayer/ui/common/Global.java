package com.alibaba.ais.vrplayer.ui.common;

import com.alibaba.ais.vrplayer.ui.math.advance.Ray;

/**
 * State shared by the whole scene graph: the ray of the viewer's gaze that focus is tested with.
 */
public class Global {
    public static final Ray focusRay = new Ray();
}
