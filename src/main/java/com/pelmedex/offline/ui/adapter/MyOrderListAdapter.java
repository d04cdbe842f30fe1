/*
 * Shows a list of orders. Each row gives the type, title, address, order number, booked time,
 * accept time, status text, a cancel note and a star rating. The list passed in is held by
 * reference: addData appends to it, clearAllData empties it, and the caller must notify the
 * adapter afterwards. Rows reuse a holder stored as the view's tag. Each optional part is shown or
 * hidden on every bind, so a recycled row never keeps parts from the order it showed before.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.OrderStatus;
import com.pelmedex.offline.utils.DateUtil;

import java.util.List;

/**
 * 订单记录列表
 */
public class MyOrderListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderBean> dataList;
    /**
     * Created once in the constructor so getView does not obtain an inflater for each row.
     */
    private LayoutInflater inflater;

    public MyOrderListAdapter(Context context, List<OrderBean> dataList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.dataList = dataList;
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
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.r_listview_my_order_item, null);
            holder.tvContent = (TextView)view.findViewById(R.id.content_tv);// 内容
            holder.tvAddress = (TextView)view.findViewById(R.id.addr_tv);// 地址
            holder.tvBook = (TextView)view.findViewById(R.id.book_tv);// 预约时间
            holder.tvSend = (TextView)view.findViewById(R.id.send_time_tv);// 派送时间
            holder.tvCancel = (TextView)view.findViewById(R.id.cancel_tv);// 被取消原因
            holder.tvOrderNo = (TextView)view.findViewById(R.id.order_no_tv);// 订单号
            holder.ratingBar = (RatingBar)view.findViewById(R.id.rating_bar);// 订单的星级
            holder.tvType = (TextView)view.findViewById(R.id.order_type_tv);//订单类型
            holder.tvStatus = (TextView)view.findViewById(R.id.status_tv);//订单状态
            holder.typeImg = (ImageView)view.findViewById(R.id.order_type_icon_im);//订单类型图片
            holder.img = (ImageView)view.findViewById(R.id.img); //箭头
            // The holder is stored as the view's tag so a recycled view skips all eleven
            // findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        // Marked final although no listener here captures it. Every field below is read from this
        // bean on each bind.
        final OrderBean bean = dataList.get(position);
        //修件类型
        if ("REPAIR".equals(bean.getOrderType())) {
            holder.tvType.setText(R.string.repair);
            holder.typeImg.setImageResource(R.drawable.r_repair_icon);
        } else {
            holder.tvType.setText(R.string.install);
            holder.typeImg.setImageResource(R.drawable.r_install_icon);
        }
        //内容
        holder.tvContent.setText(bean.getOrderTitle());
        //地址
        holder.tvAddress.setText(bean.getAddress());
        // 订单号
        holder.tvOrderNo.setText(bean.getOrderNo());
        //预约时间
        holder.tvBook.setText("预约时间  " + DateUtil.getDate(bean.getServiceMarkTime()) + " "
                + bean.getBookServiceTimeText());
        //派送时间
        if (bean.getSendTime() == null || bean.getSendTime().isEmpty()) {
            holder.tvSend.setVisibility(View.GONE);
        } else {
            holder.tvSend.setText("接单时间  " + bean.getSendTime());
            holder.tvSend.setVisibility(View.VISIBLE);
        }
        //订单状态
        holder.tvStatus.setText(OrderStatus.getText(bean.getOrderStatus()));
        // Only a cancelled order shows the cancel view. Its text is not set here, so it keeps what
        // the layout gives it.
        if (OrderBean.ORDERSTATUS_CANCEL.equals(bean.getOrderStatus())) {
            holder.tvCancel.setVisibility(View.VISIBLE);
        } else {
            holder.tvCancel.setVisibility(View.GONE);
        }
        // Read before the check so the status and star count are tested together below.
        int star = bean.getAppraiseStars();
        //只有已完成，才能显示星级评价
        if (OrderStatus.SERVICED.name().equals(bean.getOrderStatus()) && star > 0) {
            holder.ratingBar.setRating(star);
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Appends to the list given in the constructor. A null batch is ignored.
     */
    public void addData(List<OrderBean> data) {
        if (data != null) {
            dataList.addAll(data);
        }
    }

    public void clearAllData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    private class ViewHolder {
        TextView tvContent, tvAddress, tvBook, tvSend, tvCancel, tvOrderNo, tvType, tvStatus;
        RatingBar ratingBar;
        ImageView img, typeImg;
    }
}
