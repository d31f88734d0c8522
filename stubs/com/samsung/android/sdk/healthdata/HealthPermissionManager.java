/*
 * Stands in for the device health SDK's permission manager (the SDK is not served): the user's consent per data type,
 * kept as the device would keep it. The device's consent dialog is not here: a request answers with the consent as
 * it stands.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.samsung.android.sdk.internal.healthdata.HealthResultHolderImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HealthPermissionManager {
    /** The device's record of granted keys. */
    static final Bundle consent = new Bundle();
    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    /** Whether each key is granted. */
    public Map<PermissionKey, Boolean> a(Set<PermissionKey> keys) {
        return a(answer(keys));
    }

    /** Asks the user for the keys; the answer reaches the holder's listener. */
    public HealthResultHolder<PermissionResult> a(Set<PermissionKey> keys, Activity activity) {
        HealthResultHolderImpl<PermissionResult> holder = new HealthResultHolderImpl<PermissionResult>(Looper.getMainLooper());
        holder.onResult(new PermissionResult(answer(keys), keys.size()));
        return holder;
    }

    private Bundle answer(Set<PermissionKey> keys) {
        if (store.i == null) {
            throw new IllegalStateException("The health data service is not connected");
        }
        Bundle answer = new Bundle();
        for (PermissionKey key : keys) {
            answer.putBoolean(key.toString(), consent.getBoolean(key.toString()));
        }
        return answer;
    }

    /** The keys of an answer with their grant. */
    public static Map<PermissionKey, Boolean> a(Bundle answer) {
        Map<PermissionKey, Boolean> map = new HashMap<PermissionKey, Boolean>();
        for (String name : answer.keySet()) {
            int colon = name.lastIndexOf(':');
            map.put(new PermissionKey(name.substring(0, colon), PermissionType.valueOf(name.substring(colon + 1))),
                    answer.getBoolean(name));
        }
        return map;
    }

    public enum PermissionType {
        READ, WRITE
    }

    public static class PermissionKey {
        final String dataType;
        final PermissionType type;

        public PermissionKey(String dataType, PermissionType type) {
            this.dataType = dataType;
            this.type = type;
        }

        @Override
        public String toString() {
            return dataType + ":" + type.name();
        }
    }

    /** An answer: a, each key's grant by name. */
    public static class PermissionResult extends HealthResultHolder.BaseResult {
        public final Bundle a;

        public PermissionResult(Bundle answer, int count) {
            super(1);
            a = answer;
        }

        PermissionResult(Parcel parcel, byte unused) {
            super(parcel.readInt());
            a = parcel.readBundle(PermissionResult.class.getClassLoader());
        }
    }
}
