// Stand-in for the outside framework interface com.hysd.android.platform.net.base.IRequestCallBack:
// receives the events of one HttpRequest, on the main thread.
package com.hysd.android.platform.net.base;

public interface IRequestCallBack {
	void onResponseEvent(ProtocolType.ResponseEvent event, IResponseItem response);
}
