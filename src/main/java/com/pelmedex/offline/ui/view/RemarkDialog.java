/*
 * Lists an order's remarks and lets the user add one, which is shown at once, kept in the list and
 * sent through IOrderLogic.modifyRemark. Call setOrderLogic and showDialog before adding, because
 * showDialog supplies the order id and the remarks to display.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.repair.OrderRemark;
import com.pelmedex.offline.logic.repair.IOrderLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemarkDialog extends Dialog {

	private String orderId;
	public Context context;
	private IOrderLogic orderLogic;
	private EditText remarkContentEd;
	private LinearLayout remarkLay;

	private LayoutInflater inflater;
	private List<OrderRemark> remarks;

	public RemarkDialog(Context context_) {
		super(context_, R.style.TipsDialog);
		this.context = context_;
		inflater = LayoutInflater.from(context);
		setContentView(R.layout.r_dialog_remark);
		bindView();
	}

	private void bindView() {
		remarkContentEd = (EditText) findViewById(R.id.remark_content_ed);
		remarkLay = (LinearLayout) findViewById(R.id.remark_lay);
		// 填写备注
		Button remarkAddBtn = (Button) findViewById(R.id.remark_add_btn);
		remarkAddBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is skipped, so text made only of spaces is still added.
				if (!remarkContentEd.getText().toString().isEmpty()) {
					Date now = new Date();
					// Timestamps use local time in year-month-day form with 24-hour hours, minutes
					// and seconds.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					OrderRemark orderRemark = new OrderRemark();
					orderRemark.setRemark(remarkContentEd.getText().toString());
					orderRemark.setTime(sdf.format(now));
					addRemark(orderRemark.getRemark(), orderRemark.getTime());
					if (remarks == null)
						remarks = new ArrayList<OrderRemark>();
					remarks.add(orderRemark);
					// Only the new remark's text is sent, not the whole list.
					submitRemarks(orderRemark.getRemark());
				}
			}
		});
		// 取消
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	private void submitRemarks(String remarkContent) {
		orderLogic.modifyRemark(orderId, remarkContent);
	}

	private void addRemark(String content, String time) {
		// Each row is inflated without a parent and appended below the rows already in remarkLay.
		View view = inflater.inflate(R.layout.r_remark_item, null);
		TextView remarkContent = (TextView) view
				.findViewById(R.id.remark_content);
		remarkContent.setText(content);
		TextView remarkTime = (TextView) view.findViewById(R.id.remark_time);
		remarkTime.setText(time);
		remarkLay.addView(view);
	}

	public void showDialog(String orderId_, List<OrderRemark> remarks_) {

		this.orderId = orderId_;
		// Clears the rows left from an earlier showing before listing the given remarks.
		this.remarkLay.removeAllViews();
		if (remarks_ != null) {
			// The caller's list itself is kept, so remarks added later are appended to it. With
			// null, any list stored by an earlier call stays.
			this.remarks = remarks_;
			for (OrderRemark orderRemark : this.remarks) {
				addRemark(orderRemark.getRemark(), orderRemark.getTime());
			}
		}
		show();
	}

	public IOrderLogic getOrderLogic() {
		return orderLogic;
	}

	public void setOrderLogic(IOrderLogic orderLogic) {
		this.orderLogic = orderLogic;
	}
}
