/*
 * Plain data holder for one app's risk verdict: callers set the public fields directly, and short
 * key strings name those fields in keyed data.
 */
package com.ali.money.shield.mssdk.api;

public class AppsRiskInfo {
    /**
     * Seven of these keys match a field (opn matches genuinePkgName); ctu and dig have no matching
     * field.
     */
    public static final String APP_NAME = "nm";
    public static final String CTU = "ctu";
    public static final String OFFICIAL_PKG_NAME = "opn";
    public static final String PKG_NAME = "pn";
    public static final String VIRUS_DESC = "vd";
    public static final String VIRUS_DIGEST = "dig";
    public static final String VIRUS_LEVEL = "vl";
    public static final String VIRUS_NAME = "vn";
    public static final String VIRUS_TYPE = "vt";
    public String appName;
    public String pkgName;
    public boolean suspicious;
    public String virusName;
    public int virusType;
    public int virusLevel;
    public String genuinePkgName;
    public String virusDesc;

    @Override
    public String toString() {
        // The suspicious flag is left out of this text.
        return "AppsRiskInfo{appName='" + this.appName + '\'' + ", pkgName='" + this.pkgName + '\'' + ", virusName='" + this.virusName + '\'' + ", virusType=" + this.virusType + ", virusLevel=" + this.virusLevel + ", genuinePkgName='" + this.genuinePkgName + '\'' + ", virusDesc='" + this.virusDesc + '\'' + '}';
    }
}
