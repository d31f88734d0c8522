/*
 * Maps behaviour event kinds to the id strings that LoggerUtils sends to the behaviour logger.
 */
package com.alipay.mobile.security.securitycommon;

public enum UserBehaviorIdEnum
{
  NONE("none"), EVENT("event"), CLICKED("clicked"), OPENPAGE("openPage");

  private String desc;

  private UserBehaviorIdEnum(String desc) { this.desc = desc; }

  public static UserBehaviorIdEnum convert(String desc) {
    for (UserBehaviorIdEnum type : values()) {
      // The match is exact and case-sensitive, so "Clicked", an unknown string or null all return
      // NONE.
      if (type.desc.equals(desc)) {
        return type;
      }
    }
    return NONE;
  }

  public final String getDes() {
    return this.desc;
  }
}
