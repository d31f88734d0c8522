/*
 * Builds an 18-digit time-based one-time code from four values stored in SecurityCache.
 * generateCode reads and checks the values, computeOtp turns the current time window into a
 * six-digit HMAC-SHA1 code, and encodeSerial mixes the zero-padded serial with that code behind a
 * fixed "28" prefix. Missing values, and exceptions raised while computing, end as a null return.
 */
package com.alipay.android.phone.wallet.standalone.otp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.SecurityCache;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OtpGenerator {
	/**
	 * Only index 6 (1,000,000) is read, as the modulus that keeps six decimal digits of the
	 * truncated hash.
	 */
	private static final int[] powersOfTen = { 1, 10, 100, 1000, 10000, 100000,
			1000000, 10000000, 100000000 };
	private static OtpGenerator instance;

	private OtpGenerator() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}
	
	public static OtpGenerator getInstance()
	{
		if (instance == null)
			instance = new OtpGenerator();
		return instance;
	}

	/**
	 * The Base64 value under "b" becomes the HMAC key, "a" the serial, "c" a clock offset in
	 * seconds and "d" the window length. Any empty value, or a key that decodes to zero bytes,
	 * returns null before hashing.
	 */
	public static String generateCode(Application application) {
		SecurityCache prefHelper = new SecurityCache(application);
		String secret = prefHelper.getValue("b");
		if (TextUtils.isEmpty(secret)) {
			return null;
		}
		byte[] seedBytes = Base64.decode(secret, Base64.DEFAULT);
		if (seedBytes.length == 0)
			return null;

		String serialNo = prefHelper.getValue("a");
		if (TextUtils.isEmpty(serialNo)) {
			return null;
		}
		String deltaTime = prefHelper.getValue("c");
		if (TextUtils.isEmpty(deltaTime)) {
			return null;
		}
		String timeStep = prefHelper.getValue("d");
		if (TextUtils.isEmpty(timeStep)) {
			return null;
		}
		// Throwable is caught so that non-numeric offset, step or serial strings, parsed in
		// computeOtp without a catch, also give null.
		try {
			return computeOtp(serialNo, seedBytes, deltaTime, timeStep);
		} catch (Throwable e) {
			StandAloneLogger.getInstance().logError("StandAlone_otp", "gen code failed", e);
		}
		return null;
	}

	/**
	 * Scrambles the serial number.
	 * 
	 * prefix 28, encoded serial 10 digits, dynamic code 6 digits
	 */
	private static String encodeSerial(String serial) {
		// Expects 18 all-digit characters, since any other character makes parseInt throw. Digits
		// 2 to 11 are rolled, and digits 12 to 17 (the six-digit code) are appended unchanged.
		int[] ints = new int[serial.length()];
		for (int i = 0; i < serial.length(); i++) {
			ints[i] = Integer.parseInt(serial.substring(i, i + 1));
		}
		int[] postfix = new int[6];
		int[] roll = new int[10];
		int[] result = new int[10];

		System.arraycopy(ints, 2, roll, 0, 10);
		System.arraycopy(ints, 12, postfix, 0, 6);
		for (int i = 0; i <= 9; i++) {
			// Because 107 ends in 7, each digit is (7 × serial digit + code digit) mod 10, with
			// the code digits reused cyclically; e.g. serial digit 3 and code digit 5 give (321 +
			// 5) % 10 = 6.
			result[i] = (roll[i] * 107 + postfix[i % 6]) % 10;
		}

		return "28" + join(result) + join(postfix);
	}

	/**
	 * @param serialno
	 *            the serial number (10 numbers)
	 * @param secretkey
	 *            the secret key
	 * @param deltatime
	 *            the deltaTime
	 * @param timestep
	 *            the interval
	 * @return a code beginning with 28 (an encoded serial of 10 digits and a
	 *         6-digit dynamic code)
	 */
	@SuppressLint("DefaultLocale")
	private static String computeOtp(String serialno, byte[] secretkey,
			String deltatime, String timestep) {
		// seconds since the epoch
		long time = System.currentTimeMillis() / 1000;
		// generateCode passes only non-empty strings, so the offset is applied; a non-numeric
		// value throws here, outside the try.
		if (!TextUtils.isEmpty(deltatime)) {
			// add delta value
			time = System.currentTimeMillis() / 1000
					+ Long.parseLong(deltatime);
		}
		// The 30-second default applies only to an empty step. A step of 0 reaches the division
		// inside the try, and the ArithmeticException there yields null.
		long v = 30;
		if (!TextUtils.isEmpty(timestep)) {
			v = Long.parseLong(timestep);
		}
		String result = null;
		try {
			// counter is moving factor
			long counter = time / v;

			// counter as an 8-byte big-endian array
			byte[] value = new byte[8];
			// Example: time 1,000,000,020 with a 30-second step gives counter 33,333,334 =
			// 0x01FCA056, stored as 00 00 00 00 01 FC A0 56.
			for (int i = 7; i >= 0; i--) {
				value[i] = (byte) (counter & 0xFF);
				counter >>= 8;
			}

			// hash
			byte[] hash = hmacSha1(secretkey, value);

			// truncate to a 31-bit integer
			int offset = hash[hash.length - 1] & 0xF;
			// The low four bits of the last byte give an offset of 0 to 15, so offset+3 stays
			// inside the 20-byte SHA-1 output. Masking with 0x7F clears the sign bit, so the value
			// is non-negative.
			int truncated = (hash[offset] & 0x7F) << 24
					| (hash[offset + 1] & 0xFF) << 16
					| (hash[offset + 2] & 0xFF) << 8 | (hash[offset + 3] & 0xFF);

			// 6-digit dynamic code
			int binary = truncated % powersOfTen[6];

			result = Integer.toString(binary);

			// e.g. truncated 1,000,042 leaves 42, padded to "000042".
			while (result.length() < 6) {
				result = "0" + result;
			}
		} catch (Exception e) {
			StandAloneLogger.getInstance().logError("StandAlone_otp", "otp gen failed ", e);
			result = null;
		}
		if (result == null)
		{
			return null;
		}
		// %010d pads the serial to ten digits, so "28" + serial + code has the 18 characters that
		// encodeSerial reads.
		String equiSerial = String.format("%010d", Long.valueOf(serialno));
		String otpcode = String.format("%06d", Long.valueOf(result));
		return encodeSerial("28" + equiSerial + otpcode);
	}
	
	private static String join(int[] arr) {
		StringBuilder buffer = new StringBuilder();
		// Each element is a single digit 0-9, so each one adds exactly one character.
		for (int temp : arr) {
			buffer.append(temp);
		}
		return buffer.toString();
	}

	private static byte[] hmacSha1(byte[] key, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException {
		Mac mac;
		try {
			// The alternate name is tried when no provider knows the first; if it fails too,
			// NoSuchAlgorithmException reaches computeOtp's catch.
			mac = Mac.getInstance("HmacSHA1");
		} catch (NoSuchAlgorithmException e) {
			mac = Mac.getInstance("HMAC-SHA-1");
		}
		mac.init(new SecretKeySpec(key, "RAW"));
		return mac.doFinal(data);
	}
}
