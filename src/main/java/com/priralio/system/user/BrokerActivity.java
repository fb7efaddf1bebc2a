/*
 * Hosts the broker screens and chooses a page from how many brokers the Broker source holds. With
 * one broker it shows a signed web detail page, with several it shows the list fragment, and with
 * none it opens the add page for a result. The right title text also acts as a mode flag. While it
 * reads "编辑", a tap opens a popup with add and edit/delete lines; otherwise a tap closes the
 * list's slide-out delete mode and restores the label. switchPage records the current page name,
 * so the same page is never swapped in twice, and keeps the list view so it can be refreshed after
 * an add.
 */
package com.priralio.system.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.BrokerBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Broker;
import com.priralio.system.model.DataManager;
import com.priralio.system.user.presenter.BrokerListPresenter;
import com.priralio.system.user.view.BrokerListView;
import com.priralio.system.user.view.BrokerView;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;

import java.util.List;

public class BrokerActivity extends BaseActivity implements BrokerView {
	/**
	 * Matched in onActivityResult so that only a successful add reloads the pages;
	 * BrokerListFragment starts the add page with the same literal value 100.
	 */
	private static final int REQUEST_ADD = 100;
	public static final String PAGE_NAME_BROKERLIST = "BrokerListPage";
	public static final String PAGE_NAME_BROKERDETAIL = "BrokerDetailPage";
	public static final String PAGE_NAME_BROKERADD = "AddBrokerPage";
	private Broker mBroker;
	/**
	 * Null until the first switch; switchPage compares against it so that asking for the page
	 * already shown does nothing and returns null.
	 */
	private String mCurrentPageName;
	private PopupWindow mWindow;
	private BrokerListPresenter mPresenter;
	/**
	 * Set only when switchPage returns a BrokerListView, and used by initData to refresh a list
	 * page that is already showing.
	 */
	private BrokerListView mBrokerList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableSystemBarTint();
		setLeft(true, true, "我的经纪人");
		setRight("编辑", this);
		mBroker = new Broker();
		mPresenter = new BrokerListPresenter(this);
		// mBroker and mPresenter must exist before initData runs, because initData reads the
		// broker list and may call switchPage or the delete flow.
		initData();
		
	}
	
	private void initData() {
		List<BrokerBean> list = mBroker.getList();
		// Example: with two brokers the list page is requested; if it is already current,
		// switchPage returns null and the existing list is reloaded instead.
		if (list.size() == 1) {
			switchPage(PAGE_NAME_BROKERDETAIL);
		} else if (list.size() > 1) {
			Fragment f = switchPage(PAGE_NAME_BROKERLIST);
			if (f == null && mBrokerList != null) {
				mBrokerList.notifyDataChanged();
			}
		} else {
			// With an empty list the add page opens; if the user leaves it without RESULT_OK,
			// onActivityResult finishes this activity.
			startToAdd();
		}
	}

	private void showPopWindow() {
		// The popup is built once and reused, and both of its lines route their clicks to this
		// activity's onClick.
		if (mWindow == null) {
			View view = inflater.inflate(R.layout.window_pop_lines, null);
			mWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			view.findViewById(R.id.line_1).setOnClickListener(this);
			view.findViewById(R.id.line_2).setOnClickListener(this);
		}
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is anchored below the right title text, shifted 13 px right and 15 px up.
		mWindow.showAsDropDown(rightText, 13, -15);
		mWindow.update();
	}
	
	private void startToAdd() {
		CoreSwitchBean c = new CoreSwitchBean(PAGE_NAME_BROKERADD, AddBrokerFragment.class);
		c.setAddToBackStack(true);
		c.setRequestCode(REQUEST_ADD);
		startActivityForResult(c);
	}

	@Override
	public void back() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.line_1:
				mWindow.dismiss();
				startToAdd();
				break;
			case R.id.line_2:
				mWindow.dismiss();
				Fragment topFragment = getTopFragment();
				if (topFragment instanceof BrokerListView) {
					// animate returns false when the list has no rows, so the label changes to
					// "完成" only if rows actually slid open.
					if (((BrokerListFragment)topFragment).animate(true)) {
						rightText.setText("完成");
					}
				} else {
					// Otherwise the detail page is on top, which initData shows only for a single
					// broker, so the delete targets index 0; deleteSuccess then finishes the
					// activity.
					DialogUtils.showConfirmDialog(this, "确定删除吗", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String aid = mBroker.getList().get(0).Aid;
							mPresenter.delete(aid);
						}
					});
				}
				break;
			case R.id.right_text:
				// The label text holds the mode: "编辑" means normal mode; any other text means the
				// list rows are open for deletion.
				String name = rightText.getText().toString();
				if ("编辑".equals(name)) {
					showPopWindow();
				} else {
					Fragment f = getTopFragment();
					if (f instanceof BrokerListView) {
						((BrokerListFragment)f).animate(false);
					}
					rightText.setText("编辑");
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public Fragment switchPage(String pageName) {
		Fragment fragment = null;
		// Every page switch first resets the label, so edit mode never carries over to the new
		// page; BrokerListFragment calls switchPage("") only to get this reset.
		String name = rightText.getText().toString();
		if (!"编辑".equals(name)) {
			rightText.setText("编辑");
		}
		// An empty name, or the name of the current page, skips the switch and returns null.
		if (!TextUtils.isEmpty(pageName) && (TextUtils.isEmpty(mCurrentPageName) || !mCurrentPageName.equals(pageName))) {
			CoreSwitchBean c = null;
			if (pageName.equals(PAGE_NAME_BROKERDETAIL)) {
				BrokerBean b = mBroker.getList().get(0);
				String key = "YOUR_SIGN_KEY";
				// The sign is the MD5 of the broker's Uid followed by the key, and it is sent with
				// the uid as query parameters.
				String str = b.Uid + key;
				String sign = MD5Utils.MD5(str);
				String url = String.format("http://cards.example/cardView/index?uid=%s&sign=%s", b.Uid, sign);
				c = DataManager.createWebCoreSwitchBean(PAGE_NAME_BROKERDETAIL, url, "");
				c.getBundle().putBoolean("intent_show_title", false);
			} else if (pageName.equals(PAGE_NAME_BROKERLIST)) {
				c = new CoreSwitchBean(pageName, BrokerListFragment.class);
			}
			if (c != null) {
				mCurrentPageName = pageName;
				// Pages replace each other without a back stack, so back does not return to the
				// previous page.
				c.setAddToBackStack(false);
				fragment = switchPage(c);
				if (fragment instanceof BrokerListView) {
					mBrokerList = (BrokerListView) fragment;
				}
			}
		}
		return fragment;
	}
	
	@Override
	public void deleteSuccess(int position) {
		finish();
	} 

	@Override
	public Context getViewContext() {
		return this;
	}

	@Override
	public void toast(String content) {
		ToastUtils.show(this, content);
	}

	@Override
	public void showLoading(String content) {
		ProgressDialogUtil.show(this, content);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed add finishes only if there is still no broker; a successful add
		// reruns initData to choose the page for the new count.
		if (resultCode != Activity.RESULT_OK) {
			boolean isEmpty = mBroker.getList().isEmpty();
			if (isEmpty) {
				finish();
			}
		} else {
			if (requestCode == REQUEST_ADD) {
				initData();
			}
		}
	}
	
}
