package com.alipay.mobile.quinox.utils.bytedata;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The host's binary record format: a string is its UTF-8 length (big-endian int, -1 for null)
 * and bytes; an array is its count followed by its strings.
 */
public class ByteOrderDataUtil {

    public static void writeString(OutputStream out, String s) throws IOException {
        DataOutputStream dos = new DataOutputStream(out);
        if (s == null) {
            dos.writeInt(-1);
        } else {
            byte[] b = s.getBytes("UTF-8");
            dos.writeInt(b.length);
            dos.write(b);
        }
        dos.flush();
    }

    public static String readString(InputStream in) throws IOException {
        DataInputStream dis = new DataInputStream(in);
        int len = dis.readInt();
        if (len < 0) {
            return null;
        }
        byte[] b = new byte[len];
        dis.readFully(b);
        return new String(b, "UTF-8");
    }

    public static void writeStringArray(OutputStream out, String[] array) throws IOException {
        DataOutputStream dos = new DataOutputStream(out);
        dos.writeInt(array == null ? 0 : array.length);
        dos.flush();
        if (array != null) {
            for (String s : array) {
                writeString(out, s);
            }
        }
    }

    public static String[] readStringArray(InputStream in) throws IOException {
        int n = new DataInputStream(in).readInt();
        String[] array = new String[n];
        for (int i = 0; i < n; i++) {
            array[i] = readString(in);
        }
        return array;
    }
}
