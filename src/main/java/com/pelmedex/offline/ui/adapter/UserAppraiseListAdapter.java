/*
 * Backs a list of user appraisals, where each row shows the phone number, the star rating and the
 * appraisal text of one UserAppraiseItem. The adapter owns its list, which starts empty. Callers
 * fill it with addData and empty it with clearAllData, and after either they must call
 * notifyDataSetChanged so the view redraws.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.user.UserAppraiseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评价列表适配器：手机号、星级、评价内容
 */
public class UserAppraiseListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<UserAppraiseItem> dataList;

    public UserAppraiseListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        dataList = new ArrayList<UserAppraiseItem>();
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
        // A new row is inflated once and its three views are cached in a ViewHolder stored as its
        // tag; a recycled row reads the holder back instead of looking the views up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.user_appraise_list_item, null);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_appraise_phone);
            holder.rbRating = (RatingBar) convertView.findViewById(R.id.rb_appraise_rating);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_appraise_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserAppraiseItem item = dataList.get(position);
        holder.tvPhone.setText(item.getPhoneNum());
        holder.rbRating.setRating(item.getAppraiseRating());
        holder.tvContent.setText(item.getAppraiseInfo());
        return convertView;
    }

    /**
     * 追加数据，调用者负责notifyDataSetChanged
     */
    public void addData(List<UserAppraiseItem> datas) {
        // A null list is ignored, so a reply without items leaves the current rows as they are.
        if (datas != null) {
            dataList.addAll(datas);
        }
    }

    /**
     * Does not notify the view; the caller must follow this with notifyDataSetChanged.
     */
    public void clearAllData() {
        dataList.clear();
    }

    private class ViewHolder {
        TextView tvPhone;
        RatingBar rbRating;
        TextView tvContent;
    }
}
