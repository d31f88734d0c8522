package com.alipay.mobile.framework.service.ext.download;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

/**
 * A file the download manager is asked to fetch, and how to show it.
 */
public class DownloadRequest implements Parcelable {

    private String appId;
    private String title;
    private String description;
    private String downloadUrl;
    private String fileName;
    private boolean showRunningNotification;
    private boolean autoInstall;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isShowRunningNotification() {
        return showRunningNotification;
    }

    public void setShowRunningNotification(boolean showRunningNotification) {
        this.showRunningNotification = showRunningNotification;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public DownloadRequest() {
    }

    protected DownloadRequest(Parcel in) {
        appId = in.readString();
        title = in.readString();
        description = in.readString();
        downloadUrl = in.readString();
        fileName = in.readString();
        showRunningNotification = in.readByte() != 0;
        autoInstall = in.readByte() != 0;
    }

    /** Requests travel to the download service inside an Intent. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        dest.writeString(fileName);
        dest.writeByte((byte) (showRunningNotification ? 1 : 0));
        dest.writeByte((byte) (autoInstall ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            return new DownloadRequest(in);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

    /** The folder downloads are saved in: the app's own download folder, external if there is one. */
    public static String getDefaultDownloadDir() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
