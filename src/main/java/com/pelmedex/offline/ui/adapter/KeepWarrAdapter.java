/*
 * Lists warranty entries (KeepItem) with type, barcode, model, price and purchase date, inside a
 * KeepServerWarrActivity. The adapter's list must match the activity's dataList index for index.
 * Delete removes the tapped entry from both lists. Tapping a row stores its index on the activity
 * and opens KeepServerActivity for a result with that entry. addData and clearAllData change only
 * the adapter's own list and do not notify.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.ui.user.KeepServerActivity;
import com.pelmedex.offline.ui.user.KeepServerWarrActivity;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class KeepWarrAdapter extends BaseAdapter {

    /**
     * Request code passed when KeepServerActivity is opened for a result.
     */
    private static final int CHANGECODE = 3;

    private Context mContext;
    private LayoutInflater inflater;
    private List<KeepItem> dataList;

    public KeepWarrAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        dataList = new ArrayList<KeepItem>();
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
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.lv_warr_item, null);
            holder.tvType = (TextView) view.findViewById(R.id.tv_warr_type);
            holder.tvMachineNo = (TextView) view.findViewById(R.id.tv_warr_sn);
            holder.tvMachineNumber = (TextView) view.findViewById(R.id.tv_warr_number);
            holder.tvMachineBuyPrice = (TextView) view.findViewById(R.id.tv_warr_price);
            holder.tvMachineBuyDate = (TextView) view.findViewById(R.id.tv_warr_date);
            holder.tvDelete = (TextView) view.findViewById(R.id.tv_warr_del);
            holder.rlWarr = (RelativeLayout) view.findViewById(R.id.rl_warr);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        KeepItem bean = dataList.get(position);
        holder.tvType.setText(bean.getWarrantyName());
        holder.tvMachineNo.setText(bean.getBarcode());
        holder.tvMachineNumber.setText(bean.getModelCode());
        holder.tvMachineBuyPrice.setText("¥ " + bean.getBuyPrice());
        holder.tvMachineBuyDate.setText(bean.getBuyDate());

        // The row's position is stored in the tag and read when the click happens, so the listener
        // uses the index the view was last bound to.
        holder.tvDelete.setTag(position);
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                // Removes the same index from both lists, which works only while they hold the
                // same entries in the same order. mContext must be a KeepServerWarrActivity, or
                // this cast throws.
                dataList.remove(position);
                // 同时改变界面list数据
                ((KeepServerWarrActivity) mContext).dataList.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.rlWarr.setTag(position);
        holder.rlWarr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the tapped index on the activity before KeepServerActivity is opened.
                int position = (int) view.getTag();
                ((KeepServerWarrActivity) mContext).position = position;
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", dataList.get(position));
                // Opens KeepServerActivity for a result with request code CHANGECODE (3), passing
                // the tapped KeepItem under "item".
                UIHelper.forwardTargetResultActivity(mContext, KeepServerActivity.class, bundle, CHANGECODE);
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView tvType;
        TextView tvMachineNo;
        TextView tvMachineNumber;
        TextView tvMachineBuyPrice;
        TextView tvMachineBuyDate;
        TextView tvDelete;
        RelativeLayout rlWarr;
    }

    /**
     * A null list is ignored; items are appended after the existing ones and the activity's
     * dataList is not touched.
     */
    public void addData(List<KeepItem> keepItems) {
        if (keepItems != null) {
            dataList.addAll(keepItems);
        }
    }

    public void clearAllData() {
        if (dataList != null) {
            dataList.clear();
        }
    }
}
