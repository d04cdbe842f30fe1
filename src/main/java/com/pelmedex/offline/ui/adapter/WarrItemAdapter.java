/*
 * Lists service items with minus and plus buttons that change each item's count and report the
 * changed item back to the hosting InAndDecreaseActivity. Rows come from addData, which appends to
 * the adapter's own list. getView reuses rows through a ViewHolder tag and hides the row body for
 * package entries. Each count change redraws the list and then calls the activity's addService
 * with the same item object.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.warranty.ServiceItem;
import com.pelmedex.offline.ui.warranty.InAndDecreaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WarrItemAdapter extends BaseAdapter {

	private List<ServiceItem> dataList;

	private LayoutInflater inflater;

	private Context mContext;
	
	private InAndDecreaseActivity activity;

	public  WarrItemAdapter(Context context) {
		// The constructor casts the context, so it must be an InAndDecreaseActivity or
		// construction fails with a ClassCastException.
		activity=(InAndDecreaseActivity)context;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		dataList = new ArrayList<ServiceItem>();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(
					R.layout.activity_order_in_and_decrease_item, null);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
			holder.tvNumShow = (TextView) view
					.findViewById(R.id.tv_number_show);
			holder.tvNum = (TextView) view.findViewById(R.id.tv_number);
			holder.btnMinus = (Button) view.findViewById(R.id.btn_minus);
			holder.btnPlus = (Button) view.findViewById(R.id.btn_plus);
			holder.itemWrap = (LinearLayout) view.findViewById(R.id.ll_item_wrap);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ServiceItem bean = dataList.get(position);
        if(bean.isPackage()){
        	holder.itemWrap.setVisibility(View.GONE);
        }else{
			// A recycled row may have been hidden for a package entry.
			holder.itemWrap.setVisibility(View.VISIBLE);
			holder.tvName.setText(bean.getServiceName());
			holder.tvNum.setText(String.valueOf(bean.getServiceNumber()));
			holder.tvNumShow.setText("x" + bean.getServiceNumber());
			holder.tvPrice.setText(mContext.getString(R.string.money_symbol)
					+ bean.getServiceAmount());
			// The row's current item rides on the button tag, so a click reads the item bound to
			// the row at click time even after the row has been recycled for another position.
			holder.btnMinus.setTag(bean);
			holder.btnMinus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ServiceItem bean = (ServiceItem) v.getTag();
					// The count never goes below zero: at 0 the click does nothing and addService
					// is not called.
					int number = bean.getServiceNumber() - 1;
					if (number >= 0) {
						bean.setServiceNumber(number);
						refresh(bean);
					}
				}
			});

			holder.btnPlus.setTag(bean);
			holder.btnPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceItem bean = (ServiceItem) v.getTag();
					bean.setServiceNumber( bean.getServiceNumber()+1);
					refresh(bean);
				}
			});
        }

		return view;
	}

	public void refresh(ServiceItem bean) {
		// Redraws the rows so the number and "x" labels show the new count before the activity is
		// told about the item.
		notifyDataSetChanged();
		activity.addService(bean);
	}

	public void addData(List<ServiceItem> dataList) {
		// Only appends; it does not notify the list view itself.
		this.dataList.addAll(dataList);
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvNum;
		TextView tvPrice;
		Button btnMinus;
		Button btnPlus;
		TextView tvNumShow;
		LinearLayout itemWrap;
	}

	private void setEnabled(final TextView tv, final int color) {
		tv.setTextColor(mContext.getResources().getColor(color));
	}
}
