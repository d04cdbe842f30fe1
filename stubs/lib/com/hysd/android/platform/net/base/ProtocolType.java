// Stand-in for the outside framework class com.hysd.android.platform.net.base.ProtocolType
// (not served by any registry): the events of a request.
package com.hysd.android.platform.net.base;

public class ProtocolType {
	/** A request gives START, then PROGRESS (uploads), then exactly one of SUCCESS, ERROR, CANCEL. */
	public enum ResponseEvent {
		START, PROGRESS, SUCCESS, ERROR, CANCEL;

		public static boolean isFinish(ResponseEvent event) {
			return event == SUCCESS || event == ERROR || event == CANCEL;
		}
	}
}
