/*
 * Requests the image list and maps each entry of data.list to an ImageUrlItem that holds its link
 * and image address.
 */
package com.pelmedex.offline.api.common;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.common.data.ImageUrlResult;
import com.pelmedex.offline.bean.common.ImageUrlItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class ImageUrlRequset extends BaseRequest<ImageUrlResult>{
	public ImageUrlRequset(Object invoker, IReturnCallback<ImageUrlResult> callBack) {
		super(invoker, callBack);
	}

	@Override
	protected ImageUrlResult getResultObj() {
		return new ImageUrlResult();
	}

	@Override
	protected void buildParams() {
	}

	@Override
	protected void parseData(ImageUrlResult result, ResultItem item) {
		// The entries sit one level down, under data and then list, not directly in data.
		List<ResultItem> urlList = (List<ResultItem>) ((ResultItem)item.get("data")).get("list");
		List<ImageUrlItem> imgItems = new ArrayList<ImageUrlItem>();
		for (int i = 0; i < urlList.size(); i++) {
			ResultItem urlItem = urlList.get(i);
			ImageUrlItem imgUrlItem = new ImageUrlItem();
			imgUrlItem.setImgLink(urlItem.getString("image_link"));
			imgUrlItem.setImgUrl(urlItem.getString("image_u_r_l"));
			imgItems.add(imgUrlItem);
		}
		// Set even when the list has no entries, so callers then get an empty list, unlike the
		// address request.
		result.listitems = imgItems;
	}

	@Override
	protected String getTypeURL() {
		return GlobalConstants.Common.GET_IMAGEURL_URL;
	}

}
