package com.pelmedex.offline.logic.basic;

import android.content.Context;

import com.hysd.android.platform.base.logic.BaseLogic;
import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;

/**
 * Base of the logics that build DynaRequests. Messages go out through BaseLogic's sendMessage and
 * sendEmptyMesage.
 */
public class BasicLogic extends BaseLogic {

	public BasicLogic(Context context) {
		super(context);
	}

	/**
	 * Builds a request for the model whose reply is posted as successWhat with the result, or,
	 * when the request fails, as the shared failure code COMMON_ERR. The caller adds
	 * its params and calls exec().
	 */
	protected DynaRequest genDynaRequest(String model, final int successWhat) {
		DynaRequest dReq = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object invoker, ResponseEvent status, DynaCommonResult result)
			{
				if(ResponseEvent.isFinish(status))
				{
					if(ResponseEvent.SUCCESS == status)
					{
						sendMessage(successWhat, result);
					}
					else
					{
						sendEmptyMesage(CommonMessageType.COMMON_ERR);
					}
				}
			}
		});
		dReq.setModel(model);
		return dReq;
	}
}
