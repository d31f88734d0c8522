package com.alipay.mobilesecurity.biz.gw.service.nickname;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobilesecurity.core.model.nickname.NicknameQueryRes;

/**
 * The nickname RPCs of the signed-in user.
 */
public interface NicknameManagerFacade {

    @OperationType("alipay.mobilesecurity.nickname.query")
    NicknameQueryRes queryNickname();

    @OperationType("alipay.mobilesecurity.nickname.preCheck")
    NicknameQueryRes preCheckForNickname();
}
