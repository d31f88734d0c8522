package com.alipay.android.phone.mobilesdk.apm.smoothness;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The smoothness units of one type (e.g. "APP"), by unit id. Saved as
 * {unitId: {"lag": lagScore, "time": totalTime}}; a unit comes back inactive.
 */
public class UnitTypeController {
    public final String typeName;
    public final Map<String, UnitIdController> units = new ConcurrentHashMap<String, UnitIdController>();

    public UnitTypeController(String typeName) {
        this.typeName = typeName;
    }

    public final void readFrom(JSONObject json) {
        for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
            String unitId = iterator.next();
            JSONObject unitJson = json.optJSONObject(unitId);
            if (unitJson == null) {
                continue;
            }
            UnitIdController unit = units.get(unitId);
            if (unit == null) {
                unit = new UnitIdController(unitId);
                units.put(unitId, unit);
            }
            unit.lagScore += unitJson.optLong("lag");
            unit.totalTime += unitJson.optLong("time");
        }
    }

    public final void writeTo(JSONObject json) {
        for (UnitIdController unit : units.values()) {
            try {
                JSONObject unitJson = new JSONObject();
                unitJson.put("lag", unit.lagScore);
                unitJson.put("time", unit.totalTime);
                json.put(unit.unitId, unitJson);
            } catch (JSONException e) {
                // a unit that can't be written is left out
            }
        }
    }

    public final void clear() {
        units.clear();
    }
}
