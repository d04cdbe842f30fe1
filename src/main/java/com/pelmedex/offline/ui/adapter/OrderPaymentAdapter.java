/*
 * Shows orders awaiting payment in rows that hold name, address, service date and time, and phone.
 * The adapter owns its own list, filled through addData and emptied through clearAllData. A tap on
 * the pay field passes the row's view and position to the OnPayClicklistener supplied at
 * construction. A tap anywhere else on the row opens OrderDetailActivity for a result, passing the
 * order's id.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.order.OrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderPaymentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<OrderBean> dataList;
    /**
     * May be null; pay taps are then ignored.
     */
    private OnPayClicklistener onPayClicklistener;
    
    public OrderPaymentAdapter(Context context,OnPayClicklistener payClicklistener) {
        mContext = context;
        onPayClicklistener = payClicklistener;
        inflater = LayoutInflater.from(mContext);
        // The adapter starts with an empty list of its own, so rows appear only after addData.
        dataList = new ArrayList<OrderBean>();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.main_tab_order_payment_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvUserPhone = (TextView) convertView.findViewById(R.id.tv_user_phone);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvEngineerPay = (TextView) convertView.findViewById(R.id.tv_engineer_pay);
            holder.itemWrap = (LinearLayout) convertView.findViewById(R.id.ll_item_wrap);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBean bean = dataList.get(position);
        holder.tvAddress.setText(bean.getAddress());
        holder.tvDate.setText(bean.getServiceTime());
        holder.tvTime.setText(bean.getServiceTimeText());
        // An empty mobile clears tvUserPhone.
        if (!TextUtils.isEmpty(bean.getMobile())) {
            holder.tvUserPhone.setText(bean.getMobile());
        } else {
            holder.tvUserPhone.setText("");
        }
        holder.tvName.setText(bean.getName());
        // The bean is stored as a tag, but the click handler below reports the position captured
        // at bind time rather than reading this tag.
        holder.tvEngineerPay.setTag(bean);
        // A new listener is attached on every bind so that a recycled view reports the position it
        // currently shows.
        holder.tvEngineerPay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onPayClicklistener != null) {
                    onPayClicklistener.payClick(v, position);
                }
            }
        });
        // The row's bean is read back from this tag at click time, so a recycled row opens the
        // order it was last bound to.
        holder.itemWrap.setTag(bean);
        holder.itemWrap.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                OrderBean bean = (OrderBean)view.getTag();
                Bundle data = new Bundle();
                data.putString("orderId", bean.getOrderId());
                // Started for a result under ORDER.REQUESTCODE_ORDER_DETAIL so the calling
                // activity can react when the detail screen returns.
                UIHelper.forwardTargetResultActivity(mContext,OrderDetailActivity.class,data,GlobalConstants.ORDER.REQUESTCODE_ORDER_DETAIL);
            }
        });
        return convertView;
    }
    
    /**
     * Appends without refreshing; null is ignored.
     */
    public void addData(List<OrderBean> list) {
        if (list != null) {
            dataList.addAll(list);
        }
    }
    
    public void clearAllData() {
        if (dataList != null) {
            dataList.clear();
        }
    }
    
    private class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvDate;
        TextView tvAddress;
        TextView tvUserPhone;
        TextView tvStatus;
        TextView tvEngineerPay;
        LinearLayout itemWrap;
    }
    
    
    /**
     * Callback for the pay field; position indexes this adapter's own list at the time of the tap.
     */
    public interface OnPayClicklistener{
        
        public void payClick(View view,int position);
    }
    
}
