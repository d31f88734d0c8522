/*
 * Fills a unified login request with device security data from the DexInfoService extension:
 * black-box values first, then a hash tied to the current time.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.ali.user.mobile.login.dex.DexHandler;
import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginReq;
import com.alipay.mobile.framework.service.ext.security.DexInfoService;
import com.alipay.mobile.framework.service.ext.security.DexInfoService.TaobaoBlackBoxInfo;

final class DexInfoHandler implements DexHandler {

    final LoginBiz loginBiz;

    DexInfoHandler(LoginBiz loginBiz) {
        this.loginBiz = loginBiz;
    }

    /** 
     * @see com.ali.user.mobile.login.dex.DexHandler#setDevInfo(com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginReq)
     */
    @Override
    public final void setDevInfo(UnifyLoginReq req) {
        DexInfoService extServiceByInterface = (DexInfoService)loginBiz.microApplication.getExtServiceByInterface(DexInfoService.class.getName());
        TaobaoBlackBoxInfo taobaoBlackBoxInfo = extServiceByInterface.getTaobaoBlackBoxInfo();
        
        // The black-box digest and timestamp are copied under fixed keys, so the request's appData
        // map must already exist when this runs.
        req.appData.put("clientDigest", taobaoBlackBoxInfo.clientDigest);
        req.appData.put("secTS", taobaoBlackBoxInfo.secTS);
        
        // The same millisecond string is both hashed with the fixed salt and sent as dexTime,
        // keeping the two values paired; computing a second timestamp for either would break that
        // pairing.
        String securityTime = Long.toString(System.currentTimeMillis());
        String valueStr = extServiceByInterface.getDexHash(securityTime, "alipaysalt");
        
        req.appData.put("dexTime", securityTime); //dex hash 生成时间
        req.appData.put("dexValue", valueStr); //dex hash 值
    }
}
