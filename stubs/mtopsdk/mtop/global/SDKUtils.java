/*
 * Stands in for the mtop client SDK's utilities: the time corrected by the gateway's clock (no offset is learned
 * here, so the device's own).
 */
package mtopsdk.mtop.global;

public class SDKUtils {

    public static long getCorrectionTime() {
        return System.currentTimeMillis();
    }
}
