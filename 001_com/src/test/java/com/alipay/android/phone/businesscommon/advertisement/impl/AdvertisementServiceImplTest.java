package com.alipay.android.phone.businesscommon.advertisement.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.android.phone.businesscommon.language.MetaInfo;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementServiceImplTest {

    static class Answer implements AdvertisementService.IAdGetSpaceInfoCallBack {
        List<SpaceInfo> spaces;
        List<String> failed;

        @Override
        public void onSuccess(List<SpaceInfo> spaceInfos) {
            spaces = spaceInfos;
        }

        @Override
        public void onFail(List<String> spaceCodes) {
            failed = spaceCodes;
        }
    }

    @Test
    public void spacesComeFromTheServerOnceAndAnnouncementsStandUntilRemoved() throws Exception {
        ServiceFixture.framework(); // the part's MetaInfo needs a running agent to be created
        MicroApplicationContext context = ServiceFixture.framework(new MetaInfo());
        StandInServers.start().cdp.putSpace("barcodepay_title_desc", "Pay safely", "alipays://tip");
        AdvertisementService service = (AdvertisementService) context.getExtServiceByInterface(AdvertisementService.class.getName());

        Answer answer = new Answer();
        service.batchGetSpaceInfoByCode(Arrays.asList("barcodepay_title_desc"), null, false, answer);
        assertEquals("Pay safely", answer.spaces.get(0).spaceObjectList.get(0).content);

        StandInServers.start().cdp.putSpace("barcodepay_title_desc", "Changed", null);
        answer = new Answer();
        service.batchGetSpaceInfoByCode(Arrays.asList("barcodepay_title_desc"), null, false, answer);
        assertEquals("cached until asked immediately", "Pay safely", answer.spaces.get(0).spaceObjectList.get(0).content);
        service.batchGetSpaceInfoByCode(Arrays.asList("barcodepay_title_desc"), null, true, answer);
        assertEquals("Changed", answer.spaces.get(0).spaceObjectList.get(0).content);

        service.addAnnouncement(null, "New version", "alipays://upgrade", true, "homepage_toptips");
        assertEquals("alipays://upgrade", service.getCacheSpaceInfoBySpaceCode("homepage_toptips").spaceObjectList.get(0).actionUrl);
        service.removeAnnouncement("homepage_toptips");
        assertNull(service.getCacheSpaceInfoBySpaceCode("homepage_toptips"));
    }
}
