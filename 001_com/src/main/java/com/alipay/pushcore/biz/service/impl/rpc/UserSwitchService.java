package com.alipay.pushcore.biz.service.impl.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.pushcore.biz.service.impl.rpc.model.UserSwitchGetReq;
import com.alipay.pushcore.biz.service.impl.rpc.model.UserSwitchGetRes;
import com.alipay.pushcore.biz.service.impl.rpc.model.UserSwitchSetReq;
import com.alipay.pushcore.biz.service.impl.rpc.model.UserSwitchSetRes;

/**
 * RPC of the user's message-notification switches kept on the push server.
 */
public interface UserSwitchService {
    @OperationType("alipay.pushcore.userSwitch.query")
    UserSwitchGetRes queryUserSwitch(UserSwitchGetReq req);

    @OperationType("alipay.pushcore.userSwitch.update")
    UserSwitchSetRes updateUserSwitch(UserSwitchSetReq req);
}
