// Stand-in for WeChat pay (the WeChat app and its payment service, a billing service that cannot be
// had here). The app names no class of WeChat's SDK, so this class and its package are named by us.
// It takes a payment request and answers that nothing was paid: it never reports a payment.
package standin.wxpay;

import android.os.Handler;
import android.os.Looper;

public final class WechatPayStandIn {
	/** WeChat's result codes: paid, failed, cancelled by the user. */
	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;
	public static final int ERR_USER_CANCEL = -2;

	public interface PayCallback {
		void onResp(int errCode);
	}

	private WechatPayStandIn() {
	}

	/**
	 * Hands a payment to WeChat. The answer comes back on the main thread, as WeChat's does when
	 * the user returns to the app; here it is always ERR_COMM: the payment was not made.
	 */
	public static void pay(String appId, String mchId, String outTradeNo, String totalFee, String body,
			String notifyUrl, final PayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResp(ERR_COMM);
			}
		});
	}
}
