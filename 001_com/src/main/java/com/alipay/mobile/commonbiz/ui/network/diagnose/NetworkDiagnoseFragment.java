/*
 * Drives the diagnosis screen. It registers itself as a progress listener on the activity's shared
 * diagnosis service when its view is created, and unregisters when the view is destroyed. Once the
 * activity is created, it looks up the progress bar, step text, result, title and tips views and
 * the start button, then wires the button to StartDiagnoseClickListener. Each progress callback is
 * posted as an UpdateProgressRunnable, which reads and changes these fields.
 */
package com.alipay.mobile.commonbiz.ui.network.diagnose;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.os.Bundle;

import com.alipay.mobile.base.commonbiz.R;
import com.alipay.mobile.common.transport.ext.diagnose.NetworkDiagnoseListener;
import com.alipay.mobile.common.transport.ext.diagnose.NetworkDiagnoseService;

public class NetworkDiagnoseFragment extends Fragment implements NetworkDiagnoseListener {

	NetworkDiagnoseService diagnoseService;
	ProgressBar progressBar;
	Button startButton;
	TextView stepInfoView;
	TextView resultView;
	TextView titleView;
	TextView tipsView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found through the activity rather than getView(), so these ids must be
		// reachable in the activity's view hierarchy.
		progressBar = (ProgressBar) getActivity().findViewById(R.id.diagnose_progressbar);
		stepInfoView = (TextView) getActivity().findViewById(R.id.diagnose_step_info);
		startButton = (Button) getActivity().findViewById(R.id.start_network_diagnose);
		resultView = (TextView) getActivity().findViewById(R.id.diagnose_result);
		titleView = (TextView) getActivity().findViewById(R.id.network_diagnose_title);
		tipsView = (TextView) getActivity().findViewById(R.id.network_diagnose_tips);
		startButton.setOnClickListener(new StartDiagnoseClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assumes the host is NetworkDiagnoseActivity and that its onCreate has already set the
		// service.
		diagnoseService = ((NetworkDiagnoseActivity) getActivity()).diagnoseService;
		diagnoseService.addDiagnoseListener(this);
		return inflater.inflate(R.layout.network_diagnose_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		diagnoseService.cancel();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here stops further progress callbacks from reaching getView() after the
		// view is gone.
		diagnoseService.removeDiagnoseListener(this);
	}

	@Override
	public void updateProgress(final String info, final int progress, final int type) {
		// Posting to the fragment's view makes the widget changes run on that view's thread rather
		// than on the thread making the callback.
		getView().post(new UpdateProgressRunnable(this, info, progress, type));
	}
}
