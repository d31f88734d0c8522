/*
 * Computes MD5 checksums of files, including the installed APK of the running application. The APK
 * path comes from the package manager, the file is streamed through MessageDigest in 1 KB chunks,
 * and the digest is rendered as lowercase hex. Failures are logged and reported as null or empty
 * strings rather than thrown.
 */
package com.alipay.mobile.about.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class ClientFileUtils {
    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };  
    
    
    /** 
     * Convert byte[] to hex string. 
     *  
     * @param b byte[] to convert 
     * @return String, converted from src byte[] 
     */  
    private static String toHexString(byte b[]) {  
        // Each byte yields exactly two characters, so a 16-byte MD5 digest becomes 32 characters.
        StringBuffer resultSb = new StringBuffer();  
        for (int i = 0; i < b.length; i++) {  
            int n = b[i];  
            // Java bytes are signed. Adding 256 maps -1 to 255, which splits into 15 and 15 and
            // prints "ff"; the value 10 prints "0a".
            if (n < 0){  
                n = 256 + n; 
            }
            int d1 = n / 16;  
            int d2 = n % 16;
            resultSb.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
        }  
        return resultSb.toString();  
    }
    
    /**
     * Returns null for a null or missing file and for any read or digest error; finally closes the
     * stream in every case.
     */
    public static String genFileMd5sum(File file){
        if(file == null || !file.exists()){
            return null;
        }
        
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int len; 
        try{
            fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The loop ends when read returns -1 at end of file.
            while((len = fis.read(buffer))>0){
                md.update(buffer, 0, len);
            }
            return toHexString(md.digest());
        }catch(Exception e){
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    LoggerFactory.getTraceLogger().error("StackTrace", e);
                }
            }
        }
        return null;
    }
    
    /**
     * An unknown package path gives "" while a failed hash gives null, so callers can get two
     * different empty results.
     */
    public static String getApkMD5(){
    	String packagePath = getPackagePath();
    	if(TextUtils.isEmpty(packagePath)){
    		return "";
    	}
    	return genFileMd5sum(new File(packagePath));
    }
    
    /**
     * sourceDir is the path of the installed APK; if the lookup fails, the empty default is
     * returned.
     */
    public static String getPackagePath(){
		String path = "";
		try {
			Context context = AlipayApplication.getInstance().getApplicationContext();
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			path = appInfo.sourceDir;
		} catch (Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
		}
		return path;
	}
}
