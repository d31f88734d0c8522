package com.alipay.android.app.ui.quickpay.util;

import com.alipay.android.app.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings the user edits in the local settings pages before the server has them: the pay
 * channel order, the jfb and no-password switches and the no-password limit. Any edit puts the
 * pages in edit mode, so leaving them reloads the cash desk.
 */
public class BlockEditModeUtil {
    private static BlockEditModeUtil instance = new BlockEditModeUtil();

    private final List<String> channels = new ArrayList<String>();
    private boolean channelChanged;
    private boolean refreshChannel;
    private boolean editMode;
    private boolean autoChannel;
    private boolean detailSettingEnabled;
    private boolean jfbChecked;
    private Boolean nopwdEnabled;
    private boolean previousNopwdEnabled;
    private String nopwdValue;
    private String nopwdLimitAmount;
    private JSONArray nopwdIcons;

    public static BlockEditModeUtil getInstance() {
        return instance;
    }

    /** Drops every edit: the next settings session starts from the server's values. */
    public static void clear() {
        instance = new BlockEditModeUtil();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> names) {
        channels.clear();
        channels.addAll(names);
        refreshChannel = true;
    }

    public void swapChannels(int position, int target) {
        Collections.swap(channels, position, target);
        channelChanged = true;
        editMode = true;
    }

    public boolean isChannelChanged() {
        return channelChanged;
    }

    public void setChannelChanged(boolean changed) {
        channelChanged = changed;
    }

    /** True once after the channel list was set anew. */
    public boolean needRefreshChannel() {
        boolean refresh = refreshChannel;
        refreshChannel = false;
        return refresh;
    }

    public void setAutoChannel(boolean auto) {
        autoChannel = auto;
    }

    public boolean isDetailSettingEnabled() {
        return detailSettingEnabled;
    }

    public void setDetailSettingEnabled(boolean enabled) {
        detailSettingEnabled = enabled;
    }

    public boolean isJfbChecked() {
        return jfbChecked;
    }

    public void setJfbChecked(boolean checked) {
        jfbChecked = checked;
        editMode = true;
    }

    public boolean hasNopwdEnabled() {
        return nopwdEnabled != null;
    }

    public boolean isNopwdEnabled() {
        return nopwdEnabled != null && nopwdEnabled;
    }

    /** The switch before the last change, to take it back when the server refuses. */
    public boolean getPreviousNopwdEnabled() {
        return previousNopwdEnabled;
    }

    public void setNopwdEnabled(boolean enabled) {
        if (nopwdEnabled != null) {
            previousNopwdEnabled = nopwdEnabled;
            if (nopwdEnabled != enabled)
                editMode = true;
        } else {
            previousNopwdEnabled = enabled;
        }
        nopwdEnabled = enabled;
    }

    public boolean hasNopwdValue() {
        return nopwdValue != null;
    }

    public String getNopwdValue() {
        return nopwdValue;
    }

    public void setNopwdValue(String value) {
        nopwdValue = value;
    }

    public void clearNopwdValue() {
        nopwdValue = null;
    }

    public boolean hasNopwdLimitAmount() {
        return nopwdLimitAmount != null;
    }

    public String getNopwdLimitAmount() {
        return nopwdLimitAmount;
    }

    public void setNopwdLimitAmount(String amount) {
        nopwdLimitAmount = amount;
    }

    public JSONArray getNopwdIcons() {
        return nopwdIcons;
    }

    public void setNopwdIcons(JSONArray icons) {
        nopwdIcons = icons;
    }
}
