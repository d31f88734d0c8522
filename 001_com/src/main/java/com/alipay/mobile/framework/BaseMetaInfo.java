package com.alipay.mobile.framework;

import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of each part's MetaInfo class: its constructor registers the part's applications,
 * services, broadcast receivers and valves, and may name the entry application of the client.
 * The framework reads every part's MetaInfo at start (DescriptionManager).
 */
public class BaseMetaInfo {

    private String mEntry;
    private final List<ApplicationDescription> mApplications = new ArrayList<ApplicationDescription>();
    private final List<ServiceDescription> mServices = new ArrayList<ServiceDescription>();
    private final List<BroadcastReceiverDescription> mBroadcastReceivers = new ArrayList<BroadcastReceiverDescription>();
    private final List<ValveDescription> mValves = new ArrayList<ValveDescription>();

    /** Names (ApplicationDescription name) the application the client starts first. */
    public void setEntry(String entry) {
        mEntry = entry;
    }

    public String getEntry() {
        return mEntry;
    }

    public void addApplication(ApplicationDescription description) {
        mApplications.add(description);
    }

    public void addService(ServiceDescription description) {
        mServices.add(description);
    }

    public void addBroadcastReceiver(BroadcastReceiverDescription description) {
        mBroadcastReceivers.add(description);
    }

    public void addValve(ValveDescription description) {
        mValves.add(description);
    }

    public List<ApplicationDescription> getApplications() {
        return mApplications;
    }

    public List<ServiceDescription> getServices() {
        return mServices;
    }

    public List<BroadcastReceiverDescription> getBroadcastReceivers() {
        return mBroadcastReceivers;
    }

    public List<ValveDescription> getValves() {
        return mValves;
    }
}
