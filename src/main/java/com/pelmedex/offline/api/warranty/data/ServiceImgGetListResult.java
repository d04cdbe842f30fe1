/*
 * Response type that adds two lists of ServiceImage values to CommonResult, one for before and one
 * for after, each paired with its own int count. The counts are plain fields set on their own, so
 * nothing here keeps beforeSize equal to beforeItems.size() or afterSize equal to
 * afterItems.size(). A reader should not assume the numbers and lists match.
 */
package com.pelmedex.offline.api.warranty.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.warranty.ServiceImage;

import java.util.List;

//维修图片列表
public class ServiceImgGetListResult extends CommonResult
{
	private static final long serialVersionUID	= -2466849132583109248L;
	
	/**
	 * Both counts start at 0 when never set, while both lists stay null until a setter or direct
	 * assignment fills them.
	 */
	public int				beforeSize		= 0;
	public int				afterSize		= 0;
	public List<ServiceImage>	beforeItems;
	public List<ServiceImage>	afterItems;
	
	/**
	 * @return beforeSize
	 */
	public int getBeforeSize()
	{
		return beforeSize;
	}
	
	/**
	 * @param beforeSize
	 *            要设置的 beforeSize
	 */
	public void setBeforeSize( int beforeSize )
	{
		this.beforeSize = beforeSize;
	}
	
	/**
	 * @return afterSize
	 */
	public int getAfterSize()
	{
		return afterSize;
	}
	
	/**
	 * @param afterSize
	 *            要设置的 afterSize
	 */
	public void setAfterSize( int afterSize )
	{
		this.afterSize = afterSize;
	}
	
	/**
	 * @param beforeItems
	 *            要设置的 beforeItems
	 */
	public void setBeforeItems( List<ServiceImage> beforeItems )
	{
		// Keeps the list reference it is given, so changes the caller makes to that list later
		// show up here.
		this.beforeItems = beforeItems;
	}
	
	/**
	 * @return beforeItems
	 */
	public List<ServiceImage> getBeforeItems()
	{
		return beforeItems;
	}
	
	/**
	 * @param afterItems
	 *            要设置的 afterItems
	 */
	public void setAfterItems( List<ServiceImage> afterItems )
	{
		this.afterItems = afterItems;
	}
	
	/**
	 * @return afterItems
	 */
	public List<ServiceImage> getAfterItems()
	{
		return afterItems;
	}
}
