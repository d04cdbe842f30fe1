/*
 * Binds a list of knowledge items to list rows, each showing a main title, a subtitle and an image
 * loaded from the item's URL. Rows are reused through a holder stored as the view's tag, so
 * getView looks up child views only when it inflates a new row. Tapping a row's content area opens
 * the web view screen and passes the item's details URL in the bundle under "url". Items without a
 * URL do nothing on tap.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.knowledge.KnowledgeItem;
import com.pelmedex.offline.ui.knowledge.KnowledgeWebViewActivity;
import com.pelmedex.offline.utils.UIHelper;

import java.util.List;

/**
 * 知识库Adapter
 * 
 * @title KnowledgeLibraryAdapter
 */
public class KnowledgeLibraryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, not copied. getCount and getView read it directly, so changes the caller
     * makes show up after the adapter is notified.
     */
    private List<KnowledgeItem> mData;

    public KnowledgeLibraryAdapter(Context context, List<KnowledgeItem> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay the same when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        Holder holder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_listview_item, null);
            holder = new Holder();
            holder.mainTitle = (TextView) contentView.findViewById(R.id.data_listview_item_maintext);
            holder.subTitle = (TextView) contentView.findViewById(R.id.data_listview_item_subtext);
            holder.imageTitle = (ImageView) contentView.findViewById(R.id.data_listview_item_image);
            holder.content = (LinearLayout) contentView.findViewById(R.id.data_content);
            // The holder is stored as a tag so a recycled row can skip the findViewById lookups.
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }

        // Marked final so the click listener below can capture it. A new listener replaces the old
        // one on each bind, so a recycled row never opens the URL of the item it showed before.
        final KnowledgeItem item = mData.get(position);
        //对界面赋值
        holder.mainTitle.setText(item.getMainTitle());
        holder.subTitle.setText(item.getSubTitle());
        // The item's image URL is loaded into the image view. default_image is passed for both of
        // the trailing drawable arguments, and the adapter itself is passed as the first argument.
        ImageLoaderManager.getIntance().display(this, item.getImageUrl(), holder.imageTitle, R.drawable.default_image,
            R.drawable.default_image);
        //添加点击事件
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getDetailsUrl();
                // TextUtils.isEmpty treats null and "" alike, so either one leaves the tap without
                // effect.
                if (!TextUtils.isEmpty(url)) {
                    Bundle data = new Bundle();
                    data.putString("url", url);
                    UIHelper.forwardTargetActivity(mContext, KnowledgeWebViewActivity.class, data, false);
                }
            }
        });

        return contentView;
    }

    class Holder {
        TextView mainTitle;
        TextView subTitle;
        ImageView imageTitle;
        LinearLayout content;
    }
}
