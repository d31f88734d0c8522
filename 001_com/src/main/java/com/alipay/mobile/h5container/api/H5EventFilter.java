package com.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions a plugin takes, filled in its onPrepare.
 */
public class H5EventFilter {

    private final List<String> actions = new ArrayList<String>();

    public void addAction(String action) {
        if (action != null && !actions.contains(action)) {
            actions.add(action);
        }
    }

    public void setEventsList(List<String> events) {
        actions.clear();
        if (events != null) {
            for (String action : events) {
                addAction(action);
            }
        }
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }
}
