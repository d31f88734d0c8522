/*
 * Serializable feedback request naming the user, the behavior and the space object.
 */
package com.alipay.mobile.cdp.common.service.facade.space.domain;

import java.io.Serializable;

/**
 *
 *点位反馈请求入参
 *
 */

public class SpaceFeedbackReq implements Serializable{


    public String userId;

    public String behavior;

    public String spaceObjectId;
}
