// Stand-in for the Umeng push SDK interface com.umeng.message.UHandler: what the push agent hands a
// message (or a notification click) to.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
	void handleMessage(Context context, UMessage msg);
}
