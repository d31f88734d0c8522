// Stands in for the login SDK's login answer: success with the user and a new token, or a result code and memo.
package com.ali.user.mobile.rpc.vo.mobilegw.login;

public class UnifyLoginRes {
    public boolean success;
    public String resultCode;
    public String memo;
    public String userId;
    public String logonId;
    public String nick;
    public String token;
}
