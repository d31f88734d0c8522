/*
 * Generates a one-time code off the UI thread and renders it as a CODE_128 barcode and a QR code
 * sized to the fragment's two image views. onPreExecute measures the views on the UI thread.
 * doInBackground stores the code in the owner's statusText and builds both bitmaps. onPostExecute
 * installs the bitmaps, redraws the full-screen view while it animates, and asks the main wallet
 * to watch for a payment result. It then posts message 300 to the owner's uiHandler after 30
 * seconds, the code ScreenWakeHandler answers with a refresh.
 */
package com.alipay.android.phone.wallet.standalone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.ZXingHelper;
import com.alipay.android.phone.wallet.minizxing.BarcodeFormat;
import com.alipay.android.phone.wallet.minizxing.ErrorCorrectionLevel;
import com.alipay.android.phone.wallet.standalone.otp.OtpGenerator;
import com.alipay.android.phone.wallet.standalone.otp.TickTimer;
import com.alipay.android.phone.wallet.standalone.support.CodeStyle;
import com.alipay.android.phone.wallet.standalone.support.ResourceHelper;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;
import com.alipay.android.phone.wallet.standalone.view.FullView;

final class BarcodeGenerateTask extends AsyncTask<Object, Integer, Boolean> {
    final BarcodePayFragment owner;

    /**
     * When true, onPostExecute moves the owner's refresh state to REFRESHED once the new codes are
     * shown.
     */
    boolean showQr;

    /**
     * Drawable sizes set in onPreExecute as measured size minus padding, e.g. a 600 px wide view
     * with 20 px padding on each side gives 560.
     */
    int barcodeWidth;
    int barcodeHeight;
    int qrWidth;
    int qrHeight;
    private Bitmap barcodeBitmap;
    private Bitmap qrBitmap;

    public BarcodeGenerateTask(BarcodePayFragment owner, boolean showQr) {
        this.owner = owner;
        this.showQr = showQr;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final Boolean doInBackground(Object... params) {
        // A detached fragment has no activity, so the task cancels before getActivity() is
        // dereferenced below.
        if (!owner.isAdded()) {
            cancel(true);
            return false;
        }
        TickTimer.startTimer("GEN_CODE");
        // Kept on the fragment rather than in the task so onPostExecute and the full-screen redraw
        // read the same code.
        owner.statusText = OtpGenerator.generateCode(owner.getActivity().getApplication());

        barcodeBitmap = ZXingHelper.createCodeBitmap(owner.statusText, BarcodeFormat.CODE_128, 0, barcodeWidth,
                barcodeHeight, ErrorCorrectionLevel.Q, null, Color.BLACK, ResourceHelper.getStringByName(owner.getContext(),
                "show_barcode_num"), CodeStyle.get());
        // Only the QR call receives this "zhi" drawable; the barcode call passes null in that slot
        // and a caption string instead.
        Bitmap bitmap = BitmapFactory.decodeResource(owner.getResources(), ResourceHelper.getDrawableId(owner.getContext(), "zhi"));
        qrBitmap = ZXingHelper.createCodeBitmap(owner.statusText,
                BarcodeFormat.QR_CODE, 0, qrWidth, qrHeight, ErrorCorrectionLevel.Q, bitmap,
                Color.BLACK, null, CodeStyle.get());
        TickTimer.stopTimer("GEN_CODE");
        return Boolean.FALSE;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        if (!owner.isAdded()) {
            cancel(true);
        }
        super.onPostExecute(result);
        owner.barcodeImage.setImageBitmap(barcodeBitmap);
        owner.qrcodeImage.setImageBitmap(qrBitmap);

        if (showQr) {
            owner.updateRefreshState(ModeEnum.REFRESHED);
        }
        if (owner.fullView != null && owner.fullView.animating.get()) {
            FullView fullView = owner.fullView;
            String codeUrl = owner.statusText;
            // The full view draws the code in whichever format its code field names: "barcode"
            // selects CODE_128, any other value selects QR.
            if (fullView.animating.get() && !TextUtils.isEmpty(codeUrl)) {
                Bitmap bitmap = BitmapFactory.decodeResource(fullView.context.getResources(), ResourceHelper.getDrawableId(fullView.context,
                        "zhi"));
                if ("barcode".equals(fullView.code)) {
                    ZXingHelper.genCodeToImageView(codeUrl, BarcodeFormat.CODE_128, 0, fullView.codeImage,
                            false, bitmap, Color.BLACK, null, CodeStyle.get());
                } else {
                    ZXingHelper.genCodeToImageView(codeUrl, BarcodeFormat.QR_CODE, 0, fullView.codeImage, false,
                            bitmap, Color.BLACK, null, CodeStyle.get());
                }
            }

        }
        // invoke main wallet to retrieve payment result
        if (!TextUtils.isEmpty(owner.statusText)) {
            // Skipped when code generation produced an empty string, so the main wallet is never
            // asked to watch an empty code.
            Bundle args = new Bundle();
            args.putString("KEY_DYNAMIC_CODE", owner.statusText);
            RpcClient.getInstance().sendAction(owner.getContext(), "ACTION_START_RECEIVE_PAY_RESULT", args);
            StandAloneLogger.getInstance().logDebug("StandAlone_Barf", "invoke main wallet to query for dynamic code");
        }

        // The flag lives on the process-wide config, so the startup event is tracked once per
        // process; if the start-time lookup fails it returns 0 and the reported value is the whole
        // elapsed realtime.
        if (!StandaloneConfig.getInstance().statsSent) {
            StandaloneConfig.getInstance().statsSent = true;
            StandAloneLogger.getInstance().trackEvent("SEED_OSP_SSS_OPEN", "UC_SSS_1611031736_01", "" + (SystemClock.elapsedRealtime() - StandaloneConfig.getInstance().getProcessStartupTime()));
        }
        owner.uiHandler.sendEmptyMessageDelayed(300, 30000);
    }

    @Override
    public final void onPreExecute() {
        if (!owner.isAdded()) {
            cancel(true);
        }
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the background step only reads these
        // already-measured sizes.
        barcodeWidth = owner.barcodeImage.getMeasuredWidth() - owner.barcodeImage.getPaddingLeft() - owner.barcodeImage.getPaddingRight();
        barcodeHeight = owner.barcodeImage.getMeasuredHeight() - owner.barcodeImage.getPaddingTop() - owner.barcodeImage.getPaddingBottom();
        qrWidth = owner.qrcodeImage.getMeasuredWidth() - owner.qrcodeImage.getPaddingLeft() - owner.qrcodeImage.getPaddingRight();
        qrHeight = owner.qrcodeImage.getMeasuredHeight() - owner.qrcodeImage.getPaddingTop() - owner.qrcodeImage.getPaddingBottom();
    }
}
