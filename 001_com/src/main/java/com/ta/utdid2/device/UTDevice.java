package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.android.utils.StringUtils;

public class UTDevice{
    /**
    * Returns the utdid of the device, or a 24 character placeholder when none is available.
    * @param context Context
    * @return the utdid
    */
    public static String getUtdid(Context context){
    	String utdid = null;
        Device device = DeviceInfo.getDevice(context);
        if(device != null && !StringUtils.isEmpty(device.getUtdid())){
        	utdid = device.getUtdid();
        }else{
        	// Without a device or a non-empty utdid, callers get twenty-four 'f' characters
        	// instead of null, so the return value is never null.
        	utdid = "ffffffffffffffffffffffff";
        }
        return utdid;
    }
    
    public static String getUtdidForUpdate(Context context){
        String tmpUtdid = UTUtdid.instance(context).getValueForUpdate();
        // A null or empty value from the update path falls back to the same placeholder used by
        // getUtdid.
        if(tmpUtdid == null || StringUtils.isEmpty(tmpUtdid)){
        	tmpUtdid = "ffffffffffffffffffffffff";
        }
        return tmpUtdid;
    }
    
}
