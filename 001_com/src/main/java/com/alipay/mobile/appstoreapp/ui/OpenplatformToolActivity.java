/*
 * Debug tool screen for the open platform data of the logged-in user. Its buttons look up a
 * locally stored app by id, list the apps stored for a stage code, collect the last refresh time
 * of every second-level stage under a fixed set of parent stages, start a stage RPC on a
 * background executor, or send local broadcasts to start H5 debugging tools. Lookup results go as
 * a single string to OpenplatformShowActivity for display. onCreate must find a logged-in user,
 * because userId keys the stage queries.
 */
package com.alipay.mobile.appstoreapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APEditText;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.domain.StageViewEntity;
import com.alipay.mobile.framework.service.ext.openplatform.persist.AppDao;
import com.alipay.mobile.framework.service.ext.openplatform.persist.OpenplatformDaoHelper;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.openplatform.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class OpenplatformToolActivity extends BaseFragmentActivity implements View.OnClickListener{
    AppManageService appManageService;
    private APEditText appEditText;
    private APEditText stageEditText;
    private String userId;
    /**
     * Both fields are initialised during construction, so the task service has to be available
     * before the activity is created; the URGENT executor runs RpcStageTask.
     */
    protected final TaskScheduleService taskScheduleService = (TaskScheduleService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
    protected final ThreadPoolExecutor executor = this.taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);

    /**
     * Fixed list of fourteen parent stage codes whose child stages the refresh-time button scans,
     * in array order.
     */
    final String[] stageCodes = new String[]{"fastStage1", "marketStage", "contactStage", 
    		"groupStage", "contactGroup", "userConfig", "socialContact", 
    		"WealthHome", "PublicPlatform", "publicStage", "chatRoomGroup",
    		"security_center_main", "security_application", "PersonalCenter"};

    public OpenplatformToolActivity() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.openplatform_tool);
        this.appEditText = (APEditText)this.findViewById(R.id.app_text);
        this.stageEditText = (APEditText)this.findViewById(R.id.stage_text);
        this.findViewById(R.id.get_app).setOnClickListener(this);
        this.findViewById(R.id.get_stage).setOnClickListener(this);
        this.findViewById(R.id.stage_refreshtime).setOnClickListener(this);
        this.findViewById(R.id.rpc_stage).setOnClickListener(this);
        this.findViewById(R.id.bug_me).setOnClickListener(this);
        this.findViewById(R.id.nebula_dev).setOnClickListener(this);
        this.appManageService = (AppManageService)AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AppManageService.class.getName());
        AuthService e = (AuthService)AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        // Without a login, userId stays null and the screen finishes; finish() does not end
        // onCreate, so the click listeners above are already attached.
        if(e.isLogin() && e.getUserInfo() != null) {
            this.userId = e.getUserInfo().getUserId();        
        } else {
            this.finish();
        }
        
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if(v.getId() == R.id.get_app) {
            String s = this.appEditText.getText().toString();
            if(!TextUtils.isEmpty(s)) {
                // Reads the local database only; an unknown id shows an empty string rather than
                // an error.
                AppEntity s2 = AppDao.getDao().getAppByAppId(s);
                String s1 = "";
                if(s2 != null) {
                    s1 = s2.toString();
                }

                intent = new Intent(this, OpenplatformShowActivity.class);
                intent.putExtra("showString", s1);
                this.startActivity(intent);
            } else {
                this.toast(this.getString(R.string.openplatform_tool_toast_appid), 0);
            }
        } else if(v.getId() == R.id.get_stage) {
            String appEntities1 = this.stageEditText.getText().toString();
            if(TextUtils.isEmpty(appEntities1)) {
                this.toast(this.getString(R.string.openplatform_tool_toast_stage), 0);
                return;
            }

            // The stage's app list is serialised with fastjson and displayed exactly as returned.
            List appEntities = OpenplatformDaoHelper.getAppsForStage(this.userId, appEntities1, false);
            String ids = JSONArray.toJSONString(appEntities);
            intent = new Intent(this, OpenplatformShowActivity.class);
            intent.putExtra("showString", ids);
            this.startActivity(intent);
        } else if(v.getId() == R.id.stage_refreshtime) {
            // Maps each second-level stage code to its formatted last refresh time; parents
            // without child stages add nothing.
            HashMap dates = new HashMap();
            String[] codes = this.stageCodes;
            int count = codes.length;

            for(int i = 0; i < count; ++i) {
                String stageCode = codes[i];
                List secondStages = OpenplatformDaoHelper.getStageViewsByParStageCode(this.userId, stageCode);
                if(secondStages != null && !secondStages.isEmpty()) {
                    Iterator date_str = secondStages.iterator();

                    while(date_str.hasNext()) {
                        StageViewEntity entity = (StageViewEntity)date_str.next();
                        // Formats the millisecond timestamp in the device's default time zone as
                        // year-month-day plus 24-hour time to the second; a new formatter is built
                        // for each entry.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String date_str1 = format.format(new Date(entity.getLastRefreshTime()));
                        // put overwrites, so a code that repeats under a later parent in
                        // stageCodes replaces the earlier time.
                        dates.put(entity.getSecondStageCode(), date_str1);
                    }
                }
            }

            // The whole map is sent as one JSON object, which is {} when no parent stage had
            // children.
            String datesJson = JSON.toJSONString(dates);
            Intent showIntent = new Intent(this, OpenplatformShowActivity.class);
            showIntent.putExtra("showString", datesJson);
            this.startActivity(showIntent);
        } else if(v.getId() == R.id.rpc_stage) {
            // The dialog is shown before the task is queued; this method does not dismiss it, and
            // RpcStageTask runs on the URGENT executor.
            this.showProgressDialog("");
            this.executor.execute(new RpcStageTask(this));
        } else if(v.getId() == R.id.bug_me) {
            LoggerFactory.getTraceLogger().debug("OpenplatformToolActivity", "bug_me broadcast");
            // LocalBroadcastManager delivers only within this process, to receivers registered on
            // the same instance.
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext());
            // Same action as the nebula_dev button; the two broadcasts differ only by the
            // h5devType extra, which is absent here.
            Intent bugMeIntent = new Intent("h5bugMeStartUp");
            broadcastManager.sendBroadcast(bugMeIntent);
        } else if(v.getId() == R.id.nebula_dev) {
            LoggerFactory.getTraceLogger().debug("OpenplatformToolActivity", "nebula_dev broadcast");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext());
            Intent devIntent = new Intent("h5bugMeStartUp");
            devIntent.putExtra("h5devType", "h5devH5App");
            broadcastManager.sendBroadcast(devIntent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
