package com.alipay.mobile.quinox.bundle.tools;

/**
 * Bundle names are "groupId-artifactId" with the dots of the group turned into dashes
 * (for example "android-phone-businesscommon-tablauncher"); update keys are "name@version".
 */
public class BundleHelper {

    public static String genBundleName(String groupId, String artifactId) {
        String group = groupId == null ? "" : groupId.replace('.', '-');
        return group.length() == 0 ? artifactId : group + "-" + artifactId;
    }

    public static String keyToName(String key) {
        int i = key.lastIndexOf('@');
        return i < 0 ? key : key.substring(0, i);
    }

    public static String keyToVersion(String key) {
        int i = key.lastIndexOf('@');
        return i < 0 ? null : key.substring(i + 1);
    }
}
