package com.alipay.mobile.common.download.meta;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.util.Random;

public class ResMeta implements Parcelable {
    /** The state of a resource: new, loading, loaded, failed, installed. */
    public enum State {
        NEW, DOWNLOADING, DOWNLOADED, ERROR, COMPLETE
    }

    /** Where a resource is kept. */
    public enum Storage {
        INTERNAL, EXTERNAL, EXTERNAL_ELSE_INTERNAL
    }

    /** The network a resource may be fetched on. */
    public enum NetworkType {
        WIFI, ANY
    }

    private ResTask lastTask;
    private Bundle lastParams;
    private String lastTaskPath;
    private int lastNotifyId = 0;
    private Context context;
    /**
     * Only the class name of this strategy is written by toString() (field 22), and fromString()
     * skips that field, so the strategy never survives a string round trip and must be set again
     * with setStrategy().
     */
    private AlipayDataTunnelStrategy dataTunnelStrategy;
    private String downloader;

    private String uuid;
    private String group;
    private String name;
    private State state = State.NEW;
    private String type;
    private int version;
    private String versionName;
    private String timeStamp;
    private Storage localStorage;
    private String localPath;
    private String remotePath;
    private NetworkType networkType;
    private String md5;
    private ResTask task;
    private Bundle params;

    private String lastType;
    private int lastVersion;
    private String lastVersionName;
    private String lastTimeStamp;
    private Storage lastLocalStorage;
    private String lastLocalPath;
    private String lastRemotePath;
    private NetworkType lastNetworkType;
    private String lastMd5;

    /**
     * Stands for a comma inside a value in the toString() form, where a bare comma ends the field.
     * No earlier record holds this character, so those read as before.
     */
    private static final String ESCAPED_COMMA = "\u0001";

    public ResMeta(Context context) {
        super();
        this.context = context;
    }

    /**
     * The read order must match writeToParcel() exactly, field for field, because a Parcel carries
     * no names. The context, strategy, downloader, lastTaskPath and lastNotifyId are not
     * parcelled, so a parcelled copy has a null context and fails in checkNetwork(),
     * getLocalPath() and the other context-backed methods.
     */
    private ResMeta(Parcel in) {
        super();
        uuid = in.readString();
        group = in.readString();
        name = in.readString();
        // valueOf() throws on a null name, so the enum fields must be non-null on the writing
        // side, which writeToParcel() already requires when it calls name().
        state = State.valueOf(in.readString());
        type = in.readString();
        version = in.readInt();
        versionName = in.readString();
        timeStamp = in.readString();
        localStorage = Storage.valueOf(in.readString());
        localPath = in.readString();
        remotePath = in.readString();
        networkType = NetworkType.valueOf(in.readString());
        md5 = in.readString();
        task = (ResTask) in.readValue(ResTask.class.getClassLoader());
        params = in.readBundle();
        lastType = in.readString();
        lastVersion = in.readInt();
        lastVersionName = in.readString();
        lastTimeStamp = in.readString();
        lastLocalStorage = Storage.valueOf(in.readString());
        lastLocalPath = in.readString();
        lastRemotePath = in.readString();
        lastNetworkType = NetworkType.valueOf(in.readString());
        lastMd5 = in.readString();
        lastTask = (ResTask) in.readValue(ResTask.class.getClassLoader());
        lastParams = in.readBundle();
    }

    /**
     * Detect whether the current network satisfies the last network type.
     *
     * @return <code>false</code> if there is no network; if the last network type is
     *         WIFI, <code>true</code> only on a wifi network; otherwise <code>true</code>.
     */
    public boolean checkNetwork() {
        // Stays false when getNetType() reports -1, meaning no network.
        boolean satisfied = false;

        int netType = AlipayDataTunnelUtil.getNetType(context);
        if (netType != -1) {
            // lastNetworkType must be set before this call; a null value throws in the switch.
            switch (lastNetworkType) {
                case WIFI:
                    satisfied = (netType == ConnectivityManager.TYPE_WIFI);
                    break;
                default:
                    satisfied = true;
                    break;
            }
        }

        return satisfied;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares case-insensitively. A null argument throws when this object's field is also null,
     * because the null case only returns early when the field is non-null.
     */
    public boolean equals(String group, String name) {
        if ((group == null && this.group != null)
            || (name == null && this.name != null) || !group.equalsIgnoreCase(this.group)
            || !name.equalsIgnoreCase(this.name)) {
            return false;
        }
        return true;
    }

    public void fromString(String resMeta) {
        // The format is positional and must stay in step with toString(): index N here is the Nth
        // comma-separated field written there. Every index through 72 must be present, or this
        // throws ArrayIndexOutOfBoundsException. A comma inside a value was written as
        // ESCAPED_COMMA, so it does not split the value and is turned back here.
        String[] values = resMeta.split(",");
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].replace(ESCAPED_COMMA, ",");
        }
        uuid = values[0];
        group = values[1];
        name = values[2];
        // A blank field keeps the current value, so a null enum written as " " leaves the default
        // (state is NEW) or null in place.
        if (values[3].trim().length() > 0) {
            state = State.valueOf(values[3]);
        }
        type = values[4];
        // Numeric fields are parsed directly, so a blank or non-numeric value throws
        // NumberFormatException.
        version = Integer.parseInt(values[5]);
        versionName = values[6];
        timeStamp = values[7];
        if (values[8].trim().length() > 0) {
            localStorage = Storage.valueOf(values[8]);
        }
        localPath = values[9];
        remotePath = values[10];
        if (values[11].trim().length() > 0) {
            networkType = NetworkType.valueOf(values[11]);
        }
        md5 = values[12];
        lastType = values[13];
        lastVersion = Integer.parseInt(values[14]);
        lastVersionName = values[15];
        lastTimeStamp = values[16];
        if (values[17].trim().length() > 0) {
            lastLocalStorage = Storage.valueOf(values[17]);
        }
        lastLocalPath = values[18];
        lastRemotePath = values[19];
        if (values[20].trim().length() > 0) {
            lastNetworkType = NetworkType.valueOf(values[20]);
        }
        lastMd5 = values[21];
        //22 strategy
        task = new ResTask();
        // Fields 23 and 24 feed the same setter, so field 24 wins.
        task.setNeedPopMessage("true".equals(values[23]) ? true : false);
        task.setNeedPopMessage("true".equals(values[24]) ? true : false);
        task.setWhenPop(values[25]);
        task.setIntervalPop(Integer.valueOf(values[26]));
        task.setPopMaxTimes(Integer.valueOf(values[27]));
        task.setWhenInstall(values[28]);
        task.setBusinessText(values[29]);
        task.popTimes = Integer.valueOf(values[30]);
        task.popTime = Long.valueOf(values[31]);
        task.startPopTime = Long.valueOf(values[32]);
        task.stopPopTime = Long.valueOf(values[33]);
        lastTask = new ResTask();
        lastTask.setNeedPopMessage("true".equals(values[34]) ? true : false);
        lastTask.setNeedPopMessage("true".equals(values[35]) ? true : false);
        lastTask.setWhenPop(values[36]);
        lastTask.setIntervalPop(Integer.valueOf(values[37]));
        lastTask.setPopMaxTimes(Integer.valueOf(values[38]));
        lastTask.setWhenInstall(values[39]);
        lastTask.setBusinessText(values[40]);
        lastTask.popTimes = Integer.valueOf(values[41]);
        lastTask.popTime = Long.valueOf(values[42]);
        lastTask.startPopTime = Long.valueOf(values[43]);
        lastTask.stopPopTime = Long.valueOf(values[44]);
        params = new Bundle();
        params.putString("PARTNER_ID", values[45]);
        params.putString("UTDID", values[46]);
        params.putString("USER_AGENT", values[47]);
        params.putString("APP_VERSION", values[48]);
        params.putString("SDK_VERSION", values[49]);
        params.putString("APP_ID", values[50]);
        params.putString("APP_NAME", values[51]);
        params.putString("APP_PACKAGE", values[52]);
        lastParams = new Bundle();
        lastParams.putString("PARTNER_ID", values[53]);
        lastParams.putString("UTDID", values[54]);
        lastParams.putString("USER_AGENT", values[55]);
        lastParams.putString("APP_VERSION", values[56]);
        lastParams.putString("SDK_VERSION", values[57]);
        lastParams.putString("APP_ID", values[58]);
        lastParams.putString("APP_NAME", values[59]);
        lastParams.putString("APP_PACKAGE", values[60]);
        lastParams.putString("SYS_TYPE", values[61]);
        lastParams.putString("RELEASE", values[62]);
        task.owner = values[63];
        lastTask.owner = values[64];
        downloader = values[65];
        lastTaskPath = values[66];
        lastNotifyId = Integer.valueOf(values[67]);
        // These lastParams keys come after the owner, downloader, path and notify-id fields
        // because toString() writes them in that order.
        lastParams.putString("OS_VERSION", values[68]);
        lastParams.putString("MOBILE_MODEL", values[69]);
        lastParams.putString("MOBILE_BRAND", values[70]);
        lastParams.putString("IMEI", values[71]);
        lastParams.putString("USER_ID", values[72]);
    }

    public AlipayDataTunnelStrategy getDataTunnelStrategy() {
        return dataTunnelStrategy;
    }

    public String getDownloader() {
        return downloader;
    }

    public String getGroup() {
        return group;
    }

    public String getLastLocalPath() {
        File localFile = null;
        // lastLocalStorage must be non-null, since switching on null throws.
        switch (lastLocalStorage) {
            case EXTERNAL_ELSE_INTERNAL:
                // 先检测外部储存空间
                String lastResourcePath = AlipayDataTunnelCache.getResourcePath(context);
                // With EXTERNAL_ELSE_INTERNAL the file falls back to the app's internal files
                // directory when no resource path is available; with EXTERNAL it yields null
                // instead.
                if (lastResourcePath == null) {
                    localFile = new File(context.getFilesDir(), lastLocalPath);
                } else {
                    localFile = new File(lastResourcePath, lastLocalPath);
                }
                break;
            case EXTERNAL:
                String resourcePath = AlipayDataTunnelCache.getResourcePath(context);
                if (resourcePath != null) {
                    localFile = new File(resourcePath, lastLocalPath);
                }
                break;
            case INTERNAL:
                localFile = new File(context.getFilesDir(), lastLocalPath);
                break;
        }
        if (localFile == null) {
            return null;
        } else {
            // Unlike getLocalPath(), this creates the parent directories so a download can write
            // straight to the returned path.
            if (!localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }
            return localFile.getAbsolutePath();
        }
    }

    public Storage getLastLocalStorage() {
        return lastLocalStorage;
    }

    public String getLastMd5() {
        return lastMd5;
    }

    public NetworkType getLastNetworkType() {
        return lastNetworkType;
    }

    public int getLastNotifyId() {
        return lastNotifyId;
    }

    public Bundle getLastParams() {
        return lastParams;
    }

    public String getLastRemotePath() {
        return lastRemotePath;
    }

    public ResTask getLastTask() {
        return lastTask;
    }

    public String getLastTaskPath() {
        return lastTaskPath;
    }

    public String getLastTimeStamp() {
        return lastTimeStamp;
    }

    public String getLastType() {
        return lastType;
    }

    public int getLastVersion() {
        return lastVersion;
    }

    public String getLastVersionName() {
        return lastVersionName;
    }

    public String getLocalPath() {
        // Returns null for an unset storage or an empty path, rather than throwing as
        // getLastLocalPath() does.
        if (localStorage == null || localPath == null || localPath.length() <= 0) {
            return null;
        }
        File localFile = null;
        switch (localStorage) {
            case EXTERNAL_ELSE_INTERNAL:
                // 先检测外部储存空间
                String resourcePath = AlipayDataTunnelCache.getResourcePath(context);
                if (resourcePath == null) {
                    localFile = new File(context.getFilesDir(), localPath);
                } else {
                    localFile = new File(resourcePath, localPath);
                }
                break;
            case EXTERNAL:
                resourcePath = AlipayDataTunnelCache.getResourcePath(context);
                if (resourcePath != null) {
                    localFile = new File(resourcePath, localPath);
                }
                break;
            case INTERNAL:
                localFile = new File(context.getFilesDir(), localPath);
                break;
        }
        if (localFile == null) {
            return null;
        } else {
            return localFile.getAbsolutePath();
        }
    }

    public Storage getLocalStorage() {
        return localStorage;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public Bundle getParams() {
        return params;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public State getState() {
        return state;
    }

    public ResTask getTask() {
        return task;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * getLocalPath() is evaluated twice; the second call resolves the storage again and can give a
     * different path if external storage changes in between.
     */
    public void removeOldFile() {
        if (getLocalPath() != null) {
            File file = new File(getLocalPath());
            file.delete();
        }
    }

    public void setDownloader(String downloader) {
        this.downloader = downloader;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setLastLocalPath(String lastLocalPath) {
        this.lastLocalPath = lastLocalPath;
    }

    public void setLastLocalStorage(Storage lastLocalStorage) {
        this.lastLocalStorage = lastLocalStorage;
    }

    public void setLastMd5(String lastMd5) {
        this.lastMd5 = lastMd5;
    }

    public void setLastNetworkType(NetworkType lastNetworkType) {
        this.lastNetworkType = lastNetworkType;
    }

    /**
     * Seeding with the current time means two calls within the same millisecond give the same id.
     */
    public void setLastNotifyId() {
        this.lastNotifyId = new Random(System.currentTimeMillis()).nextInt();
    }

    public void setLastParmas(Bundle lastParams) {
        this.lastParams = lastParams;
    }

    public void setLastRemotePath(String lastRemotePath) {
        this.lastRemotePath = lastRemotePath;
    }

    public void setLastTask(ResTask lastTask) {
        this.lastTask = lastTask;
    }

    public void setLastTaskPath() {
        // The uuid and package name together make the file name; for example, uuid "a1" in package
        // "p" gives <external>/ExtDataTunnel/task/a1_p.
        this.lastTaskPath = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "ExtDataTunnel" + File.separatorChar + "task" + File.separatorChar + uuid + "_" + context.getPackageName();
        LoggerFactory.getTraceLogger().debug("AlipayDataTunnel/ResMeta", "task file: " + lastTaskPath);
    }

    public void setLastTimeStamp(String lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    public void setLastType(String lastType) {
        this.lastType = lastType;
    }

    public void setLastVersion(int lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setLastVersionName(String lastVersionName) {
        this.lastVersionName = lastVersionName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalStorage(Storage localStorage) {
        this.localStorage = localStorage;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setParmas(Bundle params) {
        this.params = params;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setStrategy(AlipayDataTunnelStrategy dataTunnelStrategy) {
        this.dataTunnelStrategy = dataTunnelStrategy;
    }

    public void setTask(ResTask task) {
        this.task = task;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Promotes the staged "last" values to the current ones. The task and params objects are
     * shared, not copied, so after this call task == lastTask and params == lastParams until one
     * of them is replaced.
     */
    public void submit() {
        type = lastType;
        version = lastVersion;
        versionName = lastVersionName;
        timeStamp = lastTimeStamp;
        localStorage = lastLocalStorage;
        localPath = lastLocalPath;
        remotePath = lastRemotePath;
        networkType = lastNetworkType;
        md5 = lastMd5;
        task = lastTask;
        params = lastParams;
    }

    /**
     * Writes the comma-separated form read back by fromString(). Null strings become a single
     * space so that no field is empty, a comma inside a value is written as ESCAPED_COMMA, and
     * fromString() treats a blank enum field as "leave unchanged". task, lastTask, params and
     * lastParams must be non-null, because they are dereferenced without a check.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(esc(uuid)).append(",");
        sb.append(esc(group)).append(",");
        sb.append(esc(name)).append(",");
        // A null state is written as "", not " ", which still splits to a field that fromString()
        // skips because of its trim() check.
        sb.append(state == null ? "" : state.name()).append(",");
        sb.append(type == null ? " " : esc(type)).append(",");
        sb.append(version).append(",");
        sb.append(versionName == null ? " " : esc(versionName)).append(",");
        sb.append(timeStamp == null ? " " : esc(timeStamp)).append(",");
        sb.append(localStorage == null ? " " : localStorage.name()).append(",");
        sb.append(localPath == null ? " " : esc(localPath)).append(",");
        sb.append(remotePath == null ? " " : esc(remotePath)).append(",");
        sb.append(networkType == null ? " " : networkType.name()).append(",");
        sb.append(md5 == null ? " " : esc(md5)).append(",");
        sb.append(lastType == null ? " " : esc(lastType)).append(",");
        sb.append(lastVersion).append(",");
        sb.append(lastVersionName == null ? " " : esc(lastVersionName)).append(",");
        sb.append(lastTimeStamp == null ? " " : esc(lastTimeStamp)).append(",");
        sb.append(lastLocalStorage == null ? " " : lastLocalStorage.name()).append(",");
        sb.append(lastLocalPath == null ? " " : esc(lastLocalPath)).append(",");
        sb.append(lastRemotePath == null ? " " : esc(lastRemotePath)).append(",");
        sb.append(lastNetworkType == null ? " " : lastNetworkType.name()).append(",");
        sb.append(lastMd5 == null ? " " : esc(lastMd5)).append(",");
        sb.append(dataTunnelStrategy == null ? " " : dataTunnelStrategy.getClass().getName()).append(",");
        // The same flag is written twice (fields 23 and 24), matching the two setNeedPopMessage
        // calls in fromString().
        sb.append(task.isNeedPopMessage() ? "true" : "false").append(",");
        sb.append(task.isNeedPopMessage() ? "true" : "false").append(",");
        sb.append(task.getWhenPop() == null ? " " : esc(task.getWhenPop())).append(",");
        sb.append(task.getIntervalPop()).append(",");
        sb.append(task.getPopMaxTimes()).append(",");
        sb.append(task.getWhenInstall() == null ? " " : esc(task.getWhenInstall())).append(",");
        sb.append(task.getBusinessText() == null ? " " : esc(task.getBusinessText())).append(",");
        sb.append(task.popTimes).append(",");
        sb.append(task.popTime).append(",");
        sb.append(task.startPopTime).append(",");
        sb.append(task.stopPopTime).append(",");
        sb.append(lastTask.isNeedPopMessage() ? "true" : "false").append(",");
        sb.append(lastTask.isNeedPopMessage() ? "true" : "false").append(",");
        sb.append(lastTask.getWhenPop() == null ? " " : esc(lastTask.getWhenPop())).append(",");
        sb.append(lastTask.getIntervalPop()).append(",");
        sb.append(lastTask.getPopMaxTimes()).append(",");
        sb.append(lastTask.getWhenInstall() == null ? " " : esc(lastTask.getWhenInstall())).append(",");
        sb.append(lastTask.getBusinessText() == null ? " " : esc(lastTask.getBusinessText())).append(",");
        sb.append(lastTask.popTimes).append(",");
        sb.append(lastTask.popTime).append(",");
        sb.append(lastTask.startPopTime).append(",");
        sb.append(lastTask.stopPopTime).append(",");
        sb.append(params.containsKey("PARTNER_ID") ? esc(params.getString("PARTNER_ID")) : " ").append(",");
        sb.append(params.containsKey("UTDID") ? esc(params.getString("UTDID")) : " ").append(",");
        sb.append(params.containsKey("USER_AGENT") ? esc(params.getString("USER_AGENT")) : " ")
            .append(",");
        sb.append(params.containsKey("APP_VERSION") ? esc(params.getString("APP_VERSION")) : " ").append(
            ",");
        sb.append(params.containsKey("SDK_VERSION") ? esc(params.getString("SDK_VERSION")) : " ").append(
            ",");
        sb.append(params.containsKey("APP_ID") ? esc(params.getString("APP_ID")) : " ").append(",");
        sb.append(params.containsKey("APP_NAME") ? esc(params.getString("APP_NAME")) : " ").append(",");
        sb.append(params.containsKey("APP_PACKAGE") ? esc(params.getString("APP_PACKAGE")) : " ")
            .append(",");
        sb.append(
            lastParams.containsKey("PARTNER_ID") ? esc(lastParams.getString("PARTNER_ID")) : " ").append(
            ",");
        sb.append(lastParams.containsKey("UTDID") ? esc(lastParams.getString("UTDID")) : " ").append(",");
        sb.append(lastParams.containsKey("USER_AGENT") ? esc(lastParams.getString("USER_AGENT")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("APP_VERSION") ? esc(lastParams.getString("APP_VERSION")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("SDK_VERSION") ? esc(lastParams.getString("SDK_VERSION")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("APP_ID") ? esc(lastParams.getString("APP_ID")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("APP_NAME") ? esc(lastParams.getString("APP_NAME")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("APP_PACKAGE") ? esc(lastParams.getString("APP_PACKAGE")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("SYS_TYPE") ? esc(lastParams.getString("SYS_TYPE")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("RELEASE") ? esc(lastParams.getString("RELEASE")) : " ")
            .append(",");
        sb.append(task.owner == null ? " " : esc(task.owner)).append(",");
        sb.append(lastTask.owner == null ? " " : esc(lastTask.owner)).append(",");
        sb.append(downloader == null ? " " : esc(downloader)).append(",");
        sb.append(lastTaskPath == null ? " " : esc(lastTaskPath)).append(",");
        // Fields 63 to 72 were appended after the params blocks; new fields must likewise be
        // appended at the end to keep the older indexes stable.
        sb.append(String.valueOf(lastNotifyId)).append(",");
        sb.append(lastParams.containsKey("OS_VERSION") ? esc(lastParams.getString("OS_VERSION")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("MOBILE_MODEL") ? esc(lastParams.getString("MOBILE_MODEL")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("MOBILE_BRAND") ? esc(lastParams.getString("MOBILE_BRAND")) : " ")
            .append(",");
        sb.append(lastParams.containsKey("IMEI") ? esc(lastParams.getString("IMEI")) : " ").append(",");
        sb.append(lastParams.containsKey("USER_ID") ? esc(lastParams.getString("USER_ID")) : " ");
        return sb.toString();
    }

    /** Keeps a comma inside a value from splitting it in fromString(); null stays null. */
    private static String esc(String value) {
        return value == null ? null : value.replace(",", ESCAPED_COMMA);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(group);
        dest.writeString(name);
        dest.writeString(state.name());
        dest.writeString(type);
        dest.writeInt(version);
        dest.writeString(versionName);
        dest.writeString(timeStamp);
        dest.writeString(localStorage.name());
        dest.writeString(localPath);
        dest.writeString(remotePath);
        dest.writeString(networkType.name());
        dest.writeString(md5);
        dest.writeValue(task);
        dest.writeBundle(params);
        dest.writeString(lastType);
        dest.writeInt(lastVersion);
        dest.writeString(lastVersionName);
        dest.writeString(lastTimeStamp);
        dest.writeString(lastLocalStorage.name());
        dest.writeString(lastLocalPath);
        dest.writeString(lastRemotePath);
        dest.writeString(lastNetworkType.name());
        dest.writeString(lastMd5);
        dest.writeValue(lastTask);
        dest.writeBundle(lastParams);
    }

    public static final Creator<ResMeta> CREATOR = new Creator<ResMeta>() {

        @Override
        public ResMeta createFromParcel(Parcel source) {
            return new ResMeta(source);
        }

        @Override
        public ResMeta[] newArray(int size) {
            return new ResMeta[size];
        }
    };
}
