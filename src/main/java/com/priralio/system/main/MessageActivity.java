/*
 * Shows the message list with two extra modes: an edit mode in which a bottom bar with select-all
 * and delete slides in, and a search mode that swaps the list for a search box and result list.
 * MessagePresenter owns both adapters and the data; this activity forwards clicks and search text
 * to it and implements MessageView so the presenter can toast, show loading, open a message, leave
 * edit mode or report an empty list. The presenter's observer is registered in onCreate and
 * unregistered in onDestroy, and initView must run before initListener and initData, which both
 * use the views it finds.
 */
package com.priralio.system.main;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.MessageBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.main.presenter.MessagePresenter;
import com.priralio.system.main.view.MessageView;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.animation.Animations;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;

public class MessageActivity extends BaseActivity implements MessageView {
	private TextView mRightTv=null;
	private ListView mTotalMsgListview = null;

	private LinearLayout bottomLayout;
	private CheckBox mSelectCB;

	private LinearLayout mainLayout,searchLayout;

	/**
	 * True while the bottom select-all bar is shown; it blocks entering search and is read before
	 * being flipped to choose the animation direction.
	 */
	private boolean isBottmViewShow = false;
	
	private MessagePresenter mPresenter;
	/**
	 * Title bar, hidden while searching and restored when search ends.
	 */
	private View mHeaderLayout;
	private EditText mSearchET;
	private TextView cancel;
	private ListView mSearchResultListView;
	/**
	 * Tap target that starts search; hidden when there are no messages.
	 */
	private LinearLayout mHeaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		enableSystemBarTint();
		mPresenter = new MessagePresenter(this, this);
		// The observer is registered before the views exist; the adapters are only fetched later
		// in initData.
		mPresenter.registerDateChangedObserver();
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mHeaderLayout = findViewById(R.id.header_layout);
		((TextView) findViewById(R.id.header_title_tv)).setText("消息列表");
		this.mRightTv = (TextView) findViewById(R.id.header_right_text);
		this.mRightTv.setText("编辑");
		this.mTotalMsgListview = (ListView) findViewById(R.id.message_list);
		// ListView shows the tip view in place of the list whenever the adapter is empty.
		this.mTotalMsgListview.setEmptyView(findViewById(R.id.message_tip));
		this.bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		this.mSelectCB = (CheckBox) findViewById(R.id.selectall);
		this.mTotalMsgListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.mainLayout = (LinearLayout) findViewById(R.id.messagelist_layout);
		this.searchLayout = (LinearLayout) findViewById(R.id.message_search_layout);
		this.mSearchET = (EditText) findViewById(R.id.message_search_edit);
		this.cancel = (TextView) findViewById(R.id.button_cancel);
		this.mHeaderView = (LinearLayout) findViewById(R.id.search_container1);
		this.mSearchResultListView = (ListView) findViewById(R.id.message_search_result_listview);
	}

	private void initListener() {
		this.cancel.setOnClickListener(this);
		this.mRightTv.setOnClickListener(this);
		this.mSelectCB.setOnClickListener(this);
		findViewById(R.id.delete_button).setOnClickListener(this);
		findViewById(R.id.header_back_ib).setOnClickListener(this);
		findViewById(R.id.header_btn_back).setOnClickListener(this);
		findViewById(R.id.search_container1).setOnClickListener(this);
		this.mSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit sends the full current text to the presenter, including the empty
				// string written when search is cancelled.
				mPresenter.notifySearchChanged(s.toString());
			}
		});
	}

	private void initData() {
		this.mTotalMsgListview.setAdapter(mPresenter.getAdapter());
		this.mSearchResultListView.setAdapter(mPresenter.getSearchAdapter());
	}

	private void toggleSearchState(boolean isSearchState) {
		if(isSearchState) {
			mainLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			WindowUtils.showSoftInputMethod(context, mSearchET);
		} else {
			// Clearing the box first also notifies the presenter through the text watcher, before
			// the list and title bar come back and the keyboard is hidden.
			mSearchET.setText("");
			mainLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			mHeaderLayout.setVisibility(View.VISIBLE);
			WindowUtils.hideInputMethod(context, mSearchET);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.search_container1:
				// Search opens only outside edit mode and while the title bar is visible, so a tap
				// while already searching does nothing.
				if(!isBottmViewShow && mHeaderLayout.getVisibility() == View.VISIBLE) {
					mHeaderLayout.setVisibility(View.GONE);
					toggleSearchState(true);
				}
				break;
			case R.id.selectall:
				// The checkbox's new state is applied to every row through the adapter.
				mPresenter.getAdapter().changeCheckedAll(mSelectCB.isChecked());
				break;
			case R.id.delete_button:
				DialogUtils.showConfirmDialog(context, "确定删除吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion runs only after the user confirms the dialog.
						mPresenter.deleteMessage();
					}
				});
				break;
			case R.id.button_cancel :
				toggleSearchState(false);
				break;
			case R.id.header_back_ib:
			case R.id.header_btn_back:
				// Back first leaves search mode; only a back outside search closes the screen.
				if(searchLayout.getVisibility() == View.VISIBLE) {
					toggleSearchState(false);
				} else {
					finish();
				}
				break;

			case R.id.header_right_text :
				if(!isBottmViewShow){		//true 是显示底部全选条
					// Passing false while the bar is hidden makes the animation grow it; the flag
					// is flipped only afterwards.
					startValueAnimator(bottomLayout, isBottmViewShow);//显示底部全选或取消的布局
					isBottmViewShow = true;
					mRightTv.setText("取消");
					mPresenter.getAdapter().changeMode(true);
				} else {
					// Switches the adapter out of edit mode before quitActionMode collapses the
					// bar.
					mPresenter.getAdapter().changeMode(false);
					quitActionMode();
				}
				break;
			default:break;
		}
	}

	@Override
	public void quitActionMode() {
		// Animates with the current flag, true while the bar is shown, so the bar shrinks; then
		// the label, the select-all box and the flag are reset. The presenter can also call this
		// through MessageView.
		startValueAnimator(bottomLayout, isBottmViewShow);
		mRightTv.setText("编辑");
		mSelectCB.setChecked(false);
		isBottmViewShow = false;
	}

	@Override
	public void toggleCheckAllCB(boolean isCheckAll) {
		this.mSelectCB.setChecked(isCheckAll);
	}


	@SuppressWarnings("ResourceType")
	private void startValueAnimator(final LinearLayout layout,final boolean isShowDetail){
		// Animates the bar's height in pixels across the range 0 to 48dp; with isShowDetail true
		// each value is mirrored so the bar shrinks instead. Example on a 3x density screen:
		// totalHeight is 144, and an animated value of 36 gives height 36 when opening and 108
		// when closing.
		final int totalHeight = WindowUtils.dip2px(this, 48);
		ValueAnimator va = Animations.startValueAnimation(0, totalHeight, 150);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = Utils.String2Int(animation.getAnimatedValue().toString());
				if (isShowDetail)
					value = totalHeight - value;
				// A new full-width LayoutParams is set on every frame, replacing any params the
				// layout had before.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, value);
				layout.setLayoutParams(lp);
			}
		});
		va.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mPresenter != null) {
			// Unregisters the observer registered in onCreate.
			mPresenter.unRegisterObserver();
		}
	}

	@Override
	public String getSearchContent() {
		return mSearchET.getText().toString();
	}

	@Override
	public void gotoMessageDetail(MessageBean message) {
		// Opens the message as a web page built from its url and title.
		CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean("MessageCenterCellChildPage",
				message.url, message.title);
		startActivity(switchBean);
	}

	@Override
	public void messageEmpty(boolean empty) {
		// With no messages the edit button and search entry are hidden; INVISIBLE keeps the
		// button's space in the title bar while GONE removes the search container from the layout.
		if(empty) {
			mRightTv.setVisibility(View.INVISIBLE);
			mHeaderView.setVisibility(View.GONE);
		} else {
			mRightTv.setVisibility(View.VISIBLE);
			mHeaderView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void toast(String content) {
		ToastUtils.show(context, content);
	}

	@Override
	public void showLoading(String content) {
		ProgressDialogUtil.show(context, content);
	}

	@Override
	public void back() {
		finish();
	}
}
