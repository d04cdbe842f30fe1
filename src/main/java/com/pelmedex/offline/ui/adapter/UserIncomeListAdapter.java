/*
 * Lists income entries grouped by day, showing a date header above the first entry of each day.
 * Grouping compares each item only with its neighbours, so items must already be sorted by date
 * for one header per day. The adapter also acts as the PinnedHeaderListView's scroll listener and
 * pinned-header source. onScroll forwards the first visible position, and the list view asks
 * getPinnedHeaderState and configurePinnedHeader to decide how the floating header looks and what
 * date it shows. Tapping an entry of order type "IXI" opens its order detail.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.user.IncomeListItem;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.ui.view.pull.PinnedHeaderListView;
import com.pelmedex.offline.utils.DateUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.text.DecimalFormat;
import java.util.List;

public class UserIncomeListAdapter extends BaseAdapter implements PinnedHeaderListView.MyScrollListener,PinnedHeaderListView.PinnedHeader{
	
 
	/**
	 * Formats with at most two decimals and no trailing zeros, e.g. 12.50 -> "12.5", 3.456 ->
	 * "3.46", 10.0 -> "10".
	 */
	private DecimalFormat dec = new DecimalFormat("#.##");
	private Context mContext;
	/**
	 * The caller's list is used directly, so the caller's changes show up on the next refresh.
	 */
	private List<IncomeListItem> mDtas;
	
	public UserIncomeListAdapter(Context context,List<IncomeListItem> datas){
		super();
		mContext = context;
		mDtas = datas;
	} 
	
	@Override
	public int getCount() {
		return mDtas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDtas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_income_list_item, null);
			holder = new Holder();
			holder.number = (TextView)convertView.findViewById(R.id.user_income_item_number);
			holder.name = (TextView)convertView.findViewById(R.id.user_income_item_name);
			holder.addr = (TextView)convertView.findViewById(R.id.user_income_item_addr);
			holder.money = (TextView)convertView.findViewById(R.id.user_income_item_money);
			holder.give = (TextView)convertView.findViewById(R.id.user_income_item_give);
			holder.time	= (TextView)convertView.findViewById(R.id.user_income_time);
			holder.timeLayout = (LinearLayout)convertView.findViewById(R.id.user_income_time_content);
			holder.income_content = (LinearLayout)convertView.findViewById(R.id.user_income_content);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Hidden first so a recycled row that showed a header does not keep it; the branch below
		// turns it back on where needed.
		holder.timeLayout.setVisibility(View.GONE);
		final IncomeListItem item = mDtas.get(position);
		String date =  DateUtil.getDateStr(item.getInComeDate(),"yyyy-MM-dd");
		Boolean isShow = false;
		// A header is needed when this item's day differs from the previous item's, e.g. previous
		// on one date, current on the next, so isShow is true.
		if(position > 0){
			IncomeListItem itemLast =  mDtas.get(position-1);
			String dateLast =  DateUtil.getDateStr(itemLast.getInComeDate(),"yyyy-MM-dd");
			isShow = !date.equals(dateLast);
		}
		
		// The first row always gets a header if its date is non-empty; an empty date never shows
		// one.
		if((isShow||position == 0)&&!TextUtils.isEmpty(date)){
			holder.timeLayout.setVisibility(View.VISIBLE);
			holder.time.setText(date);
		}
		
		holder.number.setText(item.getInComeNum());
		holder.name.setText(item.getInComeName());
		holder.addr.setText(item.getInComeAddr());
		// The money string is parsed as a double, so a non-numeric value throws
		// NumberFormatException and a null one throws NullPointerException.
		String money = dec.format(Double.parseDouble(item.getInComeMoney()));
		holder.money.setText(mContext.getString(R.string.money_symbol)+money);
		if(item.isGive()){
			holder.give.setVisibility(View.VISIBLE);
		}else{
			holder.give.setVisibility(View.GONE);
		}
		holder.income_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "IXI" orders are clickable through to detail; other types ignore the tap.
				if("IXI".equals(item.getOrderType())){
					Bundle data = new Bundle();
					data.putString("orderId", item.getOrderId());
					UIHelper.forwardTargetActivity(mContext, OrderDetailActivity.class, data, false);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Returns 0 for an empty list or negative position, 2 when the next item begins a new date,
	 * and 1 otherwise; PinnedHeaderListView decides what each value does.
	 */
	@Override
	public int getPinnedHeaderState(int position) {// 返回HeaderView的状态
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		if (isMove(position)) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		// The header keeps its previous text when this item's date formats to empty.
		IncomeListItem item = (IncomeListItem) getItem(position);
		String date =  DateUtil.getDateStr(item.getInComeDate(),"yyyy-MM-dd");
		if(!TextUtils.isEmpty(date)){
			TextView headerTextView = (TextView) headerView.findViewById(R.id.user_income_time);
			headerTextView.setText(date);
		}
	}
	
	/**
	 * 下一项的日期是否与当前项不同
	 * @param position
	 * @return
	 */
	private boolean isMove(int position) {
		// True only when a next item exists and both dates are non-null and differ; the last item
		// therefore always gives false.
		IncomeListItem currentItem = (IncomeListItem) getItem(position);
		IncomeListItem nextItem = null;
		if ((position+1) < getCount()) {
			nextItem = (IncomeListItem) getItem(position + 1);
		}
		if (currentItem != null && nextItem != null) {
			String currentDate = DateUtil.getDateStr(currentItem.getInComeDate(),"yyyy-MM-dd");
			String nextDate = DateUtil.getDateStr(nextItem.getInComeDate(),"yyyy-MM-dd");
			if (currentDate != null && nextDate != null) {
				if (!currentDate.equals(nextDate)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView can move its pinned header, so other list views are left
		// alone.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}
	
	/**
	 * Row views cached in the convertView tag by getView.
	 */
	class Holder{
		TextView number;
		TextView name;
		TextView time;
		TextView addr;
		TextView give;
		LinearLayout timeLayout;
		TextView money;
		LinearLayout income_content;
	} 
	
	
}
