/*
 * Start-button handler. It marks the host activity as diagnosing so that Back asks for
 * confirmation, and starts the service. It then switches the screen to the in-progress state by
 * disabling the button, hiding the result and image, and showing the progress bar and step text.
 */
package com.alipay.mobile.commonbiz.ui.network.diagnose;

import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.mobile.base.commonbiz.R;

final class StartDiagnoseClickListener implements OnClickListener {
	
	final NetworkDiagnoseFragment fragment;
	
	StartDiagnoseClickListener(NetworkDiagnoseFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		
		((NetworkDiagnoseActivity)fragment.getActivity()).diagnosing = true;
		
		fragment.diagnoseService.startDiagnose();
		fragment.startButton.setText(R.string.network_diagnose_start);
		fragment.startButton.setEnabled(false);
		fragment.resultView.setVisibility(View.GONE);
		
		fragment.getActivity().findViewById(R.id.diagnose_img).setVisibility(View.GONE);
		
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.stepInfoView.setVisibility(View.VISIBLE);
		
		fragment.titleView.setText(R.string.network_diagnose_process_tips);
	}

}
