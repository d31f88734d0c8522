package com.alipay.mobile.framework.service.ext.security;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The user's nickname: query it, and open the screen that sets it.
 */
public abstract class NicknameService extends ExternalService {

    public abstract void getNickname(NicknameCallBack callBack);

    public abstract void getNicknameWithPreCheck(NicknameCallBack callBack);

    public abstract void goToSetNickname(NicknameCallBack callBack, Bundle bundle);
}
