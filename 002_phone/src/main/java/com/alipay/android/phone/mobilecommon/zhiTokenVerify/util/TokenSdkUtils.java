/*
 * Builds JSON requests that carry a "sec" field, reads and updates the stored regex configuration,
 * compares package signing certificates, and runs background and delayed tasks. "sec" is the MD5
 * hex digest of request values joined with the fixed suffix KEY. buildTokenRequest encrypts some
 * of the fields, while buildUploadRequest encrypts the whole JSON. The regex version read through
 * RegexStorage feeds both buildTokenRequest and updateRegex, and updateRegex stores a config only
 * when its version is higher than the current one. Delayed tasks share one lazily created
 * single-thread scheduler and a map from each runnable to its future, which cancelTask reads.
 */
package com.alipay.android.phone.mobilecommon.zhiTokenVerify.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenSdkUtils {

	/**
	 * Appended last to the "sec" input in both request builders, so changing it changes every
	 * digest.
	 */
	private static final String                  KEY          = "share";
	/**
	 * 请求数据打包
	 */
	public static String buildTokenRequest(Context context, String tokenStr) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Falls back to "1" on any failure, so the request is still built.
			String regexVersion = getRegexVersion(context);
			String ext = "";
			jsonObject.put("tokenStr", AesUtil.encrypt(tokenStr));
			jsonObject.put("brand", Build.BRAND);
			jsonObject.put("model", Build.MODEL);
			jsonObject.put("romVersion", Build.VERSION.RELEASE);
			jsonObject.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
			jsonObject.put("sdkVersion", String.valueOf(1));
			jsonObject.put("packageName", AesUtil.encrypt(context.getPackageName()));
			jsonObject.put("regExVersion", AesUtil.encrypt(regexVersion));
			jsonObject.put("ext", ext);

			// The digest uses the plain tokenStr, package name and regex version, not their
			// encrypted forms, in exactly this order with no separators. systemVersion is not part
			// of it, so reordering or adding values changes "sec".
			StringBuilder secSb = new StringBuilder();
			secSb.append(tokenStr).append(Build.BRAND).append(Build.MODEL)
					.append(Build.VERSION.RELEASE)
					.append(String.valueOf(1))
					.append(context.getPackageName()).append(regexVersion).append(ext).append(KEY);
			jsonObject.put("sec", md5(secSb.toString()));
			return jsonObject.toString();
		} catch (Exception ignore) {
			//ignore
		}

		// Reached on any exception, for example a null context in getPackageName.
		return null;
	}

	public static String md5(String str) {
		return computeMd5Hex(str);
	}

	public static String getRegexVersion(Context context) {
		try {
			String regexList = RegexStorage.getRegexList(context);
			// A null, malformed or version-less config throws here and ends in the catch, which
			// returns "1".
			String version = new JSONObject(regexList).getString("version");
			// An empty version string is also mapped to "1".
			if (TextUtils.isEmpty(version)) {
				return "1";
			}
			return version;
		} catch (Exception e) {
			AlipayTokenSdkLogger.e("Utils", "get regex version error:" + e.getMessage());
			return "1";
		}
	}


	private static String computeMd5Hex(String tokenStr) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] bytes = digester.digest(tokenStr.getBytes("UTF-8"));
			// Each byte becomes two lowercase hex digits. The "0" pads values below 0x10, so byte
			// 0x0A gives "0a", not "a", and the result stays 32 characters long.
			StringBuilder hex = new StringBuilder(bytes.length * 2);
			for (byte aByte : bytes) {
				if ((aByte & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(aByte & 0xFF));
			}

			String result = hex.toString();
			AlipayTokenSdkLogger.d("Utils", "md5 result is:" + result);
			return result;
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support MD5 and UTF-8, so these checked exceptions are rethrown
			// unchecked.
			throw new RuntimeException("NoSuchAlgorithmException", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UnsupportedEncodingException", e);
		}
	}

	public static void submitTask(Runnable task) {
		try {
			// Each call builds its own cached pool, so tasks from separate calls do not share
			// threads.
			ExecutorService executorService = Executors.newCachedThreadPool();
			executorService.submit(task);
		} catch (Exception e) {
			AlipayTokenSdkLogger.e("Utils", e);
		}
	}

	/**
	 * Returns true when the check fails: there are no signatures, or any certificate's RSA modulus
	 * is missing or differs from allowKey. It returns false only when every modulus equals
	 * allowKey, compared as lowercase hex.
	 */
	public static boolean checkSignature(PackageInfo packageInfo, String allowKey) {
		Signature[] pis = packageInfo.signatures;
		if (pis == null || pis.length == 0) {
			AlipayTokenSdkLogger.d("Utils", "alipay sign check isSignIllegal");
			return true;
		}

		AlipayTokenSdkLogger.d("Utils", "alipay sign check publicKey");
		for (Signature signature : pis) {
			byte[] bytes = signature.toByteArray();
			String publicKey = getRsaModulus(bytes);
			if (publicKey == null || !TextUtils.equals(publicKey, allowKey)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 只解析module即模信息
	 */
	public static String getRsaModulus(byte[] signatureBytes) {
		// Parses the bytes as an X.509 certificate and returns its RSA modulus as lowercase hex
		// with no leading zeros. Non-RSA keys and parse errors give null.
		try {
			CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
			InputStream input = new ByteArrayInputStream(signatureBytes);
			X509Certificate certificate = (X509Certificate) certificatefactory.generateCertificate(input);
			PublicKey publicKey = certificate.getPublicKey();
			if(!(publicKey instanceof RSAPublicKey)){
				return null;
			}
			RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
			BigInteger module = rsaPublicKey.getModulus();
			if(module == null){
				return null;
			}
			return module.toString(16);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 上传请求数据打包
	 */
	public static String buildUploadRequest(String token, String bundle, String obfuscationText) {
		// The whole JSON, "sec" included, is encrypted at the end. An encryption failure comes
		// back as null from encrypt rather than through this catch.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("package", bundle);
			jsonObject.put("brand", Build.BRAND);
			jsonObject.put("manufacture", Build.MANUFACTURER);
			jsonObject.put("uploadData", obfuscationText);

			// Unlike buildTokenRequest, empty bundle, brand and upload text are skipped, while
			// token is always appended (a null token adds "null"). Manufacturer is never hashed.
			StringBuilder secSb = new StringBuilder();
			secSb.append(token);
			if (!TextUtils.isEmpty(bundle)) {
				secSb.append(bundle);
			}
			if (!TextUtils.isEmpty(Build.BRAND)) {
				secSb.append(Build.BRAND);
			}
			if (!TextUtils.isEmpty(obfuscationText)) {
				secSb.append(obfuscationText);
			}
			secSb.append(KEY);
			jsonObject.put("sec", md5(secSb.toString()));
			return AesUtil.encrypt(jsonObject.toString());
		} catch (Exception ignore) {
			//ignore
		}

		return null;
	}

	public static String getDiscoverUrl() {
			return "alipaytoken://platformapi/tokendiscover?appId=10000012";
	}


	/**
	 * NO_WRAP means no line breaks, matching base64Encode. Below API 8 the result is null.
	 */
	public static byte[] base64Decode(String encodeStr) {
		byte[] buff = null;
		if (Build.VERSION.SDK_INT >= 8) {
			buff = Base64.decode(encodeStr, Base64.NO_WRAP);
		}
		return buff;
	}


	public static String base64Encode(byte[] bytes) {
		String encodedStr = null;
		if (Build.VERSION.SDK_INT >= 8) {
			encodedStr = Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
		return encodedStr;
	}


	/**
	 * Expects an integer "version", an integer "minMatchCount" above zero, and "regexs" whose
	 * string form parses as a non-empty JSON array.
	 */
	public static boolean updateRegex(Context context, String strRegex) {
		try {
			if (TextUtils.isEmpty(strRegex) || context == null) {
				AlipayTokenSdkLogger.d("Utils", "regex empty or context null");
				return false;
			}
			// The JSON is only checked here; the original string, not a re-serialized one, is what
			// gets stored.
			JSONObject jsonObject = new JSONObject(strRegex);
			if (jsonObject.length() == 0) {
				AlipayTokenSdkLogger.d("Utils", "regexJson size is 0");
				return false;

			}
			int regexVersion = jsonObject.getInt("version");
			int minMatchCount = jsonObject.getInt("minMatchCount");
			String regexs = jsonObject.getString("regexs");
			JSONArray regexArray = new JSONArray(regexs);

			if (minMatchCount <= 0) {
				AlipayTokenSdkLogger.d("Utils", "minMatchCount error, return");
				return false;
			}

			if (regexArray == null || regexArray.length() == 0) {
				AlipayTokenSdkLogger.d("Utils", "regex array is empty, return");
				return false;
			}

			// Stays 0 when the stored or built-in config cannot be read, so any positive version
			// is then accepted. For example, with version 3 saved, an incoming 3 is rejected and a
			// 4 is stored.
			int tempVersion = 0;
			try {
				String regexList = RegexStorage.getRegexList(context);
				JSONObject regexJson = new JSONObject(regexList);
				tempVersion = regexJson.getInt("version");
			} catch (Exception e) {
				AlipayTokenSdkLogger.e("Utils", "get regex version error:" + e.getMessage());
			}
			if (regexVersion <= tempVersion) {
				AlipayTokenSdkLogger.e("Utils", "regex version is smaller than the saved version, version:"
						+ regexVersion + ",currentVersion:" + tempVersion);
				return false;
			}
			AlipayTokenSdkLogger.e("Utils", "saveRegexList");
			RegexStorage.saveRegexList(context, strRegex);

			return true;
		} catch (Exception e) {
			AlipayTokenSdkLogger.e("Utils", "save reg expression fail:" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Created on the first postDelayed. It has one thread, so due tasks run one after another.
	 */
	private static ScheduledThreadPoolExecutor scheduler;

	/**
	 * Holds only the latest future per runnable, since put replaces any earlier one; cancelTask
	 * acts on that one.
	 */
	private static final Map<Runnable, ScheduledFuture<?>> scheduledTasks = new ConcurrentHashMap<Runnable, ScheduledFuture<?>>();

	public static void postDelayed(Runnable runnable, long delay) {
		try {
			if (runnable == null) {
				return;
			}
			if (scheduler == null) {
				scheduler = new ScheduledThreadPoolExecutor(1);
			}
			// delay is in milliseconds, and zero or a negative value runs the task as soon as the
			// thread is free.
			scheduledTasks.put(runnable, scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS));
		} catch (Exception e) {
			AlipayTokenSdkLogger.e("Utils", "runThreadPool fail:" + e
					.getMessage());
		}
	}


	public static void cancelTask(Runnable runnable) {
		try {
			if (scheduler != null) {
				if (runnable != null) {
					// Removing the entry first makes a second cancelTask do nothing. cancel(false)
					// lets a task that is already running finish, and the cast works because the
					// scheduler's futures are also Runnables, which lets remove drop the future
					// from the queue.
					ScheduledFuture<?> future = scheduledTasks.remove(runnable);
					if (future != null) {
						future.cancel(false);
						scheduler.remove((Runnable) future);
					}
				}
			}
		} catch (Exception e) {
			AlipayTokenSdkLogger.e("Utils", "removeFromThreadPool fail:" + e
					.getMessage());
		}
	}
}
