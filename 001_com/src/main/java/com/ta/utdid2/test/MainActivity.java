/*
 * Minimal activity whose onCreate only calls the superclass, setting no content view, and whose
 * menu callback returns true without adding any items.
 */
package com.ta.utdid2.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
