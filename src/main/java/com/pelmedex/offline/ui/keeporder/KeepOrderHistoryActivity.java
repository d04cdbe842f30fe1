/*
 * Shows a paged history list that reloads from page zero on every resume and on pull-down, and
 * asks for the next page when scrolling reaches the end. Each request goes through
 * keepOrderLogic.loadList, and the answer comes back later as a message to handleStateMessage.
 * That handler clears the adapter for page zero, appends the items and tells the pull view whether
 * more pages exist. pageIndex is shared between the request side and the answer side, so a failed
 * request steps it back to keep the next scroll on the same page.
 */
package com.pelmedex.offline.ui.keeporder;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.keeporder.data.KeepOrderGetListResult;
import com.pelmedex.offline.common.GlobalMessageType.KeepOrderType;
import com.pelmedex.offline.logic.keeporder.IKeepOrderLogic;
import com.pelmedex.offline.logic.keeporder.KeepOrderLogic;
import com.pelmedex.offline.ui.adapter.KeepOrderHistoryAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.pelmedex.offline.utils.UIHelper;

/**
 * 保单订阅历史记录
 */
public class KeepOrderHistoryActivity extends BasicActivity {
    private PullToRefreshListView pullView; // 拉动刷新
    private ListView listView;
    private KeepOrderHistoryAdapter keepOrderAdapter;//我的保单适配器
    private TextView tvDoData;
    /**
     * Page being requested, starting at zero; the reply handler reads it to decide between
     * replacing and appending, so it must still hold the requested page when the answer arrives.
     */
    private int pageIndex = 0;
    private boolean isFirst = true;// 首次请求数据时显示加载对话框，之后不再显示
    /**
     * Assigned only in initLogics, so that hook has to run before the first load in onResume.
     */
    private IKeepOrderLogic keepOrderLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_order_history);
        setTitleName(R.string.keep_order_history);
        bindView();
    }

    @Override
    protected void onResume() {
        // 加载数据
        pageIndex = 0;
        // Running on every resume means that returning to this screen always restarts from the
        // first page and replaces the list.
        loadingOrderHistoryList(pageIndex);
        super.onResume();
    }

    private void bindView() {
        // 给view对象绑定事件或设值
        pullView = (PullToRefreshListView) findViewById(R.id.keep_order_history_pull_view);
        pullView.setPullRefreshEnabled(true);
        pullView.setPullLoadEnabled(false);
        pullView.setScrollLoadEnabled(true);
        // The list stays hidden and the no-data message stays shown until the first successful
        // answer swaps them.
        pullView.setVisibility(View.GONE);
        pullView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        pageIndex = 0;
                        loadingOrderHistoryList(pageIndex);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Reached through scroll loading, since pull-up loading is disabled above;
                        // for example, after pages 0 and 1 this asks for page 2.
                        pageIndex++;
                        loadingOrderHistoryList(pageIndex);
                    }
                });
        listView = pullView.getRefreshableView();
        UIHelper.setListViewAttribute(listView);
        keepOrderAdapter = new KeepOrderHistoryAdapter(mContext);
        listView.setAdapter(keepOrderAdapter);
        tvDoData = (TextView) findViewById(R.id.tv_no_data_msg);
        tvDoData.setVisibility(View.VISIBLE);

        setTitleBack(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Hidden for every message type, not only for the two handled below.
        hideLoadingDialog();
        switch (msg.what) {
            // 加载我的订阅保单的历史记录列表
            case KeepOrderType.LOAD_KEEP_ORDER_LIST_END:
                KeepOrderGetListResult listResult = (KeepOrderGetListResult) msg.obj;
                if (listResult.retcode == 0) {
                    if (pageIndex == 0) keepOrderAdapter.clearAllData();//如果是第一页，清空数据
                    keepOrderAdapter.addData(listResult.listitems);
                    keepOrderAdapter.notifyDataSetChanged();
                    // More pages are assumed while a page brings any item; an empty or null page,
                    // such as page 3 returning nothing, turns scroll loading off.
                    boolean hasMoreData = false;
                    if (listResult.listitems != null && listResult.listitems.size() > 0) {
                        hasMoreData = true;
                    }
                    tvDoData.setVisibility(View.GONE);
                    pullView.setVisibility(View.VISIBLE);
                    // Both completions are called because the answer does not record whether a
                    // pull-down or a scroll started the request.
                    pullView.onPullDownRefreshComplete();
                    pullView.onPullUpRefreshComplete();
                    pullView.setHasMoreData(hasMoreData);
                } else {
                    showToast(listResult.msg);
                    // The refresh ends, and a failed next page is asked for again on the next
                    // scroll.
                    pullView.onPullDownRefreshComplete();
                    pullView.onPullUpRefreshComplete();
                    if (pageIndex > 0) pageIndex--;
                }
                break;
            // 加载我的订阅保单的历史记录列表记录异常
            case KeepOrderType.LOAD_KEEP_ORDER_LIST_ERROR:
                UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
                pullView.onPullDownRefreshComplete();
                pullView.onPullUpRefreshComplete();
                // As with a refused answer, the page counter is stepped back so the same page is
                // requested again; page zero stays at zero.
                if (pageIndex > 0) pageIndex--;
                break;
            default:
                break;
        }
    }

    /**
     * 加载
     */
    private void loadingOrderHistoryList(int mPageIndex) {
        // Only the first load of this activity instance shows the blocking dialog; later refreshes
        // rely on the pull view's own indicators.
        if (isFirst) {
            loadingDialog.show();
            isFirst = false;
        }
        keepOrderLogic.loadList(mPageIndex);
    }

    @Override
    protected void initLogics() {
        keepOrderLogic = new KeepOrderLogic(mContext);
    }
}
