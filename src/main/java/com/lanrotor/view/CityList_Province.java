/*
 * Starts a screen with no title bar whose init step is empty, so no content view is set and the
 * three view fields stay null.
 */
package com.lanrotor.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CityList_Province extends Activity {

	private TextView tx_localcity;
	private LinearLayout lin_readycity;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content view is set, or the window feature is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init();
	}

	
	@SuppressWarnings("deprecation")
	private void init() {
	}

}
