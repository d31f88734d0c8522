package com.alipay.mobile.appstoreapp.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.ext.openplatform.AppIconLoadCallback;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobile.openplatform.R;

/**
 * An app's detail screen (extra "appId"): icon, name, version and description, and a button that
 * downloads and installs the app or its update, or opens it once it is installed.
 */
public class AppDetailActivity extends BaseActivity {
    App app;
    Button installButton;
    ImageView iconView;
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MicroApplicationContext context = AlipayApplication.getInstance().getMicroApplicationContext();
        AppManageService appManageService = (AppManageService) context.getExtServiceByInterface(AppManageService.class.getName());
        String appId = getIntent().getStringExtra("appId");
        app = appManageService == null || TextUtils.isEmpty(appId) ? null : appManageService.getAppById(appId);
        if (app == null) {
            finish();
            return;
        }
        setContentView(R.layout.app_detail_activity);
        ((TextView) findViewById(R.id.app_name)).setText(app.getName(null));
        ((TextView) findViewById(R.id.app_version)).setText(app.getAppVersion());
        ((TextView) findViewById(R.id.app_desc)).setText(app.appInfo.getDesc());
        iconView = (ImageView) findViewById(R.id.app_icon);
        installButton = (Button) findViewById(R.id.appdetail_button);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.isInstalled() && !app.isNeedUpgrade()) {
                    context.startApp(getAppTrackId(), app.getAppId(), null);
                    handler.post(new FinishIfAppLoaded(AppDetailActivity.this));
                } else {
                    handler.post(new InstallingButtonUpdater(AppDetailActivity.this));
                    new DownloadThread(AppDetailActivity.this, (byte) 0).start();
                }
            }
        });
        loadIcon(context, new AppDetailIconCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) {
            handler.post(new ButtonStateUpdater(this));
        }
    }

    /** The install button's background: the drawable of that name. */
    void applyButtonStyle(String styleName) {
        int id = getResources().getIdentifier(styleName, "drawable", getPackageName());
        if (id != 0) {
            installButton.setBackgroundResource(id);
        }
    }

    private void loadIcon(MicroApplicationContext context, final AppIconLoadCallback callback) {
        MultimediaImageService imageService = (MultimediaImageService) context.findServiceByInterface(MultimediaImageService.class.getName());
        String iconUrl = app.appInfo.getIconUrl();
        if (imageService == null || TextUtils.isEmpty(iconUrl)) {
            return;
        }
        imageService.loadImage(iconUrl, new APImageDownLoadCallback() {
            @Override
            public void onSucc(APImageDownloadRsp rsp) {
                Drawable icon = Drawable.createFromPath(rsp.getSourcePath());
                if (icon != null) {
                    callback.onLoad(icon);
                }
            }

            @Override
            public void onError(APImageDownloadRsp rsp, Exception e) {
            }

            @Override
            public void onProcess(String url, int progress) {
            }
        }, null);
    }
}
