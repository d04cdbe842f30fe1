/*
 * Shows one picture in a zoomable PhotoView under a preview title, loading it from the URL passed
 * as the "picUrl" intent extra.
 */
package com.pelmedex.offline.ui.basic;

import android.os.Bundle;

import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.photo.zoom.PhotoView;

public class PhotoActivity extends BasicActivity{
	
	private PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_activity_pic);
		setTitleName(R.string.preview);
		setTitleBack();
		
		photoView = (PhotoView) findViewById(R.id.pic_im);
		
		
		// The caller must supply the picture address under "picUrl".
		String url = getIntent().getStringExtra("picUrl");
		ImageLoaderManager.getIntance().display(this, url, photoView);
	}
	
	@Override
	protected void initLogics() {
		
	}

}
