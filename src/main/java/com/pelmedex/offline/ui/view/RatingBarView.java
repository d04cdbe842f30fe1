/*
 * A horizontal row of star images in which the first N show a filled drawable and the rest an
 * empty one. The constructor reads its settings from XML attributes. setClickable then builds one
 * ImageView per star, and setStar paints them. Clicking a star sets the rating to that star's
 * position and reports it to an optional listener. Changing the star count rebuilds the row.
 */
package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmedex.offline.R;

public class RatingBarView extends LinearLayout {
	
	private int starCount; // 星星的个数
	private Drawable starEmptyDrawable;// 空星星图片
	private Drawable starFillDrawable;// 实心星星图片
	private float starImageSize;//星星图片size
	private boolean mClickable = true;// 是否可以点击改变星星
	private Context mContext;

	private int fullCount;
	public interface OnRatingListener {
		void onRating(View v,int count);
	}
	private OnRatingListener onRatingListener;
	public RatingBarView(Context context ,AttributeSet attrs) {
		super(context,attrs);
		this.setOrientation(HORIZONTAL);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RatingBarView);
		// Attributes are read by index: 0 is the size (default 30), 1 the count (default 5), 2 the
		// empty drawable, 3 the filled drawable, 4 clickable (default true) and 5 the initial
		// rating (default 0).
		starImageSize = typedArray.getDimension(0, 30);
		
		starCount = typedArray.getInteger(1, 5);
		starEmptyDrawable = typedArray.getDrawable(2);
		starFillDrawable = typedArray.getDrawable(3);
		// 是否可以点击改变星星
		mClickable = typedArray.getBoolean(4, true);
		// 选中个数
		fullCount = typedArray.getInteger(5, 0);
		typedArray.recycle();
		
		mContext = context;
		
		setClickable(mClickable);
		setStar(fullCount);
	}
	
	private ImageView getStarImageView(Context context) {
		
		final ImageView imageView = new ImageView(context);
		ViewGroup.LayoutParams para;
		// Stars are square, at the configured size rounded to whole pixels, so 30.4 becomes 30.
		// The 10 px right padding spaces them apart.
		para = new ViewGroup.LayoutParams(Math.round(starImageSize),Math.round(starImageSize));
		imageView.setLayoutParams(para);
		imageView.setPadding(0, 0, 10, 0);
		imageView.setImageDrawable(starEmptyDrawable);
		imageView.setMaxWidth(10);
		imageView.setMaxHeight(10);
		return imageView;
	}

	public void setStar(int starCount) {
		// Clamps to 0..starCount, so with 5 stars a value of 7 shows 5 and -1 shows none. For a
		// value of 2, the first loop fills children 0 and 1 and the second empties 4, 3 and 2.
		// Both loops expect exactly starCount children.
		if (starCount > this.starCount) {
			starCount = this.starCount;
		}
		if (starCount < 0) {
			starCount = 0;
		}

		for (int i = 0; i < starCount; i++) {
			ImageView star = (ImageView) getChildAt(i);
			star.setImageDrawable(starFillDrawable);
		}
		for (int i = this.starCount - 1; i >= starCount; i--) {
			ImageView star = (ImageView) getChildAt(i);
			star.setImageDrawable(starEmptyDrawable);
		}
	}
  
	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
		// Rebuilding from scratch keeps the child count equal to starCount after the count
		// changes.
		if (getChildCount() > 0) {
			this.removeAllViews();
		}
		for (int i = 0; i < starCount; i++) {
			ImageView imageView = getStarImageView(mContext);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickable) {
						// The rating is the clicked star's position plus one, so the third star
						// gives 3. When the view is not clickable, the listener still fires with
						// the unchanged count.
						fullCount = indexOfChild(v) + 1 ;
						setStar(fullCount);
					}
					if (onRatingListener!= null) {
						onRatingListener.onRating(v,fullCount);
					}
				}
			});
			this.addView(imageView);// 动态生成的布局中设置一个ImageView
		}
		setStar(fullCount);// 重建后重画当前评分
	}

	public int getFullCount() {
		return fullCount;
	}
	/**
	 * The stored value is not clamped: with 5 stars, 8 is shown as 5 stars but getFullCount
	 * returns 8. The listener is not called.
	 */
	public void setFullCount(int fullCount) {
		this.fullCount = fullCount;
		setStar(fullCount);
	}
	public void setStarFillDrawable(Drawable starFillDrawable) {
		this.starFillDrawable = starFillDrawable;
	}

	public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
		this.starEmptyDrawable = starEmptyDrawable;
	}
	public void setStarCount(int starCount) {
		this.starCount = starCount;
		setClickable(mClickable);// 按新的个数重建星星
	}

	public void setStarImageSize(float starImageSize) {
		this.starImageSize = starImageSize;
	}

	public void setOnRatingListener(OnRatingListener onRatingListener) {
		this.onRatingListener = onRatingListener;
	}

}
