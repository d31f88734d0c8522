/*
 * Deletes a path recursively by spawning an rm -r process.
 */
package com.alipay.mobile.common.helper;

public class FileHelper {

    public static boolean delete(String dir) {
        boolean flag = false;
        String[] cmd;
        try {
            cmd = new String[]{"rm", "-r", dir};
            Runtime.getRuntime().exec(cmd);
            // The process is not awaited and a fixed one-second pause follows, so true means only
            // that rm was started.
            Thread.sleep(1000);
            flag = true;
        } catch (Exception ex) {
            flag = false;
        }

        return flag;
    }
}
