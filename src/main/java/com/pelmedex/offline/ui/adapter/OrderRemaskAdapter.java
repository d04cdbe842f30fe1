/*
 * Lists order remarks, each row showing the remark text and its time. Data starts empty; addData
 * appends and clearAllData empties the adapter's own list. Neither refreshes the view, so the
 * caller follows them with notifyDataSetChanged.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.repair.OrderRemark;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单备注列表适配器：备注内容和时间。
 * The adapter keeps its own list, so clearAllData does not empty the list the caller passes in.
 */
public class OrderRemaskAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<OrderRemark> dataList;

    public OrderRemaskAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The list is created here and never taken from the caller, so getCount is 0 until addData
        // runs.
        dataList = new ArrayList<OrderRemark>();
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
        // The holder is built once per inflated row and kept in its tag, so reused rows skip the
        // view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.r_remark_item, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.remark_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.remark_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderRemark remark = dataList.get(position);
        holder.tvContent.setText(remark.getRemark());
        holder.tvTime.setText(remark.getTime());
        return convertView;
    }

    /**
     * 追加数据，调用者负责notifyDataSetChanged
     */
    public void addData(List<OrderRemark> datas) {
        // A null list is ignored, leaving the current rows in place.
        if (datas != null) {
            dataList.addAll(datas);
        }
    }

    /**
     * Only the internal list is cleared; without notifyDataSetChanged the list view still shows
     * the old rows.
     */
    public void clearAllData() {
        dataList.clear();
    }

    private class ViewHolder {
        TextView tvContent;
        TextView tvTime;
    }
}
