/*
 * Lists the service items of an order with minus and plus buttons to change each item's count.
 * Package items stay in the data but their rows are collapsed with GONE. Each button changes the
 * ServiceItem in place and then calls refresh, which redraws the list and passes the changed item
 * to InAndDecreaseActivity.addService. The constructor casts its context to that activity, so the
 * adapter can only be created from it.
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
import com.pelmedex.offline.bean.order.ServiceItem;
import com.pelmedex.offline.ui.order.InAndDecreaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceItemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ServiceItem> dataList;
    private InAndDecreaseActivity activity;
    
    public ServiceItemAdapter(Context context) {
        // Throws ClassCastException if the context is not an InAndDecreaseActivity.
        activity = (InAndDecreaseActivity)context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_order_in_and_decrease_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvNumShow = (TextView) convertView.findViewById(R.id.tv_number_show);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_number);
            holder.btnMinus = (Button) convertView.findViewById(R.id.btn_minus);
            holder.btnPlus = (Button) convertView.findViewById(R.id.btn_plus);
            holder.itemWrap = (LinearLayout)convertView.findViewById(R.id.ll_item_wrap);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceItem bean = dataList.get(position);
        // Package items still count in getCount; only their row content is hidden.
        if (!bean.isPackage()) {
            // 复用的行可能之前被隐藏
            holder.itemWrap.setVisibility(View.VISIBLE);
            holder.tvName.setText(bean.getServiceName());
            holder.tvNum.setText(String.valueOf(bean.getServiceNumber()));
            holder.tvNumShow.setText("x"+bean.getServiceNumber());
            holder.tvPrice.setText(mContext.getString(R.string.money_symbol)+bean.getServiceAmount());
            // Each button carries the bean it currently shows, so the click handler changes that
            // item even after the row is recycled.
            holder.btnMinus.setTag(bean);
            holder.btnMinus.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    ServiceItem bean = (ServiceItem)view.getTag();
                    int serviceNumber = bean.getServiceNumber() - 1;
                    // The count never goes below zero: at 0, the minus gives -1, the check fails
                    // and neither the bean nor the activity is updated.
                    if (serviceNumber >= 0) {
                        bean.setServiceNumber(serviceNumber);
                        refresh(bean);
                    }
                }
            });
            holder.btnPlus.setTag(bean);
            holder.btnPlus.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    ServiceItem bean = (ServiceItem)view.getTag();
                    // Plus has no upper limit; each tap adds one and notifies the activity.
                    bean.setServiceNumber(bean.getServiceNumber() + 1);
                    refresh(bean);
                }
            });
        } else {
            holder.itemWrap.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Redraws every row so the count and "x" text reflect the new number, then reports the changed
     * item to the activity.
     */
    public void refresh(ServiceItem bean) {
        notifyDataSetChanged();
        activity.addService(bean);
    }
    
    /**
     * Appends without refreshing, and a null list makes addAll throw NullPointerException.
     */
    public void addData(List<ServiceItem> list){
    	dataList.addAll(list);
    }

    /**
     * color is a color resource id, resolved through the context's resources, not a raw ARGB
     * value.
     */
    private void setEnabled(TextView tv,int color){
    	tv.setTextColor(mContext.getResources().getColor(color));
    }
    
    private class ViewHolder {
        TextView tvName;
        TextView tvPrice;
        TextView tvNumShow;
        TextView tvNum;
        Button btnMinus;
        Button btnPlus;
        LinearLayout itemWrap;
    }
}
