/*
 * Shows the user's messages as a paged list with pull-down refresh and scroll loading. onCreate
 * and pull-down call queryList, which restarts at page zero, while the pull-up callback advances
 * one page. Replies arrive in handleStateMessage, which clears the adapter for page zero, appends
 * any items, switches between the list and the no-data text, and ends the refresh indicators.
 * pageIndex is the state shared between the request side and the reply side.
 */
package com.pelmedex.offline.ui.message;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.message.data.MessageGetListResult;
import com.pelmedex.offline.logic.message.IMsgLogic;
import com.pelmedex.offline.logic.message.MsgLogic;
import com.pelmedex.offline.ui.adapter.MyMessageAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;

/**
 * 我的消息列表
 */
public class MyMessageActivity extends BasicActivity {

    /**
     * Zero marks the first page. queryList resets it and scroll loading increments it. A
     * successful reply clears the adapter only while it is zero.
     */
    private int pageIndex = 0;

    private IMsgLogic msgLogic;
    /**
     * Built in initView from msgLogic, so initLogics must have set msgLogic before initView runs.
     */
    private MyMessageAdapter adapter;

    private TextView tvNoData;
    private ListView listView;
    private PullToRefreshListView mPullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initView();
        queryList(true);
    }

    private void initView() {
        setTitleName(R.string.my_message_title);
        setTitleBack();
        tvNoData = (TextView) findViewById(R.id.tv_no_data_msg);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_message_listview);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        // The list stays hidden until a successful reply brings rows; with none, the no-data text
        // shows instead.
        mPullToRefreshListView.setVisibility(View.GONE);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page zero without the loading dialog.
                queryList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before asking, so the reply sees a non-zero pageIndex and appends
                // instead of clearing; for example, from page 0 this requests page 1.
                pageIndex++;
                msgLogic.loadMsg(pageIndex);
            }
        });
        listView = mPullToRefreshListView.getRefreshableView();
        adapter = new MyMessageAdapter(mContext, msgLogic);
        listView.setAdapter(adapter);
    }

    /**
     * 重新加载第一页消息
     *
     * @param isShowDialog 是否显示加载框
     */
    public void queryList(boolean isShowDialog) {
        if (isShowDialog) {
            loadingDialog.setMessage(getString(R.string.system_load_message));
            loadingDialog.show();
        }
        pageIndex = 0;
        // Resetting to zero makes the reply clear the old rows before adding the new ones.
        msgLogic.loadMsg(pageIndex);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            //消息列表
            case IMsgLogic.MESSAGE_GETLIST_SUCCESS:
                MessageGetListResult result = (MessageGetListResult) msg.obj;
                if (result.retcode == 0) {
                    if (pageIndex == 0) {
                        adapter.clearData();
                    }
                    // A page with items counts as more data, even if it is the last one. An empty
                    // page, for example page 3 with no items, passes false to setHasMoreData.
                    boolean hasMoreData = false;
                    if (result.messageItems != null && result.messageItems.size() > 0) {
                        hasMoreData = true;
                        adapter.addData(result.messageItems);
                    }
                    adapter.notifyDataSetChanged();
                    // Checks the adapter's total rather than this page, so an empty page 2 still
                    // leaves the earlier rows shown.
                    if (adapter.getCount() > 0) {
                        tvNoData.setVisibility(View.GONE);
                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setVisibility(View.GONE);
                    }
                    // Both indicators are ended because the reply may answer either a pull-down or
                    // a page load.
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    mPullToRefreshListView.setHasMoreData(hasMoreData);
                } else {
                    showToast(result.msg);
                }
                break;
            case IMsgLogic.MESSAGE_GETLIST_FAILED:
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                showToast(R.string.system_data_error_message);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        msgLogic = new MsgLogic(mContext);
    }
}
