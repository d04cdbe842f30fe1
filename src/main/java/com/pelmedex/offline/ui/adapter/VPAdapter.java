/*
 * Supplies the pages of an image carousel: each page inflates an image view, loads its picture by
 * URL and turns touches into either a click message or a pause of the auto-advance. Everything is
 * reported through the Handler passed in. CAROUSEL_IMAGE messages are removed while a finger is
 * down and sent again 3000 ms after release, and a tap sends SHOW_IMAGEWEB with the item's link.
 * The touch fields live on the adapter, so all pages share them.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.common.ImageUrlItem;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;

import java.util.List;

public class VPAdapter extends PagerAdapter {

	private List<ImageUrlItem> list;
	private Context context;
	private float DownX;
	private float DownY;
	private int moveX;
	private int moveY;
	private long currentMS;
	private final int DOUBLE_TAP_TIMEOUT = 200;

    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;
    
    private Handler handler; 

	public VPAdapter(Context context, List list,Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// With two or more items the count is Integer.MAX_VALUE so the pager can keep scrolling in
		// either direction, and instantiateItem wraps the position back with modulo; empty or
		// single-item lists page normally.
		return list.size() <= 1 ? list.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = View.inflate(context, R.layout.image_item, null);
		ImageView img = (ImageView) v.findViewById(R.id.img_item);
		
		// Maps the large pager position back into the list, e.g. with 3 items position 7 gives 7 %
		// 3 = 1.
		final ImageUrlItem item = list.get(position % list.size());
		
		img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// stop the automatic banner change while touched
						handler.removeMessages(CommonMessageType.CAROUSEL_IMAGE);
						DownX = event.getX();
						DownY = event.getY();
						moveX = 0;
						moveY = 0;
						currentMS = System.currentTimeMillis();
						return true;
				
					case MotionEvent.ACTION_UP:
						// a short touch or one that barely moved counts as a click
						if(System.currentTimeMillis() - currentMS <= DOUBLE_TAP_TIMEOUT || (moveX <= 20 && moveY <= 20)) {
							Message msg = new Message();
							msg.what = CommonMessageType.SHOW_IMAGEWEB;
							msg.obj = item.getImgLink();
							handler.sendMessage(msg);
						}
						
					// ACTION_UP falls through to here, so the carousel is rescheduled after both a
					// release and a cancelled touch.
					case MotionEvent.ACTION_CANCEL:
				    	handler.sendEmptyMessageDelayed(CommonMessageType.CAROUSEL_IMAGE, 3000);
				    	return true;
				    	
					case MotionEvent.ACTION_MOVE:
						// Adds the distance since the previous event and then moves the reference
						// point, so moveX and moveY measure path length. Because the fields are
						// int, each step truncates the running total, e.g. 0 + 3.7 becomes 3.
						moveX += Math.abs(event.getX()-DownX);
						moveY += Math.abs(event.getY()-DownY);
						DownX = event.getX();
						DownY = event.getY();
			    		return true;
				}
				return true;
			}
		});
		
	    ImageLoaderManager.getIntance().display(null, item.getImgUrl(), img); 
		container.addView(v);
		return v;
	}
	
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }

        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < 100 * 100);
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
