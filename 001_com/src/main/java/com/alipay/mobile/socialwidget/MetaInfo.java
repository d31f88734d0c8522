package com.alipay.mobile.socialwidget;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.impl.MultimediaImageServiceImpl;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

/**
 * Registers the social widget's route app under its two app ids: the social route (20000252) and
 * the discussion list (20000288), and the image service its lists load avatars with.
 */
public class MetaInfo extends BaseMetaInfo {

    public MetaInfo() {
        super();

        // 社交路由
        ApplicationDescription socialRoute = new ApplicationDescription();
        socialRoute.setAppId("20000252").setName("socialRoute").setClassName(SocialRouteApp.class.getName());
        addApplication(socialRoute);

        // 讨论组列表
        ApplicationDescription discussion = new ApplicationDescription();
        discussion.setAppId("20000288").setName("discussionList").setClassName(SocialRouteApp.class.getName());
        addApplication(discussion);

        // 图片服务
        ServiceDescription imageService = new ServiceDescription();
        imageService.setInterfaceClass(MultimediaImageService.class.getName());
        imageService.setClassName(MultimediaImageServiceImpl.class.getName());
        addService(imageService);
    }
}
