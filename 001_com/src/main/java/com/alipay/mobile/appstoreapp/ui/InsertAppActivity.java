/*
 * Entry screen that takes an app id from the launching intent, shows a cancelable progress dialog,
 * and submits an InsertAppTask for that id to the urgent-priority executor. A launch without an
 * intent or with an empty insertAppid finishes the activity at once. If the executor refuses the
 * task, InsertAppUiTask runs on the UI thread instead, but only while this activity is still the
 * top activity and is not finishing. A static helper opens the client update page in the H5
 * container.
 */
package com.alipay.mobile.appstoreapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.androidannotations.MicroServiceUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APGenericProgressDialog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.openplatform.R;

import java.util.concurrent.ThreadPoolExecutor;

public class InsertAppActivity extends BaseActivity {

    /**
     * Looked up while the activity is being constructed, so the service must already be registered
     * at that point; a null result makes the executor initializer below throw.
     */
    protected final TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance()
            .getMicroApplicationContext()
            .findServiceByInterface(
                    TaskScheduleService.class.getName());
    protected final ThreadPoolExecutor executor = taskScheduleService
            .acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
    AppManageService appManageService;
    /**
     * Intent extras captured in onCreate; stays null when there is no intent.
     */
    Bundle extras;

    private APGenericProgressDialog progressDialog;

    /**
     * Runs when the progress dialog is cancelled, either by the back key or by an outside touch,
     * as set up in onCreate.
     */
    private final DialogInterface.OnCancelListener cancelListener = new InsertAppCancelListener(this);

    public InsertAppActivity() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Opens the client update page in the H5 container.
     */
    static void startUpdatePage() {
        Bundle params = new Bundle();
        params.putString("url", "https://download.example/i/update.html");
        H5Bundle h5Bundle = new H5Bundle();
        h5Bundle.setParams(params);
        H5Service h5Service = MicroServiceUtil.getExtServiceByInterface(H5Service.class);
        // Without an H5 service, nothing is opened and only an error is logged.
        if (h5Service != null) {
            h5Service.startPage(null, h5Bundle);
            return;
        }
        LoggerFactory.getTraceLogger().error("InsertAppActivity", "h5Service is null");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            this.extras = intent.getExtras();
            String appId = null;
            try {
                appId = intent.getStringExtra("insertAppid");
                LoggerFactory.getTraceLogger().debug("InsertAppActivity", "onCreate: insertAppid=" + appId);
                // TextUtils.isEmpty treats a null id and a zero-length id alike, so either one
                // closes the screen before any layout is set.
                if (TextUtils.isEmpty(appId)) {
                    finish();
                    return;
                }
                setContentView(R.layout.insert_app_activity);
                progressDialog = new APGenericProgressDialog(this);
                progressDialog.setMessage("");
                progressDialog.setProgressVisiable(true);
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(cancelListener);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("InsertAppActivity", "get appid from intent,error");
                return;
            }
            try {
                InsertAppTask insertAppTask = new InsertAppTask(this, appId);
                // execute can throw, for example RejectedExecutionException when the pool refuses
                // work; the catch below then takes the fallback path.
                executor.execute(insertAppTask);
            } catch (Exception e) {
                try {
                    Object topActivity =
                            AlipayApplication.getInstance().getMicroApplicationContext()
                                    .getTopActivity().get();
                    // The top-activity check keeps the fallback from touching the UI when another
                    // screen is in front or when this one is closing.
                    if (!this.isFinishing() && topActivity instanceof InsertAppActivity) {
                        this.runOnUiThread(new InsertAppUiTask(this));
                    }
                } catch (Exception ex) {
                    LoggerFactory.getTraceLogger().error("InsertAppActivity", "get appid from intent,error");
                }
                return;
            }
        } else {
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
