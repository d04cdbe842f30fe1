/*
 * Lets the user type feedback and submit it. Tapping submit first runs doCheckData, which rejects
 * blank text with a toast. doSubmitData then shows the loading dialog and hands the text to the
 * user logic created in initLogics. The outcome comes back as a message to handleStateMessage,
 * which either shows the server's message or reports success and closes the screen.
 */
package com.pelmedex.offline.ui.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;

/**
 * Describe:意见反馈
 * 
 */
public class FeedbackActivity extends BasicActivity {

	/**
	 * Dialog id handled by onCreateDialog; that dialog shows whatever alertMessage holds when it
	 * is built.
	 */
	private static final int DIALOG_MESSAGE = 1001;
	private EditText mTxtContent;
	private Button mBtnSubmit;

	private String noteContent = null;
	private String alertMessage;
	private IUserLogic userLogic;

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_submit:
				if (doCheckData()) {
					doSubmitData();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		setTitleName(R.string.user_txtViMySuggestion);
		setTitleBack();
		mTxtContent = (EditText) findViewById(R.id.txt_content);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(click);
	}

	/**
	 * Requires userLogic from initLogics; the reply arrives later as a FEEDBACK_END or
	 * FEEDBACK_ERROR message.
	 */
	public void doSubmitData() {
		loadingDialog.setMessage(mContext.getString(R.string.system_commit_message));
		loadingDialog.show();
		noteContent = mTxtContent.getText().toString();
		userLogic.feedback(noteContent);
	}

	/**
	 * Returns false and shows a toast when the content is empty; the tip is also stored in
	 * alertMessage for the message dialog.
	 */
	public boolean doCheckData() {
		boolean result = true;
		if (BeanUtils.isEmpty(mTxtContent.getText().toString())) {
			result = false;
			alertMessage = getString(R.string.feedback_content_check_tip);
			showToast(alertMessage);
		}
		return result;
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		// feedback submitted
		case CommonMessageType.FEEDBACK_END:
			DynaCommonResult submitResult = (DynaCommonResult) msg.obj;
			// Any nonzero retcode keeps the screen open with the server's text, so the user can
			// edit and resend; only zero counts as success.
			if (submitResult.retcode != 0) {
				showToast(submitResult.msg);
				break;
			}
			showToast(R.string.feedback_sueccss_msg);
			exit();
			break;
		// feedback request failed
		case CommonMessageType.FEEDBACK_ERROR:
			showToast(R.string.system_data_error_message);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon_logo).setTitle(R.string.app_name)
					.setMessage(alertMessage)
					.setNegativeButton(R.string.system_ok, new DialogInterface.OnClickListener() {
								// Empty handler: pressing the button only dismisses the dialog.
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	
	public void exit() {
		finish();
	}

	@Override
	protected void initLogics() {
		this.userLogic = new UserLogic(mContext);
	}

}
