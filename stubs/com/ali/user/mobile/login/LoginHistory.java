// Stands in for the login SDK's record of one past login on this device.
package com.ali.user.mobile.login;

public class LoginHistory {
    public String userId;
    public String type;
    public long loginTime;
}
