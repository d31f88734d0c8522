/*
 * Reads and writes a View's click listener through reflection on private framework fields. One
 * shared instance looks the fields up once, in its constructor. On SDK 14 and above the listener
 * lives in a ListenerInfo object held by View.mListenerInfo; below that it sits directly in
 * View.mOnClickListener. Each public method picks the matching helper by SDK level, and every
 * helper returns null or does nothing when a needed field or holder is missing or access fails.
 */
package com.alipay.android.launcher.gesture;

import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

public class TrackReflector {
    
    private static TrackReflector INSTANCE = null;
    
    /**
     * Each reflective handle stays null when its lookup fails, and every helper checks the handles
     * it needs before using them.
     */
    Class<?> mClassView = null;
    Field mFieldView_mListenerInfo = null;
    Field mFieldView_mOnClickListener = null;
    
    @SuppressWarnings("rawtypes")
    Class mClassViewListenerInfo = null;
    @SuppressWarnings("rawtypes")
    Field mFieldViewListenerInfo_mOnClickListener = null;
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private TrackReflector() {
        try {
            mClassView = Class.forName("android.view.View");
        } catch (ClassCastException e) {
            Log.e("Cast", "Class of view cast exception.");
        } catch (ClassNotFoundException e) {
            Log.e("Reflection", "Class Not Found.");
        }

        // Only the fields for the running SDK level are looked up, so the handles for the other
        // layout stay null for the instance's lifetime.
        if (Build.VERSION.SDK_INT >= 14) {
            if (mClassView != null) {
                try {
                    mFieldView_mListenerInfo = mClassView
                            .getDeclaredField("mListenerInfo");
                    mFieldView_mListenerInfo.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.e("Reflection", "No Such Field.");
                }
            }
            if (mClassView != null) {
                try {
                    // ListenerInfo is a nested class of View and is loaded by its binary name; its
                    // listener field is made accessible once here.
                    mClassViewListenerInfo = Class
                            .forName("android.view.View$ListenerInfo");
                    mFieldViewListenerInfo_mOnClickListener = mClassViewListenerInfo
                            .getDeclaredField("mOnClickListener");
                    mFieldViewListenerInfo_mOnClickListener.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.e("Reflection", "No Such Field.");
                } catch (ClassNotFoundException e) {
                    Log.e("Reflection", "Class Not Found.");
                }
            }
        } else {
            if (mClassView != null) {
                try {
                    mFieldView_mOnClickListener = mClassView
                            .getDeclaredField("mOnClickListener");
                    // This early return only skips setAccessible; setOnClickListenerV calls
                    // setAccessible again before it writes.
                    if (mFieldView_mOnClickListener.isAccessible()) {
                        return;
                    }
                    mFieldView_mOnClickListener.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.e("Reflection", "No Such Field.");
                }
            }
        }
    }
    
    /**
     * The instance is built on the first call, and later calls reuse it with whatever fields were
     * found then.
     */
    public static TrackReflector getInstance(){
        if ( INSTANCE == null ){
            INSTANCE = new TrackReflector();
        }
        return INSTANCE ;
    }
    
    /**
     * The pre-14 path reads the listener straight from the View field; it returns null when the
     * field is missing or access is refused.
     */
    private View.OnClickListener getOnClickListenerV(View v) {
        if (mFieldView_mOnClickListener == null) {
            return null;
        }
        
        View.OnClickListener ret = null;
        try {
            ret = (View.OnClickListener) mFieldView_mOnClickListener.get(v);
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
        }

        return ret;
    }

    /**
     * This is a two-step read: first the holder object from the view, then the listener from that
     * holder.
     */
    private View.OnClickListener getOnClickListenerV14(View v) {
        if (mFieldView_mListenerInfo == null
                || mFieldViewListenerInfo_mOnClickListener == null)
            return null;

        try {
            Object o = mFieldView_mListenerInfo.get(v);
            // A view may have no holder object; this is treated the same as having no listener.
            if (o == null)
                return null;
            return (View.OnClickListener) mFieldViewListenerInfo_mOnClickListener
                    .get(o);
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
            return null;
        }
    }

    /**
     * Writes l straight into the view's field; a null view or a missing field makes the call do
     * nothing.
     */
    private void setOnClickListenerV(View v, View.OnClickListener l) {
        if (mFieldView_mOnClickListener == null || v == null)
            return;

        try {
            mFieldView_mOnClickListener.setAccessible(true);
            mFieldView_mOnClickListener.set(v, l);
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
        }
    }

    /**
     * Needs both handles and an existing holder object, and writes into that holder.
     */
    private void setOnClickListenerV14(View v, View.OnClickListener l) {
        if (mFieldView_mListenerInfo == null
                || mFieldViewListenerInfo_mOnClickListener == null
                || v == null) {
            return;
        }

        try {
            Object o = mFieldView_mListenerInfo.get(v);
            // With no holder object yet, nothing is written, so on these SDK levels the call has
            // no effect for such a view.
            if (o == null)
                return;
            mFieldViewListenerInfo_mOnClickListener.setAccessible(true);
            mFieldViewListenerInfo_mOnClickListener.set(o, l);
        } catch (IllegalAccessException e) {
            Log.e("Reflection", "Illegal Access.");
        }
    }
    
    public View.OnClickListener getOnClickListener(View v)
    {
        // The threshold matches the constructor's, so the helper chosen here always uses the
        // handles that were looked up.
        if (Build.VERSION.SDK_INT >= 14) {
            return getOnClickListenerV14(v);
        } else {
            return getOnClickListenerV(v);
        }
    }
    
    
    /**
     * Method setOnClickListener.
     * Same as the View#setOnClickListener
     * @param  view View
     * @param  l
     **/
    public void setOnClickListener(View view , View.OnClickListener l) {
        if (Build.VERSION.SDK_INT >= 14) {
            setOnClickListenerV14(view, l);
        } else {
            setOnClickListenerV(view, l);
        }
    }
    
    
}
