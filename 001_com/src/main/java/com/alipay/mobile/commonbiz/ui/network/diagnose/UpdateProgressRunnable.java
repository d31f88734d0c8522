/*
 * Applies one progress report from the diagnosis service to the fragment's views, running as a
 * posted task so the widgets are touched on the view's thread. Every report updates the step text
 * and the bar. A report at 100 or more also ends diagnosis: it swaps the in-progress views for a
 * result panel and turns the start button into a finish button.
 */
package com.alipay.mobile.commonbiz.ui.network.diagnose;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alipay.mobile.base.commonbiz.R;

final class UpdateProgressRunnable implements Runnable {

	final NetworkDiagnoseFragment fragment;
	final String message;
	final int progress;
	final int stage;

	UpdateProgressRunnable(NetworkDiagnoseFragment fragment, String message, int progress, int stage) {
		this.fragment = fragment;
		this.message = message;
		this.progress = progress;
		this.stage = stage;
	}

	@Override
	public final void run() {
		fragment.stepInfoView.setText(message);
		fragment.progressBar.setProgress(progress);

		if (progress >= 100) {
			// Only stage 4 counts as success; for example, progress 100 with stage 3 still ends
			// the run but shows the fail text, colour and icon.
			boolean diagnoseSuccess = (stage == 4);
			//结束进行时,提示用户可以返回
			((NetworkDiagnoseActivity)fragment.getActivity()).diagnosing = false;
			
			//结束时隐藏掉所有过程信息
			fragment.stepInfoView.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.GONE);
			fragment.tipsView.setVisibility(View.GONE);
			
			fragment.titleView.setText(R.string.network_diagnose_thanks);
			
			fragment.startButton.setEnabled(true);
			fragment.startButton.setText(R.string.network_diagnose_finish);
			// Replaces StartDiagnoseClickListener, so the next press closes the activity instead
			// of starting diagnosis again.
			fragment.startButton.setOnClickListener(new FinishClickListener(fragment));
			
			fragment.resultView.setVisibility(View.VISIBLE);
			fragment.resultView.setText(diagnoseSuccess ? R.string.network_diagnose_success : R.string.network_diagnose_fail);
			fragment.resultView.setTextColor(diagnoseSuccess ? Color.rgb(0, 170, 238) : Color.rgb(255, 198, 0));
			
			Drawable top = fragment.getActivity().getResources().getDrawable(diagnoseSuccess ? R.drawable.network_diagnose_success : R.drawable.network_diagnose_fail);
			int size = (int)fragment.getActivity().getResources().getDimension(R.dimen.diagnose_result_icon_size);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
			// square of the configured icon size.
			top.setBounds(0, 0, size, size);
			fragment.resultView.setCompoundDrawables(null, top, null, null);
		}
	}

}
