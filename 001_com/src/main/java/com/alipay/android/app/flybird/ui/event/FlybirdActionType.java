/*
 * Turns the action JSON of a page event into an ordered array of EventType entries, one per
 * ';'-separated "loc:..." name, and keeps the extra data some names carry. parseAction is the
 * entry point: it reads "time", "afterRender" and "neec", then matches each name by prefix.
 * Argument lists go to splitArgs/parseEventType/parseDestroyType, URL-encoded payloads to
 * decodeUrlArg, and JSON payloads to parseJsonParams. Results land in shared instance fields
 * (actionArgs, paramMap, params, submitted), so with several names in one action, the later ones
 * overwrite what earlier ones stored. Callers read those fields through the getters after
 * parseAction returns.
 */
package com.alipay.android.app.flybird.ui.event;

import android.text.TextUtils;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.LogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FlybirdActionType {

    /**
     * Each constant holds its lowercase token and a params array stored on the constant itself.
     * Params set by one parse stay visible to every later reader of that same constant until the
     * next setParams call.
     */
    public enum Type {
        Submit("submit"), None("none"), Redo("redo"), Back("back"), 
        Bncb("bncb"), Bnvb("bnvb"), OpenUrl("openurl"), Dismiss("dismiss"), 
        Exit("exit"), ReturnData("returndata"), Scan("scan"), Auth("auth"), Continue("continue"), 
        Swload("swload"), ScanCard("scancard"), ReadSms("readsms"), OpenWeb("openweb"), 
        WapPay("wappay"), ShowTpl("showtpl"), VerifyId("verifyid"), ScanFace("scanface"),ReadPhoneNum("readphonenum"),
        /**
         * 重新加载反馈
         */
        ReLoad("reload"), Share("share"), /**
         * 销毁快捷支付
         */
        Destroy("destroy"), Operation("operation"), Login("login"), CashierMain("cashiermain"), 
        Alert("alert"), Feedback("feedback"), SetResult("setResult"), Log("log"), TEL("tel"),SharePay("shareppay"),
        HideKeyboard("hideKeyboard");

        private String[] params;

        private String mAction;

        private Type(String action) {
            mAction = action;
        }

        /**
         * @return the params
         */
        public final String[] getParams() {
            return params;
        }

        /**
         * Returns the token given to the constructor unchanged, including mixed case such as
         * "setResult" and "hideKeyboard".
         */
        public final String getmAction() {
            return mAction;
        }

        /**
         * @param aParams
         *            the params to set
         */
        public final void setParams( String[] aParams ) {
            params = aParams;
        }
    };

    /**
     * Only setCloseDelay writes this; parseAction never sets it, so it stays 0 unless a caller
     * assigns it.
     */
    private int closeDelay;

    /**
     * Filled from the "time" key by optInt, and only when that key is present; otherwise it keeps
     * its previous value.
     */
    private int time;

    /**
     * Holds the raw string of the "neec" key, left null when the key is absent.
     */
    private String extraInfo;

    /**
     * After parseAction this has one entry per ';'-separated name, in the same order as the names.
     */
    private EventType eventTypes[];

    /**
     * 是否已经submit
     */
    private boolean submitted = false;

    private boolean keepOpen = false;

    /**
     * Set once by markConsumed; nothing in this class resets it to false.
     */
    private boolean consumed = false;

    /**
     * Holds the whole object given to parseAction, not just its nested "action" part.
     */
    private String rawJson;

    /**
     * Replaced by a new map for each alert, feedback, log or shareppay name, so when an action has
     * several of these only the last one's keys remain.
     */
    private Map<String, String> paramMap;

    /**
     * Payload of a returnData name: the "params" key if present and non-empty, otherwise the
     * decoded argument inside the name.
     */
    private String params;

    /**
     * Only the setter changes this; parsing never touches it.
     */
    private boolean keepPrePageLoading = false;

    /**
     * 页面渲染完成后再执行
     */
    private boolean afterRender = false;

    public FlybirdActionType() {

    }

    /**
     * Copies whatever params the constant holds right now into both the single EventType and
     * actionArgs, so a constant last set by an earlier parse passes those args on.
     */
    public FlybirdActionType(Type type) {
        eventTypes = new EventType[1];
        eventTypes[0] = new EventType(type);
        eventTypes[0].setParams2(type.getParams());
        actionArgs = type.getParams();
    }

    public final EventType[] getEventTypes() {
        return eventTypes;
    }

    public final String getRawJson() {
        return rawJson;
    }

    public final int getCloseDelay() {
        return closeDelay;
    }

    /**
     * 行为是否已经被消费掉
     */
    public final boolean isConsumed() {
        return consumed;
    }

    /**
     * 标记这个事件已经被消费
     */
    public final void markConsumed() {
        this.consumed = true;
    }

    public final int getTime() {
        return time;
    }

    /**
     * @return the params2
     */
    public final String getParams2() {
        return params;
    }

    public final boolean isKeepOpen() {
        return keepOpen;
    }

    /**
     * Takes the text between the first '(' and the last character, splits it on commas and strips
     * single quotes. For "f('x','y')" this gives ["x","y"]. Entries with no quote stay null, empty
     * parentheses return null, and commas inside quotes still split.
     */
    public static String[] splitArgs( String action ) {
        String[] args = null;
        CharSequence resultObj = action.subSequence(
                action.indexOf("(") + 1, action.length() - 1);
        if (!TextUtils.isEmpty(resultObj)) {
            String[] temp = resultObj.toString().split(",");
            args = new String[temp.length];
            for (int i = 0; i < temp.length; i++) {
                String quote_param = temp[i];
                int index = (quote_param).indexOf("'");
                if (index != -1) {
                    args[i] = (quote_param).replaceAll("'", "");
                }
            }
        }
        return args;
    }

    /**
     * Overwritten by each parseEventType call that has a non-empty argument list. Empty
     * parentheses leave the previous value in place.
     */
    private String[] actionArgs;

    /**
     * 获取loc:action(args)中的args
     */
    public final String[] getActionArgs() {
        return actionArgs;
    }

    /**
     * Cuts between the first "('" and the last two characters, then URL-decodes as UTF-8. For
     * "loc:returnData('a%20b')" this gives "a b". If decoding fails, the undecoded cut is
     * returned; if the cut itself fails, "" is returned.
     */
    private static String decodeUrlArg( String json ) {
        String temp = "";
        try {
            temp = json.substring(json.indexOf("('") + 2, json.length() - 2);
            return URLDecoder.decode(temp, "UTF-8");
        } catch (Throwable t) {
            LogUtils.printExceptionStackTrace(t);
        }
        return temp;
    }

    /**
     * Parses the text between "('" and the closing "')" as JSON and copies every key into a fresh
     * paramMap as a string, with "" for values optString cannot give. Unlike the shareppay branch,
     * nothing is URL-decoded first.
     */
    private void parseJsonParams( String act ) {
        int start = act.indexOf("('");
        int end = act.length() - 2;
        paramMap = new HashMap<String, String>();
        JSONObject object = new JSONObject(act.substring(start + 2, end));
        Iterator<?> it = object.keys();
        String key = null;
        while (it.hasNext()) {
            key = it.next().toString();
            String value = object.optString(key, "");
            paramMap.put(key, value);
        }
    }

    /**
     * Fills actionArgs the same way splitArgs does. For each unquoted argument it logs a
     * JsActionQuoteEx field error and leaves a null entry. It then maps the part before '(' to a
     * Type, and any other name falls back to Submit.
     */
    private Type parseEventType( String name ) {
        Type type = Type.Submit;
        String nameStr = name.substring(0, name.indexOf("("));
        CharSequence resultObj = name.subSequence(name.indexOf("(") + 1,
                name.length() - 1);
        if (!TextUtils.isEmpty(resultObj)) {
            String temp[] = resultObj.toString().split(",");
            actionArgs = new String[temp.length];
            for (int i = 0; i < temp.length; i++) {
                String quote_param = temp[i];
                int index = (quote_param).indexOf("'");
                if (index != -1) {
                    actionArgs[i] = (quote_param).replaceAll("'", "");
                } else {
                    StatisticManager.putFieldError("ex", "JsActionQuoteEx", "name: "
                            + name);
                }
            }
        }

        // Matches need the exact name before '(', e.g. "loc:scan" but not "loc:scancard". These
        // checks are independent ifs, and at most one can match.
        if ("loc:operation".equals(nameStr)) {
            type = Type.Operation;
        }
        if ("loc:scan".equals(nameStr)) {
            type = Type.Scan;
        }
        if ("loc:auth".equals(nameStr)) {
            type = Type.Auth;
        }

        if ("loc:swload".equals(nameStr)) {
            type = Type.Swload;
        }

        // Writes the args onto the shared enum constant, so the returned Type carries them. This
        // happens even when it is the Submit fallback.
        type.setParams(actionArgs);
        return type;
    }

    /**
     * Same parsing as parseEventType, but the args stay local and actionArgs is not touched, and
     * it also recognises "loc:destroy".
     */
    private static Type parseDestroyType( String name ) {
        Type type = Type.Submit;
        String nameStr = name.substring(0, name.indexOf("("));
        CharSequence resultObj = name.subSequence(name.indexOf("(") + 1,
                name.length() - 1);
        String args[] = null;
        if (!TextUtils.isEmpty(resultObj)) {
            String temp[] = resultObj.toString().split(",");
            args = new String[temp.length];
            for (int i = 0; i < temp.length; i++) {
                String quote_param = temp[i];
                int index = (quote_param).indexOf("'");
                if (index != -1) {
                    args[i] = (quote_param).replaceAll("'", "");
                } else {
                    StatisticManager.putFieldError("ex", "JsActionQuoteEx", "name: "
                            + name);
                }
            }
        }
        
        if ("loc:operation".equals(nameStr)) {
            type = Type.Operation;
        }
        if ("loc:scan".equals(nameStr)) {
            type = Type.Scan;
        }
        if ("loc:auth".equals(nameStr)) {
            type = Type.Auth;
        }
        if ("loc:swload".equals(nameStr)) {
            type = Type.Swload;
        }
        if ("loc:destroy".equals(nameStr)) {
            type = Type.Destroy;
        }
        type.setParams(args);
        return type;
    }

    /**
     * Inner (non-static) class, so each instance belongs to a FlybirdActionType. Its params are
     * copied per entry, unlike the shared params on Type.
     */
    public class EventType {

        /**
         * 行为类型
         */
        public Type type = null;

        /**
         * 行为类型的其他参数
         */
        private String[] params;

        public EventType(Type aType) {
            type = aType;
        }

        /**
         * @param aParams
         *            the params to set
         */
        public final void setParams2( String[] aParams ) {
            params = aParams;
        }

        /**
         * @return the params
         */
        public final String[] getParams3() {
            return params;
        }
    }

    /**
     * Parses the "action" object (or the given object itself) into event types.
     */
    public final EventType[] parseAction(JSONObject actionJsonResult) {
        JSONObject action = null;
        // A null argument leaves rawJson and every other field unchanged, and the method returns
        // null.
        if (null != actionJsonResult) {
            this.rawJson = actionJsonResult.toString();
            // When there is no nested "action" object, the given object itself is treated as the
            // action.
            action = actionJsonResult.optJSONObject("action");
            if (null == action) {
                action = actionJsonResult;
            }
        }

        if (action != null) {
            LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdActionType.parseAction", action.toJSONString());
            if (action.has("time")) {
                this.time = action.optInt("time");
            }

            if (action.has("afterRender")) {
                this.afterRender = action.optBoolean("afterRender");
            }

            if (action.has("neec")) {
                this.extraInfo = action.optString("neec");
            }

            if (action.has("name")) {
                // "loc:back;loc:exit" gives two entries, Back then Exit, handled in that order.
                String[] names = action.optString("name").split(";");

                if (names != null) {
                    eventTypes = new EventType[names.length];
                    for (int i = 0, count = names.length; i < count; i++) {
                        // Exit stays the type of any entry that no branch below reassigns.
                        eventTypes[i] = new EventType(Type.Exit); // 默认是Exit
                        if ("loc:exit".equals(names[i])) {
                            eventTypes[i].type = Type.Exit;
                        }
                        else if ("loc:back".equals(names[i])) {
                            eventTypes[i].type = Type.Back;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:bncb")) {
                            // The returned Type is ignored here; only the args left in actionArgs
                            // are copied into this entry.
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.Bncb;
                            eventTypes[i].setParams2(actionArgs);
                        }

                        else if (names[i] != null && names[i].startsWith("loc:bnvb")) {
                            eventTypes[i].type = Type.Bnvb;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:reload")) {
                            eventTypes[i].type = Type.ReLoad;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:showTpl")) {
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.ShowTpl;
                            eventTypes[i].setParams2(actionArgs);
                        }
                        else if (names[i] != null && names[i].startsWith("loc:openurl")) {
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.OpenUrl;
                            eventTypes[i].setParams2(actionArgs);
                        }
                        else if (names[i] != null && names[i].startsWith("loc:dismiss")) {
                            eventTypes[i].type = Type.Dismiss;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:returnData")) {
                            // getString is used only after has() confirms the key, and a non-empty
                            // "params" wins over the argument in the name.
                            if (action.has("params")) {
                                this.params = action.getString("params");
                            }
                            if (TextUtils.isEmpty(this.params)) {
                                this.params = decodeUrlArg(names[i]);
                            }
                            eventTypes[i].type = Type.ReturnData;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:scancard")) {
                            eventTypes[i].type = Type.ScanCard;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:readsms")) {
                            eventTypes[i].type = Type.ReadSms;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:openweb")) {
                            // OpenWeb, WapPay, Share, VerifyId, SetResult and TEL keep their args
                            // only in actionArgs, not in the entry, so a later name with arguments
                            // replaces them.
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.OpenWeb;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:wappay")) {
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.WapPay;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:scanface")) {
                            eventTypes[i].type = Type.ScanFace;
                        }
                        else if(names[i] != null && names[i].startsWith("loc:shareppay")){
                            // This branch must come before the "loc:share" test, because
                            // "loc:shareppay" also starts with "loc:share" and would otherwise
                            // become Share.
                            String act = names[i];
                            paramMap = new HashMap<String, String>();
                            int start = act.indexOf("('");
                            int end = act.length() - 2;
                            String temp = act.substring(start + 2, end);
                            try {
                                // The payload is URL-decoded before JSON parsing. If decoding
                                // throws, the raw cut text is parsed instead.
                                temp = URLDecoder.decode(temp, "UTF-8");
                            } catch (final Throwable e) {
                                LogUtils.printExceptionStackTrace(e);
                            }

                            JSONObject object = new JSONObject(temp);

                            Iterator<?> it = object.keys();
                            String key = null;

                            while (it.hasNext()) {
                                key = it.next().toString();
                                String value = object.optString(key, "");
                                paramMap.put(key, value);
                            }
                            eventTypes[i].type = Type.SharePay;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:none")) {
                            eventTypes[i].type = Type.None;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:share")) {
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.Share;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:destroy")) {
                            // The type comes from parseDestroyType, so its params live on the
                            // returned enum constant. The first param, when present, is logged.
                            eventTypes[i].type = parseDestroyType(names[i]);
                            if (eventTypes[i].type.getParams() != null
                                    && eventTypes[i].type.getParams().length > 0) {
                                LogUtils.print(1, "Destroy",
                                    eventTypes[i].type.getParams()[0]);
                            }
                        }
                        else if (names[i] != null && names[i].startsWith("loc:readPhoneNum")) {
                            eventTypes[i].type = Type.ReadPhoneNum;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:continue")) {
                            eventTypes[i].type = Type.Continue;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:login")) {
                            // Tested before "loc:log", since "loc:login" also starts with
                            // "loc:log".
                            eventTypes[i].type = Type.Login;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:verifyid")) {
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.VerifyId;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:alert")) {
                            parseJsonParams(names[i]);
                            eventTypes[i].type = Type.Alert;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:feedback")) {
                            parseJsonParams(names[i]);
                            eventTypes[i].type = Type.Feedback;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:setResult")) {
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.SetResult;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:log")) {
                            // Log entries carry their JSON payload in paramMap, like alert and
                            // feedback.
                            parseJsonParams(names[i]);
                            eventTypes[i].type = Type.Log;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:tel")) {
                            parseEventType(names[i]);
                            eventTypes[i].type = Type.TEL;
                        }
                        else if (names[i] != null && names[i].startsWith("loc:hideKeyboard")) {
                            eventTypes[i].type = Type.HideKeyboard;
                        }
                        else if (names[i].indexOf("(") != -1
                                && names[i].indexOf(")") != -1) {
                            // Any other name with both parentheses goes through parseEventType,
                            // which gives Operation, Scan, Auth, Swload or Submit. The submitted
                            // flag is not set in this path.
                            eventTypes[i].type = parseEventType(names[i]);
                        }
                        else {
                            // With an "act" key, the name may be replaced by the "name" string
                            // inside a "name" object of the outer input. A resulting "loc:exit"
                            // ends handling of this entry as Exit.
                            if (action.has("act")) {
                                final JSONObject nameObj = actionJsonResult.optJSONObject("name");
                                if (nameObj != null) {
                                    names[i] = nameObj.optString("name");
                                }
                                if ("loc:exit".equals(names[i])) {
                                    eventTypes[i].type = Type.Exit;
                                    continue;
                                }
                            } 
                            // snd外层name为loc，嵌套的本地事件
                            if (names[i].contains("loc")) {
                                // A name without parentheses that still contains "loc" becomes
                                // None rather than the Exit default.
                                eventTypes[i].type = Type.None;
                            }
                            // snd服务端action
                            else {
                                // Only names without "loc" count as server-side submits, and the
                                // first one marks the whole action as submitted.
                                this.submitted = true;
                                eventTypes[i].type = Type.Submit;
                            }
                        }

                    }
                    // The array is returned only when a "name" key exists. An input without "name"
                    // falls through to null, though time, afterRender and neec may already have
                    // been set.
                    return eventTypes;
                }
            }

        }
        return null;
    }

    public final void setTime( int aTime ) {
        time = aTime;
    }

    public final boolean isAfterRender() {
        return afterRender;
    }

    public final boolean isKeepPrePageLoading() {
        return keepPrePageLoading;
    }

    public final void setKeepPrePageLoading( boolean keep ) {
        keepPrePageLoading = keep;
    }

    public final boolean isSubmitted() {
        return submitted;
    }

    public final void setKeepOpen( boolean aKeepOpen ) {
        keepOpen = aKeepOpen;
    }

    public final void setRawJson( String rawJson ) {
        this.rawJson = rawJson;
    }

    public final void setCloseDelay( int aCloseDelay ) {
        closeDelay = aCloseDelay;

    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Before any parse, or after a parse with several names, eventTypes fails the length check, so
     * this is false.
     */
    public final boolean isAuth() {
        // 认证加上之后，如果有其他type，就认为不是Auth
        return (this.eventTypes != null && this.eventTypes.length == 1 && this.eventTypes[0].type == Type.Auth);
    }

    /**
     * Stays null until an alert, feedback, log or shareppay name is parsed.
     */
    public final Map<String, String> getParamMap() {
        return paramMap;
    }
}
