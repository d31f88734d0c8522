/*
 * Records dynamic-release progress in two places: each call writes a readable line to the trace
 * log and a structured Behavor event with behaviour pro "dynamicrelease" to the behaviour log. The
 * writeLog, writeDiffLog and writeRPCLog overloads all funnel into writeBehaviorLog and differ
 * only in seed ID, fixed arguments and logger level. writeCoverageLog builds its own event from a
 * map of extra parameters. The class keeps no state, so calls may come in any order and from any
 * thread.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.Iterator;
import java.util.Map;

public class DynamicReleaseBehaveLogger
{
    /**
     * COVERAGE is the seed ID writeCoverageLog uses; the pipe-separated constants below chain
     * stage names, e.g. "Start|Download|Verify|Success" for a run that got past download and
     * verification.
     */
    public static final String START="Start";
    public static final String COVERAGE="Coverage";
    public static final String FAIL = "Fail";
    public static final String SUCCESS = "Success";
    public static final String START_DOWNLOAD_FAIL_VERIFY = "Start|Download|Fail_Verify";
    public static final String START_DOWNLOAD_VERIFY_FAIL = "Start|Download|Verify|Fail";
    public static final String START_DOWNLOAD_VERIFY_FAIL_DATABASE = "Start|Download|Verify|Fail_Database";
    public static final String START_DOWNLOAD_VERIFY_FAIL_MERGE = "Start|Download|Verify|Fail_Merge";
    public static final String START_DOWNLOAD_VERIFY_FAIL_REMOTE = "Start|Download|Verify|Fail_Remote";
    public static final String START_DOWNLOAD_VERIFY_IGNORE = "Start|Download|Verify|Ignore";
    public static final String START_DOWNLOAD_VERIFY_SUCCESS= "Start|Download|Verify|Success";
    public static final String START_FAIL="Start|Fail";
    public static final String START_FAIL_DATABASE="Start|Fail_Database";
    public static final String START_FAIL_DOWNLOAD="Start|Fail_Download";
    public static final String START_FAIL_IO= "Start|Fail_IO";
    public static final String START_FAIL_REMOTE = "Start|Fail_Remote";
    public static final String START_FAIL_SERVER="Start|Fail_Server";
    public static final String START_SUCCESS= "Start|Success";

    /**
     * Maps arguments onto Behavor slots: logId becomes the user case ID, userCase goes to param1,
     * param2 stays param2, and count is stored as text in param3, so a count of 3 is logged as
     * "3".
     */
    private static void writeBehaviorLog(String seedId, String userCase, String param2, int count, String logId, int loggingLevel, Throwable throwable){
        Behavor behavor=new Behavor();
        behavor.setBehaviourPro("dynamicrelease");
        behavor.setSeedID(seedId);
        behavor.setUserCaseID(logId);
        behavor.setParam1(userCase);
        behavor.setParam2(param2);
        behavor.setParam3(String.valueOf(count));
        behavor.setLoggerLevel(loggingLevel);

        StringBuilder stringBuilder=new StringBuilder("writeLog(").
                append(seedId).append(",").
                append(userCase).append(",").
                append(param2).append(",").
                append(count).append(",").
                append(logId).append(")");
        // Without a throwable the trace line is logged at info level; with one it is a warning
        // that carries the stack trace. The behaviour event below is sent in both cases.
        if(throwable == null){
            LoggerFactory.getTraceLogger().info("DynamicRelease",stringBuilder.toString());
        }else{
            LoggerFactory.getTraceLogger().warn("DynamicRelease",stringBuilder.toString(),throwable);
        }
        LoggerFactory.getBehavorLogger().event(null,behavor);
    }

    public static void writeCoverageLog(Map<String,String> coverage)
    {
        // A null or empty map logs nothing at all, neither a trace line nor a behaviour event.
        if(coverage != null && !coverage.isEmpty()){
            Behavor behavor = new Behavor();
            behavor.setBehaviourPro("dynamicrelease");
            behavor.setSeedID(DynamicReleaseBehaveLogger.COVERAGE);

            Iterator iterator = coverage.entrySet().iterator();
            // Each entry becomes one extension parameter; keys and values are cast to String, so
            // the map must hold only strings.
            if(iterator.hasNext()){
                Map.Entry entry=null;
                do{
                    entry=(Map.Entry)iterator.next();
                    behavor.addExtParam((String)entry.getKey(),(String)entry.getValue());
                }while(iterator.hasNext());
            }

            LoggerFactory.getBehavorLogger().event(null,behavor);
            LoggerFactory.getTraceLogger().info("DynamicRelease","writeCoverageLog("+StringUtil.map2String(coverage)+")");
        }
        return;
    }


    /**
     * Adds a "_DIFF" suffix to the seed ID, e.g. "BUNDLE" is logged as "BUNDLE_DIFF", then logs
     * like writeLog; css is passed through as the count.
     */
    public static void writeDiffLog(String seedId, String userCase, String param2, int css, String logId, Throwable throwable)
    {
        writeLog(seedId + "_DIFF",userCase,param2,css,logId,throwable);
    }


    public static void writeLog(String seedId, String userCase, String param2, int count, String logId)
    {
        writeLog(seedId,userCase,param2,count,logId,null);
    }


    public static void writeLog(String seedId, String userCase, String param2, int count, String logId, Throwable throwable)
    {
        // Ordinary progress events use logger level 2, while writeRPCLog uses level 3.
        writeBehaviorLog(seedId,userCase,param2,count,logId,2,throwable);
    }

    public static void writeRPCLog(String logId,Throwable throwable)
    {
        // RPC events always use seed "RPC", user case "rpc", param2 "1.0" and count 1; only logId
        // and the throwable vary.
        writeBehaviorLog("RPC","rpc","1.0",1,logId,3,throwable);
    }
}
