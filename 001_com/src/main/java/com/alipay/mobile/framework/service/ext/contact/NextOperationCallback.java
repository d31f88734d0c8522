package com.alipay.mobile.framework.service.ext.contact;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Told what the user chose on a contact picker; true when it handled the choice.
 */
public interface NextOperationCallback {

    boolean handleNextOperation(int action, Activity activity, View view, List<ContactAccount> accounts);
}
