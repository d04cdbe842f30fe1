/*
 * Shows the signed-in user's appraisal list as a pull-to-refresh list that loads further pages on
 * scroll. onCreate builds the views, attaches the adapter and asks for page zero. Pull-down
 * reloads from page zero, and scrolling to the end asks for the next page. Replies come back
 * through handleStateMessage, which clears the adapter for a first page, appends rows and tells
 * the list whether more pages exist. The list stays hidden behind a default text until the first
 * successful reply.
 */
package com.pelmedex.offline.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.user.data.UserAppraiseListResult;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.adapter.UserAppraiseListAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.pelmedex.offline.user.UserContext;

/**
 * 用戶評論列表
 */
public class UserAppraiseListActivity extends BasicActivity {

    /**
     * Zero marks the first page. loadData resets it to zero, pull-up increments it and a failed
     * reply takes the increment back. A successful reply clears the adapter only while it is zero.
     */
    private int pageIndex = 0;

    private IUserLogic userLogic;
    private UserAppraiseListAdapter adapter;

    private TextView appraise_default_text;
    private ListView user_appraise_listview;
    private PullToRefreshListView mPullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserContext.initContext(this);
        setContentView(R.layout.activity_user_appraise_list);
        // initView must run before initAdapter, because initAttr is where user_appraise_listview
        // is taken from the pull-to-refresh wrapper; reversed, setAdapter would be called on a
        // null field.
        initView();
        initAdapter();
        loadData(true);
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.user_appraise_listview);
        appraise_default_text = (TextView) findViewById(R.id.user_appraise_default_textview);
        setTitleName(R.string.user_appraise_list_title);
        setTitleBack();
        initAttr();
    }

    private void initAttr() {
        // Pull-down refresh and scroll-to-end loading are both on while pull-up loading is off, so
        // onPullUpToRefresh is reached through scroll loading.
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        mPullToRefreshListView.setVisibility(View.GONE);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page zero without the loading dialog, and the reply then
                // clears the adapter because pageIndex is back at zero.
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page number advances before the request is sent; if pageIndex 2 fails,
                // handleStateMessage returns it to 1, so the next scroll asks for 2 again.
                pageIndex++;
                userLogic.loadUserAppraiseList(pageIndex);
            }
        });
        appraise_default_text.setVisibility(View.VISIBLE);
        user_appraise_listview = mPullToRefreshListView.getRefreshableView();//list view
    }

    /**
     * 加載數據
     */
    private void loadData(boolean isShowDialog) {
        // Only the first load from onCreate passes true, so later reloads run without the dialog.
        if (isShowDialog) loadingDialog.show();
        pageIndex = 0;
        userLogic.loadUserAppraiseList(pageIndex);
    }

    /**
     * 初始化适配器mAdapter
     */
    private void initAdapter() {
        adapter = new UserAppraiseListAdapter(this);
        user_appraise_listview.setAdapter(adapter);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            //评论列表信息
            case UserMessageType.USER_APPRAISELIST_END:
                UserAppraiseListResult appraiseResult = (UserAppraiseListResult) msg.obj;
                switch (appraiseResult.retcode) {
                    case 0://返回成功
                        if (pageIndex == 0) {
                            adapter.clearAllData();
                        }
                        boolean hasMoreData = false;
                        // hasMoreData stays false for a null or empty page, so an empty page 3
                        // switches off further scroll loading.
                        if (appraiseResult.appraiseList != null && appraiseResult.appraiseList.size() > 0) {
                            hasMoreData = true;
                            adapter.addData(appraiseResult.appraiseList);
                            adapter.notifyDataSetChanged();
                        }
                        //完成刷新
                        appraise_default_text.setVisibility(View.GONE);
                        // Both refresh states are ended on each successful reply, since either a
                        // pull-down or a scroll load may have sent the request.
                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.onPullDownRefreshComplete();
                        mPullToRefreshListView.onPullUpRefreshComplete();
                        mPullToRefreshListView.setHasMoreData(hasMoreData);
                        break;
                    default:
                        //返回失败
                        showToast(appraiseResult.msg);
                        // The refresh ends, and a failed next page is asked for again on the next
                        // scroll.
                        mPullToRefreshListView.onPullDownRefreshComplete();
                        mPullToRefreshListView.onPullUpRefreshComplete();
                        if (pageIndex > 0) pageIndex--;
                        break;
                }
                break;
            //发送数据请求异常
            case UserMessageType.USER_APPRAISELIST_ERROR:
                // A request error is handled like a non-zero retcode, with a fixed message in
                // place of the server's.
                showToast(R.string.system_data_error_message);
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                if (pageIndex > 0) pageIndex--;
                break;
        }
    }

    @Override
    protected void initLogics() {
        userLogic = new UserLogic(mContext);
    }

}
