/*
 * Stands in for the mtop client SDK's switches: whether calls may use the long-lived channel (on by default).
 */
package mtopsdk.mtop.global;

public class SwitchConfig {
    private static final SwitchConfig instance = new SwitchConfig();
    private volatile boolean globalSpdySwitchOpen = true;

    public static SwitchConfig getInstance() {
        return instance;
    }

    public boolean isGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }
}
