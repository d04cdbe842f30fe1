/*
 * Shows a paged knowledge list with a tag panel and a search bar. Loaded pages are appended both
 * to datas, which the adapter displays, and to tempDatas, which keeps every loaded item. Search
 * only rewrites datas, either by filtering tempDatas locally on typed text or by replacing it with
 * a server search started from a tag. Leaving search copies tempDatas back into datas and turns
 * paging back on. Requests go through knowledgeLogic, and their answers arrive as messages in
 * handleStateMessage, which branches on the message type.
 */
package com.pelmedex.offline.ui.knowledge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.knowledge.data.KnowledgeGetListResult;
import com.pelmedex.offline.bean.knowledge.KnowledgeItem;
import com.pelmedex.offline.logic.knowledge.IKnowledgeLogic;
import com.pelmedex.offline.logic.knowledge.KnowledgeLogic;
import com.pelmedex.offline.ui.adapter.KnowledgeLibraryAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.LableLinearLayout;
import com.pelmedex.offline.ui.view.SearchBarWidget;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.pelmedex.offline.user.UserContext;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends BasicActivity implements SearchBarWidget.onSearchListener, SearchBarWidget.OnBtnSearchCancelListener {

    private SearchBarWidget mSearchBarWidget;//搜索条
    private LableLinearLayout container = null;//标签面板

    private RelativeLayout activity_title_layout;//主面板

    private PullToRefreshListView mPullToRefreshListView;//刷新面板

    private ListView knowledge_listview;//内容面板

    private KnowledgeLibraryAdapter adapter;//知识库适配器
    /**
     * Page last requested; an answer for page zero clears both lists, while answers for later
     * pages append.
     */
    private int pageIndex = 0;
    private TextView tvNoData;

    /**
     * The same list object the adapter was built with, so it is changed in place and never
     * reassigned.
     */
    private List<KnowledgeItem> datas;//除标签内容外的数据列表
    private List<KnowledgeItem> tempDatas;//除标签内容外的缓存数据列表

    private List<String> tags;// 标签内容缓存列表

    private IKnowledgeLogic knowledgeLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the setup below, since later steps such as loadData read mContext.
        mContext = this;
        setContentView(R.layout.activity_knowledge);
        UserContext.initContext(this);
        // Order matters: initView creates the lists and the inner list view that bindAdapter
        // needs, and the adapter must exist before loadData's answers call notifyDataSetChanged.
        initView();
        initListener();
        bindAdapter();

        loadData();
    }



    /**
     * A hidden title layout marks the search state, since onStartSearch hides it and cancelSearch
     * shows it again; back then leaves search instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        //当处于搜索状态时的处理方式
        if (activity_title_layout.getVisibility() == View.GONE) {
            //退出搜索状态
            mSearchBarWidget.setSearchBarState(1);
            cancelSearch();
        } else {
            finish();
        }

    }


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            //通过标签分类搜索信息列表成功
            case IKnowledgeLogic.KNOWLEDGE_SEARCH_SUCCESS:
                KnowledgeGetListResult result = (KnowledgeGetListResult) msg.obj;
                if (result.retcode == 0) {
                    // A tag search replaces only datas and leaves tempDatas intact, so
                    // cancelSearch can restore the browsed list; a null item list shows an empty
                    // result.
                    datas.clear();
                    if (result.knowledgeItems != null) {
                        datas.addAll(result.knowledgeItems);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.msg);
                }
                break;
            //通过标签分类搜索信息列表失败
            case IKnowledgeLogic.KNOWLEDGE_SEARCH_FAILED:
                showToast(R.string.search_request_err);
                break;
            //知识库列表加载成功
            case IKnowledgeLogic.KNOWLEDGE_GETLIST_SUCCESS:
                KnowledgeGetListResult listResult = (KnowledgeGetListResult) msg.obj;
                if (listResult.retcode == 0) {
                    //设置刷新参数
                    boolean hasMoreData = false;
                    // pageIndex is read when the answer arrives, so page zero, whether from
                    // start-up or pull-down, drops everything cached before appending.
                    if (pageIndex == 0) {
                        datas.clear();
                        tempDatas.clear();
                    }
                    if (listResult.knowledgeItems != null) {
                        // Any non-null item list, even an empty one, keeps scroll loading enabled;
                        // only a null list stops it.
                        hasMoreData = true;
                        datas.addAll(listResult.knowledgeItems);
                        tempDatas.addAll(listResult.knowledgeItems);
                    }
                    adapter.notifyDataSetChanged();
                    tvNoData.setVisibility(View.GONE);
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    mPullToRefreshListView.setHasMoreData(hasMoreData);
                } else {
                    showToast(listResult.msg);
                }
                break;

            //知识库列表加载失败
            case IKnowledgeLogic.KNOWLEDGE_GETLIST_FAILED:
                showToast(R.string.system_data_error_message);
                break;
            //标签列表加载成功
            case IKnowledgeLogic.KNOWLEDGE_LABLE_SUCCESS:
                KnowledgeGetListResult lableResult = (KnowledgeGetListResult) msg.obj;
                if (lableResult.retcode == 0) {
                    // The cached tag list is replaced by the server's list and handed to the
                    // panel.
                    tags = lableResult.tags;
                    container.loadLableData(tags);
                } else {
                    showToast(lableResult.msg);
                }
                break;
            //标签列表加载失败
            case IKnowledgeLogic.KNOWLEDGE_LABLE_FAILED:
                showToast(R.string.lable_request_err);
                break;

        }
    }

    @Override
    protected void initLogics() {

        knowledgeLogic = new KnowledgeLogic(mContext);
    }

    private void initView() {
        mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar_widget);
        container = (LableLinearLayout) findViewById(R.id.data_linear_content);
        activity_title_layout = (RelativeLayout) findViewById(R.id.activity_title_layout);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.knowledge_listview);
        tvNoData = (TextView) findViewById(R.id.tv_no_data_msg);
        setTitleName(R.string.knowledge_title_text);
        setTitleBack();
        initAttr();
    }



    private void initAttr() {
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        // Hidden until the first successful list answer makes it visible.
        mPullToRefreshListView.setVisibility(View.GONE);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                knowledgeLogic.loadKnowledge(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                knowledgeLogic.loadKnowledge(pageIndex);
            }

        });
        knowledge_listview = mPullToRefreshListView.getRefreshableView();

        // The lists are created here, inside initView, so they exist before bindAdapter passes
        // datas to the adapter.
        datas = new ArrayList<>();
        tempDatas = new ArrayList<>();
        tags = new ArrayList<>();
    }

    private void bindAdapter() {
        adapter = new KnowledgeLibraryAdapter(this, datas);
        knowledge_listview.setAdapter(adapter);
    }

    /**
     * 初始化刷新列表数据
     */
    private void loadData() {
        loadingDialog.setMessage(mContext.getString(R.string.system_load_message));
        loadingDialog.show();
        // Tags and the first page are requested together; their answers can arrive in either
        // order, since each has its own message type.
        knowledgeLogic.loadLable();
        pageIndex = 0;
        knowledgeLogic.loadKnowledge(pageIndex);
    }

    /**
     * 初始化所有的监听事件
     */
    private void initListener() {


        //设置搜索框搜索监听
        mSearchBarWidget.setOnSearchListener(this);
        //搜索框取消按钮的监听
        mSearchBarWidget.setOnBtnSearchCancelListener(this);

        // 标签的监听
        container.setOnLableClickListener(new LableLinearLayout.OnLableClickListener() {
            @Override
            public void lableClick(View v, int id, String lable) {
                //当点击标签的时候，搜索框进入搜索状态，标签中的内容显示到搜索框中，并且自动进行搜索
                mSearchBarWidget.inSearch();
                mSearchBarWidget.setSearchEditText(lable);
                // The tag's results come from a server search, answered in the
                // KNOWLEDGE_SEARCH_SUCCESS branch.
                knowledgeLogic.searchKnowledge(lable);
            }
        });

        //知识库的ListView条目点击监听
        knowledge_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 点击搜索软键盘的时候时间的监听接口
     */
    @Override
    public void onSearchChange(String search) {
        searchText(search);
    }

    /**
     * 当前处于搜索状态的处理方式：
     * 当输入框中的内容改变的时候则自动进行本地数据过滤，使得适配器的数据显示最新的数据，所以添加此方法
     */
    private void searchText(String text) {
        // Filters only what has already been loaded into tempDatas and sends no request; empty
        // text leaves the list empty, and text "ab" matches a main title "Abc" by case-insensitive
        // containment.
        datas.clear();
        if (!TextUtils.isEmpty(text)) {
            for (int i = 0; i < tempDatas.size(); i++) {
                if (isEquals(text, i)) {
                    datas.add(tempDatas.get(i));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据主副标题是否存在过滤的字符串
     *
     * @param search 过滤的字符串
     * @param pos    List的角标
     * @return 如果主副标题存在字符串则返回true
     */
    @SuppressLint("DefaultLocale")
    private boolean isEquals(String search, int pos) {
        //将字符串转化为相同的大小写的对比
        String mainTitle = tempDatas.get(pos).getMainTitle().toLowerCase();
        // Both titles must be non-null, since they are lowercased directly; lowercasing uses the
        // default locale, which the lint suppression above allows.
        String subTitle = tempDatas.get(pos).getSubTitle().toLowerCase();
        String key = search.toLowerCase();
        return mainTitle.contains(key) || subTitle.contains(key);
    }

    /**
     * 搜索框进入搜索状态
     */
    @Override
    public void onStartSearch() {
        //当处于搜索状态的时候隐藏标题title和标签面板
        activity_title_layout.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        //进入搜索状态时清空列表并关闭下拉刷新
        datas.clear();
        adapter.notifyDataSetChanged();
        // Paging is switched off while searching, because a page answer would append to datas and
        // mix loaded pages into the filtered results.
        mPullToRefreshListView.setPullRefreshEnabled(false);
        //当在知识库首页的底部加载的时候如果搜索内容则不显示加载更多的状态
        mPullToRefreshListView.setScrollLoadEnabled(false);
        mPullToRefreshListView.setVisibility(View.VISIBLE);

    }


    /**
     * 搜索框退出搜索状态，点击搜索取消按钮
     */
    @Override
    public void onSearchCancelClick(View view) {
        cancelSearch();
    }

    /**
     * Shared by the cancel button and the back key; it restores the same pull settings that
     * initAttr set.
     */
    private void cancelSearch() {
        activity_title_layout.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        //当从知识库的搜索页面回到知识库的主页面的状态设置
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        // This restores the full list, because searching left datas holding only the matches.
        datas.clear();
        datas.addAll(tempDatas);
        adapter.notifyDataSetChanged();
    }

}
