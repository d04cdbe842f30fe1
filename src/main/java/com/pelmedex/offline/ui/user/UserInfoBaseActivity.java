/*
 * Shows a technician's income screen: a total for a chosen period, a paged income list for one
 * order type, profile figures, and the app-version line. onCreate looks up views, sets listeners
 * and the adapter, then loadData requests the total and the first page of the list. onResume
 * refreshes the profile on every resume. Replies come back through handleStateMessage, which fills
 * mDatas, the total label and UserContext, then redraws. orderType and pageIndex are shared by the
 * type selector, the period radio group and the scroll loader, so every request uses the current
 * type.
 */
package com.pelmedex.offline.ui.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.user.data.UserIncomeListResult;
import com.pelmedex.offline.bean.user.IncomeListItem;
import com.pelmedex.offline.bean.user.VersionInfo;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.adapter.UserIncomeListAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.update.UpdateManager;
import com.pelmedex.offline.ui.view.SelectEditText;
import com.pelmedex.offline.ui.view.pull.PinnedHeaderListView;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class UserInfoBaseActivity extends BasicActivity {
	
	/**
	 * Wraps mDatas itself, so changes to mDatas appear once notifyDataSetChanged is called.
	 */
	private UserIncomeListAdapter adapter ; 
	
	private LinearLayout user_ratingbar_layout , versionLinearLayout ;
	
	private TextView user_ratingbar , user_server ,  user_award , user_total ;
	
	private PinnedHeaderListView user_income_listview ;
	private PullToRefreshListView mPullToRefreshListView ; 
	private TextView default_text ; 
    
	private RadioGroup radio_group ; 
	private IUserLogic userLogic ;
	/**
	 * Backing list shared with the adapter; a successful page 0 reply clears it, and later pages
	 * are appended.
	 */
	private List<IncomeListItem> mDatas ;  
	  private TextView totalIncome ; 

	private SelectEditText selectText ; 
	private Context mContext ; 
	/**
	 * True only until the first onResume, which alone shows the loading dialog for the profile
	 * query.
	 */
	private boolean isFirst = true ; 
	/**订单类型 : */
    private String orderType = "IXI" ; 
    /**
     * Zero-based page of the income list most recently requested; reset to 0 when the order type
     * changes.
     */
    private int pageIndex = 0 ; 
    private TextView tvHasUpdate ;     
    private TextView txtViUpdateVersionValue ; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this ; 
		setContentView(R.layout.activity_user_info_base);
		// initView must run before initListener, initViewVlaue and bindAdapter, since they use the
		// views it looks up; bindAdapter also needs user_income_listview, which initListView sets.
		initView();
		initListener();
		initViewVlaue();
		bindAdapter();
		loadData() ; 
		new CommonLogic(mContext).getAppVersion();
	}
	
	/**
	 * Asks for today's total with code "1" (the same code the today radio button sends) and for
	 * page 0 of the list, both for the current orderType.
	 */
	private void loadData(){
		loadingDialog.setMessage(mContext.getString(R.string.system_load_message));
		loadingDialog.show() ; 
		userLogic.loadUserTotalIncome("1", orderType);  //默认今天
		userLogic.loadUserIncomeList(0, orderType);
	}
	
	private void initView() {
		user_ratingbar = (TextView) findViewById(R.id.user_ratingbar); 
		user_server = (TextView) findViewById(R.id.user_server); 
		user_award = (TextView) findViewById(R.id.user_award); 
		user_total = (TextView) findViewById(R.id.user_total); 
		user_ratingbar_layout = (LinearLayout) findViewById(R.id.user_ratingbar_layout);
		radio_group = (RadioGroup) findViewById(R.id.user_income_radio_group);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.user_income_listview);
		default_text = (TextView) findViewById(R.id.user_income_default_textview) ;
		// Created here so that it exists before bindAdapter hands it to the adapter.
		mDatas = new ArrayList<IncomeListItem>() ; 
		totalIncome = (TextView) findViewById(R.id.user_income_totalIncome);
		txtViUpdateVersionValue = (TextView) findViewById(R.id.user_version_value);
		selectText = (SelectEditText) findViewById(R.id.selectText) ; 
		selectText.setVisibility(View.VISIBLE);
		selectText.setChangeRectangerListener(listener);
		// Positions 0, 1 and 2 of these labels map to orderType in listener.currentItem.
		selectText.setData(new String[]{"清洗", "维修" ,"延保"});
		// Must run after mPullToRefreshListView and default_text are found, since it configures
		// both.
		initListView() ; 
		setTitleName(R.string.user_txtViMyIncome);
		setTitleBack();
	}
	private void bindAdapter(){
		adapter = new UserIncomeListAdapter(this , mDatas) ; 
		user_income_listview.setAdapter(adapter);
		user_income_listview.setMyScrollListener(adapter);
	}
		private void initListView() {
		// Only scroll-to-end loading is on and both pull gestures are off, so onPullUpToRefresh is
		// how later pages load.
		mPullToRefreshListView.setPullRefreshEnabled(false);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		// The list stays hidden, with default_text shown, until a list reply succeeds.
		mPullToRefreshListView.setVisibility(View.GONE);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page index advances before the request. A failed reply takes it back.
				pageIndex++;
				userLogic.loadUserIncomeList(pageIndex, orderType);
			}

		});
		default_text.setVisibility(View.VISIBLE);
		// The inner list view gets the pinned header here; bindAdapter later sets its adapter and
		// scroll listener.
		user_income_listview = (PinnedHeaderListView) mPullToRefreshListView.getRefreshableView();
		View headerView = getLayoutInflater().inflate(R.layout.user_income_time_content, user_income_listview,false);
		user_income_listview.setPinnedHeader(headerView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume shows the loading dialog for the profile query; later resumes refresh
		// it without the dialog.
		if(isFirst){
			
		queryUserInfo(true);
		isFirst = false ; 
		}else{
			queryUserInfo(false);
		}
	}
	 
   private void  initViewVlaue(){
	   // Copies cached profile values from UserContext into the header; it runs again after a
	   // profile reply updates UserContext. Appending "" turns the int values into text.
	   user_total.setText(getString(R.string.user_income_money_text,UserContext.getMyIncome())); 
	   user_server.setText(UserContext.getServiceNum()+"");
	   user_award.setText(UserContext.getAward());
	   user_ratingbar.setText(UserContext.getGrade()+"");
   }
		private void initListener(){
			user_ratingbar_layout.setOnClickListener(click);
			txtViUpdateVersionValue.setOnClickListener(click);
			radio_group.setOnCheckedChangeListener(check);
		}
		
		private SelectEditText.ChangeRectangerListener listener = new SelectEditText.ChangeRectangerListener() {

			@Override
			public void currentItem(int currentItem, View common_view) {
				//0. 清洗 ， 1. 维修 ， 2. 延保
				orderType = currentItem == 0 ? "IXI" : currentItem ==1 ?"REPAIR" : "WARRANTY" ; 
				// Restarting at page 0 makes the next list reply clear mDatas; loadData then asks
				// for today's total whatever period button is checked.
				pageIndex = 0 ; 
				loadData();
			}

			@Override
			public void changeRectanger(String value, View common_view) {
			}
		};  

		private View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.user_ratingbar_layout://技师评分
					UIHelper.forwardTargetActivity(mContext, UserAppraiseListActivity.class,null, false);  
					break;
				case R.id.user_version_value://有更新版时提示更新
					// The tag holds a VersionInfo only after setHasUpdate case 1, so otherwise
					// this click does nothing.
					if (v.getTag() instanceof VersionInfo) {
						UpdateManager.checkUpdate(mContext, (VersionInfo) v.getTag());
					}
					break;
				default:
					break;
				}
			}
		};
		
		private RadioGroup.OnCheckedChangeListener check = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each period button maps to a code from "1" (today) to "4" (year), sent with the
				// current orderType; the list itself is not reloaded.
				loadingDialog.show() ; 
				switch (checkedId) {
				case R.id.user_income_radio_btn_today:// 今天
					userLogic.loadUserTotalIncome("1", orderType);
					break;
				case R.id.user_income_radio_btn_month: // 本月
					userLogic.loadUserTotalIncome("2", orderType);
					break;
				case R.id.user_income_radio_btn_quarter: // 本季
					userLogic.loadUserTotalIncome("3", orderType);
					break;
				case R.id.user_income_radio_btn_year: // 本年
					userLogic.loadUserTotalIncome("4", orderType);
					break;
				default:
					break;
				}
			}
		};
		//网络请求结果数据处理
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMessageType.USER_TOTAL_INCOME_END://收入总额
			DynaCommonResult totalResult = (DynaCommonResult) msg.obj;
			// A retcode of 0 means success; the total comes from "gross_income_total" in the
			// "data" item.
			if(totalResult.retcode == 0){
				showTotalIncome(((ResultItem) totalResult.data.get("data")).getString("gross_income_total"));
			}else {
				showToast(totalResult.msg);
			}
			break;
		case UserMessageType.USER_TOTAL_INCOME_ERROR:
			showToast(R.string.server_error_tip);
			break;
		case UserMessageType.USER_INCOME_LIST_END:{//收入列表
			UserIncomeListResult result = (UserIncomeListResult) msg
					.obj;
			// On failure this returns early, so the list stays hidden (or keeps its old items); the
			// scroll load ends and the failed page is asked for again on the next scroll.
			if (result.retcode != 0) {
				showToast(result.msg);
				mPullToRefreshListView.onPullUpRefreshComplete();
				if (pageIndex > 0) pageIndex--;
				return;
			}
			// A successful page 0 reply replaces the list, and later pages append to it.
			if (pageIndex == 0) {
				mDatas.clear();
			}
			boolean hasMore = false;
			List<IncomeListItem> incomeList = result.incomeDetailList ;  
			// hasMore is true whenever the reply carries a list, even an empty one; only a null
			// list tells the view there is no more data.
			if (incomeList != null) {
				hasMore = true;
				mDatas.addAll(incomeList);
			}
			adapter.notifyDataSetChanged();
			default_text.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
			mPullToRefreshListView.setHasMoreData(hasMore);
		}
			break;
		// A transport failure rolls pageIndex back just as a failed reply does, so the same page
		// is requested on the next scroll.
		case UserMessageType.USER_INCOME_LIST_ERROR:
			showToast(R.string.server_error_tip);
			mPullToRefreshListView.onPullUpRefreshComplete();
			if (pageIndex > 0) pageIndex--;
			break;
		case UserMessageType.USER_INFO_BASE_END://个人信息
		    DynaCommonResult infoResult = (DynaCommonResult) msg.obj ;
			// On success, fields from "data" and its nested "worker_info" are cached in
			// UserContext and the header is redrawn from there; a non-zero retcode changes nothing
			// here.
			if(infoResult.retcode == 0){ 
				ResultItem userInfoData = (ResultItem) infoResult.data.get("data");
				UserContext.setMyIncome(userInfoData.getString("income_total_by_day")); 
				ResultItem workerInfo = (ResultItem)userInfoData.get("worker_info") ; 
				UserContext.setUserId(workerInfo.getString("id")); 
				UserContext.setuMengToken(workerInfo.getString("device_token"));
				UserContext.setGender(workerInfo.getInt("gender"));
				UserContext.setWorkerNum(workerInfo.getString("worker_no"));
				UserContext.setUserName(workerInfo.getString("name"));
				UserContext.setAvatar(workerInfo.getString("head_image_url")); 
				UserContext.setRegion(workerInfo.getString("district")); 
				UserContext.setMobile( workerInfo.getString("mobile"));
				UserContext.setBirthday(workerInfo.getString("birthday"));
				UserContext.setJobYear(workerInfo.getInt("service_years"));
				UserContext.setServiceNum(workerInfo.getInt("service_orders"));
				UserContext.setAward( workerInfo.getString("reward_rate"));
				UserContext.setGrade(workerInfo.getInt("appraise_stars")); 
				UserContext.setAhWorkerId(workerInfo.getString("ah_worker_id")) ; 
				initViewVlaue() ; 
			}
			break;
		}
	}

    private void showTotalIncome(String value){
    	// Puts the money-symbol string in front of the value formatted by
    	// StringUtils.getCashNumber.
    	totalIncome.setText(new StringBuilder(getString(R.string.money_symbol)).append(StringUtils.getCashNumber(value)).toString()) ; 
    };
    
    
	/**
	 * State 0 means up to date and state 1 means an update exists; other values change nothing.
	 * State 1 stores versionInfo as the tag that the click listener reads and turns the text red.
	 */
	public void setHasUpdate(int updateState , VersionInfo versionInfo) {
		switch (updateState) {
		case 0:// 无更新版本
			// Clearing the tag makes a click on the version line do nothing.
			txtViUpdateVersionValue.setTag(null);
			txtViUpdateVersionValue.setText("当前版本"+ UpdateManager.getVersionName(mContext) + "，已是最新版");
			break;

		case 1:// 有更新版本
			txtViUpdateVersionValue.setTag(versionInfo);
				txtViUpdateVersionValue.setText("当前版本"+ UpdateManager.getVersionName(mContext)+ "，有更新版");
				txtViUpdateVersionValue.setTextColor(Color.RED);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询个人信息
	 **/
	public void queryUserInfo(boolean isOn) {
		// isOn only decides whether the loading dialog shows; the request is made either way.
		if(isOn){
			loadingDialog.setMessage(mContext.getString(R.string.system_load_message));
			loadingDialog.show() ; 
		}
		userLogic.loadUserInfo() ; 
	}
	
	@Override
	protected void initLogics() {
		// userLogic is built here, and loadData, the listeners and queryUserInfo all use it.
		userLogic = new UserLogic(mContext) ; 
	}

}
