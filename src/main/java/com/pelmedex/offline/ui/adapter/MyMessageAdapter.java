/*
 * Shows a list of messages, marking unread ones with a visible indicator image and black text, and
 * read ones with a hidden indicator and grey text. The adapter owns its list: callers fill it with
 * addData and empty it with clearData, and must call notifyDataSetChanged themselves because
 * neither method does. Tapping a row first marks an unread message as read through the message
 * logic and updates the item and row in place. It then opens a screen chosen by comparing the
 * message type to the names of the worker message type constants.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.message.MessageItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.logic.message.IMsgLogic;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.message.MyMessageInfo;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.ui.user.UserAppraiseListActivity;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息适配器
 * 
 */
public class MyMessageAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageItem> dataList;
    /**
     * Used only to report a message as read when its row is tapped.
     */
    IMsgLogic msgLogic;

    public MyMessageAdapter(Context mContext, IMsgLogic msgLogic) {
        this.mContext = mContext;
        // Starts empty, so getCount returns 0 until addData is called.
        dataList = new ArrayList<MessageItem>();
        this.msgLogic = msgLogic;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Appends rather than replaces, so successive batches build up one list. A null batch is
     * ignored.
     */
    public void addData(List<MessageItem> data) {
        if (data != null) {
            dataList.addAll(data);
        }
    }

    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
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
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_message_item, null);
            holder = new Holder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.my_msg_round);
            holder.textView = (TextView)convertView.findViewById(R.id.my_msg_textview);
            holder.tvMsgType = (TextView)convertView.findViewById(R.id.tv_my_msg_type);
            holder.tvDate = (TextView)convertView.findViewById(R.id.tv_my_msg_date);
            holder.llMsgInfo = (LinearLayout)convertView.findViewById(R.id.ll_my_msg_info);
            // The holder is kept as the view's tag so a recycled row skips the child lookups
            // above.
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        // The item and holder are final so the click listener can update this row's item and views
        // directly.
        final MessageItem item = dataList.get(position);
        //是否已读
        if (!item.getIsRead()) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(Color.BLACK);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setTextColor(0xFF9A9691);
        }
        //消息类型名称
        final String type = item.getType();
        holder.tvMsgType.setText(item.getTypeName());
        holder.tvDate.setText(item.getDate());
        //消息正文
        holder.textView.setText(item.getMessage());
        //添加点击事件
        holder.llMsgInfo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The read flag is checked again at tap time, so a second tap on the same message
                // does not call flagRead again.
                if(!item.getIsRead()){
                    //标记为已读
                    msgLogic.flagRead(item.getId());
                    // Updating the item as well as the views keeps the row grey when it is bound
                    // again after scrolling, without reloading the data.
                    item.setIsRead(true);
                    holder.imageView.setVisibility(View.INVISIBLE);
                    holder.textView.setTextColor(0xFF9A9691);
                }
                
                // The type string must match a constant's name exactly. For example, a type of
                // "ORDER_MSG" takes the order branch below.
                if (type.equals(GlobalConstants.WorkerMsgType.SYSTEM_MSG.name())) {
                    //系统消息
                    Bundle data = new Bundle();
                    // System messages pass the whole message item to the detail screen under
                    // "msg".
                    data.putSerializable("msg", item);
                    UIHelper.forwardTargetActivity(mContext, MyMessageInfo.class, data, false);
                } else if (type.equals(GlobalConstants.WorkerMsgType.APPRISE_MSG.name())) {
                    //用户评价
                    UIHelper.forwardTargetActivity(mContext, UserAppraiseListActivity.class, null, false);
                } else if (type.equals(GlobalConstants.WorkerMsgType.ORDER_MSG.name())) {
                    //派单\改派
                    Bundle data = new Bundle();
                    // The message's business id is passed as the order id for the order detail
                    // screen.
                    data.putString("orderId", item.getBusinessId());
                    UIHelper.forwardTargetActivity(mContext, OrderDetailActivity.class, data, false);
                } else if (type.equals(GlobalConstants.WorkerMsgType.REWARD_MSG.name())) {
                    //奖惩提醒
                    Bundle data = new Bundle();
                    data.putSerializable("msg", item);
                    UIHelper.forwardTargetActivity(mContext, MyMessageInfo.class, data, false);
                } else if (type.equals(GlobalConstants.WorkerMsgType.NEW_ORDER_MSG.name())) {
                    Bundle bundle = new Bundle();
                    // New order messages open the main screen with "refresh" set to true.
                    bundle.putBoolean("refresh", true);
                    UIHelper.forwardTargetActivity(mContext, IxIMainActivity.class, bundle, false);
                } else {
                    // Any type not matched above falls back to the same detail screen as system
                    // and reward messages.
                    Bundle data = new Bundle();
                    data.putSerializable("msg", item);
                    UIHelper.forwardTargetActivity(mContext, MyMessageInfo.class, data, false);
                }
                
            }
        });

        return convertView;
    }

    class Holder {
        ImageView imageView;
        TextView textView;
        TextView tvMsgType;
        TextView tvDate;
        LinearLayout llMsgInfo;
    }
}
