// Stand-in for the outside framework class com.hysd.android.platform.net.http.HttpRequest
// (not served by any registry): real HTTP over HttpURLConnection, written from its one user,
// the app's BaseRequest.
package com.hysd.android.platform.net.http;

import android.os.Handler;
import android.os.Looper;

import com.hysd.android.platform.net.base.IRequestCallBack;
import com.hysd.android.platform.net.base.IResponseItem;
import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One POST to the URL set, run on a background thread by send(). Params are an ordered list (keys
 * may repeat): a value is sent as its text (a JSONArray as its JSON text, numbers as digits); a null
 * value is left out. Without a File the body is application/x-www-form-urlencoded in the set
 * encoding; any File value makes the request an UPLOAD sent as multipart/form-data, with PROGRESS
 * events while the body goes out. Events reach the callback on the main thread: START, PROGRESS,
 * then exactly one of SUCCESS (HTTP 2xx with a JSON object body), ERROR (anything else) or CANCEL.
 * setSign is kept as a flag only: the app names no key to sign with.
 */
public class HttpRequest {
	private static final String TAG = "HttpRequest";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final IRequestCallBack callBack;
	private final List<String> keys = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private final AtomicBoolean finished = new AtomicBoolean();
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;
	private String url;
	private String encode = "UTF-8";
	private boolean sign;

	public HttpRequest(IRequestCallBack callBack) {
		this.callBack = callBack;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addParam(String key, Object value) {
		keys.add(key);
		values.add(value);
	}

	public ResponseDataType.RequestType getRequestType() {
		for (Object value : values) {
			if (value instanceof File) {
				return ResponseDataType.RequestType.UPLOAD;
			}
		}
		return ResponseDataType.RequestType.NORMAL;
	}

	public ResponseDataType getDataType() {
		return ResponseDataType.JSON;
	}

	public void send() {
		post(ResponseEvent.START, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		}, TAG).start();
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
		finish(ResponseEvent.CANCEL, new Item(null, "cancelled", 0, 0));
	}

	private void execute() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			if (cancelled) {
				return;
			}
			c.setConnectTimeout(15000);
			c.setReadTimeout(60000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			if (getRequestType() == ResponseDataType.RequestType.UPLOAD) {
				writeMultipart(c);
			} else {
				byte[] body = formBody();
				c.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + encode);
				c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = c.getResponseCode();
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			String text = in == null ? "" : new String(readAll(in), "UTF-8");
			c.disconnect();
			if (status < 200 || status >= 300) {
				finish(ResponseEvent.ERROR, new Item(null, "HTTP " + status, 0, 0));
				return;
			}
			JSONObject json;
			try {
				json = new JSONObject(text.trim());
			} catch (Exception e) {
				finish(ResponseEvent.ERROR, new Item(null, "not a JSON object: " + e.getMessage(), 0, 0));
				return;
			}
			finish(ResponseEvent.SUCCESS, new Item(new ResultItem(json), null, 0, 0));
		} catch (Exception e) {
			Logger.e(TAG, "request failed: " + url + " " + e);
			finish(cancelled ? ResponseEvent.CANCEL : ResponseEvent.ERROR,
					new Item(null, String.valueOf(e), 0, 0));
		}
	}

	private static String text(Object value) {
		return value.toString();
	}

	private byte[] formBody() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (values.get(i) == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(keys.get(i), encode)).append('=')
					.append(URLEncoder.encode(text(values.get(i)), encode));
		}
		return sb.toString().getBytes(encode);
	}

	private void writeMultipart(HttpURLConnection c) throws Exception {
		String boundary = "----hysd" + Long.toHexString(System.nanoTime());
		List<byte[]> heads = new ArrayList<byte[]>();
		long total = 0;
		for (int i = 0; i < keys.size(); i++) {
			Object value = values.get(i);
			if (value == null) {
				heads.add(null);
				continue;
			}
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(keys.get(i)).append('"');
			if (value instanceof File) {
				head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
			} else {
				head.append("\r\nContent-Type: text/plain; charset=").append(encode).append("\r\n\r\n");
			}
			byte[] bytes = head.toString().getBytes(encode);
			heads.add(bytes);
			total += bytes.length + 2 + (value instanceof File ? ((File) value).length()
					: text(value).getBytes(encode).length);
		}
		byte[] tail = ("--" + boundary + "--\r\n").getBytes(encode);
		total += tail.length;
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.setFixedLengthStreamingMode(total);
		OutputStream out = c.getOutputStream();
		long done = 0;
		int lastPercent = -1;
		byte[] buf = new byte[8192];
		for (int i = 0; i < keys.size(); i++) {
			Object value = values.get(i);
			if (value == null) {
				continue;
			}
			out.write(heads.get(i));
			done += heads.get(i).length;
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						if (cancelled) {
							throw new java.io.IOException("cancelled");
						}
						out.write(buf, 0, n);
						done += n;
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							post(ResponseEvent.PROGRESS, new Item(null, null, total, done));
						}
					}
				} finally {
					in.close();
				}
			} else {
				byte[] bytes = text(value).getBytes(encode);
				out.write(bytes);
				done += bytes.length;
			}
			out.write("\r\n".getBytes(encode));
			done += 2;
		}
		out.write(tail);
		out.close();
		post(ResponseEvent.PROGRESS, new Item(null, null, total, total));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	private void finish(ResponseEvent event, IResponseItem item) {
		if (finished.compareAndSet(false, true)) {
			post(event, item);
		}
	}

	private void post(final ResponseEvent event, final IResponseItem item) {
		// nothing but the finishing event once the request has finished (e.g. cancelled)
		if (!ResponseEvent.isFinish(event) && finished.get()) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onResponseEvent(event, item);
			}
		});
	}

	private static class Item implements IResponseItem {
		private final ResultItem result;
		private final String error;
		private final long totalSize;
		private final long completeSize;

		Item(ResultItem result, String error, long totalSize, long completeSize) {
			this.result = result;
			this.error = error;
			this.totalSize = totalSize;
			this.completeSize = completeSize;
		}

		@Override
		public <T> T getResultItem(Class<T> cls) {
			return cls.isInstance(result) ? cls.cast(result) : null;
		}

		@Override
		public String getErrorItem() {
			return error;
		}

		@Override
		public long getTotalSize() {
			return totalSize;
		}

		@Override
		public long getCompleteSize() {
			return completeSize;
		}
	}
}
