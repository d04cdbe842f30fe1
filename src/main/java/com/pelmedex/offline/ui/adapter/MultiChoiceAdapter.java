/*
 * Shows a list of MultiChoiceItem texts, one checkable line per row, over the list passed to the
 * constructor. Check marks are never set here; they come from the list view's own choice state.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.common.MultiChoiceItem;

import java.util.List;

/**
 * 多项选择列表适配器：每行一个可勾选的文字。
 * The row is a CheckedTextView, so the ListView's multiple-choice state shows its check mark.
 */
public class MultiChoiceAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MultiChoiceItem> dataList;

    /**
     * The list is held as given, so changes to it show after notifyDataSetChanged.
     */
    public MultiChoiceAdapter(Context context, List<MultiChoiceItem> dataList) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.r_multi_choice_item, null);
        }
        // The view is looked up on every bind rather than cached, since the row has only this
        // single view to fill.
        CheckedTextView ctvText = (CheckedTextView) convertView.findViewById(R.id.ctv_multi_choice);
        ctvText.setText(dataList.get(position).getText());
        return convertView;
    }
}
