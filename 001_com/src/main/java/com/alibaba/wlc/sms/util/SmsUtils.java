/*
 * Helpers for SMS text: classifying a sender string by pattern, normalizing phone numbers and
 * text, pulling digit runs and card-like numbers out of a body, and masking amounts, passwords and
 * 18-character ID numbers. The sender tests all go through matchesRegex, which rejects empty input
 * and needs a whole-string match. classifySender tries them in a fixed order and the first hit
 * wins. extractAccountNumbers calls extractNumbers twice, once on a character-normalized copy and
 * once on the raw text, and maskContents rewrites each SmsScanParam's content field in place.
 */
package com.alibaba.wlc.sms.util;

import com.alibaba.wlc.service.sms.bean.SmsScanParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsUtils {
    private static String TAG = "SmsUtils";
    private static Pattern DIGITS_PATTERN = Pattern.compile("\\d+");
    private static Pattern DIGITS_DASH_PATTERN = Pattern.compile("[0-9\\-]+");

    /**
     * Exact sender strings for isBankSender, split on commas into a fixed-size list.
     */
    private static List<String> BANK_SENDERS =
            Arrays.asList(("95508,95511,95516,95526,95527,95528,95533,95534,95537,95541,"
                    + "95555,95559,95561,95566,95568,95574,95577,95580,95587,95588,95593,"
                    + "95594,95595,95599").split(","));

    

    /**
     * Keeps candidates of length 16 or 19 that start with "62" or "95", in first-seen order
     * without duplicates. Candidates come from a normalized copy, where look-alike characters
     * become digits and everything else is stripped, followed by the raw text, so a number broken
     * up by spaces or written with look-alikes can still be found.
     */
    public static List<String> extractAccountNumbers(String content) {
        List<String> nums = new ArrayList<String>();
        String rawContent = content;

        String seq;
        // Matches any character that is not an ASCII letter, digit or in the CJK range shown;
        // replacing these with nothing removes the separators between digit groups.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9一-龥]", Pattern.CASE_INSENSITIVE);
        Matcher matcher;
        if (null == content) {
            seq = null;
        } else {           
            content = content.replaceAll("o", "0");
            content = content.replaceAll("O", "0");
            content = content.replaceAll("〇", "0");
            content = content.replaceAll("一", "");
            content = content.replaceAll("十", "");
            content = content.replaceAll("l", "1");
            content = content.replaceAll("I", "1");
            content = content.replaceAll("\u2488", "1");
            content = content.replaceAll("\u2489", "2");
            content = content.replaceAll("\u248a", "3");
            content = content.replaceAll("\u248b", "4");
            content = content.replaceAll("\u248c", "5");
            content = content.replaceAll("\u248d", "6");
            content = content.replaceAll("\u248e", "7");
            content = content.replaceAll("\u248f", "8");
            content = content.replaceAll("\u2490", "9");
            content = content.replaceAll("\u2491", "10");
            content = content.replaceAll("\u2492", "11");
            content = content.replaceAll("\u2493", "12");
            content = content.replaceAll("\u2494", "13");
            content = content.replaceAll("\u2495", "14");
            content = content.replaceAll("\u2496", "15");
            content = content.replaceAll("\u2497", "16");
            content = content.replaceAll("\u2498", "17");
            content = content.replaceAll("\u2499", "18");
            content = content.replaceAll("\u249a", "19");
            content = content.replaceAll("\u249b", "20");
            content = content.replaceAll("Z", "2");
            matcher = pattern.matcher(content);
            seq = matcher.replaceAll("");
        }
        // Results from the normalized copy come first, so they lead the output order.
        List<String> validnums = extractNumbers(seq);
        validnums.addAll(extractNumbers(rawContent));

        // A value found by both passes is added only once. Example: a 16-digit run starting with
        // "62" is kept, while a 17-digit run is dropped.
        for (String item : validnums) {
            //验证银行卡 or 支付宝账号
            if ((item.length()==16 || item.length()==19) && (item.startsWith("62") || item.startsWith("95"))) {
                if (!nums.contains(item)) {
                    nums.add(item);
                }
            }
        }
        return nums;
    }

    /**
     * 屏蔽短信文本，对于关键信息比如金额、密码、身份证等信息进行打马赛克
     * @param sms
     */
    public static void maskContent(SmsScanParam sms) {
        // A null content stays null, because maskSensitive returns null unchanged.
        String content = sms.content;
        sms.content = maskSensitive(content);
    }

    /**
     * 屏蔽短信，对于关键信息比如金额、密码、身份证等信息进行打马赛克
     * @param smslist
     */
    public static void maskContents(List<SmsScanParam> smslist) {
        // A null list is ignored; each element is changed in place and the list itself is not
        // modified.
        if (smslist != null) {
            Iterator<SmsScanParam> iter = smslist.iterator();
            while (iter.hasNext()) {
                SmsScanParam sms = iter.next();
                maskContent(sms);
            }
        }
    }

    /**
     * String.matches anchors both ends, so "95188" passes isAlipay but "951880" does not.
     */
    private static boolean matchesRegex(String src, String regex) {
        if (TextUtils2.isNotEmpty(src) && src.matches(regex)) {
            return true;
        }

        return false;
    }

    /**
     * 归一化电话号码
     * @param number
     * @return
     */
    public static String normalizePhone(String number) {
        // Trace: "+86 13800000000" loses its space, then its plus, giving "8613800000000", which
        // matches "861" plus ten digits, so the leading "86" is cut, leaving "13800000000". Other
        // numbers lose only spaces and plus signs, and null comes back as null.
        if (number != null) {
            number = number.replaceAll(" ", "");
            number = number.replaceAll("\\+", "");

            if (number.matches("861\\d{10}")) {
                number = number.substring(2);
            }
        }

        return number;
    }

    /**
     * 归一化短信文本，去除换行符并合并连续空白
     * @param text
     * @return
     */
    public static String normalizeText(String text) {
        // CR and LF are deleted rather than turned into spaces, so text split across lines joins
        // up; then each whitespace run becomes one space, e.g. "a\r\nb  c" gives "ab c".
        String clearText = TextUtils2.emptyIfNull(text).replaceAll("[\\r\\n]", "");
        return clearText.replaceAll("\\s+", " ");
    }

    /**
     * 提取数字
     * @param text
     * @return
     */
    public static List<String> extractNumbers(String text) {
        List<String> nums = new ArrayList<String>();

        // Runs of digits, hyphens and whitespace are matched and then stripped of separators, e.g.
        // "6222-0212 3456" gives "622202123456". Runs made only of whitespace become empty and are
        // skipped, and repeats are kept once in order of first appearance.
        Pattern pattern = Pattern.compile("[0-9\\-\\s]+");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String item1 = matcher.group().toString();
            item1 = item1.replaceAll("[-|\\s]", "");
            if (TextUtils2.isNotEmpty(item1) && !nums.contains(item1)) {
                nums.add(item1);
            }
        }
        return nums;
    }

    /**
     * 对短信发送短信发送方分类
     * @param sender
     * @return
     */
    public static String classifySender(String sender) {
        // Null or empty input, or input that no test matches, gives "unknown". Order matters, e.g.
        // "95188" fails the mobile, bank, 106 and hk tests before it reaches "alipay".
        String type = "unknown";

        if (TextUtils2.isEmpty(sender)) {
            return type;
        }

        if (isMobile(sender)) {
            type = "phone";
        } else if (isBankSender(sender)) {
            type = "bank";
        }else if (is106Number(sender)) {
            type = "106";
        } else if (isHkNumber(sender)) {
            type = "hk";
        } else if (isAlipay(sender)) {
            type = "alipay";
        } else if (isTelephone(sender)) {
            type = "telephone";
        } else if (is400Number(sender)) {
            type = "fzz";
        } else if (isWechat(sender)) {
            type = "wechat";
        }

        return type;
    }

    /**
     * 是否银行短信
     * @param sender
     * @return
     */
    public static boolean isBankSender(String sender) {
        // The list is compared with equals, so a sender that has a prefix or spaces added is not
        // counted.
        if (TextUtils2.isEmpty(sender)) return false;
        if (BANK_SENDERS.contains(sender))
            return true;

        return false;
    }

    /**
     * 是否座机
     * @param sender
     * @return
     */
    public static boolean isTelephone(String sender) {
        // A "0" followed by 10 or 11 digits, so 11 or 12 characters in all.
        return matchesRegex(sender, "0\\d{10,11}");
    }

    /**
     * 是否本地号码
     * @param sender
     * @return
     */
    public static boolean isLocalNumber(String sender) {
        // Nine or ten digits whose first digit is not 0.
        return matchesRegex(sender, "^[1-9][0-9]{8,9}");
    }

    /**
     * 是否400客服
     * @param sender
     * @return
     */
    public static boolean is400Number(String sender) {
        // Exactly ten digits beginning with "400".
        return matchesRegex(sender, "400\\d{7}");
    }

    /**
     * 是否手机号码
     * @param sender
     * @return
     */
    public static boolean isMobile(String sender) {
        // Eleven digits: "1", then one of 3, 4, 5, 7 or 8, then nine more.
        return matchesRegex(sender, "1[34578]\\d{9}");
    }

    /**
     * 是否支付宝短信
     * @param sender
     * @return
     */
    public static boolean isAlipay(String sender) {
        return matchesRegex(sender, "95188");
    }

    /**
     * 是否香港号码
     * @param sender
     * @return
     */
    public static boolean isHkNumber(String sender) {
        // Up to two leading zeros, then "85", then nine digits, so 11 to 13 characters.
        return matchesRegex(sender, "[0]{0,2}85\\d{9}");
    }

    /**
     * "106" followed by at least one more digit.
     */
    public static boolean is106Number(String text){
        return matchesRegex(text, "106\\d+");
    }
    
    public static boolean isWechat(String text){
        // Only the exact string "95017" counts.
        return matchesRegex(text, "95017");
    }

    /**
     * 屏蔽短信文本，对于关键信息比如金额、密码、身份证等信息进行打马赛克
     * @param text 短信文本或其它文本信息
     * @return 返回马赛克处后后的文本信息
     */
    public static String maskSensitive(String text) {
        // Each pass works on the output of the one before it, and a matched amount shrinks to a
        // single "*", e.g. "12,345.67" becomes "*".
        if (text == null)
            return text;

        // 带千分位的金额
        text = text.replaceAll("(\\d{1,3},)+\\d{1,3}\\.\\d{2}", "*");

        // 1.钱只处理结尾为元或者块结尾的
        text = text.replaceAll("\\d{1,10}\\.\\d{2}(?=[元|块])", "*");

        text = text.replaceAll("(?<=[余额|支出|转入|入账])\\d{1,10}(\\.\\d{2})?", "*");
        // Digits right after 人民币, with optional two decimals, e.g. "人民币500.00" becomes "人民币*".
        text = text.replaceAll("(?<=人民币)\\d{1,10}(\\.\\d{2})?", "*");
        // Catches whole-number amounts missed above, e.g. "300元" becomes "*元".
        text = text.replaceAll("\\d{1,10}(?=[元|块])", "*");

        // 2. password
        text = text.replaceAll("(?<=密码|密码[是|为]|密码[:|：]|密码[是|为][:|：])[[\\s+]\\@A-Za-z0-9\\!\\#\\$\\%"
                + "\\^\\&\\*\\.\\~]{4,12}", "*");

        // 3. ID number
        if (text != null && text.length() > 0) {
            // Each 18-character candidate is masked only when checkIdNum accepts its last
            // character.
            Pattern pattern = Pattern.compile("\\d{17}[\\d|X|x]");
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String idNum = matcher.group(0);
                if (idNum.length() == 18 && checkIdNum(idNum)) {
                    int len = idNum.length();
                    int targetStart = text.indexOf(idNum);
                    if (targetStart != -1) {
                        StringBuilder sb = new StringBuilder(text);
                        // Overwrites all but the last four characters with "*", so an 18-character
                        // ID becomes 14 stars plus its last four, and the text length does not
                        // change.
                        for (int i = 0; i < len - 4; i++) {
                            sb.deleteCharAt(i + targetStart);
                            sb.insert(i + targetStart, '*');
                        }
                        text = sb.toString();
                    }
                }
            }
        }

        return text;
    }

    /**
     * Multiplies each of the first 17 digits by its weight and sums them; the sum mod 11 indexes
     * p, and the result must equal the 18th character, ignoring case. Example: a sum of 23 gives
     * 23 % 11 = 1, so the check character must be p[1], "0". parseInt needs the first 17
     * characters to be digits, which the caller's pattern ensures.
     */
    private static boolean checkIdNum(String idNum) {
        Integer[] wi = new Integer[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        String[] p = new String[] { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };

        int result = 0;
        for (int i = 0; i < 17; i++) {
            int num = Integer.parseInt(idNum.substring(i, i + 1));
            result += num * wi[i];
        }

        if (idNum.substring(17).equalsIgnoreCase(p[result % 11]))
            return true;
        else
            return false;
    }

}
