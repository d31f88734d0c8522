/*
 * Extracts lowercase hosts from SMS URLs, drops those matching a stored whitelist, and checks
 * senders against a stored phishing-target list. Both lists are JSON arrays read through
 * KGB.getEncryptedString with the app key from SecurityHelper. filterWhitelist passes URLs to
 * filterNonWhitelisted, which resolves each host with getUrlHost and tests it with matchesAnyRule:
 * an exact match, then a domain-suffix match, then a LAN match. isPhishingSender defers to
 * getSenderState.
 */
package com.ali.money.shield.mssdk.sms;

import android.content.Context;
import android.text.TextUtils;

import com.ali.money.shield.mssdk.bean.PatData;
import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.SecurityHelper;
import com.alibaba.fastjson.JSONArray;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class SmsContent {

	public static String getUrlHost(String urlStr2) throws MalformedURLException {
		Logger2.logDebug("MS-SDK", "getUrlHost");
		if (urlStr2 == null || urlStr2.isEmpty()) {
			return null;
		}
		URL localURL;

		if (hasProtocolHeader(urlStr2)) {
			localURL = new URL(urlStr2);
		} else {
			// add protocol header
			// handle typo
			if (urlStr2.startsWith("http:/")) {
				urlStr2 = urlStr2.replaceAll("http:/", "http://");
			} else if (urlStr2.startsWith("https:/")) {
				urlStr2 = urlStr2.replaceAll("https:/", "https://");
			} else if (urlStr2.startsWith("http:")) {
				urlStr2 = urlStr2.replaceAll("http:", "http://");
			} else if (urlStr2.startsWith("https:")) {
				urlStr2 = urlStr2.replaceAll("https:", "https://");
			} else {
				urlStr2 = "http://" + urlStr2;
			}
			localURL = new URL(urlStr2);

		}

		return localURL.getHost().toLowerCase(Locale.getDefault());
	}

	/**
	 * Returns the input unchanged when there is no app key or no stored whitelist. Returns an
	 * empty list when the stored array is empty, the input is empty, or any step throws, because
	 * localArrayList is replaced only after filtering succeeds.
	 */
	public static List<String> filterWhitelist(Context paramContext, List<String> paramArrayList) {
		List localArrayList = new ArrayList();
		try {
			String appKey = SecurityHelper.getAppKey(paramContext);
			if ((appKey == null) || (appKey.isEmpty())) {
				return paramArrayList;
			}
			String str = KGB.getEncryptedString(paramContext,
					"url.whitelist", appKey);
			if (TextUtils.isEmpty(str)) {
				return paramArrayList;
			}
			JSONArray localJSONArray = JSONArray
					.parseArray(str);
			if ((localJSONArray == null) || (localJSONArray.isEmpty())) {
				return localArrayList;
			}
			if (paramArrayList.isEmpty()) {
				return localArrayList;
			}
			localArrayList = filterNonWhitelisted(paramArrayList,
					localJSONArray);

		} catch (Exception localException) {
			Logger2.logError("MS-SDK", localException.getLocalizedMessage());
		}

		return localArrayList;
	}

	/**
	 * Keeps, in order and with duplicates, each URL whose host matches no rule. A single malformed
	 * URL throws and aborts the whole call.
	 */
	public static List<String> filterNonWhitelisted(List<String> paramArrayList,
			JSONArray paramJSONArray) throws MalformedURLException {
		List localArrayList = new ArrayList();
		if ((paramArrayList == null) || (paramArrayList.isEmpty())) {
			return localArrayList;
		}
		Iterator localIterator = paramArrayList.iterator();
		while (localIterator.hasNext()) {
			String str = (String) localIterator.next();
			String s = SmsContent.getUrlHost(str);
			if (!matchesAnyRule(s, paramJSONArray)) {
				localArrayList.add(str);
			}
		}
		return localArrayList;
	}

	/**
	 * The result starts as true, so a missing or empty target list, or any exception, counts as
	 * phishing. Only a state other than RISK from getSenderState gives false.
	 */
	public static boolean isPhishingSender(Context paramContext, String paramString) {
		boolean ret = true;
		try {
			String appKey = SecurityHelper.getAppKey(paramContext);
			String str = KGB.getEncryptedString(
					paramContext, "phishing.targets", appKey);
			if (TextUtils.isEmpty(str)) {
				return ret;
			}
			JSONArray localJSONArray = JSONArray
					.parseArray(str);
			if ((localJSONArray == null) || (localJSONArray.isEmpty())) {
				return ret;
			}
			if (getSenderState(paramString, localJSONArray) != SenderState.RISK) {
				ret = false;
			}
		} catch (Exception ex) {
			Logger2.logError("MS-SDK", ex.getLocalizedMessage());
		}
		return ret;
	}

	/**
	 * The LAN test does not depend on the rule. With any non-empty rule array, a host that matches
	 * a LAN pattern returns true on the first pass. An empty array always gives false.
	 */
	public static boolean matchesAnyRule(String paramString,
			JSONArray paramJSONArray) {
		if ((paramString == null) || (paramString.length() == 0)) {
			return false;
		}
		Iterator localIterator = paramJSONArray.iterator();
		while (localIterator.hasNext()) {
			Object localObject = localIterator.next();
			if (isSameIgnoreCase(localObject.toString(), paramString)) {
				return true;
			}
			if (matchesDomainSuffix(localObject.toString(), paramString)) {
				return true;
			}
            if (isLanAddress(paramString)) {
                return true;
            }

		}
		return false;
	}

	public static boolean isSameIgnoreCase(String paramString1, String paramString2) {
		boolean ret = true;
		if ((paramString1 == null) || (paramString1.isEmpty())
				|| (paramString2 == null) || (paramString2.isEmpty())) {
			ret = false;
		} else {
			ret = paramString1.equalsIgnoreCase(paramString2);
		}
		return ret;
	}

	public static SenderState getSenderState(String paramString,
			JSONArray paramJSONArray) {
		if ((paramString == null) || (paramString.isEmpty())
				|| (paramJSONArray == null) || (paramJSONArray.size() == 0)) {
			return SenderState.UNK;
		}
		// A "*" in the first element flags every non-empty sender. Otherwise the sender must equal
		// an element exactly, with case significant.
		if ("*".equals(paramJSONArray.getString(0))) {
			return SenderState.RISK;
		}
		if (paramJSONArray.contains(paramString)) {
			return SenderState.RISK;
		}
		return SenderState.SAFE;
	}

	//	http://(\d{1,3}\.){3}\d{1,3}/generate_204
	public static boolean isCaptivePortalUrl(String url) {
		if (url == null) {
			return false;
		}
		String expr = "http://(\\d{1,3}\\.){3}\\d{1,3}/generate_204";
		Pattern p = Pattern.compile(expr);
		return p.matcher(url).find();
	}

	public static boolean matchesDomainSuffix(String paramString1, String paramString2) {
		if ((paramString1 == null) || (paramString1.isEmpty())
				|| (paramString2 == null) || (paramString2.isEmpty())) {
			return false;
		}
		String str1 = paramString1;
		if ((paramString1.charAt(0) != '*') && (paramString1.length() > 2)) {
			str1 = "." + paramString1;
		}
		String str2 = str1;
		if ((str1.charAt(0) == '*') && (str1.length() > 3)) {
			str2 = str1.substring(1);
		}
		return paramString2.endsWith(str2);
	}

	public static boolean isLanAddress(String url) {
		boolean ret = false;
		for (String pat: PatData.LAN_PAT) {
			Pattern p = Pattern.compile(pat);
			if (p.matcher(url).find()) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * The input is lowercased before the prefix test, and a null url throws.
	 */
	public static boolean hasProtocolHeader(String url) {
		for (String prefix: PatData.PROTOCAL_HEADERS) {
			if (url.toLowerCase(Locale.getDefault()).startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * replace strips every "+86", not only the leading one, so "+86106+86" becomes "106".
	 */
	public static String stripCountryCode(String sender) {
		String ret = sender;
		if(!TextUtils.isEmpty(sender) && sender.startsWith("+86")) {
			ret = sender.replace("+86", "");
		}
		return ret;
	}
}
