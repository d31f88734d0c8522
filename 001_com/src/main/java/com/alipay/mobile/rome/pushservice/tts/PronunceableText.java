/*
 * Turns an amount string such as "12.50" into text for speech. The integer part becomes digits
 * interleaved with the NumFont unit names, and the fraction is read out digit by digit. An escaped
 * constant separates the two parts, and another ends the text. convert builds a throwaway instance
 * that splits the input on '.'. formatAmount then drives toChineseNumber, which recurses per unit
 * and maps each digit through the DIGITS-to-CHINESE_DIGITS table. Every non-null result starts
 * with "B", and an unparsable or negative integer part yields null.
 */
package com.alipay.mobile.rome.pushservice.tts;

import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class PronunceableText {
    private static final char[] DIGITS;
    private static final char[] CHINESE_DIGITS;

    public static String convert(String amount) {
        return new PronunceableText(amount).formatAmount();
    }

    private PronunceableText(String amount) {
        super();
        // The input must be non-null. Only parts[0] and parts[1] are used, so "1.2.3" keeps "2" as
        // the fraction.
        this.parts = amount.split("\\.");
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Characters outside '0'-'9' come back unchanged, which lets unit names pass through the final
     * mapping.
     */
    private static char toChineseDigit(char digit) {
        int index = 0;

        for(int count = DIGITS.length; index < count; ++index) {
            if(DIGITS[index] == digit) {
                digit = CHINESE_DIGITS[index];
                break;
            }
        }

        return digit;
    }

    static {
        DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        CHINESE_DIGITS = new char[]{38646, 19968, 20108, 19977, 22235, 20116, 20845, 19971, 20843, 20061};
    }

    private String[] parts;

    private String formatAmount() {
        String text;
        try {
            Long integerPart = Long.valueOf(this.parts[0]);
            // Zero takes the else branch, because toChineseNumber(0) would append nothing and the
            // text would be empty.
            if(integerPart >= 10L || integerPart.intValue() != 0) {
                text = this.toChineseNumber(integerPart);
            } else {
                text = "\u96f6";
            }
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().error("PronunceableText", ex);
            text = null;
        }

        if(TextUtils.isEmpty(text)) {
            return null;
        } else {
            String spoken = text;
            // When the result begins with the two-character escaped constant, that first
            // occurrence is shortened to its second character alone.
            if(StringHelper.isEqual(StringHelper.firstTwoChars(text), "\u4e00\u5341")) {
                spoken = StringHelper.replace(text, "\u4e00\u5341", "\u5341");
            }

            // A fraction made only of zeros, such as "12.00", trims to empty and falls to the
            // integer-only branch.
            if(this.parts.length >= 2 && !StringHelper.isBlank(StringHelper.trim(this.parts[1], "0"))) {
                if(StringHelper.isBlank(spoken)) {
                    text = spoken + "\u96f6";
                } else {
                    text = spoken;
                }

                text = text + "\u70b9";

                // Every fraction digit is kept, including trailing zeros, so "12.50" appends the
                // mappings of 5 and 0. This loop sits outside the try, so a non-digit here throws
                // NumberFormatException out of convert.
                for(int i = 0; i < this.parts[1].length(); ++i) {
                    text = text + CHINESE_DIGITS[Integer.parseInt(this.parts[1].charAt(i) + "")];
                }

                text = text + "\u5143";
                return "B" + text;
            } else {
                return StringHelper.isBlank(spoken)?"B\u96f6":"B" + spoken + "\u5143";
            }
        }
    }

    /**
     * Worked example for 12345: the 万 unit fits once, so recursion renders 1 and leaves 2345. Then
     * 千 takes 2, 百 takes 3 and 十 takes 4, and the leftover 5 is appended. The result reads
     * 1万2千3百4十5, with each digit mapped. Negative numbers never pass these tests and yield an
     * empty string.
     */
    private String toChineseNumber(Long number) {
        StringBuilder builder = new StringBuilder();
        NumFont[] fonts = NumFont.values();
        int count = fonts.length;

        for(int i = 0; i < count; ++i) {
            NumFont font = fonts[i];
            if(number / font.num > 0L) {
                builder.append(this.toChineseNumber(number / font.num));
                builder.append(font.name());
                number = number % font.num;
                // This inserts a '0' when the remainder skips the next unit. For 1005, 千 leaves 5,
                // which is below 100, so a 0 follows; a zero remainder adds nothing.
                if(number < font.num / 10L && number != 0L) {
                    builder.append("0");
                }
            }
        }

        if(number > 0L) {
            builder.append(number);
        }

        String digits = builder.toString();
        StringBuilder result = new StringBuilder();

        // The assembled text is mapped once more; recursive results are already mapped and pass
        // through unchanged.
        for(int j = 0; j < digits.length(); ++j) {
            result.append(toChineseDigit(digits.charAt(j)));
        }

        return result.toString();
    }

    // The constant names are appended to the spoken text as unit characters.
    enum NumFont {
        亿(100000000L),
        万(10000L),
        千(1000L),
        百(100L),
        十(10L);

        final Long num;

        private NumFont(Long num) {
            this.num = num;
            if (Boolean.FALSE) {
                ClassVerifier.class.toString();
            }
        }

    }
}
