/*
 * Empty AmnetResult callback: notifyResult ignores the success flag it is given.
 */
package com.alipay.pushsdk.push.amnet;

import com.alipay.mobile.common.amnet.api.AmnetResult;

/**
 * 默认AmnetResult 重写AmnetResult 接口备用,void notifyResult(boolean isSuccess);
 * 
 * 
 */
public class DefaultAmnetResult implements AmnetResult {

    @Override
    public void notifyResult(boolean isSuccess) {

    }

}
