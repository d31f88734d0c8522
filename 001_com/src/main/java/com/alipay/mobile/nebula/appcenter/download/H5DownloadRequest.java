package com.alipay.mobile.nebula.appcenter.download;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * What an H5 page asks to download: the url, the app and version it is for, a description, the file name to
 * download to, the name to give the finished file, and whether progress is wanted.
 */
public class H5DownloadRequest implements Parcelable {

    private String downloadUrl;
    private String appId;
    private String version;
    private String description;
    private String fileName;
    private String targetFileName;
    private boolean needProgress;

    public H5DownloadRequest() {
    }

    protected H5DownloadRequest(Parcel in) {
        downloadUrl = in.readString();
        appId = in.readString();
        version = in.readString();
        description = in.readString();
        fileName = in.readString();
        targetFileName = in.readString();
        needProgress = in.readInt() != 0;
    }

    public static final Creator<H5DownloadRequest> CREATOR = new Creator<H5DownloadRequest>() {
        @Override
        public H5DownloadRequest createFromParcel(Parcel in) {
            return new H5DownloadRequest(in);
        }

        @Override
        public H5DownloadRequest[] newArray(int size) {
            return new H5DownloadRequest[size];
        }
    };

    /** The folder (ending in "/") that downloads go to. */
    public static String getDefaultDownloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "download").getAbsolutePath() + "/";
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

    public boolean isNeedProgress() {
        return needProgress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(appId);
        dest.writeString(version);
        dest.writeString(description);
        dest.writeString(fileName);
        dest.writeString(targetFileName);
        dest.writeInt(needProgress ? 1 : 0);
    }
}
