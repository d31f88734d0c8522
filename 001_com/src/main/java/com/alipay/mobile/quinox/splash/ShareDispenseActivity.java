package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * Receives system share intents and forwards text or an image URI to an internal share page
 * through one ACTION_VIEW intent; this activity always finishes itself.
 */
public class ShareDispenseActivity extends Activity {
    public ShareDispenseActivity() {
        // Never runs; only keeps a reference to ClassVerifier.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent shareIntent = getIntent();
        try {
            String shareAction = shareIntent.getAction();
            String shareType = shareIntent.getType();
            String shareText = "";
            String imageUri = "";
            // GIF images are refused before anything else is read.
            if ("image/gif".equals(shareType)) {
                Toast.makeText(this, "分享暂不支持gif格式图片", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Intent localShareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=20000670&actionType=localAndroidShare"));
            if (Intent.ACTION_SEND.equals(shareAction) && "text/plain".equals(shareType) && !TextUtils.isEmpty(shareIntent.getStringExtra(Intent.EXTRA_TEXT))) {
                shareText = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (Intent.ACTION_SEND.equals(shareAction) && !TextUtils.isEmpty(shareType) && shareType.startsWith("image/") && shareIntent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                imageUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
            } else if (Intent.ACTION_VIEW.equals(shareAction) && !TextUtils.isEmpty(shareType) && shareType.startsWith("image/") && shareIntent.getData() != null) {
                imageUri = shareIntent.getData().toString();
            } else if (Build.VERSION.SDK_INT >= 16) {
                ClipData clipData = shareIntent.getClipData();
                if (clipData != null && clipData.getItemCount() > 0 && !TextUtils.isEmpty(shareIntent.getClipData().getItemAt(0).getText())) {
                    shareText = String.valueOf(shareIntent.getClipData().getItemAt(0).getText());
                }
            }
            localShareIntent.putExtra("actionType", "localAndroidShare");
            localShareIntent.putExtra("shareAction", shareAction);
            // File URIs are decoded first so that escaped path characters cannot hide a path
            // inside this app's data directory from the check below.
            if (!TextUtils.isEmpty(imageUri) && imageUri.startsWith("file:")) {
                imageUri = URLDecoder.decode(imageUri);
                // Sharing files from the app's own data directory is refused.
                if (isInsideDataDir(imageUri)) {
                    Toast.makeText(this, "暂不支持该类型分享", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            // An image URI wins over text when both are set.
            if (!TextUtils.isEmpty(imageUri)) {
                localShareIntent.putExtra("imageUri", imageUri);
            } else if (!TextUtils.isEmpty(shareText)) {
                localShareIntent.putExtra("shareText", shareText);
            } else {
                Toast.makeText(this, "暂不支持该类型分享", Toast.LENGTH_SHORT).show();
                finish();
            }
            localShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(localShareIntent);
            // Passing 0 and 0 disables the transition so the hand-off is not visible.
            overridePendingTransition(0, 0);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "暂不支持该类型分享", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Canonical paths resolve "..", so "file:/x/../data/..." counts as inside; matching on the
     * separator keeps a sibling such as "dataDir2" from matching.
     */
    private boolean isInsideDataDir(String fileUri) throws IOException {
        String filePath = new File(fileUri.substring("file:".length())).getCanonicalPath();
        String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
        return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
    }
}
