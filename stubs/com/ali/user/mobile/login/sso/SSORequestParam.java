// Stands in for the login SDK's single-sign-on request (the partner app's token); no SSO is done here.
package com.ali.user.mobile.login.sso;

public class SSORequestParam {
}
