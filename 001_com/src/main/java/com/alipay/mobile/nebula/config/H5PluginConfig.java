package com.alipay.mobile.nebula.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Where an H5 plugin is (bundle and class), its scope ("page", "session" or "service") and the actions it takes,
 * so the container can create it when one of those actions comes.
 */
public class H5PluginConfig {

    public String bundleName;
    public String className;
    public String scope;
    public List<String> eventList = new ArrayList<String>();

    /** Adds the actions of a "|"-separated list. */
    public void setEvents(String events) {
        if (events == null) {
            return;
        }
        for (String event : events.split("\\|")) {
            if (event.length() > 0 && !eventList.contains(event)) {
                eventList.add(event);
            }
        }
    }
}
