/*
 * Extends the default login caller so that each overridden callback writes a trace line under the
 * AliUserSdkLoginBiz tag before delegating to the parent. Post-login work is handled differently:
 * instead of calling the parent, it is wrapped in a PostFinishLoginTask and submitted to the
 * framework's TaskScheduleService, so it runs off the calling thread. The LoginBiz reference
 * supplies the micro-application used to look that service up.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.DefaultLoginCaller;
import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

final class LoggingLoginCaller extends DefaultLoginCaller {
    final LoginBiz loginBiz;

    LoggingLoginCaller(LoginBiz loginBiz) {
        this.loginBiz = loginBiz;
    }

    /** 
     * @see com.ali.user.mobile.login.DefaultLoginCaller#cancelLogin(com.ali.user.mobile.login.AbsNotifyFinishCaller)
     */
    @Override
    public final void cancelLogin(AbsNotifyFinishCaller finishCaller) {
        // Logging comes before super, so the trace line is written even if the parent call throws.
        LoggerFactory.getTraceLogger().info("AliUserSdkLoginBiz", "===== call cancelLogin");
        super.cancelLogin(finishCaller);
    }

    /** 
     * @see com.ali.user.mobile.login.DefaultLoginCaller#failLogin(com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes, com.ali.user.mobile.login.AbsNotifyFinishCaller)
     */
    @Override
    public final void failLogin(UnifyLoginRes res, AbsNotifyFinishCaller finishCaller) {
        LoggerFactory.getTraceLogger().info("AliUserSdkLoginBiz", "===== call failLogin");
        super.failLogin(res, finishCaller);
    }

    /** 
     * @see com.ali.user.mobile.login.DefaultLoginCaller#filterLogin(com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes, com.ali.user.mobile.login.AbsNotifyFinishCaller)
     */
    @Override
    public final void filterLogin(UnifyLoginRes res, AbsNotifyFinishCaller finishCaller) {
        LoggerFactory.getTraceLogger().info("AliUserSdkLoginBiz", "===== call filterLogin");
        super.filterLogin(res, finishCaller);
    }

    /** 
     * @see com.ali.user.mobile.login.DefaultLoginCaller#isSaveHistory()
     */
    @Override
    public final boolean isSaveHistory() {
        LoggerFactory.getTraceLogger().info("AliUserSdkLoginBiz", "===== call isSaveHistory");
        // The parent's answer is returned unchanged; the only added behaviour is the trace line.
        return super.isSaveHistory();
    }

    /** 
     * Runs the post-login work in the background instead of the default handling.
     */
    public final void postFinishLogin(final UnifyLoginRes res, final AbsNotifyFinishCaller finishCaller) {
        // The parent's postFinishLogin is not called; the task receives this caller, the response
        // and finishCaller, and parallelExecute runs it in the background under the given task
        // name.
        LoggerFactory.getTraceLogger().info("AliUserSdkLoginBiz", "===== call postFinishLogin");
        ((TaskScheduleService)loginBiz.microApplication.findServiceByInterface(TaskScheduleService.class.getName())).parallelExecute(new PostFinishLoginTask(this, res, finishCaller), "ALiUserSdkLoginBiz");
    }

}
