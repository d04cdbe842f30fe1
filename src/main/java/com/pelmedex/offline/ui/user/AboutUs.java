/*
 * Shows the about screen with a back-enabled title bar, and fills its version text view with the
 * name that UpdateManager.getVersionName returns for the activity context.
 */
package com.pelmedex.offline.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.update.UpdateManager;

public class AboutUs extends BasicActivity{
	private TextView version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleBack();
		setTitleName(R.string.about_Us);
		initView();
	}
	private void initView() {
		version = (TextView) findViewById(R.id.about_version_code);
		version.setText(UpdateManager.getVersionName(mContext));
	}
	/**
	 * This screen needs no logic objects, so the hook is left empty.
	 */
	@Override
	protected void initLogics() {
		
	}
	 
}
