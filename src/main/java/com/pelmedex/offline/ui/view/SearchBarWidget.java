/*
 * Search bar with two states. Tapping the input in the normal state switches to the search state,
 * shows the cancel button, focuses the field and calls onStartSearch. In the search state every
 * text edit is reported through onSearchChange, while the keyboard's search key hides the keyboard
 * and reports the current text in either state. Cancel returns to the normal state, which clears
 * the text, drops focus and hides the keyboard, and then calls the cancel listener.
 */
package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmedex.offline.R;

/**
 * 搜索条：点输入框进入搜索状态（显示取消按钮），输入变化或点软键盘搜索时回调搜索内容
 */
public class SearchBarWidget extends LinearLayout {

	/** 普通状态（未搜索） */
	private static final int STATE_NORMAL = 1;
	/** 搜索状态 */
	private static final int STATE_SEARCH = 2;

	private EditText etSearch;
	private Button btnCancel;
	/**
	 * Read by the touch and text listeners; only setSearchBarState changes it.
	 */
	private int state = STATE_NORMAL;
	/**
	 * Called directly from the touch, text and search-key paths, so it must be set before the bar
	 * is used.
	 */
	private onSearchListener mSearchListener;
	/**
	 * Called directly when cancel is pressed, so it must be set before then.
	 */
	private OnBtnSearchCancelListener mCancelListener;

	public interface onSearchListener {
		/** 搜索内容变化或点击软键盘搜索 */
		void onSearchChange(String search);

		/** 进入搜索状态 */
		void onStartSearch();
	}

	public interface OnBtnSearchCancelListener {
		void onSearchCancelClick(View view);
	}

	public SearchBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Eight dp converted to pixels, for example 16 px at density 2.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		LayoutInflater.from(context).inflate(R.layout.widgets_search_bar, this);
		etSearch = (EditText) findViewById(R.id.et_search_input);
		btnCancel = (Button) findViewById(R.id.btn_search_cancel);

		etSearch.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release of a touch in the normal state enters search; later taps in the
				// search state do nothing here.
				if (event.getAction() == MotionEvent.ACTION_UP && state == STATE_NORMAL) {
					inSearch();
				}
				// Returning false lets the EditText still handle the touch itself, placing the
				// cursor and opening the keyboard.
				return false;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Edits made in the normal state, including the clearing done by
				// setSearchBarState, are not reported.
				if (state == STATE_SEARCH) {
					mSearchListener.onSearchChange(s.toString());
				}
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action is consumed by returning true; any other editor action falls
				// through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					mSearchListener.onSearchChange(etSearch.getText().toString());
					return true;
				}
				return false;
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar is reset before the listener runs, so the listener sees an empty field
				// and a hidden cancel button.
				setSearchBarState(STATE_NORMAL);
				mCancelListener.onSearchCancelClick(v);
			}
		});
	}

	public void setOnSearchListener(onSearchListener listener) {
		this.mSearchListener = listener;
	}

	public void setOnBtnSearchCancelListener(OnBtnSearchCancelListener listener) {
		this.mCancelListener = listener;
	}

	/**
	 * 设置状态：1 普通（清空输入、隐藏取消按钮和软键盘），其他值为搜索状态
	 */
	public void setSearchBarState(int state) {
		// The state is stored before the text is cleared, so the resulting afterTextChanged sees
		// the normal state and sends no search callback.
		this.state = state;
		if (state == STATE_NORMAL) {
			etSearch.setText("");
			etSearch.clearFocus();
			btnCancel.setVisibility(View.GONE);
			hideKeyboard();
		} else {
			btnCancel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 进入搜索状态
	 */
	public void inSearch() {
		// Order matters: the state switch shows the cancel button, the field gets focus, and only
		// then is the listener told.
		setSearchBarState(STATE_SEARCH);
		etSearch.requestFocus();
		mSearchListener.onStartSearch();
	}

	/**
	 * 设置搜索框内容（搜索状态下会触发搜索回调）
	 */
	public void setSearchEditText(String text) {
		etSearch.setText(text);
		// Moves the cursor to the end of the new text.
		etSearch.setSelection(etSearch.getText().length());
	}

	private void hideKeyboard() {
		// Hides the soft keyboard for the window that holds the input field.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}
}
