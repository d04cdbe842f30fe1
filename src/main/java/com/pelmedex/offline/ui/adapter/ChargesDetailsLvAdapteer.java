/*
 * Backs a checklist of charge items, where each row shows a check box, the service name, and the
 * money symbol followed by the price. Check state lives in isSelected, keyed by row position and
 * seeded from each item's show flag. getView only reads that map, so whoever toggles an entry must
 * refresh the list to see the box change.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.repair.ServiceItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收费项目选择列表适配器：每行一个复选框、名称和价格。
 * The check box takes no clicks; the list's item click toggles isSelected and the box.
 */
public class ChargesDetailsLvAdapteer extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    public List<ServiceItem> list;
    /**
     * One entry per position, filled at construction from the items' show flags.
     */
    public Map<Integer, Boolean> isSelected;

    public ChargesDetailsLvAdapteer(Context context, List<ServiceItem> list) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.list = list;
        isSelected = new HashMap<Integer, Boolean>();
        // Positions 0 to size-1 each get an entry; rows added to list later have none until
        // isSelected is replaced.
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, list.get(i).getShow());
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = inflater.inflate(R.layout.item_charges_details_lv, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_charges_detail);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_charges_detail_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_charges_detail_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceItem item = list.get(position);
        holder.tvName.setText(item.getServiceName());
        holder.tvPrice.setText(mContext.getString(R.string.money_symbol) + item.getPrice());
        // The state is read from the map rather than the item, so a reused row view always takes
        // the state of its new position.
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    /**
     * Returns the live map, so changes made through it are what getView shows next.
     */
    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Map<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    public List<ServiceItem> getItems() {
        return list;
    }

    /**
     * cb is public so code holding a row's tag can reach the check box directly.
     */
    public class ViewHolder {
        public CheckBox cb;
        TextView tvName;
        TextView tvPrice;
    }
}
