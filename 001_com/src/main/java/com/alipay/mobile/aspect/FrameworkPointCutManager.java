package com.alipay.mobile.aspect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Advices registered on framework join points, by pointcut id (the method signature, for example
 * "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.exit()").
 */
public class FrameworkPointCutManager {

    private static final FrameworkPointCutManager sInstance = new FrameworkPointCutManager();
    private final Map<String, List<Advice>> mAdvices = new HashMap<String, List<Advice>>();

    public static FrameworkPointCutManager getInstance() {
        return sInstance;
    }

    public void registerPointCutAdvice(String pointcutId, Advice advice) {
        synchronized (mAdvices) {
            List<Advice> list = mAdvices.get(pointcutId);
            if (list == null) {
                list = new ArrayList<Advice>();
                mAdvices.put(pointcutId, list);
            }
            if (!list.contains(advice)) {
                list.add(advice);
            }
        }
    }

    public void registerPointCutAdvice(String[] pointcutIds, Advice advice) {
        for (String id : pointcutIds) {
            registerPointCutAdvice(id, advice);
        }
    }

    /** Removes the advice from every pointcut it was registered on. */
    public void unRegisterPointCutAdvice(Advice advice) {
        synchronized (mAdvices) {
            for (List<Advice> list : mAdvices.values()) {
                list.remove(advice);
            }
        }
    }

    Advice[] getAdvices(String pointcutId) {
        synchronized (mAdvices) {
            List<Advice> list = mAdvices.get(pointcutId);
            return list == null ? new Advice[0] : list.toArray(new Advice[list.size()]);
        }
    }
}
