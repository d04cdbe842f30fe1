/*
 * Shows reasons as a single-choice list of check boxes, and adds a text box to the given layout
 * when the last reason is chosen so the user can type a reason. The chosen position starts at 0,
 * so the first reason is chosen by default. getView draws the rows from that position and the
 * check listener updates it. Since recycled rows keep their box, the listener walks every box
 * created so far to uncheck the others. getCheckText then returns either the chosen reason's text
 * or the typed text.
 */
package com.pelmedex.offline.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.order.ReasonItem;

import java.util.ArrayList;
import java.util.List;

public class OrderExeptionAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReasonItem> datas;
    /**
     * Holds one entry per inflated row, in inflation order, and recycled rows are not added again.
     */
    private List<CheckBox> checkList;
    /** The data position of the chosen reason; each box carries the position it shows as its tag. */
    private int checked = 0;
    /**
     * Reassigned by each getView call, so it holds the holder of whichever row was bound last.
     */
    Holder holder;
    private EditText editText;
    /**
     * The layout that receives the text box and from which removeEditView takes it out.
     */
    private LinearLayout mLayout;

    public OrderExeptionAdapter(Context context, LinearLayout layout) {
        this.mContext = context;
        this.datas = new ArrayList<>();
        this.checkList = new ArrayList<>();
        mLayout = layout;
        // The text box is built once here and is afterwards only added to or removed from the
        // layout.
        initEditText();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            holder = new Holder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_order_exception_item, null);
            holder.checkBox = (CheckBox)contentView.findViewById(R.id.order_exception_item_checkBox);
            holder.textView = (TextView)contentView.findViewById(R.id.order_exception_item_text);
            holder.contentLayout = (LinearLayout)contentView.findViewById(R.id.ll_content);
            checkList.add(holder.checkBox);
            contentView.setTag(holder);
        } else {
            holder = (Holder)contentView.getTag();
        }
        //赋值
        holder.textView.setText(datas.get(position).getReason());
        // The old listener is cleared before setChecked, so restoring this row's state does not
        // run it and change the chosen position or the text box.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The tag lets the listener read which data position this box shows now, since a recycled
        // box moves between positions.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(position == checked);
        // The chosen box is made unclickable so tapping it again cannot uncheck it and leave
        // nothing chosen.
        holder.checkBox.setClickable(position != checked);
        holder.contentLayout.setTag(R.id.ll_content, holder.checkBox);
        // Tapping anywhere in the row checks its box, read back from the tag set just above. If
        // the box is already checked, setChecked(true) changes nothing.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox)v.getTag(R.id.ll_content);
                checkBox.setChecked(true);
            }
        });
        
        //设置点击事件
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uncheck events are ignored, including those fired by the setChecked(false) calls
                // in the loop below.
                if (isChecked) {
                    checked = (Integer) buttonView.getTag();
                    for (int i = 0; i < checkList.size(); i++) {
                        if (checkList.get(i) != buttonView) {
                            checkList.get(i).setChecked(false);
                            checkList.get(i).setClickable(true);
                        } else {
                            // For example, with four reasons, choosing position 3 adds the text
                            // box, and choosing positions 0 to 2 removes it.
                            if (checked == datas.size() - 1) {
                                addEditView();
                            } else {
                                removeEditView();
                            }
                            checkList.get(i).setClickable(false);
                        }
                    }
                }
            }
        });

        return contentView;
    }

    class Holder {
        TextView textView;
        CheckBox checkBox;
        LinearLayout contentLayout;
    }

    private void addEditView() {
        mLayout.addView(editText);
    }

    private void initEditText() {
        editText = new EditText(mContext);
        int pxSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp20);
        // The box fills the width, wraps its height, and has a margin of the dp20 dimension on all
        // four sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(pxSize, pxSize, pxSize, pxSize);
        editText.setLayoutParams(params);
        editText.setLines(5);
        editText.setTextSize(15);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setBackgroundResource(R.drawable.btn_round_white_bg);
        editText.setHint(R.string.input_reason);
        editText.setHintTextColor(0xFFACACAC);
    }

    public void removeEditView() {
        // Removal is attempted only when the layout has at least one child.
        if (mLayout.getChildCount() > 0 && editText != null) {
            mLayout.removeView(editText);
        }
    }

    public String getCheckText() {
        // Returns null when there are no reasons. For the last reason it returns the trimmed typed
        // text, which may be empty.
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        return checked == datas.size() - 1 ? editText.getText().toString().trim() : datas.get(checked).getReason();
    }

    /**
     * Replaces the list reference and redraws. A null list is ignored, and the chosen position is
     * kept as it was.
     */
    public void changeData(List<ReasonItem> datas) {
        if (datas != null) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Empties the current list in place, which is the caller's list if it was set through
     * changeData.
     */
    public void clearAllData(){
        if(datas != null){
            datas.clear();
            this.notifyDataSetChanged();
        }
    }
}
