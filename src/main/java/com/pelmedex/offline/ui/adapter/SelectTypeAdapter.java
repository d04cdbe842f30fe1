/*
 * Shows a list of plain strings, one row per string, each drawn with the item_select_type_lv
 * layout and its single text view.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmedex.offline.R;

import java.util.List;

/**
 * 类型选择列表适配器：每行一个名称
 */
public class SelectTypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<String> dataList;

    public SelectTypeAdapter(Context context, List<String> dataList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text is reset, so no earlier name stays
        // on it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_type_lv, null);
        }
        TextView tvType = (TextView) convertView.findViewById(R.id.tv_select_type_name);
        tvType.setText(dataList.get(position));
        return convertView;
    }
}
