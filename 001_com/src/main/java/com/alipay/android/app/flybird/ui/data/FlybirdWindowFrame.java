package com.alipay.android.app.flybird.ui.data;

import android.view.View;

import com.alipay.android.app.json.JSONObject;

/**
 * One frame the server sends for the cash desk to show:
 * {"type":n, "tplid", "tpl", "data":{..}, "wnd":{..}, "onload":{action}, "keepLoading",
 * "destroyCurrent", "replaceCurrent"}. Types: 0 start-up loading, 1 template page, 2 toast,
 * 3 dialog, 11 passthrough.
 */
public class FlybirdWindowFrame {
    public static final int TYPE_STARTUP = 0;
    public static final int TYPE_TEMPLATE = 1;
    public static final int TYPE_TOAST = 2;
    public static final int TYPE_DIALOG = 3;
    public static final int TYPE_PASSTHROUGH = 11;

    private final String text;
    private final int windowType;
    private final String tplId;
    private final String tplContent;
    private final JSONObject tplData;
    private JSONObject windowData;
    private final JSONObject onloadAction;
    private final boolean keepPrePageLoading;
    private final boolean destroyCurrent;
    private final boolean replaceCurrent;
    private View view;

    public FlybirdWindowFrame(String text) {
        this.text = text;
        JSONObject json = new JSONObject(text);
        windowType = json.optInt("type", TYPE_TEMPLATE);
        tplId = json.optString("tplid", "");
        tplContent = json.optString("tpl", "");
        tplData = json.optJSONObject("data");
        JSONObject wnd = json.optJSONObject("wnd");
        windowData = wnd == null ? new JSONObject() : wnd;
        onloadAction = json.optJSONObject("onload");
        keepPrePageLoading = json.optBoolean("keepLoading", false);
        destroyCurrent = json.optBoolean("destroyCurrent", false);
        replaceCurrent = json.optBoolean("replaceCurrent", false);
    }

    public String getText() { return text; }
    public int getWindowType() { return windowType; }
    public int getFrameType() { return windowType; }
    public String getTplId() { return tplId; }
    public String getTplContent() { return tplContent; }
    public JSONObject getTplData() { return tplData; }
    /** The toast or dialog content ("msg", "img", "time", "act", "btns"). */
    public JSONObject getWindowData() { return windowData; }
    public JSONObject getContent() { return windowData; }
    public void setWindowData(JSONObject windowData) { this.windowData = windowData; }
    public JSONObject getOnloadAction() { return onloadAction; }
    public boolean isKeepPrePageLoading() { return keepPrePageLoading; }
    public boolean shouldDestroyCurrent() { return destroyCurrent; }
    public boolean shouldReplaceCurrent() { return replaceCurrent; }
    /** The view built for this frame once shown, so going back reuses it. */
    public View getView() { return view; }
    public void setView(View view) { this.view = view; }
}
