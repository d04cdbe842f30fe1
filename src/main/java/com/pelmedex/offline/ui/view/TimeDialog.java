/*
 * Date picker dialog with three wheels: years from nine years back up to the current year, months
 * 1 to 12, and days 1 to the length of the chosen month, the last two cyclic. The start date comes
 * from a yyyy-MM-dd string or defaults to today. When the year or month wheel stops, initDay
 * rebuilds the day range. OK formats the three wheel positions into yyyy-MM-dd and passes the
 * result to the listener, and both buttons close the dialog.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.view.wheelView.WheelView;
import com.pelmedex.offline.ui.view.wheelView.adapter.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择框：年月日滚轮，日的范围随年月变化；确定后回调"yyyy-MM-dd"
 */
public class TimeDialog extends Dialog implements View.OnClickListener {

	/** 可选的年数（到今年为止） */
	private static final int YEARS = 10;

	private Context context;
	private WheelView yearView, monthView, dayView;
	/**
	 * Year of the first item on the year wheel; year index i stands for startYear + i.
	 */
	private int startYear;
	private OnTimeClicklistener onTimeClicklistener;

	public interface OnTimeClicklistener {
		void onclick(View view, String time);
	}

	/**
	 * @param date 初始日期"yyyy-MM-dd"，为空时为今天
	 */
	public TimeDialog(Context context, String date) {
		super(context, R.style.TipsDialog);
		this.context = context;
		setContentView(R.layout.widgets_dialog_time);
		yearView = (WheelView) findViewById(R.id.wheel_time_year);
		monthView = (WheelView) findViewById(R.id.wheel_time_month);
		dayView = (WheelView) findViewById(R.id.wheel_time_day);
		findViewById(R.id.btn_time_cancel).setOnClickListener(this);
		findViewById(R.id.btn_time_ok).setOnClickListener(this);

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// With YEARS = 10 the wheel spans curYear - 9 to curYear.
		startYear = curYear - YEARS + 1;
		if (date != null) {
			try {
				// If parsing fails the calendar keeps today's date.
				c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		yearView.setViewAdapter(new NumericWheelAdapter(context, startYear, curYear));
		// The year wheel is not cyclic, so setCurrentItem clamps a year before startYear to the
		// first item and a later one to the last.
		yearView.setCurrentItem(c.get(Calendar.YEAR) - startYear);
		monthView.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%02d"));
		monthView.setCyclic(true);
		// Calendar.MONTH counts from 0, matching the item index of the 1 to 12 adapter.
		monthView.setCurrentItem(c.get(Calendar.MONTH));
		// Must run after the year and month are set and before dayView.setCurrentItem, which needs
		// the day adapter to know the item count.
		initDay();
		dayView.setCyclic(true);
		// DAY_OF_MONTH counts from 1, so one is subtracted for the index.
		dayView.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);

		WheelView.OnWheelScrollListener scrollListener = new WheelView.OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				initDay();
			}
		};
		// Only the year and month wheels rebuild the day range; scrolling the day wheel changes
		// nothing else.
		yearView.addScrollingListener(scrollListener);
		monthView.addScrollingListener(scrollListener);
	}

	/**
	 * 按选中的年月设置日的范围，如2024年2月为1-29
	 */
	private void initDay() {
		Calendar c = Calendar.getInstance();
		// clear() resets all fields so a leftover time of day cannot change the result, and the
		// month index is passed straight to set because both count from 0. If the new month is
		// shorter, setViewAdapter moves a selected day past its end to the last day.
		c.clear();
		c.set(startYear + yearView.getCurrentItem(), monthView.getCurrentItem(), 1);
		dayView.setViewAdapter(new NumericWheelAdapter(context, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	public void setOnTimeClicklistener(OnTimeClicklistener listener) {
		this.onTimeClicklistener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_time_ok) {
			// Indices become 1-based values: year index 9, month index 1 and day index 4 give
			// startYear + 9, 02 and 05.
			String time = String.format("%d-%02d-%02d", startYear + yearView.getCurrentItem(),
					monthView.getCurrentItem() + 1, dayView.getCurrentItem() + 1);
			// Only OK calls the listener, which must be set by then.
			onTimeClicklistener.onclick(v, time);
		}
		dismiss();
	}
}
