/*
 * Null-tolerant string utilities that PronunceableText uses to trim zeros, compare prefixes and
 * rewrite text. Each method returns either its input or a new string and keeps no state.
 */
package com.alipay.mobile.rome.pushservice.tts;

public final class StringHelper {
    private static final CharClass letterClass = new LetterClass();
    private static final CharClass digitClass = new DigitClass();
    private static final CharClass spaceClass = new SpaceClass();
    private static final CharClass symbolClass = new SymbolClass();

    /**
     * Strips every leading and trailing character found in stripChars: trim("0050","0") gives
     * "50", and trim("000","0") gives "". A null str returns null and an empty stripChars returns
     * str unchanged, while a null stripChars throws.
     */
    public static String trim(String str, String stripChars) {
        if(str == null) {
            str = null;
        } else {
            int length = str.length();
            if(stripChars.length() != 0) {
                int start;
                for(start = 0; start < length && stripChars.indexOf(str.charAt(start)) != -1; ++start) {
                    ;
                }

                if(stripChars.length() != 0) {
                    int end;
                    // The test start < end stops the backward scan from crossing the forward one
                    // once every character has been stripped.
                    for(end = length; start < end && stripChars.indexOf(str.charAt(end - 1)) != -1; end--) {
                        ;
                    }

                    if(start > 0 || end < length) {
                        str = str.substring(start, end);
                    }
                }
            }
        }

        return str;
    }

    /**
     * Replaces only the first occurrence, so replace("abab","ab","x") gives "xab". Null text or an
     * empty search returns text as it is, and a missing match rebuilds the same string.
     */
    public static String replace(String text, String search, String replacement) {
        if(text != null && search.length() != 0) {
            StringBuffer buffer = new StringBuffer(text.length());
            int tailStart = 0;
            int index = text.indexOf(search, 0);
            if(index != -1) {
                buffer.append(text.substring(0, index)).append(replacement);
                tailStart = search.length() + index;
            }

            buffer.append(text.substring(tailStart));
            text = buffer.toString();
        }

        return text;
    }

    /**
     * Returns true for null, empty or all-whitespace strings, and false at the first
     * non-whitespace character.
     */
    public static boolean isBlank(String str) {
        boolean notBlank = false;
        boolean result;
        if(str != null) {
            int length = str.length();
            if(length != 0) {
                for(int i = 0; i < length; ++i) {
                    result = notBlank;
                    if(!Character.isWhitespace(str.charAt(i))) {
                        return result;
                    }
                }

                result = true;
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * Null, and strings of two characters or fewer, come back unchanged.
     */
    public static String firstTwoChars(String str) {
        if(str == null) {
            str = null;
        } else if(str.length() > 2) {
            str = str.substring(0, 2);
        }

        return str;
    }

    /**
     * A null first argument is unequal to everything, even another null.
     */
    public static boolean isEqual(String first, String second) {
        boolean equal;
        if(first == null) {
            equal = false;
        } else {
            equal = first.equals(second);
        }

        return equal;
    }
}
