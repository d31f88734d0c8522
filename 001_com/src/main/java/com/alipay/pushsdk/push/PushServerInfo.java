/*
 * Picks the push long-connection server and rotates through a fallback list, keeping all state in
 * PushPreferences. CONNECT_SERVER_LIST holds comma-separated host:port entries,
 * CONNECT_SERVER_INFO the current server, and CONNECT_SERVER_CNT its failure count as a string.
 * getServerInfo fills an empty current server from the list's first entry. Once the count reaches
 * 3, it moves to the next entry, or to the default host on port 443 when the list ends or the
 * server is not in it. Each switch goes through resetFailedCount, which zeroes the count; no
 * method here increments it, and server comparisons ignore case.
 */
package com.alipay.pushsdk.push;

import android.content.Context;
import android.util.Log;

import com.alipay.pushsdk.util.Constants;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 用来处理获取和设置Push长链地址
 */
public class PushServerInfo {
    public Context context;
    public static final String TAG = LogUtil.makeLogTag(PushServerInfo.class);
    /**
     * Entries are split on a bare comma, so a space next to a comma stays part of the entry and
     * will not match a server string.
     */
    private static String SEPARATOR = ",";

    public PushServerInfo(Context context){
        this.context = context;
    }

    /**
     * Returns entry i of the stored list, or the default server past the end; a null or empty list
     * gives "" for any index. Example: list "a:443,b:443" with i=2 gives the default.
     */
    private String getServerByIndex(int i){
        String serverList = PushPreferences.getInstance(context).getString3("CONNECT_SERVER_LIST");
        String targetServer = "";
        if (serverList != null){
            int serverLen = serverList.length();
            if (LogUtil.canLog(Log.INFO)) {
                LogUtil.d("getServerByIndex serverLen=" + serverLen + ", serverList=" + serverList);
            }
            if (serverList != null && serverLen > 0){
                String [] serverArray = serverList.split(SEPARATOR);
                if (i < serverArray.length) {
                    targetServer = serverArray[i];
                } else{
                    //当Server列表没有的时候，则下一个Server为默认Server
                    targetServer = getDefaultServer();
                }
            }
        } else{
            if (LogUtil.canLog(Log.INFO)) {
                LogUtil.d("getServerByIndex serverList is null.");
            }
        }
        if (LogUtil.canLog(Log.INFO)) {
            LogUtil.d("getServerByIndex index=" + i + ", server=" + targetServer);
        }
        return targetServer;
    }

    /**
     * Default host from Constants with port 443 appended.
     */
    private static String getDefaultServer(){
        return Constants.DEFAULT_SERVER_HOST + ":443";
    }

    public static boolean isDefaultServer(String server){
        boolean isDefault = false;
        if (getDefaultServer().equalsIgnoreCase(server)){
            isDefault = true;
        }
        return isDefault;
    }

    /**
     * Case-insensitive position of server in the list. Returns -1 when server is null or empty,
     * when the list is null or empty, or when no entry matches.
     */
    private int getIndexByServer(String server){
        if (server == null || server.length() == 0){
            return -1;
        }
        PushPreferences pref = PushPreferences.getInstance(context);
        String serverList = pref.getString3("CONNECT_SERVER_LIST");
        LogUtil.d("getIndexByServer serverList=" + serverList);
        int i =-1;
        if (serverList != null && serverList.length() > 0){
            String [] serverListArray = serverList.split(SEPARATOR);
            LogUtil.d("getIndexByServer serverList.len=" + serverListArray.length);
            for (i = 0; i< serverListArray.length; i++){
                if (server.equalsIgnoreCase(serverListArray[i])){
                    break;
                }
            }
            // The loop ran off the end without a match.
            if (i >= serverListArray.length){
                i = -1;
            }
        }
        LogUtil.d("getIndexByServer server=" + server + ", index=" + i);
        return i;
    }
    /**
     * 切换到下一个Server：当前Server为空或为默认Server时直接返回；不在列表中时切换到列表中第一个；列表用完后切换到默认Server。
     * */
    public final void toNextServer(){
        // getServerInfo may itself switch servers first when the failure count has reached 3.
        String curServer = getServerInfo();
        if (curServer.length() == 0 || isDefaultServer(curServer) ){
            if (LogUtil.canLog(Log.VERBOSE)) {
                LogUtil.LogOut(Log.VERBOSE, TAG, "toNextServer return directly.");
            }

            return;
        }
        int index = getIndexByServer(curServer);
        // An unlisted server has index -1, so it moves to the first entry. Example: with list
        // "a:443,b:443", a:443 goes to b:443 and b:443 goes to the default.
        String nextServer = getServerByIndex(index + 1);
        if (LogUtil.canLog(Log.DEBUG)) {
            LogUtil.LogOut(Log.DEBUG, TAG, "toNextServer nextServer=" + nextServer);
        }
        // An empty or null list makes getServerByIndex return "", which falls back to the default.
        if (nextServer == null || nextServer.length() ==0){
            nextServer = getDefaultServer();
        }
        //如果切换到了下一个Server，则要重置
        resetFailedCount(nextServer);
    }
    /**
     * Forgets the current server and its failures, so the next connect starts from the list's
     * first server (or the configured one).
     */
    public final void reset(){
        PushPreferences pref = PushPreferences.getInstance(context);
        pref.putString3("CONNECT_SERVER_INFO", "");
        pref.putString3("CONNECT_SERVER_CNT", "0");
    }
    /**
     * Makes server current and zeroes the count. The stored server is replaced only when one is
     * already stored (non-null) and differs ignoring case; the count is zeroed in every case.
     */
    public final void resetFailedCount(String server){
        PushPreferences pref = PushPreferences.getInstance(context);
        String curServer = pref.getString3("CONNECT_SERVER_INFO");
        //当前Server与目标Server不同时，更新为目标Server
        if (curServer != null && !curServer.equalsIgnoreCase(server)){
            LogUtil.d("resetFailedCnt" + " curServer=" + curServer + ", server=" + server);
            pref.putString3("CONNECT_SERVER_INFO", server);
        }
        LogUtil.d( "resetFailedCnt count will be reset");
        pref.putString3("CONNECT_SERVER_CNT", "0");
    }
    /**
     * Returns the stored count only when server matches the current one ignoring case, and 0
     * otherwise. An empty stored count is rewritten as "0", and a non-numeric one makes
     * Integer.valueOf throw NumberFormatException.
     */
    public final int getFailedCount(String server){
        PushPreferences pref = PushPreferences.getInstance(context);
        String curServer = pref.getString3("CONNECT_SERVER_INFO");
        if (LogUtil.canLog(Log.VERBOSE)) {
            LogUtil.LogOut(Log.VERBOSE, TAG, "getFailedCnt" + " curServer=" + curServer + ", server=" + server);
        }
        int count = 0;
        if (curServer != null && curServer.equalsIgnoreCase(server)){
            String countStr = pref.getString3("CONNECT_SERVER_CNT");
            if (countStr!= null && countStr.length() > 0){
                count = Integer.valueOf(countStr);
            } else{
                resetFailedCount(server);
            }
        }

        if (LogUtil.canLog(Log.INFO)) {
            LogUtil.d("getFailedCnt count=" + count);
        }
        return count;
    }
    /**
     * 失败次数达到3次时切换到下一个Server并重置计数；否则返回当前Server。
     */
    public final String getServerInfo(){
        PushPreferences pref = PushPreferences.getInstance(context);
        String curServer = pref.getString3("CONNECT_SERVER_INFO");
        LogUtil.d("getServerInfo curServer=" + curServer);
        String target = curServer;
        //如果当前没有Server ，则从列表获取第一个
        if (curServer == null || curServer.length() == 0){
            LogUtil.d("getServerInfo index=0");
            // With a null or empty list this is "", which is stored and returned, and toNextServer
            // then does nothing.
            target = getServerByIndex(0);
            LogUtil.d("getServerInfo by index target=" + target);
            pref.putString3("CONNECT_SERVER_INFO", target);
            resetFailedCount(target);
        }
        int count = getFailedCount(target);
        //当尝试3次均无法连接成功，则切换到下个Server
        if (count >= 3 ){
            LogUtil.e("getServerInfo count(" + count + ") beyond MAX_SERVER_TRY_CONN!");
            String nextServer = getDefaultServer();
            // Example: list "a:443,b:443", current b:443 with count 3 gives index 1, so
            // getServerByIndex(2) returns the default. A current server not in the list, including
            // the default itself, also switches to the default.
            int index = getIndexByServer(target);
            String serverList = pref.getString3("CONNECT_SERVER_LIST");
            //当前Server在列表中时，切换到列表中的下一个，否则使用默认Server
            if (index != -1 && serverList != null && serverList.length() > 0){
                nextServer = getServerByIndex(index + 1);
            }
            // Written here and again in resetFailedCount, which then zeroes the count.
            pref.putString3("CONNECT_SERVER_INFO", nextServer);
            resetFailedCount(nextServer);
            target = nextServer;
        }
        LogUtil.d("getServerInfo target=" + target);
        return target;
    }
}
