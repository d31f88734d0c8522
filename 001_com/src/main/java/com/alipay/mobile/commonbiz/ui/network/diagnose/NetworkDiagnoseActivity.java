/*
 * Hosts the network check screen. On a fresh start it creates the diagnosis service and adds one
 * of two fragments: the diagnosis fragment when the service reports it can diagnose, or the
 * not-connected fragment otherwise. The fragments read the service from this activity's field, so
 * the field must be set before their views are created. While the diagnosing flag is set, Back
 * shows a confirmation dialog instead of leaving. The service is cancelled when the activity is
 * destroyed.
 */
package com.alipay.mobile.commonbiz.ui.network.diagnose;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.common.transport.ext.diagnose.NetworkDiagnoseService;
import com.alipay.mobile.common.transport.ext.diagnose.NetworkDiagnoseServiceImpl;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;

/**
 * 网络检测Activity
 */
public class NetworkDiagnoseActivity extends BaseFragmentActivity implements DialogInterface.OnClickListener {

	NetworkDiagnoseService diagnoseService;
	/**
	 * Set to true by StartDiagnoseClickListener and cleared by UpdateProgressRunnable when
	 * progress reaches 100.
	 */
	boolean diagnosing = false; //正在诊断需要提示用户

	@Override
	public void onBackPressed() {
		if (diagnosing) {
			// This activity is passed as a dialog click listener, and its onClick below finishes
			// the activity whatever button it receives.
			alert(null,
					getResources().getString(R.string.network_diagnose_alert_title),
					getResources().getString(R.string.network_diagnose_alert_comfirm),
					this,
					getResources().getString(R.string.network_diagnose_alert_cancle),
					null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_diagnose_layout);
		findViewById(R.id.diagnose_container);
		// Created before any fragment is added, because NetworkDiagnoseFragment.onCreateView reads
		// this field from the activity.
		diagnoseService = new NetworkDiagnoseServiceImpl();
		// Adding a fragment here on recreation would put a second one in the same container.
		if (savedInstanceState != null) {
			// The fragment manager restores the previously added fragment.
		} else if(diagnoseService.isCanDiagnose()) {
            getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.diagnose_container, new NetworkDiagnoseFragment())
            .commit();
        } else {
            getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.diagnose_container, new NetworkNotConnectedFragment())
            .commit();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		diagnoseService.cancel();
	}

}
