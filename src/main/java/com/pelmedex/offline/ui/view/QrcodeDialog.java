/*
 * Shows a centred dialog holding a QR code rendered from the string given to the constructor, with
 * two controls that both close it. Layout, view binding and rendering all happen in the
 * constructor. The title view is public so that callers can fill it in.
 */
package com.pelmedex.offline.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.utils.QRCodeUtil;

public class QrcodeDialog extends Dialog implements android.view.View.OnClickListener {

	public Context context;

	// 控件
	private Button btn_back_close;// 关闭对话框按钮
	public TextView tv_qrcode_title;//设置的标题
	private ImageView iv_back_close;//关闭对话框按钮2
	private ImageView iv_qrcode;// 显示二维码

	public interface OnPayCancelListener {
		abstract void onCancel(View view);
	}

	public QrcodeDialog(Context context , String qrcodeStr) {
		super(context, R.style.payDialog);
		this.context = context;
		setContentView(R.layout.qrcode_dialog);
		
		// 设置具体的View的高度和位置问题
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;// 设置位置居中
		// 设置具体宽度
		Display dp = ((Activity) context).getWindowManager().getDefaultDisplay();
		// Three quarters of the screen width, truncated to whole pixels. The cast above requires
		// an Activity context.
		params.width = (int) (dp.getWidth() * 0.75);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		
		// The views must be bound before the QR image is set below.
		bindView();
		
		//设置二维码的值
		iv_qrcode.setImageBitmap(QRCodeUtil.createImage(qrcodeStr, null));
	}

	private void bindView() {
		btn_back_close = (Button) findViewById(R.id.btn_back_close);
		iv_back_close = (ImageView) findViewById(R.id.iv_back_close);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		tv_qrcode_title = (TextView) findViewById(R.id.tv_qrcode_title);
		
		btn_back_close.setOnClickListener(this);
		iv_back_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both close controls share this handler, and clicks from any other view are ignored.
		if (v.getId() == R.id.btn_back_close||v.getId() == R.id.iv_back_close) {
			this.dismiss();
		}
	}


	@Override
	public void dismiss() {
		super.dismiss();
	}
}
