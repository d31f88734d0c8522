/*
 * Masks account strings for display. An address containing @ keeps at most three characters before
 * the @. Phone numbers are matched by regular expressions as mainland, Hong Kong, Macau, Taiwan or
 * generic digits-dash-digits numbers, each with its own masking, and anything else is returned
 * unchanged. hide and the two-argument hideAccount decide whether to mask, hideAccount(String)
 * routes between mail and phone, and isHideAccount tests for a *** run.
 */
package com.alipay.mobile.common.helper;

import android.text.TextUtils;

/**
 * 描述：手机号隐藏处理
 * 
 */
public class HideUtils {
	public static final String HIDEACCOUNT = "hideaccount";
	public static final String HIDENAME = "hidename";

	public static String hide(String source, String flag) {
		String result = hideAccount(source, flag);
		return result;
	}

	/**
	 * 号码隐藏
	 * 
	 * @param userAccount
	 * @return
	 */
	public static String hideAccount(String userAccount) {
		// Null or empty becomes an empty string, which matches no pattern and comes back empty.
		userAccount = TextUtils.isEmpty(userAccount) ? "" : userAccount;
		if (userAccount.contains("@")) {
			// 邮箱隐藏
			return hideMail(userAccount);
		} else {
			return hideMobileNumber(userAccount);
		}
	}

	/**
	 * 号码隐藏
	 * 
	 * @param userAccount
	 * @return
	 */
	public static String hideAccount(String userAccount, String flag) {
		// With this flag only addresses containing @ and all-digit strings are masked, so other
		// names pass through unchanged; any other flag masks everything.
		if ("taobao".equals(flag)) {
			if (userAccount.contains("@") || userAccount.matches("\\d{1,}")) {
				return hideAccount(userAccount);
			} else {
				return userAccount;
			}
		} else {
			return hideAccount(userAccount);
		}
	}

	public static boolean isHideAccount(String userAccount) {
		if (null == userAccount) {
			return false;
		}
		return userAccount.contains("***");
	}

	/**
	 * 邮箱号隐藏
	 * 
	 * @param mail
	 * @return
	 */
	public static String hideMail(String mail) {
		int index = mail.indexOf('@');

		String displayed = mail.substring(0, index);

		String hideContent = "***";

		String end = mail.substring(index, mail.length());

		if (displayed.length() >= 3) {
			return displayed.substring(0, 3) + hideContent + end;
		} else
			return displayed + hideContent + end;
	}

	/**
	 * 手机号隐藏
	 * 
	 * @param mobileNumber
	 * @return
	 */
	public static String hideMobileNumber(String mobileNumber) {
		if (mobileNumber.matches("^(86){0,1}1\\d{10}$")) {
			// 国内手机号
			return hidePhone(mobileNumber);
		} else if (mobileNumber.matches("^(00){0,1}(852-){1}0{0,1}(?:\\d{8}|\\d{9}|\\d{13})$")) {
			// 香港手机号
			return hideHongkong(mobileNumber);
		} else if (mobileNumber.matches("^(00){0,1}(853-){1}6\\d{7}$")) {
			// 澳门手机号
			return hideAomen(mobileNumber);
		} else if (mobileNumber.matches("^(00){0,1}(886-){1}0{0,1}[6,7,9](?:\\d{7}|\\d{8}|\\d{10})$")) {
			// 台湾手机号
			return hideTaiwan(mobileNumber);
		} else {
			boolean isOversea = false;
			// A dash after the first character, with the first two parts all digits, marks an
			// overseas number such as 1-4155552671.
			if (mobileNumber.indexOf('-') > 0) {
				String[] showArray = mobileNumber.split("-");
				isOversea = showArray[0].matches("\\d{1,}") && showArray[1].matches("\\d{1,}");
			}
			if (isOversea) {
				return hideOversea(mobileNumber);
			} else {
				// 非手机号，直接显示
				return mobileNumber;
			}
		}

	}

	/**
	 * Keeps the first and last two characters, so 00852-12345678 becomes 00****78.
	 */
	public static String hideHongkong(String mobileNumber) {
		String before = mobileNumber.substring(0, 2);
		String end = mobileNumber.substring(mobileNumber.length() - 2, mobileNumber.length());
		return before + "****" + end;
	}

	public static String hideTaiwan(String mobileNumber) {
		String before = mobileNumber.substring(0, 2);
		String end = mobileNumber.substring(mobileNumber.length() - 3, mobileNumber.length());
		return before + "****" + end;
	}

	public static String hideAomen(String mobileNumber) {
		String before = mobileNumber.substring(0, 2);
		String end = mobileNumber.substring(mobileNumber.length() - 2, mobileNumber.length());
		return before + "****" + end;
	}

	public static String hideOversea(final String number) {
		final String[] values = number.split("-");

		if (2 != values.length) {
			return number;
		}

		// The part after the dash is split into shown head, hidden middle and shown tail (elder).
		// For 4155552671 the length is 10, giving elder 3, head 4 and hide 3, which produces
		// 1-4155***671.
		final int elder = values[1].length() / 3;
		final int head = (values[1].length() % 3) != 0 ? elder + 1 : elder;
		final int hide = values[1].length() - head - elder;

		final StringBuilder result = new StringBuilder(number.length());

		result.append(values[0]);
		result.append('-');
		result.append(values[1].substring(0, head));

		for (int i = 0; i < hide; i++) {
			result.append('*');
		}

		result.append(values[1].substring(head + hide));

		return result.toString();
	}

	/**
	 * 中间4位隐藏
	 * 
	 * @param mobileNumber
	 * @return
	 */
	public static String hidePhone(String mobileNumber) {
		// Keeps three leading and four trailing characters: 13812345678 becomes 138****5678, and
		// with the 86 prefix 8613812345678 becomes 861****5678.
		String before = mobileNumber.substring(0, 3);
		String end = mobileNumber.substring(mobileNumber.length() - 4, mobileNumber.length());
		return before + "****" + end;
	}
}
