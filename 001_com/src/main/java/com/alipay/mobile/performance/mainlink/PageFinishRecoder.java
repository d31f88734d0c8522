/*
 * Decides whether a phase that has just ended marks the end of page loading and, if so, tells
 * TrackIntegrator the page has finished initializing. A static table filled once at class load
 * maps each phaseId to the one linkId it counts for. endPhase, reached from
 * MainLinkRecorder.endLinkRecordPhase after a phase ends with a valid start, fires the notice only
 * when the table pairs that exact phase with that exact link.
 */
package com.alipay.mobile.performance.mainlink;

import android.text.TextUtils;

import com.alipay.mobile.monitor.track.TrackIntegrator;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面加载结束反馈器
 */
public class PageFinishRecoder {
	
	/**
	 * Keyed by phaseId, so each phase can count for at most one link. Only the static block writes
	 * to it, so the later reads take no lock.
	 */
	private static Map<String, String> pageFinishLinkPhaseMap;
	
    /**
     * 初始化需要记录的阶段，key是phaseId，value是linkId
     */
    static {
    	pageFinishLinkPhaseMap = new HashMap<String, String>();
    	pageFinishLinkPhaseMap.put("PHASE_LIFE_LIST_SHOW", "LIFE_LINK");
    	pageFinishLinkPhaseMap.put("PHASE_ALIPASS_TAB", "LINK_ALIPASS_TAB");
    	pageFinishLinkPhaseMap.put("PHASE_BALANCE_LAUNCH", "LINK_BALANCE");
    	pageFinishLinkPhaseMap.put("PHASE_BANKLIST_LAUNCH", "LINK_BANKCARDLIST");
    	pageFinishLinkPhaseMap.put("PHASE_FUND_LAUNCH", "LINK_FUND");
    	pageFinishLinkPhaseMap.put("PHASE_O2O_DETAIL", "LINK_O2O");
    	// Several phases can share one link, as both O2O phases do here; ending either one fires
    	// the notice.
    	pageFinishLinkPhaseMap.put("PHASE_O2O_SEARCH_SELECT", "LINK_O2O");
    	pageFinishLinkPhaseMap.put("PHASE_QUAN_DETAIL", "LINK_O2O_ALIPASS");
    	pageFinishLinkPhaseMap.put("PHASE_QUAN_LIST", "LINK_O2O_ALIPASS");
    	pageFinishLinkPhaseMap.put("PHASE_PAY_CODE_LAUNCH_OFFLINE", "LINK_PAY_CODE");
    	pageFinishLinkPhaseMap.put("PHASE_PAY_CODE_LAUNCH_ONLINE", "LINK_PAY_CODE");
    	pageFinishLinkPhaseMap.put("PHASE_PAYEE_LAUNCH", "LINK_PAYEE");
    	pageFinishLinkPhaseMap.put("PHASE_START_REDEVELOPE_HOME", "LINK_PERSONAL_REDENVELOPE");
    	// Same key as the line above: this put replaces the earlier value, so for
    	// PHASE_START_REDEVELOPE_HOME only LINK_PERSONAL_REDEVELOPE matches.
    	pageFinishLinkPhaseMap.put("PHASE_START_REDEVELOPE_HOME", "LINK_PERSONAL_REDEVELOPE");
    	pageFinishLinkPhaseMap.put("PHASE_PHONECHARGE_LAUNCH", "LINK_PHONECHARGE");
    	pageFinishLinkPhaseMap.put("PHASE_REDEVELOPE_LIST", "LINK_REDEVELOPE_LIST");
    	pageFinishLinkPhaseMap.put("PHASE_OPEN_REDEVELOPE_TO_OPEN", "LINK_REDEVELOPE_TO_OPEN");
    	pageFinishLinkPhaseMap.put("PHASE_SCAN_CODE_IND_LAUNCH", "LINK_SCAN_CODE_IND");
    	pageFinishLinkPhaseMap.put("PHASE_SOCIAL_SESSION", "LINK_SOCIAL");
    	pageFinishLinkPhaseMap.put("PHASE_SOCIAL_COMBINED", "LINK_SOCIAL_COMBINED");
    	pageFinishLinkPhaseMap.put("PHASE_SOCIAL_FRIEND", "LINK_SOCIAL_FRIEND");
    	pageFinishLinkPhaseMap.put("PHASE_SOCIAL_PROFILE", "LINK_SOCIAL_PROFILE");
    	pageFinishLinkPhaseMap.put("PHASE_SOCIAL_SHORTVIDEO", "LINK_SOCIAL_SHORTVIDEO");
    	pageFinishLinkPhaseMap.put("PHASE_SOCIALCARD_DETAIL_LOCALDATA", "LINK_SOCIALCARD_DETAIL_LOCALDATA");
    	pageFinishLinkPhaseMap.put("PHASE_SOCIALCARD_DETAIL_SERVERDATA", "LINK_SOCIALCARD_DETAIL_SERVERDATA");
    	pageFinishLinkPhaseMap.put("PHASE_SOCIALCARD_HOMEPAGE_SHOW", "LINK_SOCIALCARD_HOMEPAGE_SHOW");
    	// Six transfer-form phases all count for LINK_TRANSFER, so ending any one of them fires
    	// the notice.
    	pageFinishLinkPhaseMap.put("PHASE_ACCOUNTHISTORY_ACCOUNTFORM", "LINK_TRANSFER");
    	pageFinishLinkPhaseMap.put("PHASE_ACCOUNTHISTORY_AMOUNTFORM", "LINK_TRANSFER");
    	pageFinishLinkPhaseMap.put("PHASE_ACCOUNTINPUT_FORM", "LINK_TRANSFER");
    	pageFinishLinkPhaseMap.put("PHASE_MYFRIEND_FORM", "LINK_TRANSFER");
    	pageFinishLinkPhaseMap.put("PHASE_TOCARD_FORM", "LINK_TRANSFER");
    	pageFinishLinkPhaseMap.put("PHASE_TRANSFER_LAUNCH", "LINK_TRANSFER");
    	pageFinishLinkPhaseMap.put("PHASE_BILL_LIST_LAUNCH", "LINK_BILL");
    	pageFinishLinkPhaseMap.put("PHASE_BILL_LIST_LAUNCH_OFFLINE", "LINK_BILL_OFFLINE");
    	pageFinishLinkPhaseMap.put("PHASE_BILL_LIST_LAUNCH_ONLINE", "LINK_BILL_ONLINE");
    }
	    
	/**
	 * 检查是否为目标链路的阶段，是的话，就通知页面初始化完成
	 * @param linkId
	 * @param phaseId
	 */
    public static void endPhase(String linkId, String phaseId) {
    	// Empty or null ids are turned away here before the table lookup.
    	if (!TextUtils.isEmpty(linkId)
    			&& !TextUtils.isEmpty(phaseId)
    			&& isPageFinishLinkPhase(linkId, phaseId)) {
    		TrackIntegrator.getInstance().onPageFinishInitializing();
    	}
    }
    
    /**
     * 用来判断是不是目标阶段在的链路
     * @param linkId
     * @param phaseId
     * @return
     */
    public static boolean isPageFinishLinkPhase(String linkId, String phaseId) {
    	// Both the key and its value must match. Example: ("LINK_O2O", "PHASE_O2O_DETAIL") is
    	// true, ("LINK_FUND", "PHASE_O2O_DETAIL") is false, and a phase absent from the table is
    	// false for any link.
    	if (pageFinishLinkPhaseMap.containsKey(phaseId)
    			&& TextUtils.equals(pageFinishLinkPhaseMap.get(phaseId), linkId)) {
    		return true;
    	} 
    	return false;
    }
    
}
