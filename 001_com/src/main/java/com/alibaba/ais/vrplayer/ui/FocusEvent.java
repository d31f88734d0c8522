package com.alibaba.ais.vrplayer.ui;

public class FocusEvent {

    /**
     * The action codes are ON_ENTER 1, ON_MOVE 2 and ON_LEAVE 3; any other value prints as
     * "unknown".
     */
    public static final int ON_ENTER = 1; // The ray just entered this object
    public static final int ON_LEAVE = 3; // The ray just left this object
    public static final int ON_MOVE = 2; // The ray is on this object now

    public final int action;
    public final long timestamp;

    public FocusEvent(int action, long timeStamp) {
        this.action = action;
        this.timestamp = timeStamp;
    }

    @Override
    public String toString() {
        String actionName;
        if (ON_ENTER == action) {
            actionName = "enter";
        } else if  (ON_MOVE == action) {
            actionName = "move";
        } else if (ON_LEAVE == action) {
            actionName = "leave";
        } else {
            actionName = "unknown";
        }
        return String.format("action:%s", actionName);
    }
}
