/*
 * Exposes two security queries to the app framework: a hash of a package's dex file, and a bundle
 * holding a security timestamp plus a signature over it. Each step runs in its own try block.
 * Failures are logged and written as text into the returned value instead of being thrown. The
 * timestamp depends on the RSA service that onCreate looks up, so onCreate must run before
 * getTaobaoBlackBoxInfo.
 */
package com.alipay.mobile.security.authcenter.service;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.security.DexInfoService;
import com.alipay.mobile.framework.service.ext.security.RSAService;
import com.alipay.mobilesecurity.taobao.sso.util.TaobaoSsoLoginUtils;
import com.taobao.securityjni.PkgValidityCheck;
import com.taobao.securityjni.SecurityCheck;
import com.taobao.securityjni.StaticDataStore;

public class DexInfoServiceImpl extends DexInfoService {
    @Override
	public String getDexHash(String packageName, String path) {
		// Starts as an empty string so a string is returned on every path. On failure it holds
		// "getDexHash exception:" followed by the exception message, so callers cannot tell it
		// from a hash by its type.
		String result = "";
        try {
            StaticDataStore mStaticDataStor = new StaticDataStore(
                    AlipayApplication.getInstance().getApplicationContext());
            mStaticDataStor.getExtraData("alipaysalt");
            PkgValidityCheck pkgValidityCheck = new PkgValidityCheck(
                    AlipayApplication.getInstance().getApplicationContext());
            // Hashes the dex file at path within packageName, using the library's dex-file flag.
            // Each call builds a fresh checker from the application context.
            result = pkgValidityCheck.getDexHash(packageName, path, PkgValidityCheck.FLAG_DEX_FILE);
        } catch (Exception e) {
            result = "getDexHash exception:" + e.getMessage();
            LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, e);
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }
		return result;
	}

	@Override
	public TaobaoBlackBoxInfo getTaobaoBlackBoxInfo() {
		// Returned in every case. If the checker cannot be created, the method returns early with
		// only clientDigest set to an error text and secTS left unset.
		TaobaoBlackBoxInfo mTaobaoBlackBoxInfo = new TaobaoBlackBoxInfo();
		String param = null;
		SecurityCheck mSecurityCheck;
		try {
            TaobaoSsoLoginUtils.init(AlipayApplication.getInstance().getApplicationContext());
            mSecurityCheck = new SecurityCheck(
                    AlipayApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
        	mTaobaoBlackBoxInfo.clientDigest = "SecurityCheck exception";
            LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, e);
            LoggerFactory.getTraceLogger().error("StackTrace", e);
            return mTaobaoBlackBoxInfo;
        }

		try {
            // Drops the first three digits of the millisecond clock and adds the RSA service's
            // timestamp. For example, 1234567890123 becomes "4567890123", and with an RSA value of
            // 100, secTS is "4567890223".
            long t = System.currentTimeMillis();
            String s = String.valueOf(t);
            s = s.substring(3);
            long initPak = Long.valueOf(s).longValue();
            // If onCreate has not set rsaService, this line throws. secTS then gets the error text
            // and param stays null.
            long ts = ( initPak + rsaService.getSafeRSATS() );
            param = String.valueOf(ts);
            mTaobaoBlackBoxInfo.secTS = param;
        } catch (Exception e) {
            mTaobaoBlackBoxInfo.secTS = "secTS exception" + e.getMessage();
            LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, e);
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }

		try {
            // Signs the same string that was stored in secTS, so the digest belongs to that
            // timestamp. If the timestamp step failed, null is passed here.
            mTaobaoBlackBoxInfo.clientDigest = mSecurityCheck.getCheckSignature(param);
        } catch (Exception e) {
            mTaobaoBlackBoxInfo.clientDigest = "clientDigest exception" + e.getMessage();
            LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, e);
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }
		
		return mTaobaoBlackBoxInfo;
	}
	
	private RSAService rsaService;

	/**
	 * Looks up the RSA service through the micro-application context. getTaobaoBlackBoxInfo reads
	 * it to build secTS.
	 */
	protected void onCreate(Bundle intentData) {
		rsaService = (RSAService)getMicroApplicationContext().getExtServiceByInterface(RSAService.class.getName());
	}

	protected void onDestroy(Bundle intentData) {
	}

}
