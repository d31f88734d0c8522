package com.alibaba.wlc.util;

/**
 * XXTEA over little-endian 32-bit words. encrypt appends the plaintext length as an extra word,
 * and decrypt uses it to trim its output. Ciphertext is therefore a multiple of 4 bytes and at
 * least 8 bytes for non-empty input.
 */
public final class XxteaCipher {

    private static int mix(int sum, int y, int z, int p, int e, int[] encodedKey) {
        // Round function shared by both directions. (p & 3) ^ e selects one of the four key words.
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (encodedKey[(p & 3) ^ e] ^ z));
    }

    /**
     * Takes the first 16 bytes of a raw user key.
     * <p/>
     * If key length is less than 16 then complete it with zeros
     *
     * @param rawKey - key of arbitrary length
     * @return first 16 bytes of rawKey
     */
    private static byte[] padKey(byte[] rawKey) {
        // A key of exactly 16 bytes is returned without copying.
        if (rawKey.length == 16) {
            return rawKey;
        }

        byte[] resultKey = new byte[16];
        if (rawKey.length < 16) {
            System.arraycopy(rawKey, 0, resultKey, 0, rawKey.length);
            //remainder filled with zero
        } else {
            System.arraycopy(rawKey, 0, resultKey, 0, 16);
        }
        return resultKey;
    }

    /**
     * Encrypt data by xxtea algorithm
     *
     * @param encodingData - unencoded data
     * @param rawKey       - key which will be used for encoding
     * @return encoded data
     */
    public static byte[] encrypt(byte[] encodingData, byte[] rawKey) {
        if (encodingData.length == 0) {
            return encodingData;
        }

        // Example: 5 input bytes become 2 data words plus a length word holding 5, so n is 2.
        int[] encodingIntData = bytesToInts(encodingData, true);
        int[] encodedKey = bytesToInts(padKey(rawKey), false);

        int n = encodingIntData.length - 1;
        if (n <= 0) {
            return encodingData;
        }

        int z = encodingIntData[n];
        int y;
        int delta = 0x9E3779B9;
        int sum = 0;

        int e;
        int p;
        // Round count is 6 + 52/(n+1). With 3 words that is 6 + 17 = 23 rounds, and never fewer
        // than 6.
        int q = 6 + 52 / (n + 1);
        while (q > 0) {
            sum += delta;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = encodingIntData[p + 1];
                z = encodingIntData[p] += mix(sum, y, z, p, e, encodedKey);
            }
            y = encodingIntData[0];
            z = encodingIntData[n] += mix(sum, y, z, p, e, encodedKey);
            q--;
        }

        return intsToBytes(encodingIntData, false);
    }

    /**
     * Decrypt data by xxtea algorithm
     *
     * @param decodingData - encoded data
     * @param rawKey       - key which will be used for decoding
     * @return decoded data
     */
    public static byte[] decrypt(byte[] decodingData, byte[] rawKey) {
        if (decodingData.length == 0) {
            return decodingData;
        }

        int[] decodingIntData = bytesToInts(decodingData, false);
        int[] encodedKey = bytesToInts(padKey(rawKey), false);

        int n = decodingIntData.length - 1;
        if (n > 0) {
            int z;
            int y = decodingIntData[0];
            int delta = 0x9E3779B9;

            int e;
            int p;
            int q = 6 + 52 / (n + 1);

            // Starts from encryption's final sum. delta is odd, so sum wraps back to 0 only after
            // exactly q subtractions.
            int sum = q * delta;
            while (sum != 0) {
                e = (sum >>> 2) & 3;
                // Words are undone in the reverse order of encryption. p ends at 0 for the
                // wrap-around step below.
                for (p = n; p > 0; p--) {
                    z = decodingIntData[p - 1];
                    y = decodingIntData[p] -= mix(sum, y, z, p, e, encodedKey);
                }
                z = decodingIntData[n];
                y = decodingIntData[0] -= mix(sum, y, z, p, e, encodedKey);
                sum -= delta;
            }
        }

        // Returns null when the trailing length word does not fit the word count, as after a wrong
        // key or corrupted data.
        return intsToBytes(decodingIntData, true); // trims the result to the stored data length
    }

    /**
     * @param data          raw data
     * @param includeLength true if resulting array will keep data length at the end, false otherwise
     * @return int array represents data
     */
    private static int[] bytesToInts(byte[] data, boolean includeLength) {
        // Word count rounds up: 5 bytes need 2 words, 8 bytes need 2.
        int n = (((data.length & 3) == 0) ? (data.length >>> 2) : ((data.length >>> 2) + 1));

        int[] result;
        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length; // keep the length
        } else {
            result = new int[n];
        }

        // Byte i goes to word i/4 at bit offset 8*(i%4). Unused high bytes of the last word stay
        // zero.
        for (int i = 0, len = data.length; i < len; ++i) {
            //putting one int to 4 sequential bytes
            result[i >>> 2] |= ((int) (data[i] & 0xff)) << ((i & 3) << 3);
        }

        return result;
    }

    /**
     * @param data          int array
     * @param hasLength     true if last array element contains data length, false otherwise
     * @return              bytes array which was represented by int array
     */
    private static byte[] intsToBytes(int[] data, boolean hasLength) {
        int n = data.length << 2;    //as soon as one int contains 4 bytes
        if (hasLength) {
            int len = data[data.length - 1]; // last element is length
            int m = n - 4;
            // The stored length must fall inside the last data word. Example: 3 data words plus
            // the length word give m = 12, so only 9..12 is accepted.
            if (len < m - 3 || len > m) { //if length couldn't be in (n - 4) .. (n - 1)
                return null;
            }
            n = len;
        }

        byte[] result = new byte[n];
        for (int i = 0; i < n; ++i) {
            // Reads byte i from bit offset 8*(i%4) of word i/4, the inverse of bytesToInts.
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }

        return result;
    }
}
