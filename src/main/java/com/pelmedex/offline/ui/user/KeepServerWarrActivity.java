/*
 * Builds a list of extended-warranty keep items and passes it on for submission. onCreate either
 * loads an existing order's items through keepOrderLogic, whose reply arrives in
 * handleStateMessage, or starts an empty KeepOrderBean carrying the intent's orderId. New items
 * come back from KeepServerActivity through onActivityResult and are held in dataList, which is
 * copied wholesale into the adapter after each change. The save button bundles dataList into item
 * and opens KeepServerInfoActivity, whose result either closes this screen or hands back the
 * edited item.
 */
package com.pelmedex.offline.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.keeporder.data.KeepHistoryGetListResult;
import com.pelmedex.offline.bean.keeporder.KeepOrderBean;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.bean.user.WarrListItem;
import com.pelmedex.offline.common.GlobalMessageType.KeepOrderType;
import com.pelmedex.offline.common.GlobalMessageType.KeepServerType;
import com.pelmedex.offline.logic.keeporder.IKeepOrderLogic;
import com.pelmedex.offline.logic.keeporder.KeepOrderLogic;
import com.pelmedex.offline.logic.keepserver.IKeepServerLogic;
import com.pelmedex.offline.logic.keepserver.KeepServerLogic;
import com.pelmedex.offline.ui.adapter.KeepWarrAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class KeepServerWarrActivity extends BasicActivity {
	/**
	 * Request codes that onActivityResult uses to tell an added item, a submission round-trip and
	 * an edited item apart.
	 */
	private static final int ADDCODE = 1;

	private static final int SUBMIT_GREQUEST_CODE = 2;

	private static final int CHANGECODE = 3;

	private KeepWarrAdapter adapter;
	// 标题栏右侧的新增按钮
	private TextView tvWarrItem;

	private Button btnOk;

	private ListView lvWarr;

	/**
	 * Index in dataList of the entry being edited; a CHANGECODE result overwrites this slot.
	 */
	public int position;

	private View tvNoData;

	private KeepItem kItem;

	// 逻辑层
	private IKeepOrderLogic keepOrderLogic;

	// 数据层
	private KeepOrderBean bean;

	// 存储当前的数据
	public List<KeepItem> dataList = new ArrayList<KeepItem>();

	// 维修服务申请提交
	private IKeepServerLogic keepServerLogic;

	/**
	 * Payload sent to KeepServerInfoActivity; it is replaced by the loaded order or by the copy
	 * returned on cancel, so earlier fields survive a second save.
	 */
	private WarrListItem item;

	private String orderId;
	
	private View parentView;

	/**
	 * 活动界面刚创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activtiy_warraty_info, null);
		setContentView(parentView);
		setTitleBack();
		setTitleName(R.string.keep_text);
		
		bean = (KeepOrderBean) getIntent().getSerializableExtra("bean");
		orderId = getIntent().getStringExtra("orderId");
		initView();
		initLintener();
		setListViewAdapter();

		// An incoming bean means an existing order: its items are loaded and the add button is
		// hidden.
		if (bean != null) {
			// 获取保内申报信息
			initData();
			tvWarrItem.setVisibility(View.GONE);
		} else {
			// Without a bean, the save handler still reads bean.getOrderId(), so an empty bean is
			// created; the order id stays unset when the intent has none.
			bean = new KeepOrderBean();
			if(orderId != null){
				bean.setOrderId(orderId);
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The dialog is hidden in handleStateMessage when the reply arrives; keepOrderLogic must
		// already be set by initLogics.
		loadingDialog.setMessage(R.string.dialog_loading_tip);
		loadingDialog.show();
		// 申报信息加载
		keepOrderLogic.loadDetail(bean.getOrderId());
	}

	/**
	 * 初始化当前的listview
	 */
	private void setListViewAdapter() {
		adapter = new KeepWarrAdapter(mContext);
		// 设置lv的适配器
		lvWarr.setAdapter(adapter);
		// Called from onCreate while dataList is still empty, so the placeholder header is added;
		// later updates remove it once items exist.
		if (dataList.size() == 0) {
			tvNoData = getLayoutInflater().inflate(R.layout.item_no_data, null);
			lvWarr.addHeaderView(tvNoData);
		}
	}

	/**
	 * 点击事件的监听
	 */
	private void initLintener() {

		tvWarrItem.setOnClickListener(click);

		btnOk.setOnClickListener(click);
	}

	/**
	 * 初始化当前的控件
	 */
	private void initView() {
		item = new WarrListItem();
		tvWarrItem = (TextView) findViewById(R.id.activity_title_right);
		tvWarrItem.setVisibility(View.VISIBLE);
		tvWarrItem.setText(R.string.btn_add);
		lvWarr = (ListView) findViewById(R.id.lv_warr_info);
		btnOk = (Button) findViewById(R.id.btn_warr_ok);
		btnOk.setText(R.string.save);
	}

	/**
	 * 接受参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADDCODE:
			if (resultCode == RESULT_OK) {
				if (data != null) {

					// A returned item is appended, then the adapter is cleared and refilled from
					// the whole dataList rather than given only the new item.
					kItem = (KeepItem) data.getExtras().getSerializable("kItem");
					if (kItem != null) {
						dataList.add(kItem);
					}
					if (lvWarr.getHeaderViewsCount() != 0 && dataList.size() != 0) {
						lvWarr.removeHeaderView(tvNoData);
					}
					if (dataList.size() != 0) {
						adapter.clearAllData();
						adapter.addData(dataList);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case SUBMIT_GREQUEST_CODE:
			// 提交成功后关闭当前页面
			if (resultCode == RESULT_OK) {
				finish();
			} else /** 保内申报信息页面正常退出 */
			if (resultCode == RESULT_CANCELED && data != null) {
				// A cancelled submission returns its item, kept here so the next save reuses what
				// the user entered there.
				item = (WarrListItem) data.getExtras().get("item");
			}
			break;

		case CHANGECODE:
			if (resultCode == RESULT_OK) {
				if (data != null) {

					kItem = (KeepItem) data.getExtras().getSerializable("kItem");
					if (kItem != null) {
						// Replaces the entry in place; position must index an existing element or
						// remove throws IndexOutOfBoundsException.
						dataList.remove(position);
						dataList.add(position, kItem);
					}
					if (lvWarr.getHeaderViewsCount() != 0 && dataList.size() != 0) {
						lvWarr.removeHeaderView(tvNoData);
					}
					if (dataList.size() != 0) {
						adapter.clearAllData();
						adapter.addData(dataList);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击过后的事件
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 新增延保项
			case R.id.activity_title_right:
				UIHelper.forwardTargetResultActivity(mContext, KeepServerActivity.class, null, ADDCODE);
				break;

			// 保内申报--提交
			case R.id.btn_warr_ok:
				if (dataList.size() != 0) {
					Bundle bundle = new Bundle();
					// bean is always set in onCreate, so the else branch only runs with an empty
					// order id, which is sent as "-1", for example on a new screen opened without
					// orderId.
					if (bean != null && !TextUtils.isEmpty(bean.getOrderId())) {
						item.setOrderId(bean.getOrderId());
					} else {
						if (TextUtils.isEmpty(bean.getOrderId())) {
							item.setOrderId("-1");
						}
					}
					//添加保外申请数据
					item.setDataList(dataList);
					bundle.putSerializable("item", item);
					UIHelper.forwardTargetResultActivity(mContext, KeepServerInfoActivity.class, bundle, SUBMIT_GREQUEST_CODE);
				} else {
					showToast("请新增延保");
				}
				break;
			}
		}
	};

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every message closes the loading dialog first, whichever request it answers.
		hideLoadingDialog();
		switch (msg.what) {
		// 申报信息加载成功
		case KeepOrderType.LOAD_KEEP_HISTORY_LIST_END:
			KeepHistoryGetListResult result = (KeepHistoryGetListResult) msg.obj;
			if (result.retcode != 0) {
				showToast(result.msg);
			} else {
				if (result != null) {
					item = result.item;
					List<KeepItem> list = item.getDataList();
					// An empty loaded list leaves dataList and the placeholder untouched;
					// otherwise it replaces dataList entirely.
					if(list.size() != 0){
						dataList.clear();
						dataList.addAll(list);
						if (lvWarr.getHeaderViewsCount() != 0 && dataList.size() != 0) {
							lvWarr.removeHeaderView(tvNoData);
						}
						adapter.clearAllData();
						adapter.addData(dataList);
						adapter.notifyDataSetChanged();
						
					}
				}
			}
			break;

		// 提交成功
		case KeepServerType.SUBMIT_INFO_END:
			DynaCommonResult submitResult = (DynaCommonResult) msg.obj;
			if (submitResult.retcode != 0) {
				showToast(submitResult.msg);
			} else {
				// retcode 0 counts as success and closes the screen; any other code shows the
				// server's message and keeps it open.
				finish();
			}
			break;

		// 服务器错误
		case KeepServerType.SUBMIT_INFO_ERROR:
			showToast(R.string.server_error_tip);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initLogics() {
		// Both logic objects are built here; initData depends on keepOrderLogic being ready before
		// it calls loadDetail.
		keepOrderLogic = new KeepOrderLogic(mContext);
		keepServerLogic = new KeepServerLogic(mContext);
	}

}
