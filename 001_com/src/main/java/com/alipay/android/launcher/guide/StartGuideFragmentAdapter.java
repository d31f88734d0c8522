/*
 * Feeds the guide pager. The constructor builds one StartGuideFragment per guide layout up front,
 * getItem hands them out by position, and destroy releases each page's image background. pageNum
 * picks between two layout arrays, which hold the same three layouts in the same order.
 */
package com.alipay.android.launcher.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.alipay.android.tablauncher.R;

import java.util.ArrayList;
import java.util.List;

public class StartGuideFragmentAdapter extends FragmentPagerAdapter{

	private List<StartGuideFragment> fragments;
	private int[] resIds={R.layout.guide_1, R.layout.guide_2, R.layout.guide_qianbao};
	private int[] resIds2={R.layout.guide_1,R.layout.guide_2, R.layout.guide_qianbao};

	public StartGuideFragmentAdapter(FragmentManager fm, View.OnClickListener listener_,
                                     View.OnClickListener listener1_, int pageNum) {
		super(fm);
		fragments=new ArrayList<StartGuideFragment>();
		if (pageNum == 1){
			for(int i=0;i<resIds.length;i++){
				StartGuideFragment fragment = StartGuideFragment.newInstance(resIds[i],listener_, listener1_);
				fragments.add(fragment);
			}
		}
		else {
			for(int i=0;i<resIds2.length;i++){
				StartGuideFragment fragment = StartGuideFragment.newInstance(resIds2[i],listener_, listener1_);
				fragments.add(fragment);
				
			}
		}
	}
	public void destroy(){
		for(int i=0;i<fragments.size(); ++i){
			fragments.get(i).destoryView();
		}
	}

	@Override
	public int getCount() {
		// Counts resIds even when the fragments came from resIds2; both arrays have three entries,
		// so the count matches the list size.
		return resIds.length;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
