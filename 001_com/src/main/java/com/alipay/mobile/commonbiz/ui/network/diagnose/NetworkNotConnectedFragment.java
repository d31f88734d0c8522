/*
 * Shown by NetworkDiagnoseActivity in place of the diagnosis fragment when the service says
 * diagnosis can't run; it only inflates a fixed layout.
 */
package com.alipay.mobile.commonbiz.ui.network.diagnose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.mobile.base.commonbiz.R;

public class NetworkNotConnectedFragment extends Fragment {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        return inflater.inflate(R.layout.network_not_connected_fragment, container, false);
    }
	
}
