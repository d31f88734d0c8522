/* Stands in for the mtop client SDK's settings: the app key indices of the online and daily gateways. */
package mtopsdk.mtop.intf;

public class MtopSetting {
    static int onlineAppKeyIndex;
    static int dailyAppKeyIndex;

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }
}
