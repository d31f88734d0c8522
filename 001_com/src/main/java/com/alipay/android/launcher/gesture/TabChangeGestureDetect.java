/*
 * Wraps a view's existing click listener so that a tap first asks whether a gesture check applies
 * to the tab. If it does, the gesture service is started and the original click is replayed 500 ms
 * later through the supplied handler. The original listener is read by reflection through
 * TrackReflector, since View has no public getter for it. Setup failures go to the trace log and
 * are recorded as behaviour events by writeLog, with getExceptionMsg turning a throwable into
 * text.
 */
package com.alipay.android.launcher.gesture;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.security.GestureService;
import com.alipay.mobile.security.gesture.util.GestureDataCenter;
import com.alipay.mobile.ui.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TabChangeGestureDetect{
    
    private static final String TAG = "TabChangeGestureDetect";
    
    public static boolean setGestureDetectListener(final View view , final Handler handler) {
        LoggerFactory.getTraceLogger().info(TAG, "setGestureDetectListener") ;
        
        // Null input returns false and changes nothing; the result tells the caller whether the
        // wrapping took place.
        if(view == null
                || handler == null){
            return false ;
        }
        
        try{
            final OnClickListener onClickListener =
                    TrackReflector.getInstance().getOnClickListener(view) ;
            
            // A null result means either no listener was set or the reflective fields were not
            // found; the view is left untouched.
            if(onClickListener == null)
            {
                LoggerFactory.getTraceLogger().warn(TAG, "can not get view clicklistener") ;
                writeLog("UC-SECURITY-150715-02","20000006","listenerfail",null);
                return false ;
            }
            
            view.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(final View v) {
                    try{
                        // The tab id comes from the view's tag under performance_sdk_monitor_key;
                        // a non-String tag throws here and is caught below, so the original click
                        // does not run.
                        final String tabId = (String)v.getTag(R.id.performance_sdk_monitor_key);
                        LoggerFactory.getTraceLogger().info(TAG, "tabId: "+tabId);
                        GestureService gs = (GestureService)AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(GestureService.class.getName());
                        // When the service is missing or the strategy declines this tab, the
                        // original click runs immediately with no delay.
                        if(gs != null && GestureDataCenter.getInstance().gestureStrategyTabLauncher(tabId)){
                            gs.startGestureIfNecessary(false);
                            
                            // The original listener gets the same view, but on the handler's
                            // thread and 500 ms later.
                            handler.postDelayed( new Runnable(){
                                @Override
                                public void run() {
                                    onClickListener.onClick(v) ;
                                }
                            }, 500) ;
                            
                        }else{
                            onClickListener.onClick(v) ;
                        }
                    }catch(Throwable e){
                        // Errors inside the wrapper are only logged; if one happens before the
                        // original listener is called, the click is lost.
                        LoggerFactory.getTraceLogger().error(TAG, e) ;
                    }
                }
            }) ;

            return true ;
        }catch(Throwable e){
            LoggerFactory.getTraceLogger().error(TAG, e) ;
            writeLog("UC-SECURITY-150715-01","20000006","listenerexception",getExceptionMsg(e));
        }
        
        return false ;
    }
    
    /**
     * Returns an empty string for null or when printing fails. With a cause present, printing
     * starts from the direct cause and leaves out e's own trace; for example, a RuntimeException
     * wrapping an IOException yields text that begins with the IOException trace.
     */
    public static String getExceptionMsg(Throwable e) {
        String exceptionTrace = "";
        try {
            if(null == e)
                return exceptionTrace;
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer);
            Throwable couse = e.getCause();
            // Only the exception itself is printed when it has no cause
            if (null == couse) {
                e.printStackTrace(out);
            }
            while (null != couse) {
                couse.printStackTrace(out);
                couse = couse.getCause();
            }
            out.close();
            exceptionTrace = writer.toString();
        } catch (Throwable e2) {
            exceptionTrace = "";
        }
        return exceptionTrace;
    }

    /**
     * Packs the ids and one parameter into a Behavor and logs it as a click event.
     */
    private static void writeLog(String usercaseid ,String appid, String seedid,  String param1 ) {
        Behavor behavor = new Behavor() ;
        behavor.setUserCaseID(usercaseid);
        behavor.setAppID(appid);
        behavor.setSeedID(seedid);
        behavor.setParam1(param1) ;
        LoggerFactory.getBehavorLogger().click(behavor);
    }
}
