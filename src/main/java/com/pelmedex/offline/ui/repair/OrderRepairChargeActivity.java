/*
 * Edits the charge lines of a repair order and saves them. It draws rows for the payment details
 * already on the order, loads the catalogue of chargeable items for the order type, and once that
 * arrives builds a popup where the user picks extra items. Each row has plus and minus buttons
 * that change its quantity, item total and the running allTotal, while a discount field is parsed
 * on every edit; the amount due shown is allTotal minus the discount, floored at zero. Submitting
 * keeps only lines with a positive quantity, stores them on the bean, saves it, and on success
 * returns the bean to the caller and finishes.
 */
package com.pelmedex.offline.ui.repair;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.ServiceItem;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.repair.IOrderLogic;
import com.pelmedex.offline.logic.repair.OrderLogic;
import com.pelmedex.offline.ui.adapter.ChargesDetailsLvAdapteer;
import com.pelmedex.offline.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 维修收费
 */
public class OrderRepairChargeActivity extends BasicActivity {
    private Button btnSubmit;
    private TextView tvAllMoney, tvOutOfMoney,tvAdd;
    private EditText etDiscount;
    private LinearLayout llChargesInfo, mLlPopup;
    private IOrderLogic orderLogic;
    private OrderBean bean;
    /**
     * Payment details already on the order, taken from the bean in initView; may be null, which
     * every use checks.
     */
    private List<ServiceItem> list = new ArrayList<>();
    private PopupWindow mPop;
    /**
     * Running sum of price times quantity over the rows currently drawn; reset by
     * addChargesInfoView and then moved by one unit price per plus or minus click.
     */
    private float allTotal = 0;
    /**
     * Catalogue from LOAD_REPAIR_ITEMS_END, each entry starting at quantity 1 with show false; the
     * show flag records whether it was ticked in the popup.
     */
    private List<ServiceItem> items = new ArrayList<>();
    /**
     * Existing details followed by the ticked catalogue items, built by setList; when non-empty it
     * is what submit reads instead of list.
     */
    private List<ServiceItem> resultItems = new ArrayList<>();
    /**
     * Kept so the popup can be anchored to the root view in showAtLocation.
     */
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so the root view is available as parentView.
        parentView = getLayoutInflater().inflate(
                R.layout.activity_charges_info, null);
        setContentView(parentView);
        setTitleName(R.string.order_repair_charges_detail);
        setTitleBack();
        bean = (OrderBean) getIntent().getSerializableExtra("bean");
        initView();
        loadData();
    }

    private void loadData() {
        loadingDialog.setMessage(R.string.system_load_message);
        loadingDialog.show();
        setAutodismissDialog(false);

        // The catalogue is keyed by the order type; the answer arrives as LOAD_REPAIR_ITEMS_END or
        // LOAD_REPAIR_ITEMS_ERR in handleStateMessage.
        orderLogic.loadRepairItem(bean.getOrderType());
    }

    private void initView() {
        tvAdd = (TextView) findViewById(R.id.activity_title_right);
        tvAdd.setText("添加");
        tvAllMoney = (TextView) findViewById(R.id.tv_charge_allMoney);
        tvOutOfMoney = (TextView) findViewById(R.id.tv_charge_outOfMoney);
        etDiscount = (EditText) findViewById(R.id.et_charge_discount);
        llChargesInfo = (LinearLayout) findViewById(R.id.ll_charges_info);
        btnSubmit = (Button) findViewById(R.id.btn_charge_submit);
        // Rows for the existing details are drawn right away, before the catalogue has loaded.
        list = bean.getPaymentDetails();
        if (list != null && list.size() > 0) {
            addChargesInfoView(bean.getPaymentDetails());
        }
        tvAdd.setOnClickListener(click);
        etDiscount.addTextChangedListener(new EditChangedListener());
        // The watcher is registered first, so filling in a stored discount runs
        // EditChangedListener and recomputes the amount due.
        if(bean.getDiscount() != 0) {
            etDiscount.setText(String.valueOf(bean.getDiscount()));
        }
        btnSubmit.setOnClickListener(click);

    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_title_right:
                    // The popup is only built after the catalogue loads, so an empty items list
                    // means there is nothing to show yet and a toast is shown instead.
                    if (items.size() != 0) {
                        mLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
                        mPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    } else {
                        showToast("网络加载有误");
                    }
                    break;
                // Lines with quantity 0 are dropped. Example: quantities 2, 0 and 1 send two
                // lines. resultItems is used once the popup has been confirmed, otherwise the
                // original list.
                case R.id.btn_charge_submit:
                    List<ServiceItem> listItem = new ArrayList<>();
                    if (resultItems.size() != 0) {
                        for (int i = 0; i < resultItems.size(); i++) {
                            if (resultItems.get(i).getQuantity() > 0)
                                listItem.add(resultItems.get(i));
                        }
                    } else if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getQuantity() > 0)
                                listItem.add(list.get(i));
                        }
                    }
                    // The bean already carries allTotal and the discount from the row and field
                    // handlers; only the details are set here before saving.
                    bean.setPaymentDetails(listItem);
                    loadingDialog.setMessage(R.string.system_commit_message);
                    loadingDialog.show();
                    orderLogic.saveChargeItem(bean);
                    break;
            }
        }
    };

    private void initPop() {
        mPop = new PopupWindow(mContext);
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = getLayoutInflater().inflate(R.layout.item_charges_pop, null);
        mLlPopup = (LinearLayout) view.findViewById(R.id.ll_charges_pop);
        mPop.setWidth(LayoutParams.FILL_PARENT);
        mPop.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with setOutsideTouchable, touches outside the
        // popup dismiss it.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mPop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent_charges);
        Button btn = (Button) view.findViewById(R.id.btn_charges_detail_ok);
        ListView lv = (ListView) view.findViewById(R.id.lv_charges_details);
        final ChargesDetailsLvAdapteer adapter = new ChargesDetailsLvAdapteer(mContext, items);
        lv.setAdapter(adapter);
        // Each click flips the position's entry in the adapter's isSelected map, mirrors it into
        // that item's show flag, and sets the row checkbox to match.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ChargesDetailsLvAdapteer.ViewHolder holder = (ChargesDetailsLvAdapteer.ViewHolder) view.getTag();
                if (adapter.isSelected.get(position)) {
                    adapter.isSelected.put(position, false);
                    adapter.setIsSelected(adapter.isSelected);
                    adapter.list.get(position).setShow(false);
                } else {
                    adapter.isSelected.put(position, true);
                    adapter.setIsSelected(adapter.isSelected);
                    adapter.list.get(position).setShow(true);
                }
                holder.cb.setChecked(adapter.getIsSelected().get(position));

            }
        });
        // Tapping the popup's outer area closes it without applying the selection.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming takes the adapter's items, merges them through setList and redraws
                // every row from resultItems, which recomputes allTotal from scratch.
                items = adapter.getItems();
                setList();
                addChargesInfoView(resultItems);
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
    }

    /**
     * Rebuilt from scratch on each confirm so repeated confirms do not add duplicates; existing
     * details come first, then ticked catalogue items. The same item objects are reused, so
     * quantities changed earlier are kept.
     */
    private void setList() {
        resultItems.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                resultItems.add(list.get(i));
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getShow()) {
                resultItems.add(items.get(i));
            }
        }
    }

    /**
     * Draws one row per item and sums price times quantity into allTotal. Example: items at 30 x 2
     * and 15 x 1 give totals 60 and 15 and allTotal 75; with discount 20 the amount due shows 55,
     * with discount 100 it shows 0.
     */
    private void addChargesInfoView(final List<ServiceItem> list) {
        allTotal = 0;
        llChargesInfo.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.item_charges_detail, null);
            TextView tvItemName = (TextView) itemView.findViewById(R.id.tv_item_charges_name);
            TextView tvItemPrice = (TextView) itemView.findViewById(R.id.tv_item_charges_money);
            final TextView tvItemQuantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            ImageView ivAdd = (ImageView) itemView.findViewById(R.id.iv_add);
            ImageView ivReduce = (ImageView) itemView.findViewById(R.id.iv_reduce);
            tvItemName.setText(list.get(i).getServiceName());
            tvItemPrice.setText(String.valueOf(list.get(i).getPrice()));
            tvItemQuantity.setText(String.valueOf(list.get(i).getQuantity()));
            // The row index is stored as a tag; the handlers use it to index the list passed to
            // this method, which the handlers capture.
            ivAdd.setTag(i);
            ivReduce.setTag(i);
            ivAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Adds one unit: quantity and item total are updated and allTotal grows by one
                    // price. Example: price 30 going from 2 to 3 gives total 90 and allTotal rises
                    // by 30.
                    int pos = (Integer) v.getTag();
                    int quantity = list.get(pos).getQuantity();
                    quantity++;
                    list.get(pos).setQuantity(quantity);
                    tvItemQuantity.setText(String.valueOf(quantity));
                    float money = list.get(pos).getPrice() * list.get(pos).getQuantity();
                    list.get(pos).setTotal(money);
                    allTotal += list.get(pos).getPrice();
                    Float outOfMoney = allTotal - bean.getDiscount();
                    if (outOfMoney <= 0) tvOutOfMoney.setText(String.valueOf(0));
                    else tvOutOfMoney.setText(String.valueOf(outOfMoney));
                    tvAllMoney.setText(String.valueOf(allTotal));
                    bean.setAllTotal(allTotal);
                }
            });
            ivReduce.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Below one the quantity stays at 0 and allTotal is unchanged; otherwise it
                    // drops by one and allTotal falls by one price.
                    int pos = (Integer) v.getTag();
                    int quantity = list.get(pos).getQuantity();
                    if (quantity != 0) {
                        list.get(pos).setQuantity(quantity - 1);
                        tvItemQuantity.setText(String.valueOf(quantity - 1));
                        allTotal -= list.get(pos).getPrice();
                    } else if (quantity <= 0) {
                        list.get(pos).setQuantity(0);
                        tvItemQuantity.setText(String.valueOf(0));
                        allTotal -= 0;
                    }
                    if (quantity > 0) {
                        quantity -= 1;
                    }
                    // The item total is recomputed from the quantity now stored on the item, so at
                    // 0 it becomes 0.
                    float money = list.get(pos).getPrice() * list.get(pos).getQuantity();
                    list.get(pos).setTotal(money);
                    Float outOfMoney = allTotal - bean.getDiscount();
                    if (outOfMoney <= 0) tvOutOfMoney.setText(String.valueOf(0));
                    else tvOutOfMoney.setText(String.valueOf(outOfMoney));
                    tvAllMoney.setText(String.valueOf(allTotal));
                    bean.setAllTotal(allTotal);
                }
            });

            // Each item's total is refreshed from price and quantity before being added, so stale
            // totals on the bean's details do not carry over.
            list.get(i).setTotal(list.get(i).getPrice() * list.get(i).getQuantity());
            allTotal += list.get(i).getTotal();
            bean.setAllTotal(allTotal);
            llChargesInfo.addView(itemView);
        }
        tvAllMoney.setText(String.valueOf(allTotal));
        bean.setAllTotal(allTotal);
        // The amount due is floored at zero when the discount exceeds the total.
        tvOutOfMoney.setText(allTotal - bean.getDiscount() <= 0 ? String.valueOf(0) : String.valueOf(allTotal - bean.getDiscount()));
    }

    @Override
    protected void initLogics() {
        orderLogic = new OrderLogic(mContext);
    }

    class EditChangedListener implements TextWatcher {
        /**
         * Runs after every edit: a valid number becomes the discount and anything else, such as
         * empty text, "12." or "-3", sets it to 0; the amount due is then recomputed against the
         * current allTotal.
         */
        public void afterTextChanged(Editable s) {
            boolean numeric = checkIsNumeric(s.toString().trim());
            if (numeric) {
                bean.setDiscount(Float.valueOf(s.toString().trim()));
                Float outOfMoney = allTotal - bean.getDiscount();
                if (outOfMoney <= 0) tvOutOfMoney.setText(String.valueOf(0));
                else tvOutOfMoney.setText(String.valueOf(outOfMoney));
            } else {
                bean.setDiscount(0);
                Float outOfMoney = allTotal - bean.getDiscount();
                if (outOfMoney <= 0) tvOutOfMoney.setText(String.valueOf(0));
                else tvOutOfMoney.setText(String.valueOf(outOfMoney));
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    private boolean checkIsNumeric(String str) {
        // Accepts one or more digits with an optional dot followed by at least one digit, for
        // example "20" and "12.5", but not ".5" or "12.".
        return str.matches("\\d+(\\.\\d+)?");
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        // The dialog is hidden for every message, whichever request it answers.
        hideLoadingDialog();
        switch (message.what) {
            case OrderMessageType.LOAD_REPAIR_ITEMS_END: {
                DynaCommonResult result = (DynaCommonResult) message.obj;

                if (result.retcode == 0) {
                    //收费项目列表
                    List<ResultItem> catalogue = result.data.getItems("data");
                    if (catalogue != null) {
                        for (ResultItem item : catalogue) {
                            // Catalogue entries are appended without clearing items; loadData runs
                            // only from onCreate. Each entry starts unticked with quantity 1.
                            ServiceItem chargeItem = new ServiceItem();
                            chargeItem.setServiceName(item.getString("charge_name"));
                            chargeItem.setChargeType(item.getString("charge_type"));
                            chargeItem.setRemark(item.getString("remark"));
                            chargeItem.setItemId(item.getInt("id"));
                            chargeItem.setPrice(item.getFloat("price"));
                            chargeItem.setShow(false);
                            chargeItem.setQuantity(1);
                            items.add(chargeItem);
                        }
                        // The popup is built only after items is filled, so its adapter is created
                        // with the full catalogue.
                        initPop();
                    }
                } else {
                    showToast(result.msg);
                }
            }
            break;
            case OrderMessageType.LOAD_REPAIR_ITEMS_ERR: {
                showToast(R.string.system_data_error_message);
            }
            break;
            case OrderMessageType.SAVE_CHARGE_ITEMS_END: {
                DynaCommonResult result = (DynaCommonResult) message.obj;

                // On success the updated bean is returned under key "bean" inside a Bundle stored
                // as extra "item", with RESULT_OK, and the screen closes.
                if (result.retcode == 0) {

                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);

                    intent.putExtra("item", bundle);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                } else {
                    showToast(result.msg);
                }
            }
            break;
            case OrderMessageType.SAVE_CHARGE_ITEMS_ERR: {
                showToast(R.string.system_data_error_message);
            }
            break;
            default:
                break;
        }
    }
}
