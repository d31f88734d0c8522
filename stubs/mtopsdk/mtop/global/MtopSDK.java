/* Stands in for the mtop client SDK's global init check (nothing to wait for here). */
package mtopsdk.mtop.global;

public class MtopSDK {
    public static void checkMtopSDKInit() {
    }
}
