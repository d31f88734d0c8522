package com.alipay.mobile.common.download.meta;

import android.content.Context;
import android.os.Environment;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/**
 * Where the data tunnel keeps its resources ((external storage)/ExtDataTunnel/(package).res) and
 * the metas of the resources: one ResMeta string a line in a config file there.
 */
public class AlipayDataTunnelCache {

    public static String getResourcePath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "ExtDataTunnel"), context.getPackageName() + ".res");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath();
    }

    public static void readMetas(Context context, Map<String, ResMeta> metas, String configName) {
        String path = getResourcePath(context);
        File file = path == null ? null : new File(path, configName);
        if (file == null || !file.exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                try {
                    ResMeta meta = new ResMeta(context);
                    meta.fromString(line);
                    metas.put(meta.getUuid(), meta);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("AlipayDataTunnelCache", "readMetas, bad line: " + line, e);
                }
            }
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().error("AlipayDataTunnelCache", "readMetas", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static void writeMetas(Context context, Map<String, ResMeta> metas, String configName) {
        String path = getResourcePath(context);
        if (path == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(path, configName));
            for (ResMeta meta : metas.values()) {
                writer.write(meta.toString());
                writer.write('\n');
            }
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().error("AlipayDataTunnelCache", "writeMetas", e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
