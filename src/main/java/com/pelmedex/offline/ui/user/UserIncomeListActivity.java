/*
 * Shows the user's income for one order type: a total at the top for a chosen period, and below it
 * a scroll-loaded list of income rows with a pinned header. orderType and pageIndex are shared
 * state. Changing the selection in selectText sets orderType, resets pageIndex and reloads both
 * the total and the first list page, while the radio group reloads only the total for its period.
 * Both kinds of reply reach handleStateMessage, which formats the total and keeps mDatas, the list
 * the adapter reads from, in step with the loaded pages.
 */
package com.pelmedex.offline.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.user.data.UserIncomeListResult;
import com.pelmedex.offline.bean.user.IncomeListItem;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.adapter.UserIncomeListAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.SelectEditText;
import com.pelmedex.offline.ui.view.pull.PinnedHeaderListView;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用戶收益页
 */
public class UserIncomeListActivity extends BasicActivity {

    private String orderType = "IXI";//IXI:清洗 REPAIR:维修 WARRANTY:延保
    /**
     * Zero means the first page. It is incremented before each next-page request and decremented,
     * never below zero, when that request fails.
     */
    private int pageIndex = 0;

    private IUserLogic userLogic;

    private RadioGroup radio_group;
    private TextView totalIncome;
    private TextView default_text;
    private PullToRefreshListView mPullToRefreshListView;
    private UserIncomeListAdapter adapter;
    /**
     * The same list is handed to the adapter in bindAdapter, so rows change by editing this list
     * and then calling notifyDataSetChanged.
     */
    private List<IncomeListItem> mDatas;
    private PinnedHeaderListView user_income_listview;
    private SelectEditText selectText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_income_list);
        // initView creates mDatas and user_income_listview, and bindAdapter needs both, so this
        // order must stay.
        initView();
        initListener();
        bindAdapter();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadingDialog.setMessage(mContext.getString(R.string.system_load_message));
        loadingDialog.show();
        //累积总额
        userLogic.loadUserTotalIncome("1", orderType);
        //列表信息
        userLogic.loadUserIncomeList(0, orderType);
    }

    /**
     * 初始化变量
     */
    private void initView() {
        //选择按钮
        radio_group = (RadioGroup) findViewById(R.id.user_income_radio_group);
        //list数据
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.user_income_listview);
        default_text = (TextView) findViewById(R.id.user_income_default_textview);
        mDatas = new ArrayList<>();
        //初始累积收入
        totalIncome = (TextView) findViewById(R.id.user_income_totalIncome);
        selectText = (SelectEditText) findViewById(R.id.selectText);
        selectText.setVisibility(View.VISIBLE);
        selectText.setChangeRectangerListener(listener);
        // The label order matches the position mapping in currentItem: 0 to IXI, 1 to REPAIR, 2 to
        // WARRANTY.
        String data[] = new String[]{"清洗", "维修", "延保"};
        selectText.setData(data);
        initListView();
        // A zero total is shown until the first total reply arrives.
        showTotalIncome("0");
        setTitleName(R.string.user_income_title_text);
        setTitleBack();
    }

    /**
     * 初始化
     */
    private void initListView() {
        // Pull-down is off and only scroll loading is on, so the list grows only through
        // onPullUpToRefresh, and the pull-down callback is left empty.
        mPullToRefreshListView.setPullRefreshEnabled(false);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        mPullToRefreshListView.setVisibility(View.GONE);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                userLogic.loadUserIncomeList(pageIndex, orderType);
            }
        });
        default_text.setVisibility(View.VISIBLE);
        user_income_listview = (PinnedHeaderListView) mPullToRefreshListView.getRefreshableView();//list view
        // The header is inflated against the list so that it gets layout params, but it is not
        // attached (false); setPinnedHeader takes it from there.
        View headerView = getLayoutInflater().inflate(R.layout.user_income_time_content, user_income_listview, false);
        user_income_listview.setPinnedHeader(headerView);
    }

    /**
     * 初始化适配器
     */
    private void bindAdapter() {
        adapter = new UserIncomeListAdapter(this, mDatas);
        user_income_listview.setAdapter(adapter);
        // The same adapter also receives the list's scroll callbacks.
        user_income_listview.setMyScrollListener(adapter);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        radio_group.setOnCheckedChangeListener(check);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // loadData sends two requests, so the first reply to arrive closes the dialog while the
        // other may still be pending.
        hideLoadingDialog();
        switch (msg.what) {
            //累积收益到账信息
            case UserMessageType.USER_TOTAL_INCOME_END:
                DynaCommonResult totalResult = (DynaCommonResult) msg.obj;
                if (totalResult.retcode != 0) {
                    showToast(totalResult.msg);
                    return;
                }
                ResultItem totalData = totalResult.data;
                // A null data item ends handling and leaves the shown total unchanged.
                if (totalData == null) return;
                // The amounts sit one level deeper, under the key "data" inside the result's data
                // item.
                ResultItem dataItem = (ResultItem) totalData.get("data");
                //累积收益
                String incomeTotal = dataItem.getString("gross_income_total");//收益汇总
                String incomeGoTotal = dataItem.getString("income_total");//收益到账汇总
                String rewardTotal = dataItem.getString("reward_total");//奖励到账汇总

                // Only gross_income_total is shown on screen.
                showTotalIncome(incomeTotal);
                break;
            //用户列表信息
            case UserMessageType.USER_INCOME_LIST_END:
                UserIncomeListResult listResult = (UserIncomeListResult) msg.obj;
                switch (listResult.retcode) {
                    case 0://返回成功
                        // pageIndex zero means this reply is a first page for a fresh load or a
                        // new type, so the old rows are dropped before the new ones are added.
                        if (pageIndex == 0) {
                            mDatas.clear();
                        }
                        boolean hasMoreData = false;
                        List<IncomeListItem> incomeList = listResult.incomeDetailList;
                        // hasMoreData depends only on whether the list is non-null.
                        if (incomeList != null) {
                            hasMoreData = true;
                            mDatas.addAll(incomeList);
                        }
                        adapter.notifyDataSetChanged();
                        //完成刷新
                        default_text.setVisibility(View.GONE);
                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.onPullDownRefreshComplete();
                        mPullToRefreshListView.onPullUpRefreshComplete();
                        mPullToRefreshListView.setHasMoreData(hasMoreData);
                        break;
                    default:
                        //返回失败
                        showToast(listResult.msg);
                        // The scroll load ends, and the failed page is asked for again on the next
                        // scroll.
                        mPullToRefreshListView.onPullUpRefreshComplete();
                        if (pageIndex > 0) pageIndex--;
                        break;
                }
                break;
            //发送累积收益请求异常
            case UserMessageType.USER_TOTAL_INCOME_ERROR:
                // A failed total request leaves the previous total on screen.
                showToast(R.string.server_error_tip);
                break;
            //发送收益列表请求异常
            case UserMessageType.USER_INCOME_LIST_ERROR:
                showToast(R.string.server_error_tip);
                mPullToRefreshListView.onPullUpRefreshComplete();
                if (pageIndex > 0) pageIndex--;
                break;
        }
    }

    /**
     * 累积收益显示
     */
    private void showTotalIncome(String gross_income_total) {
        // The money-symbol resource is put before the value as formatted by
        // StringUtils.getCashNumber; the call with "0" in initView fills the header this way
        // before any reply.
        String totalIncomeTop = getString(R.string.money_symbol) + StringUtils.getCashNumber(gross_income_total);
        totalIncome.setText(totalIncomeTop);
    }

    /**
     * 选择变化事件
     */
    private SelectEditText.ChangeRectangerListener listener = new SelectEditText.ChangeRectangerListener() {

        @Override
        public void changeRectanger(String text, View view) {
        }

        @Override
        public void currentItem(int position, View view) {
            // Any position other than 0 or 1 maps to WARRANTY.
            orderType = position == 0 ? "IXI" : (position == 1 ? "REPAIR" : "WARRANTY");
            // The reset comes before loadData so that the first-page reply clears mDatas instead
            // of appending to the old type's rows.
            pageIndex = 0;
            loadData();
        }
    };

    private RadioGroup.OnCheckedChangeListener check = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the total is reloaded here, with each button id sending its own period, "1"
            // through "4"; the list and pageIndex are left as they are.
            loadingDialog.show();
            switch (checkedId) {
                case R.id.user_income_radio_btn_today:
                    userLogic.loadUserTotalIncome("1", orderType);
                    break;
                case R.id.user_income_radio_btn_month:
                    userLogic.loadUserTotalIncome("2", orderType);
                    break;
                case R.id.user_income_radio_btn_quarter:
                    userLogic.loadUserTotalIncome("3", orderType);
                    break;
                case R.id.user_income_radio_btn_year:
                    userLogic.loadUserTotalIncome("4", orderType);
                    break;
            }
        }
    };

    @Override
    protected void initLogics() {
        userLogic = new UserLogic(mContext);
    }

}
