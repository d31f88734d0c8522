/*
 * Declares UI services an implementing screen offers to callers: alert dialogs with up to two
 * labelled buttons, runtime permission requests answered through a
 * RequestPermissionsResultCallback, showing and hiding a progress dialog, and toasts.
 */
package com.alipay.mobile.framework.app.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;

public interface ActivityResponsable {

    /**
     * 弹出一个新的提示信息窗口
     */
    public void alert(String title, String message, String text1,
                      DialogInterface.OnClickListener listener1, String text2,
                      DialogInterface.OnClickListener listener2);

    /**
     * A variant of alert that also takes a cancelable flag; because the flag is a boxed Boolean,
     * it accepts null as well as true or false.
     */
    public void alert(String title, String message, String text1,
                      DialogInterface.OnClickListener listener1, String text2,
                      DialogInterface.OnClickListener listener2, Boolean cancelable);

    /**
     * 获取权限
     */
    public void requestPermissions(String [] permissions, int resultCode, RequestPermissionsResultCallback callback);

    /**
     * 显示进度Dialog
     */
    public void showProgressDialog(String msg);

    /**
     * 显示进度Dialog
     */
    public void showProgressDialog(String msg, boolean closeOnTouchOutside, OnCancelListener l);

    /**
     * 显示Toast提示
     */
    public void toast(final String text, final int duration);

    /**
     * 隐藏进度Dialog
     */
    public void dismissProgressDialog();

}
