// Stand-in for the outside framework enum com.hysd.android.platform.net.http.ResponseDataType
// (not served by any registry): the kind of reply body, and (nested) the kind of request.
package com.hysd.android.platform.net.http;

public enum ResponseDataType {
	JSON, FILE;

	public enum RequestType {
		NORMAL, UPLOAD, DOWNLOAD
	}
}
