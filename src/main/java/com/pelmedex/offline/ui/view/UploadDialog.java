/*
 * Dialog showing upload progress as a bar and a percentage text, both set by setProgressUpdate.
 */
package com.pelmedex.offline.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmedex.offline.R;

/**
 * 上传进度框
 */
public class UploadDialog extends Dialog {

	private ProgressBar pbUpload;
	private TextView tvProgress;

	public UploadDialog(Context context) {
		super(context, R.style.TipsDialog);
		setContentView(R.layout.widgets_dialog_upload);
		pbUpload = (ProgressBar) findViewById(R.id.pb_upload);
		tvProgress = (TextView) findViewById(R.id.tv_upload_progress);
	}

	/**
	 * 更新进度
	 * @param total 总字节数
	 * @param complete 已上传字节数
	 */
	public void setProgressUpdate(long total, long complete) {
		// Integer percentage computed in long arithmetic, e.g. 512 of 2048 bytes gives 25; a total
		// of 0 or less shows 0.
		int percent = total > 0 ? (int) (complete * 100 / total) : 0;
		pbUpload.setProgress(percent);
		tvProgress.setText(percent + "%");
	}
}
