/*
 * Dialog for entering a reason for refusing an order, with a title and two buttons whose labels
 * callers can change. Clicks on either button go to the OnRefuseOrderClickListener, which decides
 * what happens, and the dialog does not close itself.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmedex.offline.R;

public class RefuseOrderDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView tvTitle;
	private EditText etReason;
	private Button btnOk;
	private Button btnCancel;
	
	private OnRefuseOrderClickListener onRefuseClickListener;
	public void setOnRefuseOrderClickListener(OnRefuseOrderClickListener onRefuseClickListener) {
		this.onRefuseClickListener = onRefuseClickListener;
	}
	
	public RefuseOrderDialog(Context context) {
		super(context, R.style.TipsDialog);
		this.context = context;
		setContentView(R.layout.dialog_refuse_order);
		initView();
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_refuse_title);
		etReason = (EditText) findViewById(R.id.et_refuse_reason);
		btnOk = (Button) findViewById(R.id.btn_refuse_ok);
		btnCancel = (Button) findViewById(R.id.btn_refuse_cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	public void setTitle(String title){
		tvTitle.setText(title);
	}
	
	public void setBtnOkText(String okText){
		btnOk.setText(okText);
	}
	
	public void setBtnCancelText(String cancelText){
		btnCancel.setText(cancelText);
	}
	
	public String getReason(){
		// The text is trimmed, so input made only of spaces returns an empty string.
		return etReason.getText().toString().trim();
	}
	public static Animation shakeAnimation(int counts) {
		// Moves the view from 0 to 100 px along x. CycleInterpolator(counts) repeats that swing
		// counts times within the 1000 ms, so 10 gives ten swings of 100 ms each.
		Animation translateAnimation = new TranslateAnimation(0, 100, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
	public void setAnimation(){
		// Attaches a ten-swing shake to the reason field.
		etReason.setAnimation(shakeAnimation(10));
	}

	@Override
	public void onClick(View v) {
		// The listener must be set before either button is clicked, because it is called without a
		// null check.
		switch (v.getId()) {
		case R.id.btn_refuse_cancel:
			onRefuseClickListener.OnCancelClick(v);
			break;

		case R.id.btn_refuse_ok:
			onRefuseClickListener.OnOkClick(v);
			break;
		}
	}
	
	
	public interface OnRefuseOrderClickListener{
		public void OnCancelClick(View v);
		public void OnOkClick(View v);
	}

}
