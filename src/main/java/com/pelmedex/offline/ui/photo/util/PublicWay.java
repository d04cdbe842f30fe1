package com.pelmedex.offline.ui.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: PublicWay
*/
public class PublicWay
{
	public static List<Activity> activityList = new ArrayList<Activity>();
	// activity 最大图片选择数
	public static int num = 9;// init num = 9
}
