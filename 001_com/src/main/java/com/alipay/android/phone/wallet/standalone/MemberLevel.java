/*
 * Maps member level names to display styling: badge name, two gradient colors, a text color and an
 * image key. NULL is the fallback level. It reuses PRIMARY's colors and image key, and neither of
 * these two has a badge.
 */
package com.alipay.android.phone.wallet.standalone;

import com.alipay.android.hackbyte.ClassVerifier;

public enum MemberLevel {
    PRIMARY("primary", null, -14712887, -10898191, -16219427, "member_primary"),
    GOLDEN("golden", "member_golden", -2583027, -871912, -477184, "member_golden"),
    PLATINUM("platinum", "member_platinum", -7829078, -5263156, -7565639, "member_platinum"),
    DIAMOND("diamond", "member_diamond", -16777216, -12434878, -12965864, "member_diamond"),
    NULL("null", null, -14712887, -10898191, -16219427, "member_primary");

    public String levelName;
    public String badgeName;
    public int gradientStart;
    public int gradientEnd;
    public int textColor;

    String imageKey;

    MemberLevel(String levelName, String badgeName, int memberGradientStart, int memberGradientEnd, int textColor, String imageKey) {
        this.levelName = levelName;
        this.badgeName = badgeName;
        this.gradientStart = memberGradientStart;
        this.gradientEnd = memberGradientEnd;
        this.textColor = textColor;
        this.imageKey = imageKey;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Exact, case-sensitive match on levelName. Null or unknown names fall through to NULL, e.g.
     * "Golden" returns NULL, not GOLDEN.
     */
    public static MemberLevel fromName(String name) {
        for (MemberLevel level : MemberLevel.values()) {
            if (level.levelName.equals(name)) {
                return level;
            }
        }
        return NULL;
    }
}
