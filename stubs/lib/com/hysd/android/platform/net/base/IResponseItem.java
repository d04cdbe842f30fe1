// Stand-in for the outside framework interface com.hysd.android.platform.net.base.IResponseItem:
// what an HttpRequest event carries.
package com.hysd.android.platform.net.base;

public interface IResponseItem {
	/** SUCCESS: the reply's top-level JSON object as the given type (ResultItem), else null. */
	<T> T getResultItem(Class<T> cls);

	/** ERROR / CANCEL: a text saying what went wrong (null for other events). */
	String getErrorItem();

	/** PROGRESS (uploads): bytes of the request body in all, and sent so far. */
	long getTotalSize();

	long getCompleteSize();
}
