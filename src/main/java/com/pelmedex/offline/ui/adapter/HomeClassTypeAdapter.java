/*
 * Binds the main menu's GridViewIcon lists to grid cells, each with an image, a name and a count
 * badge. Icons with no name are padding cells, drawn invisible so the grid keeps its shape. Badge
 * counts are not held here. Each time a cell is bound, SetViewCount looks up the icon's id in the
 * TipsNumItem stored in UserContext, so calling notifyDataSetChanged after updating UserContext
 * refreshes every badge.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.common.TipsNumItem;
import com.pelmedex.offline.bean.user.GridViewIcon;
import com.pelmedex.offline.ui.view.BadgeView;
import com.pelmedex.offline.user.UserContext;

import java.util.List;

public class HomeClassTypeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<GridViewIcon> mDatas;
    /**
     * When true, getView does not call SetViewCount, so binding leaves the badge as it is.
     */
    private boolean isHide = false;

    public HomeClassTypeAdapter(Context mContext, List<GridViewIcon> datas) {
        this.mContext = mContext;
        // Keeps the caller's list itself; the caller's changes appear after notifyDataSetChanged.
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public GridViewIcon getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view = convertView;
        // A new cell inflates the layout and attaches a BadgeView to its count container once.
        // Recycled cells get the same holder back from the view tag.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.home_class_item, null);
            holder.count = (LinearLayout) view.findViewById(R.id.class_count);
            holder.image = (ImageView) view.findViewById(R.id.class_image);
            holder.name = (TextView) view.findViewById(R.id.class_name);
            holder.badge = new BadgeView(mContext, holder.count);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        GridViewIcon icon = mDatas.get(position);
        // Named icons are shown. Nameless padding cells use INVISIBLE rather than GONE, so the
        // cell keeps its space, and their badge is hidden.
        if (!TextUtils.isEmpty(icon.getName())) {
            holder.image.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.image.setImageResource(icon.getResId());
            holder.name.setText(icon.getName());
            if (!isHide) {
                SetViewCount(icon.getId(), holder.badge);
            }
        } else {
            holder.image.setVisibility(View.INVISIBLE);
            holder.name.setVisibility(View.INVISIBLE);
            holder.badge.hide();
        }

        return view;
    }

    class Holder {
        LinearLayout count;
        ImageView image;
        TextView name;
        BadgeView badge;
    }

    /**
     * 计算数量
     */
    public void SetViewCount(int id, BadgeView badge) {
        int count = 0;
        // Clears and hides the badge first because a recycled cell may still show the previous
        // icon's count.
        badge.setText("");
        badge.hide();

        TipsNumItem newMessage = UserContext.getNewMessage();
        if (null != newMessage) {
            // Ids 1 to 4 pick a count; for example, id 2 with an install count of 5 shows "5".
            // Other ids such as 6, a missing TipsNumItem, or a count of zero leave count at 0 and
            // the badge hidden.
            switch (id) {
                case 1:
                    count = newMessage.getIxiNum();
                    break;
                case 2:
                    count = newMessage.getInstallNum();
                    break;
                case 3:
                    count = newMessage.getWarrantyNum();
                    break;
                case 4:
                    count = newMessage.getMessageNum();
                    break;
            }
        }
        if (count > 0) {
            badge.setText(count + "");
            badge.show();
        }
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }
}
