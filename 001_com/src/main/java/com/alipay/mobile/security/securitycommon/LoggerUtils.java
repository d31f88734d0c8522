/*
 * Sends behaviour and monitoring events through the framework's LoggerFactory. Most methods build
 * one Behavor record with a product, logging level, seed id, user case id and parameters. They
 * emit it to the behaviour logger under an event id taken from a UserBehaviorIdEnum, then write a
 * trace line with the same ids. The key business trace methods go to the monitor logger instead.
 * The login, exception and performance methods use a fixed product, level and case id, with
 * "event" as the event id.
 */
package com.alipay.mobile.security.securitycommon;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoggerUtils
{
  /**
   * Logs under product "AccountSecurity" at level 1. A null uu gives an empty event id, otherwise
   * its desc is used, so CLICKED emits "clicked" while the trace line prints the constant name
   * CLICKED.
   */
  public static void logBehavior(UserBehaviorIdEnum uu, String seedId, String userCase, String param1)
  {
    Behavor b = new Behavor();
    b.setBehaviourPro("AccountSecurity");
    b.setLoggerLevel(1);
    b.setSeedID(seedId);
    b.setUserCaseID(userCase);
    b.setParam1(param1);
    LoggerFactory.getBehavorLogger().event(uu == null ? "" : uu.getDes(), b);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "wirteBehaviorLog behaviorId=" + uu + "-seedId=" + seedId + "-userCase=" + userCase);
  }

  /**
   * Same as logBehavior, with param2 also set on the record.
   */
  public static void logBehaviorWithParam2(UserBehaviorIdEnum uu, String seedId, String userCase, String param1, String param2)
  {
    Behavor b = new Behavor();
    b.setBehaviourPro("AccountSecurity");
    b.setLoggerLevel(1);
    b.setSeedID(seedId);
    b.setUserCaseID(userCase);
    b.setParam1(param1);
    b.setParam2(param2);
    LoggerFactory.getBehavorLogger().event(uu == null ? "" : uu.getDes(), b);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "wirteBehaviorLog behaviorId=" + uu + "-seedId=" + seedId + "-userCase=" + userCase);
  }

  /**
   * Same as logBehavior, plus a single extension key/value pair.
   */
  public static void logBehaviorWithExtParam(UserBehaviorIdEnum uu, String seedId, String userCase, String param1, String extParamKey, String extParamValue)
  {
    Behavor b = new Behavor();
    b.setBehaviourPro("AccountSecurity");
    b.setLoggerLevel(1);
    b.setSeedID(seedId);
    b.setUserCaseID(userCase);
    b.setParam1(param1);
    b.addExtParam(extParamKey, extParamValue);
    LoggerFactory.getBehavorLogger().event(uu == null ? "" : uu.getDes(), b);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "wirteBehaviorLog behaviorId=" + uu + "-seedId=" + seedId + "-userCase=" + userCase);
  }

  /**
   * extParams must not be null, since size() is called on it; an empty map adds no extension
   * values. Entries are copied one at a time with unchecked casts to String, and null entries are
   * skipped.
   */
  public static void logBehaviorWithExtMap(UserBehaviorIdEnum uu, String seedId, String userCase, String param1, Map<String, String> extParams)
  {
    Behavor b = new Behavor();
    b.setBehaviourPro("AccountSecurity");
    b.setLoggerLevel(1);
    b.setSeedID(seedId);
    b.setUserCaseID(userCase);
    b.setParam1(param1);
    if (extParams.size() > 0) {
      Set entrySet = extParams.entrySet();
      if (entrySet != null) {
        Iterator iterator = entrySet.iterator();
        if (iterator != null) {
          while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (entry != null) {
              b.addExtParam((String)entry.getKey(), (String)entry.getValue());
            }
          }
        }
      }
    }
    LoggerFactory.getBehavorLogger().event(uu == null ? "" : uu.getDes(), b);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "wirteBehaviorLog behaviorId=" + uu + "-seedId=" + seedId + "-userCase=" + userCase);
  }

  /**
   * Uses product "AliLogin" at level 2 with fixed seed and case ids and event id "event", and
   * writes no trace line.
   */
  public static void logLoginTrace(String param)
  {
    Behavor b = new Behavor();
    b.setBehaviourPro("AliLogin");
    b.setLoggerLevel(2);
    b.setUserCaseID("UC-ZHAQ-56");
    b.setSeedID("loginTrace");
    b.setParam1(param);
    LoggerFactory.getBehavorLogger().event("event", b);
  }

  /**
   * The caller chooses product and level; everything else matches logBehavior.
   */
  public static void logBehaviorWithLevel(String product, int level, UserBehaviorIdEnum uu, String seedId, String userCase, String param1)
  {
    Behavor b = new Behavor();
    b.setBehaviourPro(product);
    b.setLoggerLevel(level);
    b.setSeedID(seedId);
    b.setUserCaseID(userCase);
    b.setParam1(param1);
    LoggerFactory.getBehavorLogger().event(uu == null ? "" : uu.getDes(), b);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "wirteBehaviorLog behaviorId=" + uu + "-seedId=" + seedId + "-userCase=" + userCase);
  }

  /**
   * The caller chooses the product; the level stays 1 and one extension pair is added.
   */
  public static void logBehaviorWithProductExtParam(String product, UserBehaviorIdEnum uu, String seedId, String userCase, String param1, String extParamKey, String extParamValue)
  {
    Behavor b = new Behavor();
    b.setBehaviourPro(product);
    b.setLoggerLevel(1);
    b.setSeedID(seedId);
    b.setUserCaseID(userCase);
    b.setParam1(param1);
    b.addExtParam(extParamKey, extParamValue);
    LoggerFactory.getBehavorLogger().event(uu == null ? "" : uu.getDes(), b);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "wirteBehaviorLog behaviorId=" + uu + "-seedId=" + seedId + "-userCase=" + userCase);
  }

  /**
   * Like logBehaviorWithProductExtParam, with the view id also recorded.
   */
  public static void logBehaviorWithViewId(String product, UserBehaviorIdEnum uu, String seedId, String userCase, String param1, String viewId, String extParamKey, String extParamValue)
  {
    Behavor b = new Behavor();
    b.setBehaviourPro(product);
    b.setLoggerLevel(1);
    b.setSeedID(seedId);
    b.setUserCaseID(userCase);
    b.setParam1(param1);
    b.setViewID(viewId);
    b.addExtParam(extParamKey, extParamValue);
    LoggerFactory.getBehavorLogger().event(uu == null ? "" : uu.getDes(), b);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "wirteBehaviorLog behaviorId=" + uu + "-seedId=" + seedId + "-userCase=" + userCase);
  }

  public static void logKeyBizTraceSingle(String bizName, String subBizName, String bizCode, String key, String value)
  {
    // Wraps the single pair in a map so it can use the same monitor call as logKeyBizTrace; unlike
    // that method, the trace line also shows the key and value.
    Map map = new HashMap();
    map.put(key, value);
    LoggerFactory.getMonitorLogger().keyBizTrace(bizName, subBizName, bizCode, map);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "keyBizTrace bizName=" + bizName + " subName=" + subBizName + " bizCode=" + bizCode + " key,value=" + key + "," + value);
  }

  public static void logKeyBizTrace(String bizName, String subBizName, String bizCode, Map<String, String> params)
  {
    // The params map is passed to the monitor logger as given; the trace line shows only the three
    // names, not the map contents.
    LoggerFactory.getMonitorLogger().keyBizTrace(bizName, subBizName, bizCode, params);
    LoggerFactory.getTraceLogger().info("LoggerUtils", "keyBizTrace bizName=" + bizName + " subName=" + subBizName + " bizCode=" + bizCode);
  }

  /**
   * Uses the fixed exception case id with desc as the seed id and copies every entry of params
   * into the record's extension parameters; no trace line is written.
   */
  public static void logExceptionEvent(String desc, HashMap<String, String> params) {
    Behavor b = new Behavor();
    b.setBehaviourPro("AliLogin");
    b.setLoggerLevel(2);
    b.setUserCaseID("AS-EXCEPTION-161206-01");
    b.setSeedID(desc);
    b.getExtParams().putAll(params);
    LoggerFactory.getBehavorLogger().event("event", b);
  }

  /**
   * Same shape as logExceptionEvent, under the performance case id.
   */
  public static void logPerformanceEvent(String desc, HashMap<String, String> params) {
    Behavor b = new Behavor();
    b.setBehaviourPro("AliLogin");
    b.setLoggerLevel(2);
    b.setUserCaseID("AS-PERFORMANCE-161206-01");
    b.setSeedID(desc);
    b.getExtParams().putAll(params);
    LoggerFactory.getBehavorLogger().event("event", b);
  }
}
