package com.alipay.mobile.framework.service.ext.phonecashier;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cash desk's answer to a payment: result code (9000: paid), result text, memo, progress and
 * extra info (JSON).
 */
public class PhoneCashierPaymentResult implements Parcelable {

    public static final Parcelable.Creator<PhoneCashierPaymentResult> CREATOR = new PhoneCashierPaymentResultCreator();

    private int resultCode;
    private String result;
    private String memo;
    private String extendInfo;
    private PhoneCashierPayProgressType progress;

    public PhoneCashierPaymentResult() {
    }

    public PhoneCashierPaymentResult(Parcel source) {
        resultCode = source.readInt();
        result = source.readString();
        memo = source.readString();
        extendInfo = source.readString();
        String progressName = source.readString();
        progress = progressName == null ? null : PhoneCashierPayProgressType.valueOf(progressName);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public PhoneCashierPayProgressType getProgress() {
        return progress;
    }

    public void setProgress(PhoneCashierPayProgressType progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(result);
        dest.writeString(memo);
        dest.writeString(extendInfo);
        dest.writeString(progress == null ? null : progress.name());
    }
}
