/*
 * Keeps per-unit smoothness data, grouped by unit type in typeMap, persisted as JSON in
 * SharedPreferences and restored once when the singleton is built. MainLooperMonitor.recordFrame
 * adds weighted lag to each active unit. collectReport turns one type's units into an
 * "id#score|id#score" string and then drops that type, while reset wipes one type or everything.
 * Saved state more than two days past the last full reset is discarded on load. collectReport,
 * saveState, reset and recordFrame's crediting all lock SmoothnessEventHandler.class.
 */
package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SmoothnessEventHandler {
    private static SmoothnessEventHandler instance = null;
    private Context context;
    /**
     * Keyed by unit type name.
     */
    public Map<String,UnitTypeController> typeMap;

    private SmoothnessEventHandler(Context context) {
        if(context == null){throw new RuntimeException("SmoothnessEventHandler init with null context!");}
        this.context = context;
        typeMap = new ConcurrentHashMap<String, UnitTypeController>();
        getState();
    }

    /**
     * The first context is kept; later ones are ignored.
     */
    public static SmoothnessEventHandler getInstance(Context context) {
        synchronized(SmoothnessEventHandler.class) {
            if(instance == null) {
                instance = new SmoothnessEventHandler(context);
            }
            return instance;
        }
    }

    /**
     * A missing reset time reads as 0, so a first run always takes the reset path, which also
     * stamps the reset time. Otherwise each top-level key of the saved JSON is a type name whose
     * object goes to that type's controller. Unparseable or empty JSON restores nothing, and a bad
     * entry is skipped.
     */
    private void getState() {
        synchronized(this) {
            long lastTime = APMUtil.getPreferences(context).getLong("UNIT_FLUENCY_LAST_RESET_TIME",0);
            if(Math.abs(System.currentTimeMillis() - lastTime) > TimeUnit.DAYS.toMillis(2)) {
                reset(null, true);
            } else{
                String rawState = APMUtil.getPreferences(context).getString("UNIT_FLUENCY_STATE", null);
                JSONObject j = null;
                if(rawState != null) {
                    try {
                        j = new JSONObject(rawState);
                    } catch(JSONException e) {
                        LoggerFactory.getTraceLogger().error("SmoothnessEventHandler", "restoreState error", e);
                    }
                }
                if(j == null || j.length() <= 0) {
                    return;
                }
                JSONObject unitJSON = null;
                UnitTypeController tmp = null;
                for (Iterator<String> iterator = j.keys(); iterator.hasNext(); ) {
                    String unitId = (String) iterator.next();
                    unitJSON = null;
                    try {
                        unitJSON = j.getJSONObject(unitId);
                    } catch(JSONException e) {
                        LoggerFactory.getTraceLogger().error("SmoothnessEventHandler", "restoreState error", e);
                    }
                    if(unitJSON != null && unitJSON.length() > 0) {
                        tmp = typeMap.get(unitId);
                        if(tmp == null) {
                            tmp = new UnitTypeController(unitId);
                            typeMap.put(unitId, tmp);
                        }
                        tmp.readFrom(unitJSON);
                    }
                }
            }
        }
    }

    /**
     * For an active unit, time since lastActiveTime is folded into totalTime and the mark
     * restarts, so the score covers time up to now. Each unit scores getSmoothnessScore2(lagScore,
     * totalTime) with two decimals; unit "a" with no lag over 60 s gives "a#100.00". Scores
     * outside 0..100, such as -1 for zero time or lag above time, are left out.
     */
    public final String collectReport(String unitType) {
        synchronized(SmoothnessEventHandler.class) {
            UnitTypeController controller = this.typeMap.get(unitType);
            if(controller != null) {
                String finalWeight = null;
                StringBuilder smoothnessScoreBuilder = new StringBuilder();

                for (Iterator<UnitIdController> iterator = controller.units.values().iterator();iterator.hasNext();){
                    UnitIdController unit = (UnitIdController)iterator.next();
                    String item;
                    if (unit.active){
                        if(unit.lastActiveTime > 0){
                            unit.totalTime += (SystemClock.elapsedRealtime()-unit.lastActiveTime);
                        }
                        unit.lastActiveTime = SystemClock.elapsedRealtime();
                    }
                    double smoothnessScore = SmoothnessUtil.getSmoothnessScore2(unit.lagScore, unit.totalTime);
                    if(0 <= smoothnessScore && smoothnessScore <= 100){
                        item = unit.unitId + "#" + String.format("%.2f", smoothnessScore);
                    }else{
                        item = null;
                    }

                    if(!TextUtils.isEmpty(item) ) {
                        if(smoothnessScoreBuilder.length() > 0) {
                            smoothnessScoreBuilder.append('|');
                        }
                        smoothnessScoreBuilder.append(item);
                    }
                }
                if(smoothnessScoreBuilder.length() > 0){
                    finalWeight = smoothnessScoreBuilder.toString();
                }

                // The type is reset whether or not anything was reported; null comes back when the
                // type is unknown or no unit had a valid score.
                this.reset(unitType, false);
                if(!TextUtils.isEmpty(finalWeight)) {
                    return finalWeight;
                }
            }
            return null;
        }
    }

    /**
     * Rewrites the whole state; controllers whose JSON comes out empty are left out.
     */
    public final void saveState() {
        synchronized(SmoothnessEventHandler.class){
            JSONObject stateObject = new JSONObject();
            JSONObject controllerObject = null;
            for (Iterator<UnitTypeController> iterator = this.typeMap.values().iterator(); iterator.hasNext(); ) {
                UnitTypeController controller = (UnitTypeController) iterator.next();
                controllerObject = new JSONObject();
                controller.writeTo(controllerObject);
                if(controllerObject.length() > 0) {
                    try {
                        stateObject.put(controller.typeName, controllerObject);
                    } catch(JSONException e) {
                        LoggerFactory.getTraceLogger().error("SmoothnessEventHandler", "saveState error", e);
                    }
                }
            }

            APMUtil.getPreferences(this.context).edit().putString("UNIT_FLUENCY_STATE", stateObject.toString()).apply();
        }
    }

    /**
     * removeObject=true clears and drops every type and records the reset time that getState's
     * two-day check reads. Otherwise only the type keyed by unitId is cleared and removed. The
     * state is saved in both cases.
     */
    public final void reset(String unitId, boolean removeObject){
        synchronized(SmoothnessEventHandler.class){
            if(removeObject) {
                for (Iterator<UnitTypeController> iterator = this.typeMap.values().iterator(); iterator.hasNext(); ) {
                    ((UnitTypeController)iterator.next()).clear();
                }
                typeMap.clear();
            } else {
                UnitTypeController controller = this.typeMap.get(unitId);
                if(controller != null) {
                    controller.clear();
                }
                this.typeMap.remove(unitId);
            }

            this.saveState();

            if(removeObject) {
                APMUtil.getPreferences(this.context).edit().putLong("UNIT_FLUENCY_LAST_RESET_TIME", System.currentTimeMillis()).apply();
            }
        }
    }

}
