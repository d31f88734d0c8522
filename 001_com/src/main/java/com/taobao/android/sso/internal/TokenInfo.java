package com.taobao.android.sso.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * What PidGetterService keeps of one calling process: its pid and uid, and each request id it
 * reported with the time that report stops counting.
 */
public class TokenInfo {
    public int mPid;
    public int mUid;
    public Map<Integer, Long> mTokens = new HashMap<Integer, Long>();
}
