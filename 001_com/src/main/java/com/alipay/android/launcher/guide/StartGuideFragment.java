/*
 * Shows one page of a start-up guide. Each fragment inflates the layout id it was given and wires
 * the enter button on the final guide_qianbao page to the start listener. It keeps the page's
 * image view so destoryView can drop its background. The layout id survives re-creation through
 * the saved-state bundle under the key "id", and a zero id makes the fragment finish its activity
 * instead of showing anything.
 */
package com.alipay.android.launcher.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alipay.android.tablauncher.R;
import com.alipay.mobile.antui.basic.AUImageView;

public class StartGuideFragment extends Fragment implements StartAlipayCommon{
	private View.OnClickListener startListener;
	private View.OnClickListener cancelListener;
	/**
	 * Zero means no layout; onCreateView treats it as the signal to finish the host activity.
	 */
	private int layoutId = 0;
	/**
	 * Set only for the three known guide layouts and stays null for any other id, which makes
	 * destoryView do nothing.
	 */
	private ImageView image;
	private View view = null;
	/**
	 * Listeners and id are stored on fields, not in arguments, so after re-creation only the id
	 * survives, via onSaveInstanceState; onCreateView then takes the start listener from the host
	 * StartGuideActivity.
	 */
	public static StartGuideFragment newInstance(int id_, View.OnClickListener listener_, View.OnClickListener listener1_){
		StartGuideFragment fragment = new StartGuideFragment();
		fragment.startListener = listener_;
		fragment.cancelListener = listener1_; 
		fragment.layoutId = id_;
		return fragment;
	}
	
	/**
	 * Drops the page image's reference to its background drawable; skipped when the view was never
	 * created or the layout is not one of the three known pages.
	 */
	public void destoryView(){
		if(image == null){
			return;
		}
		image.setBackgroundDrawable(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The saved id wins over the one set by newInstance, whose fields are lost when the system
		// re-creates the fragment.
		if(savedInstanceState != null && savedInstanceState.containsKey("id")){
			layoutId = savedInstanceState.getInt("id");
		}
		
		if(layoutId == 0){// no layout to show, finish the activity
			getActivity().finish();
			return new View(getActivity());
		}
		try{
		 // If inflation throws, the activity is finished and no view is returned.
		 view = inflater.inflate(layoutId, null);
		}
		catch(Throwable e){
			getActivity().finish();
			return null;
		}
		if(layoutId == R.layout.guide_qianbao){
	        if(startListener == null){ // re-created by the system: the host's listener
	            startListener = ((StartGuideActivity) getActivity()).btnClickListener;
	        }
	        // The cast requires the enter button in guide_qianbao to be an AUImageView.
	        AUImageView iv = (AUImageView)view.findViewById(R.id.enterAlipayButton);
	        iv.setOnClickListener(startListener);
	        
	        image = (ImageView) view.findViewById(R.id.fragment_view5);
		}
		else if(layoutId == R.layout.guide_1){
			image = (ImageView) view.findViewById(R.id.fragment_view1);
		}
		else if (layoutId == R.layout.guide_2){
			image = (ImageView) view.findViewById(R.id.fragment_view2);
		}
		
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore at the start of onCreateView, which reads the same "id" key.
		outState.putInt("id", layoutId);
	}
	
	
	
}
