/*
 * Screen where the user previews and picks a text-size gear. onCreate sets the slider to the
 * stored gear, builds preview messages from the font_size_sample array and hands them to
 * ChatMsgViewAdapter together with the slider and title view; the adapter then resizes the preview
 * live as the slider moves. Nothing is saved while the slider moves. onBackPressed compares the
 * slider with the stored gear, saves the slider's value and closes the screen.
 */
package com.alipay.android.phone.businesscommon.fontsize;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.android.phone.businesscommon.utils.DQMUtils;
import com.alipay.android.phone.businesscommon.utils.LocaleSeedUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.FontSizeSlider;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.locale.LocaleUtils;
import com.alipay.mobile.framework.service.textsize.TextSizeService;

import java.util.ArrayList;
import java.util.List;

public class FontSizeSettingActivity extends BaseActivity {
    private static String TAG = "FontSizeSettingActivity";
    private ChatMsgViewAdapter adapter;
    private ImageButton backButton;
    private LocalBroadcastManager broadcastManager;
    private List<ChatMsgEntity> entities = new ArrayList();
    private FontSizeSlider fontSizeSlider;
    private ListView listView;
    private String[] sampleTexts;
    private TextSizeService textSizeService;
    private TextView titleView;

    /**
     * These built-in strings are only defaults. onCreate replaces sampleTexts with the
     * font_size_sample array before any entity is built.
     */
    public FontSizeSettingActivity() {
        String[] strArr = new String[3];
        strArr[0] = "预览字体大小";
        strArr[1] = "拖动下面的滑块，可设置字体大小";
        strArr[2] = "设置后，会改变朋友消息列表和聊天会话页面字体大小。选择一个适合自己的字体大小吧";
        this.sampleTexts = strArr;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
        // Android throws.
        requestWindowFeature(1);
        setContentView(R.layout.chat_mgs_demo_main);
        this.listView = (ListView) findViewById(R.id.listview);
        this.fontSizeSlider = (FontSizeSlider) findViewById(R.id.slider);
        this.titleView = (TextView) findViewById(R.id.title);
        this.backButton = (ImageButton) findViewById(R.id.back_button);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.textSizeService = (TextSizeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(TextSizeService.class.getName());
        // The slider must hold the stored gear before the adapter is built, because
        // ChatMsgViewAdapter reads its starting gear from the slider.
        this.fontSizeSlider.setGearPos(this.textSizeService.getSizeGear());
        // 17.3 is the title's base size, the same base TextSizeUpdater uses when the gear changes.
        this.titleView.setTextSize(DensityUtil.getTextSize(17.3f, this.textSizeService.getSizeGear()));
        this.sampleTexts = getResources().getStringArray(R.array.font_size_sample);
        for (int i = 0; i < this.sampleTexts.length; i++) {
            // Only the first sample becomes a right-side message with the user's avatar. With
            // three samples, the rows are right, left, left.
            if (i == 0) {
                ChatMsgEntity entity = new ChatMsgEntity();
                entity.senderName = "美羊羊";
                entity.isLeft = false;
                entity.content = this.sampleTexts[i];
                this.entities.add(entity);
            } else {
                ChatMsgEntity entity2 = new ChatMsgEntity();
                entity2.senderName = "美羊羊";
                entity2.isLeft = true;
                entity2.content = this.sampleTexts[i];
                this.entities.add(entity2);
            }
        }
        this.adapter = new ChatMsgViewAdapter(this, this.entities, this.fontSizeSlider, this.titleView);
        this.listView.setAdapter(this.adapter);
        // Selects the last row, so the list opens scrolled to its end.
        this.listView.setSelection(this.adapter.getCount() - 1);
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super.onBackPressed is not called. finish at the end closes the screen in every branch,
     * including when the service is missing and nothing is saved.
     */
    public void onBackPressed() {
        if (this.textSizeService != null) {
            int sizeGear = this.textSizeService.getSizeGear();
            int i = this.fontSizeSlider.getGearPos();
            // When the gear has changed, these steps run in order before the new gear is stored:
            // monitoring starts, a local CHANGE_TEXT_SIZE broadcast goes out, and the home
            // activity is refreshed.
            if (sizeGear != i) {
                DQMUtils.startMonitoring(DQMUtils.fontSizeKey);
                if (this.broadcastManager != null) {
                    Intent intent = new Intent("com.alipay.android.phone.businesscommon.CHANGE_TEXT_SIZE");
                    this.broadcastManager.sendBroadcast(intent);
                }
                LocaleUtils.refreshHomeActivity(this, null, null);
                if (this.textSizeService != null) {
                    // This runs before setSizeGear, so it logs the previous gear.
                    LocaleSeedUtils.logBehavior("UC-fontzise-20150314", "fontzise-change", this.textSizeService.getSizeGear() + "");
                }
                this.textSizeService.setSizeGear(i);
            } else {
                // An unchanged gear is written back without a broadcast or refresh.
                this.textSizeService.setSizeGear(i);
            }
        } else {
            LoggerFactory.getTraceLogger().error(TAG, "textSizeService is null");
        }
        finish();
    }
}
