package com.alipay.mobile.appstoreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.appstoreapp.manager.MetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.openplatform.domain.StageViewEntity;
import com.alipay.mobile.framework.service.ext.openplatform.persist.OpenplatformDaoHelper;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobileappconfig.biz.rpc.model.app.PBMap;
import com.alipay.mobileappconfig.core.model.v96.PBBaseRes;
import com.alipay.mobileappconfig.core.model.v96.PBChildStageInfo;
import com.alipay.mobileappconfig.core.model.v96.PBParentStageInfo;
import com.alipay.mobileappconfig.core.model.v96.PBRpcSceneType;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoReq;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.RpcGatewayStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class AppManageServiceImplTest {

    static PBStageInfoRes marketStage(String... appIds) {
        PBMap rank = new PBMap();
        rank.key = "stageRank";
        rank.value = "3";
        PBChildStageInfo child = new PBChildStageInfo();
        child.stageCode = "recommend";
        child.stageName = "Recommended";
        child.appIds = Arrays.asList(appIds);
        child.isRuleDegrade = false;
        child.configMap = Collections.singletonList(rank);
        PBParentStageInfo parent = new PBParentStageInfo();
        parent.stageCode = "marketStage";
        parent.childStageInfos = Collections.singletonList(child);
        PBStageInfoRes res = new PBStageInfoRes();
        res.base = new PBBaseRes();
        res.base.resultCode = 100;
        res.parentStages = Collections.singletonList(parent);
        return res;
    }

    @Test
    public void stageRefreshKeepsTheStagesAndTheRecentListTakesOnlyTheirApps() throws Exception {
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
        final List<Object> asked = new ArrayList<Object>();
        StandInServers.start().gateway.registerPb("alipay.mappconfig.queryStageInfo.pb", PBStageInfoReq.class, req -> {
            asked.add(req.stageCodes.get(0).parentStage);
            asked.add(req.scene);
            asked.add(req.base.platform);
            return marketStage("20001001", "20001002");
        });
        AppManageService service = framework.getExtServiceByInterface(AppManageService.class.getName());
        assertTrue(service.getRpcForTool(new String[]{"marketStage"}));
        assertEquals(Arrays.asList("marketStage", PBRpcSceneType.noLimitScene, "ANDROID"), asked);
        List<StageViewEntity> views = OpenplatformDaoHelper.getStageViewsByParStageCode("", "marketStage");
        assertEquals(1, views.size());
        assertEquals("[\"20001001\",\"20001002\"]", views.get(0).getAppList());
        assertEquals(3, views.get(0).getStageRank());

        service.addRecentApp("20001002");
        assertTrue(ServiceFixture.await(() -> Arrays.asList("20001002").equals(OpenplatformDaoHelper.getRecentList(""))));
        service.addRecentApp("20009999");
        service.addRecentApp("20001001");
        assertTrue(ServiceFixture.await(() -> Arrays.asList("20001001", "20001002").equals(OpenplatformDaoHelper.getRecentList(""))));
    }

    @Test
    public void refusedStageQueryIsAFailureOfTheTool() throws Exception {
        MicroApplicationContext framework = AppsFixture.framework(new MetaInfo());
        StandInServers.start().gateway.registerPb("alipay.mappconfig.queryStageInfo.pb", PBStageInfoReq.class, req -> {
            throw new RpcGatewayStandIn.GatewayError(1002, "too often", null);
        });
        AppManageService service = framework.getExtServiceByInterface(AppManageService.class.getName());
        assertFalse(service.getRpcForTool(new String[]{"marketStage"}));
    }
}
