/*
 * Result of the image list request, filled by ImageUrlRequset.parseData.
 */
package com.pelmedex.offline.api.common.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.common.ImageUrlItem;

import java.util.List;

public class ImageUrlResult extends CommonResult{

	private static final long serialVersionUID = -2466849132583109248L;

	public List<ImageUrlItem> listitems;
	
}
