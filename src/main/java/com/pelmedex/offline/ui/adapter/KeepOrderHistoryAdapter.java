/*
 * Shows extended-warranty orders as rows with order number, payment status, warranty name, machine
 * type and price, service dates and buyer details. Rows come from the adapter's own list. addData
 * appends to it and clearAllData empties it; neither notifies, so the caller must call
 * notifyDataSetChanged afterwards. Tapping a row reopens KeepServerWarrActivity with the order
 * only while payment is unpaid or failed. The invoice text always opens KeepServerInvoiceSubmit
 * with the order and its id.
 */
package com.pelmedex.offline.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.keeporder.KeepOrderBean;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.user.KeepServerInvoiceSubmit;
import com.pelmedex.offline.ui.user.KeepServerWarrActivity;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class KeepOrderHistoryAdapter extends BaseAdapter {

    private static final String TAG = KeepOrderHistoryAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater inflater;
    private List<KeepOrderBean> dataList;

    /**
     * Starts with an empty list, so getCount is 0 until addData is called.
     */
    public KeepOrderHistoryAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        dataList = new ArrayList<>();
    }

    @Override
    public int getCount() {

        return dataList.size();
    }

    @Override
    public KeepOrderBean getItem(int position) {

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Looks up the row's views once per inflated row and reuses them through the view tag when
        // the row is recycled.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_keep_order_history_item, null);
            holder.tvOrderNo = (TextView) view.findViewById(R.id.tv_order_no);

            holder.tvPaymentStatus = (TextView) view.findViewById(R.id.tv_payment_status);

            holder.tvWarrantyTypeName = (TextView) view.findViewById(R.id.tv_warranty_type_name);

            holder.tvMachineBuyPrice = (TextView) view.findViewById(R.id.tv_machine_buy_price);

            holder.tvMachineBuyDate = (TextView) view.findViewById(R.id.tv_machine_buy_date);

            holder.tvWarrantyWorkDate = (TextView) view.findViewById(R.id.tv_warranty_work_date);

            holder.tvWarrantyExpireDate = (TextView) view.findViewById(R.id.tv_warranty_expire_date);

            holder.tvUserInfo = (TextView) view.findViewById(R.id.tv_user_info);

            holder.tvUserIdCard = (TextView) view.findViewById(R.id.tv_user_identity_card);

            holder.tvUserAddress = (TextView) view.findViewById(R.id.tv_user_address);

            holder.itemWrap = (LinearLayout) view.findViewById(R.id.ll_item_wrap);

            holder.tvWarrantyInvoice = (TextView) view.findViewById(R.id.tv_warranty_invoice);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The bean is final so the click listeners created below capture this row's order. Both
        // listeners are replaced on every bind, so a recycled row never acts on an earlier order.
        final KeepOrderBean bean = dataList.get(position);
        holder.tvOrderNo.setText("NO." + bean.getOrderNo());

        String paymentStatusName = getPaymentStatusName(bean.getPaymentStatus());
        holder.tvPaymentStatus.setText(paymentStatusName);
        // Any label other than "已支付" is shown in red as "未支付". For example, a failed status maps
        // to "支付失败" but is displayed as "未支付", and an unrecognised status maps to "" and is also
        // displayed as "未支付".
        if (!"已支付".equalsIgnoreCase(paymentStatusName)) {
            holder.tvPaymentStatus.setTextColor(mContext.getResources().getColor(R.color.red_FF0000));
            holder.tvPaymentStatus.setText("未支付");
        } else {
            holder.tvPaymentStatus.setTextColor(mContext.getResources().getColor(R.color.green_00FF00));
        }

        holder.tvWarrantyTypeName.setText(bean.getWarrantyTypeName());

        // Example: orderType "2" with price 2999 gives "冰箱(" + money symbol + "2999)". An unknown
        // type gives an empty name, leaving only the bracketed price.
        String machinebuyprice = getMachineTypeName(bean.getOrderType()) + "(" + mContext.getString(R.string.money_symbol) + bean.getMachineBuyPrice() + ")";
        holder.tvMachineBuyPrice.setText(machinebuyprice);

        holder.tvMachineBuyDate.setText("购于" + bean.getMachineBuyDate());

        // An empty date is replaced by a single space, so the text reads "延保服务 起生效"; the expiry
        // line below follows the same rule.
        String warrantyWorkDate = "延保服务" + ("".equalsIgnoreCase(bean.getWarrantyWorkDate()) ? " " : bean.getWarrantyWorkDate()) + "起生效";
        holder.tvWarrantyWorkDate.setText(warrantyWorkDate);

        String warrantyExpireDate = "于" + ("".equalsIgnoreCase(bean.getWarrantyExpireDate()) ? " " : bean.getWarrantyExpireDate()) + "截止";
        holder.tvWarrantyExpireDate.setText(warrantyExpireDate);

        String userInfo = bean.getWarrantyUserName() + "(" + bean.getWarrantyUserPhone() + ")";

        holder.tvUserInfo.setText(userInfo);

        holder.tvUserIdCard.setText(bean.getWarrantyUserIdentityCard());

        holder.tvUserAddress.setText(bean.getWarrantyUserAddress());

        holder.itemWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the raw status with case-sensitive equals, unlike the label lookup.
                // Rows in any other state ignore the tap.
                if (GlobalConstants.ORDER.PAY_STATUS_NOT.equals(bean.getPaymentStatus()) || GlobalConstants.ORDER.PAY_STATUS_FAIL.equals(bean.getPaymentStatus())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    UIHelper.forwardTargetActivity(mContext, KeepServerWarrActivity.class, bundle, false);
                }
            }
        });
        holder.tvWarrantyInvoice.setText("延保发票");
        holder.tvWarrantyInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The KeepItem carries only the order id; the full order goes alongside under
                // "bean".
                KeepItem item = new KeepItem();
                item.setOrderId(bean.getOrderId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                bundle.putSerializable("bean", bean);
                UIHelper.forwardTargetActivity(mContext, KeepServerInvoiceSubmit.class, bundle, false);
            }
        });
        return view;
    }

    /**
     * A null list is ignored; new orders are appended after the existing ones, never replacing
     * them.
     */
    public void addData(List<KeepOrderBean> orderBeanList) {
        if (orderBeanList != null) {
            dataList.addAll(orderBeanList);
        }
    }

    public void clearAllData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * Codes "1", "2" and "3" map to TV, fridge and washer names, compared case-insensitively;
     * anything else, including null, gives "".
     */
    public String getMachineTypeName(String type) {
        return "1".equalsIgnoreCase(type) ? "彩电" : "2".equalsIgnoreCase(type) ? "冰箱" : "3".equalsIgnoreCase(type) ? "洗衣机" : "";
    }

    /**
     * Maps status codes to labels case-insensitively; null or unmatched codes give "", which
     * getView then shows as "未支付".
     */
    public String getPaymentStatusName(String paymentStatus) {
        return GlobalConstants.ORDER.PAY_STATUS_NOT.equalsIgnoreCase(paymentStatus)
                ? "未支付" : GlobalConstants.ORDER.PAY_STATUS_SUCCESS.equalsIgnoreCase(paymentStatus)
                ? "已支付" : GlobalConstants.ORDER.PAY_STATUS_FAIL.equalsIgnoreCase(paymentStatus)
                ? "支付失败" : GlobalConstants.ORDER.PAY_STATUS_REFUND.equalsIgnoreCase(paymentStatus)
                ? "已退款" : GlobalConstants.ORDER.PAY_STATUS_PARTREFUND.equalsIgnoreCase(paymentStatus)
                ? "部分退款" : "";
    }

    private class ViewHolder {

        /**
         * @Fields tvOrderNo : 订单号
         */
        TextView tvOrderNo;

        /**
         * @Fields tvPaymentStatus : 支付状态
         */
        TextView tvPaymentStatus;

        /**
         * @Fields tvWarrantyTypeName : 延保名称
         */
        TextView tvWarrantyTypeName;

        /**
         * @Fields tvMachineBuyPrice : 购买价格
         */
        TextView tvMachineBuyPrice;

        /**
         * @Fields tvMachineBuyDate : 购机日期
         */
        TextView tvMachineBuyDate;

        /**
         * @Fields tvWarrantyWorkDate : 延保服务起始时间
         */
        TextView tvWarrantyWorkDate;

        /**
         * @Fields tvWarrantyExpireDate : 延保服务结束时间（过期时间）
         */
        TextView tvWarrantyExpireDate;

        /**
         * @Fields tvUserInfo : 用户信息
         */
        TextView tvUserInfo;

        /**
         * @Fields tvUserIdCard : 用户身份证号
         */
        TextView tvUserIdCard;

        /**
         * @Fields tvUserAddress : 用户购机地址
         */
        TextView tvUserAddress;

        /**
         * @Fields itemWrap : 列表项包装容器
         */
        LinearLayout itemWrap;

        /**
         * @Fields tvWarrantyInvoice : 延保发票
         */
        TextView tvWarrantyInvoice;
    }

}
